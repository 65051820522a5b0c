/*
 * Shows a dialogue question: a list of speaker bubbles whose sentences can be played one after
 * another, and a pager of sub-question views that opens in a bottom panel once review mode starts.
 * bindQuestion stores the state and runs prepareData, which builds the sub-question views, the
 * player callbacks, the bubble list and the pager, and then applies the schema. The field
 * playingIndex links list clicks, the player callbacks and the bubble horn icons, while
 * currentIndex links the pager, incoming events and the answer getters. Sub-question events arrive
 * over EventBus while the view is attached and are matched by parent id. Review mode hides the
 * translation, stops dialogue playback and numbers the blanks marked with double bars in the
 * English text.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QTargetEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.helper.AudioPlayer;
import com.pelbelor.qiaokao.aphone.common.helper.ImageUtils;
import com.pelbelor.qiaokao.aphone.common.helper.audio.AudioCallbacks.AudioListener;
import com.pelbelor.qiaokao.aphone.common.helper.audio.AudioCallbacks.PlayNextCallback;
import com.pelbelor.qiaokao.aphone.common.question.util.QuestionHelper;
import com.pelbelor.yhqk.aphone.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import zhl.common.utils.DensityUtils;
import zhl.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationView extends BaseQuestionView {

    public static ConversationView   newInstance(Context context) {
            return new ConversationView(context);
    }

    /**
     * Counts blank markers, text wrapped in two bars on each side such as "||word||", in the
     * english_text of the first len targets. getView uses it so that blanks are numbered across
     * bubbles: if targets 0 and 1 hold 2 and 1 blanks, countBlanksBefore(2) returns 3 and the
     * first blank of target 2 becomes number 4. len must not exceed the number of targets.
     */
    public int countBlanksBefore(int len){
        // The text between the bar pairs may not itself contain a bar and must be at least one
        // character long.
        String pattern = "[|]{2}[^|]+[|]{2}";
        Pattern p = Pattern.compile(pattern);

        int count = 0;
        for (int i=0;i<len;i++) {
            String info = questionDetail.targets.get(i).english_text;

            int inRow = 0;
            Matcher matcher = p.matcher(info);
            while (matcher.find()) {
                inRow++;
            }
            count += inRow;
        }
        return count;
    }
    private static final String TAG = "QConversationView";
    private Context context;

    @ViewInject(R.id.question_title)
    private TextView             questionTitleView;
    @ViewInject(R.id.tv_title)
    private TextView             titleView;
    @ViewInject(R.id.tv_question_count)
    private TextView             questionCountView;
    @ViewInject(R.id.tv_continue)
    private TextView             continueButton;
    @ViewInject(R.id.tv_show_translate)
    private TextView             translateButton;
    @ViewInject(R.id.tv_tip)
    private TextView             tipView;
    @ViewInject(R.id.qbv_bottom)
    private QBottomView          bottomView;
    @ViewInject(R.id.lv_conversation)
    private ListView             conversationList;
    @ViewInject(R.id.vp_questions)
    private QViewPager           viewPager;

    private QInfoEntity         questionInfo;
    private QDetailEntity       questionDetail;
    private String              parentId; // 主问题ID
    private TargetListAdapter   listAdapter;
    private QuestionPagerAdapter pagerAdapter;

    private List<QInfoEntity> subQuestionList = new ArrayList<>();
    private BaseQuestionView[]  subQuestionViews = null;

    private AudioPlayer         audioPlayer;
    private AudioListener       playerListener;
    /**
     * This is a list position, so it counts the header at position 0, and target i sits at
     * position i+1. It is set to -1 when playback is stopped by a tap or when the last sentence
     * has finished.
     */
    private int                 playingIndex; // 正在播放的句子index
    private ImageView           playingIcon; // 正在播放的Icon
    private PlayNextCallback    playNextCallback;

    private boolean             showTranslation = false;  // 是否显示译文
    private QStateEntity        stateEntity;
    /**
     * Index into subQuestionList and subQuestionViews. getDegree, isCorrect, getUserAnswerView and
     * getCurrentSubQuestionView all read the view at this index.
     */
    private int                 currentIndex;  // 当前展示的小题
    /**
     * Once true, tapping a list row no longer plays audio and bubbles show numbered blanks. No
     * method here sets it back to false.
     */
    private boolean             reviewMode = false;  // 是否已显示答题区域
    /**
     * Set by showUserAnswer so that pages the pager creates later also receive their stored
     * answer.
     */
    private boolean             answered;  // 是否已设置用户答案
    private QUserAnswerEntity   userAnswer;

    public ConversationView(Context context) {
        super(context);
        init(context);
    }

    public ConversationView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public ConversationView(Context context, AttributeSet attributeSet, int defAttr) {
        super(context, attributeSet, defAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // The catch block also absorbs a failure to prepare the player when the view is attached
        // before bindQuestion, because audioPlayer is still null at that point.
        try {
            EventBus.getDefault().register(this);
            audioPlayer.prepare();
        } catch (Exception e) {
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
    }

    /**
     * Inflates the layout into this view itself and injects the annotated fields. The header's
     * views are injected again in addReadingHeader.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.question_conversation_view, this, true);
        ViewUtils.inject(this);
    }

    @Override
    public void bindQuestion(QInfoEntity questionInfo, QStateEntity state) {
        this.stateEntity = state;
        this.questionInfo = questionInfo;
        setupListeners();
        prepareData();
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return questionInfo;
    }

    @Override
    public void setupListeners() {
        continueButton.setOnClickListener(this);
    }

    @Override
    public void prepareData() {

        // The order matters. loadSubQuestions sets questionDetail and subQuestionViews, which the
        // header, the adapters and the pager read. updateSchemaView comes last because showAnswers
        // needs the list adapter and the pager.
        loadSubQuestions();
        initPlayer();
        initConversationList();
        initPager();
        updateSchemaView();
    }

    private void loadSubQuestions() {
        // Creates one view per sub question up front, each with its own state holding the parent's
        // schema and parent id. isLast is true only for the final sub question of a last parent,
        // so three sub questions give false, false, true.
        questionDetail = questionInfo.getQuestionDetail();
        parentId = questionInfo.question_guid;
        subQuestionList = questionInfo.subQuestionList;
        subQuestionViews = new BaseQuestionView[subQuestionList.size()];
        for (int i = 0; i < subQuestionList.size(); i++) {
            QStateEntity subState = new QStateEntity();
            subState.questionSchema = stateEntity.questionSchema;
            subState.isLast = stateEntity.isLast && i == subQuestionList.size() - 1;
            subState.parentId = parentId;
            BaseQuestionView view = QuestionHelper.createQuestionView(this.context, subQuestionList.get(i), subState);
            subQuestionViews[i] = view;
        }

        // This callback is passed with every play call. When a sentence ends, it scrolls to the
        // next row and clicks it after 500 ms, so the click listener starts that sentence. With 3
        // targets (positions 1 to 3), the end of position 2 clicks position 3, and the end of
        // position 3 fails 3 < 3 and resets playingIndex.
        playNextCallback = new PlayNextCallback() {
            @Override
            public void onPlayNext() {
                if (playingIndex < listAdapter.getCount()) {
                    Logger.d(TAG, "playNext");
                    conversationList.smoothScrollToPosition(playingIndex + 1);
                    // 延迟一下，是因为smoothScrollToPosition需要时间
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // getChildAt takes an index among the visible rows, so the first
                            // visible position is subtracted. For example, next position 4 with
                            // first visible position 2 gives child 2.
                            conversationList.performItemClick(conversationList.getChildAt(playingIndex + 1 - conversationList.getFirstVisiblePosition()),
                                    playingIndex + 1,
                                    listAdapter.getItemId(playingIndex + 1));
                        }
                    }, 500);
                } else {  //播完了，然后不再触发播放Runnable
                    playingIndex = -1;
                }
            }
        };
    }

    private void initConversationList() {
        addReadingHeader();
        listAdapter = new TargetListAdapter();
        conversationList.setAdapter(listAdapter);
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is playing stops it.
                if (position == playingIndex) {  // 点击正在播放的语音，停止播放
                    Logger.d(TAG, "stop" + playingIndex + position);
                    audioPlayer.stop();
                    playingIndex = -1;
                } else {
                    Logger.d(TAG,"playItem" +playingIndex+ position);
                    // Position 0 is the header, and the dialogue is not playable in review mode.
                    if (position == 0  || reviewMode) {
                        return;
                    }
                    // Any current sound stops before the switch. playingIcon is repointed to the
                    // tapped row's horn so that the player callbacks show and hide the right icon.
                    audioPlayer.stop();
                    TargetViewHolder holder = (TargetViewHolder) view.getTag();
                    playingIcon = holder.playIcon;
                    playingIndex = position;
                    audioPlayer.setAudioListener(playerListener);
                    QTargetEntity targetEntity = questionDetail.targets.get(position - 1); // 列表头占第0位
                    audioPlayer.play(targetEntity.audio_url,playNextCallback,1000);
                    playingIcon.setVisibility(VISIBLE);
                }
            }
        });
    }

    private void initPlayer() {
        audioPlayer = AudioPlayer.getInstance();
        // Each callback toggles only the horn held in playingIcon: it is shown on prepare and
        // hidden on completion or stop.
        playerListener = new AudioListener() {
            @Override
            public void onCompletion() {
                if (playingIcon != null)
                    playingIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onPrepared() {
                if (playingIcon != null)
                    playingIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onStop() {
                if (playingIcon != null)
                    playingIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onStart() {

            }
        };
    };

    private void initPager() {
        pagerAdapter = new QuestionPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The counter starts as a highlighted "1" over the total, e.g. "1/4".
        questionCountView.setText(Html.fromHtml("<font color='#FF6C00'><big>" + "1" + "</big></font>" + "/" + subQuestionList.size()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                questionCountView.setText(Html.fromHtml("<font color='#FF6C00'><big>" + (position + 1) + "</big></font>" + "/" + subQuestionList.size()));
                // Stops the shared player before switching. force is true because the pager has
                // already moved, so only currentIndex, the sub-question audio and the event are
                // updated.
                AudioPlayer.getInstance().stop();
                setCurrentSubQuestion(position,true,false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void addReadingHeader() {
        // The header is built from the trunk. An HTML trunk replaces the plain title with an
        // HtmlTextView that has a 40 dp bottom margin and a maximum height of the screen height
        // minus 200 dp.
        View header = LayoutInflater.from(context).inflate(R.layout.question_reading_header, conversationList, false);
        ViewUtils.inject(this, header);

        if (questionDetail.trunk.isHtmlText()) {
            LinearLayout layout = (LinearLayout) header;
            layout.removeView(questionTitleView);
            HtmlTextView htmlTextView = new HtmlTextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, DensityUtils.dip2px(getContext(), 40));
            htmlTextView.setMaxHeight(DensityUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 200));
            htmlTextView.setLayoutParams(lp);
            layout.addView(htmlTextView);
            htmlTextView.loadData(questionDetail.trunk.content, "text/html;charset=UTF-8", null);
            htmlTextView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        } else {
            questionTitleView.setText(questionDetail.trunk.content);
        }
        // The header occupies list position 0, which is why clicks and playingIndex are offset by
        // one from the target index.
        conversationList.addHeaderView(header);
        translateButton.setOnClickListener(this);
    }

    private void updateSchemaView() {
        // Show_Result enters review at once and allows swiping, and Exam allows swiping without
        // entering review. Any other schema locks the pager, so pages then change only through
        // setCurrentSubQuestion with force false.
        if (stateEntity.questionSchema == QSchema.Schema_Show_Result) {
            showAnswers();
            viewPager.setCanScroll(true);
        } else if (stateEntity.questionSchema == QSchema.Schema_Exam) {
            viewPager.setCanScroll(true);
        } else {
            viewPager.setCanScroll(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_translate:
                // Toggles the translation and redraws the list; getView then shows or hides each
                // Chinese line.
                showTranslation = !showTranslation;
                translateButton.setText(showTranslation ? "隐藏译文" : "显示译文");
                listAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_continue:
                showAnswers();
                break;
        }
    }

    /**
     * Enters review mode. Translation is turned off, playback stops, and the sub question panel
     * opens on the sub question the pager shows (the first, when review starts).
     */
    private void showAnswers() {
        continueButton.setVisibility(GONE);
        translateButton.setVisibility(GONE);

        showTranslation = false;
        listAdapter.notifyDataSetChanged();

        // Stops the player only when a dialogue sentence is playing.
        if (playingIndex != -1)
            audioPlayer.stop();
        reviewMode = true;
        // Puts the list above the bottom panel so no rows are hidden behind it. The panel height
        // uses integer math: a 1920 px screen gives 1920/5*3 = 1152.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) conversationList.getLayoutParams();
        lp.addRule(RelativeLayout.ABOVE, R.id.qbv_bottom);
        bottomView.setVisibility(VISIBLE);
        bottomView.setPanelHeight(DensityUtils.getScreenHeight(context) / 5 * 3);

        // force true leaves the pager where it is and only updates currentIndex, the sub-question
        // audio and the event.
        setCurrentSubQuestion(viewPager.getCurrentItem(),true,false);
    }

    @Override
    public void setHint(String questionGuid) {
        // Enters review and then jumps the pager, without animation, to the sub question whose
        // guid matches. An unknown guid leaves review open on the current page.
        if (questionInfo.subQuestionList == null || questionInfo.subQuestionList.size() <= 0 || TextUtils.isEmpty(questionGuid)) {
            return;
        }
        showAnswers();
        for (int i = 0; i < questionInfo.subQuestionList.size(); i++) {
            if (questionInfo.subQuestionList.get(i).question_guid.equals(questionGuid)) {
                setCurrentSubQuestion(i, false, false);
                return;
            }
        }
    }

    @Override
    public void showUserAnswer(QUserAnswerEntity userAnswer) {
        this.userAnswer = userAnswer;
        answered = true;
        // Passes each created sub view the answer stored on its own sub question. Pages made later
        // get theirs through the answered flag, and if review is already open showAnswers runs
        // again to refresh it.
        for (int i = 0; i < subQuestionViews.length; i++) {
            if (subQuestionViews[i] != null)
                subQuestionViews[i].showUserAnswer(subQuestionList.get(i).getUserAnswer());
        }
        if (reviewMode)
            showAnswers();
    }

    @Override
    public int getDegree() {
        return subQuestionViews[currentIndex].getDegree();
    }

    @Override
    public boolean isSubmittable() {
        // True only if every slot holds a view and each one is submittable; an empty array gives
        // true.
        for (BaseQuestionView view : subQuestionViews) {
            if (view == null || !view.isSubmittable())
                return false;
        }
        return true;
    }

    @Override
    public boolean isCorrect() {
        return subQuestionViews[currentIndex].isCorrect();
    }

    @Override
    public void playAudio() {
        // Before review, row 1 (the first sentence) is clicked after 500 ms, which starts the
        // chain through playNextCallback. In review, the current sub question plays instead.
        if (!reviewMode) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Child index 1 is the first sentence row only while the list is scrolled to
                    // the top with the header as child 0.
                    conversationList.performItemClick(conversationList.getChildAt(1),
                            1,
                            listAdapter.getItemId(1));
                }
            }, 500);
        } else {
            subQuestionViews[currentIndex].playAudio();
        }
    }

    @Override
    public String getUserAnswerString() {

        //set sub state
        for (int i = 0; i < subQuestionViews.length; i++) {
            // Copies each sub view's answer, submittable flag, degree and correctness (1 or 0)
            // into its sub question entity, then returns only the current sub view's answer
            // string. Every slot must hold a view here.
            QUserAnswerEntity userAnswerEntity = subQuestionList.get(i).getUserAnswer();
            userAnswerEntity.answer = subQuestionViews[i].getUserAnswerString();
            userAnswerEntity.can_submit = subQuestionViews[i].isSubmittable();
            userAnswerEntity.degree = subQuestionViews[i].getDegree();
            userAnswerEntity.if_right = subQuestionViews[i].isCorrect() ? 1:0;
            subQuestionList.get(i).setUserAnswer(userAnswerEntity);
        }
        return subQuestionViews[currentIndex].getUserAnswerString();
    }

    @Override
    public View getUserAnswerView() {
        return subQuestionViews[currentIndex].getUserAnswerView();
    }

    @Override
    public void reset() {

    }

    @Override
    public void updateState(QStateEntity state) {
        // Rebuilds each existing sub view's state with the same isLast rule as loadSubQuestions,
        // then reapplies the schema. Show_Result therefore enters review.
        this.stateEntity = state;
        for (int i=0; i<subQuestionViews.length;i++){
            if(subQuestionViews[i] != null) {
                QStateEntity subState = new QStateEntity();
                subState.questionSchema = this.stateEntity.questionSchema;
                subState.isLast = this.stateEntity.isLast && i == subQuestionViews.length - 1;
                subState.parentId = parentId;
                subQuestionViews[i].updateState(subState);
            }
        }
        updateSchemaView();
    }

    @Override
    public BaseQuestionView getCurrentSubQuestionView() {
        return subQuestionViews[currentIndex];
    }

    /**
     * 接收题目事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuestionEvent event) {
        Logger.d("onEventMainThread", "onEventMainThread");
        // Only events carrying a QStateEntity with this question's parentId, which come from its
        // own sub views, are handled. NEXT moves to the next page with animation, or on the last
        // page re-posts NEXT with the parent state. SUBMIT is always forwarded as NEXT with the
        // parent state.
        if(event.data instanceof QStateEntity && parentId.equals(((QStateEntity)event.data).parentId)) {
            switch (event.action) {
                case QUESTION_NEXT:
                    if(currentIndex < pagerAdapter.getCount() -1)
                        setCurrentSubQuestion(currentIndex + 1,false,true);
                    else{
                        EventBus.getDefault().post(
                                new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT, stateEntity));
                    }
                    break;
                case QUESTION_SUBMIT:
                    EventBus.getDefault().post(
                            new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT, stateEntity));
                    break;

            }
        }
    }

    /**
     * Shows one row per target, using two row types for left and right bubbles.
     */
    public class TargetListAdapter extends BaseAdapter {

        private final int LEFT_TYPE = 0; // 左侧气泡的type
        private final int RIGHT_TYPE = 1; // 右侧气泡的type

        @Override
        public int getCount() {
            return questionDetail.targets == null ? 0 : questionDetail.targets.size();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The bubble side flips whenever avatar_id changes from the previous target, counted from
         * the first one. Example: ids 5, 5, 7, 5 give types 0, 0, 1, 0.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = LEFT_TYPE;
            for (int i = 1; i <= position; i++) {
                if (questionDetail.targets.get(i - 1).avatar_id != questionDetail.targets.get(i).avatar_id) {
                    viewType = (viewType + 1) % 2;
                }
            }
            return viewType;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are the position itself; performItemClick passes the id along.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            // The new holder is used only for a freshly inflated row. A recycled row of the same
            // type already carries its own holder in the tag.
            TargetViewHolder holder = new TargetViewHolder();
            if (type == LEFT_TYPE) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.question_reading_left_item, parent, false);
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (TargetViewHolder) convertView.getTag();
                }
            }else if (type == RIGHT_TYPE) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.question_reading_right_item, parent, false);
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (TargetViewHolder) convertView.getTag();
                }
            }

            QTargetEntity entity = questionDetail.targets.get(position);
            holder.avatarView.setImageURI(ImageUtils.toUri(entity.avatar_url));
            // Outside review, the double bars are removed so each blank shows as its plain word.
            String info = entity.english_text.replace("||","");
            holder.englishText.setText(info);
            holder.chineseText.setText(entity.chinese_text);
            holder.nameText.setText(entity.avatar_name);
            if (showTranslation) {
                holder.chineseText.setVisibility(VISIBLE);
            } else {
                holder.chineseText.setVisibility(GONE);
            }
            // On a rebind, only the row matching playingIndex (position plus the header) shows the
            // horn, and playingIcon is repointed to that row's horn.
            if (playingIndex == position + 1) {
                playingIcon = holder.playIcon;
                playingIcon.setVisibility(VISIBLE);
            } else {
                holder.playIcon.setVisibility(INVISIBLE);
            }

            // In review, each blank becomes an underlined number. A target "I ||am|| ok" that
            // follows 3 earlier blanks becomes "I", an underlined 4, then "ok".
            if(reviewMode){
                int number = countBlanksBefore(position);
                String pattern = "[|]{2}[^|]+[|]{2}";
                Pattern p = Pattern.compile(pattern);

                String resultString = entity.english_text;
                Matcher m = p.matcher(entity.english_text);
                while (m.find()) {
                    String blank = m.group();
                    number += 1;
                    // Only this copy is replaced, so blanks with the same word each get a number.
                    resultString = resultString.replaceFirst(Pattern.quote(blank), "<u>&nbsp;&nbsp;&nbsp;&nbsp;" + number + "&nbsp;&nbsp;&nbsp;&nbsp;</u>");
                }
                holder.englishText.setText(Html.fromHtml(resultString));
            }

            return convertView;
        }
    }

    /**
     * Holds the views of one bubble row and is filled from either bubble layout, so both layouts
     * must contain these ids.
     */
    class TargetViewHolder {
        @ViewInject(R.id.sv_user_icon)
        public SimpleDraweeView avatarView;
        @ViewInject(R.id.ib_horn)
        public ImageButton      playIcon;
        @ViewInject(R.id.tv_english)
        public TextView         englishText;
        @ViewInject(R.id.tv_chinese)
        public TextView         chineseText;
        @ViewInject(R.id.tv_name)
        public TextView         nameText;
    }
    /**
     * Reuses the views in subQuestionViews and creates one only when its slot is empty.
     * destroyItem only detaches the view, so the same view is added again later.
     */
    class QuestionPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            return subQuestionList.size();
        }

        public View createPage(ViewGroup container, int position){
            QStateEntity subState = new QStateEntity();
            subState.questionSchema = stateEntity.questionSchema;
            subState.isLast = stateEntity.isLast && position == (getCount() - 1);
            subState.parentId = parentId;
            // A view is made here only when its slot is still null. The new view plays audio if
            // its page is the current one, and gets its stored answer once showUserAnswer has run.
            if (subQuestionViews[position] == null) {
                BaseQuestionView page = QuestionHelper.createQuestionView(ConversationView.this.context, subQuestionList.get(position), subState);
                subQuestionViews[position] = page;
                if (currentIndex == position) {
                    page.playAudio();
                }
                if(answered){
                    subQuestionViews[position].showUserAnswer(subQuestionList.get(position).getUserAnswer());
                }
            }
            container.addView(subQuestionViews[position]);
            return subQuestionViews[position];
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View)view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself.
            return view == object;
        }
    }

    private void setCurrentSubQuestion(int index, boolean force, boolean smooth){
        // changePage is computed before the index is clamped, so an index past the end that clamps
        // to the current one still replays audio. For example, with 3 pages, currentIndex 2 and
        // index 3, changePage is true and the index stays 2.
        boolean changePage = index != currentIndex; // 是否切换了子问题

        if (index >= subQuestionList.size()){  // 防止下标越界
            index = subQuestionList.size() - 1;
        }
        currentIndex = index;
        // Without force, the pager is moved, with animation if smooth is true. A locked pager
        // still moves this way.
        if(!force){
            if(smooth)
                viewPager.setCurrentItem(index,true);
            else
                viewPager.setCurrentItem(index, false);
        }
        if(changePage && subQuestionViews != null && subQuestionViews[currentIndex] != null){
            subQuestionViews[currentIndex].playAudio();
        }
        // The event is posted on every call, whether or not the page changed.
        EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_SUB_NEXT_DONE));

    }
}

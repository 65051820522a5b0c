/*
 * Renders a matching question in which each target is paired with an arrow, and later builds a
 * review panel that compares the user's pairing with the expected one. Construction inflates the
 * layout and injects the annotated views; bindQuestion must then run before any other call,
 * because it stores the question and state that every other method reads. prepareData fills in the
 * trunk (image, plain or HTML text, optional audio) and hands the detail, state and next button to
 * the LinkViewLayout, which owns the user's answer. Submission checks, correctness and answer
 * serialization are all delegated to that layout, while the review panel is built lazily and
 * recoloured on each request.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.qiaokao.aphone.common.entity.question.QArrowEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QTargetEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.helper.AudioPlayer;
import com.pelbelor.qiaokao.aphone.common.helper.ImageUtils;
import com.pelbelor.qiaokao.aphone.common.helper.audio.AudioCallbacks.AudioListener;
import com.pelbelor.yhqk.aphone.R;
import zhl.common.request.GsonProvider;
import zhl.common.utils.DensityUtils;

import java.util.ArrayList;

public class TargetLinkView extends BaseQuestionView {
    private QDetailEntity questionDetail;
    private QInfoEntity questionInfo;
    @ViewInject(R.id.ll_question_body)
    private LinearLayout questionBody;
    @ViewInject(R.id.lv_question_body)
    private LinkViewLayout linkView;
    @ViewInject(R.id.tv_trunk_content)
    private TextView trunkText;
    @ViewInject(R.id.sdv_trunk_image)
    private SimpleDraweeView trunkImage;
    @ViewInject(R.id.btn_next)
    private Button nextButton;
    /**
     * Latest question state; replaced by updateState and also forwarded to the link layout there.
     */
    private QStateEntity state;
    /**
     * Review panel, built once on the first getUserAnswerView call and reused afterwards.
     */
    private LinearLayout answerLayout;
    /**
     * Horn animation for the trunk audio; null when the trunk has no audio_url, which also makes
     * playAudio do nothing.
     */
    public AnimationDrawable audioAnimation;
    private AudioPlayer audioPlayer;
    private AudioListener audioListener;


    public TargetLinkView(Context context) {
        super(context);
        init(context);
    }

    public TargetLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TargetLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public static TargetLinkView newInstance(Context context) {
        return new TargetLinkView(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.question_target_link_view, this, true);
        ViewUtils.inject(this);
    }

    /**
     * Order matters: prepareData reads questionInfo, and setupListeners reads state and disables
     * the next button after the link layout has received it.
     */
    @Override
    public void bindQuestion(QInfoEntity question, QStateEntity state) {
        this.state = state;
        this.questionInfo = question;
        prepareData();
        setupListeners();

    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return questionInfo;
    }

    @Override
    public void setupListeners() {
        setupButton(nextButton, state);
        trunkText.setOnClickListener(this);
        // The button starts disabled; showUserAnswer can re-enable it from a saved answer's
        // can_submit flag.
        nextButton.setEnabled(false);
    }


    @Override
    public void prepareData() {
        questionDetail = questionInfo.getQuestionDetail();

        bindTrunk();

        // The link layout takes the same state object and the next button, so it can act on the
        // button as the user draws links.
        linkView.setData(questionDetail, state);
        linkView.setNextButton(nextButton);
    }

    private void bindTrunk() {
        // img_url and audio_url are dereferenced directly, so the trunk must carry non-null
        // strings; an empty string means "absent".
        if (questionDetail.trunk.img_url.isEmpty()) {
            trunkImage.setVisibility(GONE);
        } else {
            ImageUtils.loadImage(trunkImage, ImageUtils.toUri(questionDetail.trunk.img_url));
        }
        // HTML trunks keep trunkText only as an "play audio" label when audio exists; otherwise
        // the label is hidden and the HTML view shows the content.
        if (questionDetail.trunk.isHtmlText()) {
            if (!questionDetail.trunk.audio_url.isEmpty()) {
                trunkText.setText("播放音频");
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) trunkText.getLayoutParams();
                // Adds an 8dp bottom gap between the audio label and the HTML block inserted right
                // below it.
                textParams.setMargins(0, 0, 0, DensityUtils.dip2px(getContext(), 8));
            } else {
                trunkText.setVisibility(GONE);
            }
            final HtmlTextView htmlTextView = new HtmlTextView(getContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(0, 0, 0, DensityUtils.dip2px(getContext(), 40));
            // Caps the HTML block at the screen height minus 200dp; on an 800dp-tall screen that
            // is 600dp.
            htmlTextView.setMaxHeight(DensityUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 200));
            htmlTextView.setLayoutParams(textParams);
            htmlTextView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
            // Inserting at trunkText's index + 1 places the HTML block directly under the label
            // inside the question body.
            int index = questionBody.indexOfChild(trunkText) + 1;
            questionBody.addView(htmlTextView, index);
            htmlTextView.loadData(questionDetail.trunk.content, "text/html;charset=UTF-8", null);
        } else {
            trunkText.setText(questionDetail.trunk.content);
        }

        // Clearing the drawable and nulling the animation in the no-audio case keeps playAudio and
        // the audio callbacks inert.
        if (questionDetail.trunk.audio_url.isEmpty()) {
            audioAnimation = null;
            trunkText.setCompoundDrawables(null, null, null, null);
        } else {
            // The animation is taken from the selector's current drawable before any state change;
            // bounds are set by hand because setCompoundDrawables uses the drawable's own bounds.
            StateListDrawable listDrawable = (StateListDrawable) getResources().getDrawable(R.drawable.horn_medium_selector);
            audioAnimation = (AnimationDrawable) listDrawable.getCurrent();
            listDrawable.setBounds(0, 0, DensityUtils.dip2px(getContext(), 42), DensityUtils.dip2px(getContext(), 42));
            trunkText.setCompoundDrawables(listDrawable, null, null, null);
            trunkText.setOnClickListener(this);
            // Cycles the selector to the selected state and back to the default state.
            listDrawable.setState(new int[]{android.R.attr.state_selected});
            listDrawable.setState(new int[]{});
        }
    }

    @Override
    public int getDegree() {
        return questionInfo.degree_value;
    }

    @Override
    public boolean isSubmittable() {
        return linkView.isSubmittable();
    }

    @Override
    public boolean isCorrect() {
        return linkView.isCorrect();
    }

    /**
     * Serializes the link layout's list of TargetAnswer entries to JSON with the shared Gson
     * instance.
     */
    @Override
    public String getUserAnswerString() {
        return GsonProvider.getGson().toJson(linkView.getUserAnswer());
    }

    @Override
    public void showUserAnswer(QUserAnswerEntity userAnswer) {
        // A saved answer is restored only when it has content; a null userAnswer leaves both the
        // links and the button untouched.
        if (userAnswer != null && !DensityUtils.isEmpty(userAnswer.answer)) {
            linkView.restoreAnswer(userAnswer.answer);
        }
        if (userAnswer != null) {
            nextButton.setEnabled(userAnswer.can_submit);
        }
    }

    @Override
    public View getUserAnswerView() {
        // Built lazily because it needs questionDetail and questionInfo, which exist only after
        // bindQuestion.
        if (answerLayout == null) {
            buildAnswerView();
        }
        // Wrong answers show the panel with each target recoloured; a correct answer hides every
        // child, header included.
        if (!isCorrect()) {
            ArrayList<QUserAnswerEntity.TargetAnswer> answers = linkView.getUserAnswer();
            boolean isMatch;
            // The last two children are the analysis title and text, so they are skipped. With 3
            // targets there are 6 children and i runs 0 to 3: the header, then three rows.
            for (int i = 0; i < answerLayout.getChildCount() - 2; i++) {
                answerLayout.getChildAt(i).setVisibility(VISIBLE);
                // The tagged target view is the first child of its row.
                View row = answerLayout.getChildAt(i);
                View view = row instanceof LinearLayout ? ((LinearLayout) row).getChildAt(0) : row;
                if (view instanceof TextView) {
                    // Only target text views carry a tag; the header has none and image targets
                    // are not TextViews, so both keep their colour.
                    if (view.getTag() != null) {
                        int targetId = (Integer) view.getTag();
                        isMatch = false;
                        // The target is marked wrong when the user's entry for it has match
                        // different from oid, and right when they are equal.
                        for (int j = 0; j < answers.size(); j++) {
                            if (answers.get(j).oid == targetId) {
                                isMatch = true;
                                if (answers.get(j).oid != answers.get(j).match) {
                                    ((TextView) view).setTextColor(getResources().getColor(R.color.question_error_text));
                                } else {
                                    ((TextView) view).setTextColor(getResources().getColor(R.color.common_txt_black));
                                }
                                break;
                            }
                        }
                        // A target with no entry in the user's answer counts as wrong too.
                        if (!isMatch) {
                            ((TextView) view).setTextColor(getResources().getColor(R.color.question_error_text));
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < answerLayout.getChildCount(); i++) {
                answerLayout.getChildAt(i).setVisibility(GONE);
            }
        }

        return answerLayout;
    }

    private LinearLayout createAnswerRow() {
        LinearLayout rowView = new LinearLayout(getContext());
        rowView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setGravity(Gravity.CENTER_VERTICAL);
        return rowView;
    }

    /**
     * Child order is fixed: header, one row per target, analysis title, analysis text;
     * getUserAnswerView's loop bounds depend on it.
     */
    private void buildAnswerView() {
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.bottomMargin = DensityUtils.dip2px(getContext(), 5);
        answerLayout = new LinearLayout(getContext());
        answerLayout.setLayoutParams(parentParams);
        answerLayout.setOrientation(LinearLayout.VERTICAL);

        // The same parentParams instance is shared by the panel and its header, title and content
        // views.
        TextView correctAnswer = createTextView(parentParams);
        correctAnswer.setText("正确答案是：");
        correctAnswer.setTextSize(18);
        answerLayout.addView(correctAnswer);
        addTargetRows();
        TextView analyzeText = createTextView(parentParams);
        analyzeText.setText("解析:");
        analyzeText.setTextSize(18);
        analyzeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        answerLayout.addView(analyzeText);
        TextView analyzeContent = createTextView(parentParams);
        analyzeContent.setText(questionInfo.analysis);
        answerLayout.addView(analyzeContent);
        // With no analysis both views stay in the panel but are hidden, so the child count stays
        // stable.
        if (TextUtils.isEmpty(questionInfo.analysis)) {
            analyzeText.setVisibility(GONE);
            analyzeContent.setVisibility(GONE);
        }
    }

    private View createDivider() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 50), DensityUtils.dip2px(getContext(), 1));
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.BLACK);
        divider.setLayoutParams(params);
        return divider;
    }

    private LinearLayout.LayoutParams createTextParams() {
        return new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 80), DensityUtils.dip2px(getContext(), 40));
    }

    private LinearLayout.LayoutParams createImageParams() {
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 80), DensityUtils.dip2px(getContext(), 80));
        imageParams.bottomMargin = DensityUtils.dip2px(getContext(), 3);
        return imageParams;
    }

    /**
     * Each row shows the target (80x80 image if it has img_url, otherwise an 80x40 text), then, if
     * an arrow is found, a 50x1 black divider and the arrow as image or text.
     */
    private void addTargetRows() {
        QTargetEntity target;
        QArrowEntity arrow;
        for (int j = 0; j < questionDetail.targets.size(); j++) {
            target = questionDetail.targets.get(j);
            // Pairing is by equal id: target 3 is shown next to the arrow whose id is 3; with no
            // such arrow the row holds only the target.
            arrow = findArrow(target.id);
            LinearLayout rowView = createAnswerRow();
            answerLayout.addView(rowView);
            // The tag on the target view is its id, which getUserAnswerView compares with each
            // answer's oid.
            if (!DensityUtils.isEmpty(target.img_url)) {
                SimpleDraweeView targetImageView = createImageView(createImageParams());
                targetImageView.setImageURI(ImageUtils.toUri(target.img_url));
                targetImageView.setTag(target.id);
                rowView.addView(targetImageView);
                if (arrow != null) {
                    if (!DensityUtils.isEmpty(arrow.img_url)) {
                        SimpleDraweeView arrowImageView = createImageView(createImageParams());
                        arrowImageView.setImageURI(ImageUtils.toUri(arrow.img_url));
                        rowView.addView(createDivider());
                        rowView.addView(arrowImageView);
                    } else {
                        // With neither image nor text, the arrow falls back to showing its numeric
                        // id.
                        TextView arrowTextView = createTextView(createTextParams());
                        if (!DensityUtils.isEmpty(arrow.text)) {
                            arrowTextView.setText(arrow.text);
                        } else {
                            arrowTextView.setText(String.valueOf(arrow.id));
                        }
                        rowView.addView(createDivider());
                        rowView.addView(arrowTextView);
                    }
                }
            } else {
                // Target text falls back to the numeric id when text is empty, e.g. target id 5
                // shows "5".
                TextView targetTextView = createTextView(createTextParams());
                targetTextView.setTag(target.id);
                if (!DensityUtils.isEmpty(target.text)) {
                    targetTextView.setText(target.text);
                } else {
                    targetTextView.setText(String.valueOf(target.id));
                }
                rowView.addView(targetTextView);
                if (arrow != null) {
                    if (!DensityUtils.isEmpty(arrow.img_url)) {
                        SimpleDraweeView arrowImageView = createImageView(createImageParams());
                        arrowImageView.setImageURI(ImageUtils.toUri(arrow.img_url));
                        rowView.addView(createDivider());
                        rowView.addView(arrowImageView);
                    } else {
                        TextView arrowTextView = createTextView(createTextParams());
                        if (!DensityUtils.isEmpty(arrow.text)) {
                            arrowTextView.setText(arrow.text);
                        } else {
                            arrowTextView.setText(String.valueOf(arrow.id));
                        }
                        rowView.addView(createDivider());
                        rowView.addView(arrowTextView);
                    }
                }
            }
        }
    }

    /**
     * Centered 16sp black text using the caller's layout params; callers override size or style
     * afterwards.
     */
    private TextView createTextView(LinearLayout.LayoutParams parentParams) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(parentParams);
        tv.setTextColor(getResources().getColor(R.color.common_txt_black));
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Builds a Fresco drawee that fades images in over 300ms, fits them inside the bounds and
     * rounds the corners.
     */
    private SimpleDraweeView createImageView(LinearLayout.LayoutParams parentParams) {
        SimpleDraweeView iv = new SimpleDraweeView(getContext());
        iv.setLayoutParams(parentParams);
        GenericDraweeHierarchy hierarchy = iv.getHierarchy();
        hierarchy.setFadeDuration(300);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // Corner radius comes from a dimension resource; the overlay colour paints the area
        // outside the rounded corners.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(getResources().getDimensionPixelSize(R.dimen.question_round));
        roundingParams.setOverlayColor(getResources().getColor(R.color.quesion_wrong_bg));
        hierarchy.setRoundingParams(roundingParams);
        iv.setHierarchy(hierarchy);
        return iv;
    }

    /**
     * Linear scan returning the first arrow with the given id, or null when none matches.
     */
    private QArrowEntity findArrow(int arrowId) {
        for (int i = 0; i < questionDetail.arrows.size(); i++) {
            if (questionDetail.arrows.get(i).id == arrowId) {
                return questionDetail.arrows.get(i);
            }
        }
        return null;
    }

    /**
     * Only the trunk text reacts to clicks; other view ids fall through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_trunk_content:
                playAudio();
                break;
        }
    }

    /**
     * Audio plays only when bindTrunk kept an animation, i.e. the trunk has an audio_url.
     */
    @Override
    public void playAudio() {
        if (audioAnimation != null) {
            initAudio();
            audioPlayer.play(questionDetail.trunk.audio_url, null, 1000);
        }
    }

    /**
     * Fetches the shared player and replaces its listener on each play, so callbacks drive this
     * view's horn animation.
     */
    private void initAudio(){
        audioPlayer = AudioPlayer.getInstance();
        // Start runs the animation; completion and stop halt it and rewind to frame 0 so the horn
        // rests on its first frame.
        audioListener = new AudioListener() {
            @Override
            public void onCompletion() {
                if(audioAnimation != null){
                    audioAnimation.stop();
                    audioAnimation.selectDrawable(0);
                }
            }

            @Override
            public void onStart() {
                if(audioAnimation != null){
                    audioAnimation.start();
                }

            }

            @Override
            public void onStop() {
                if(audioAnimation != null){
                    audioAnimation.stop();
                    audioAnimation.selectDrawable(0);
                }
            }

            @Override
            public void onPrepared() {

            }
        };
        audioPlayer.setAudioListener(audioListener);
    }
    /**
     * Stores the new state and passes it on so the link layout works from the same state.
     */
    @Override
    public void updateState(QStateEntity qState) {
        this.state = qState;
        linkView.setQState(qState);
    }

    /**
     * Left empty; calling it changes nothing in this view.
     */
    @Override
    public void reset() {

    }
}

/*
 * A FrameLayout overlay for a live lesson screen. It inflates the controller layout, sends taps on
 * its buttons to one ControlListener, and shows chat lines, teacher and student info, and
 * short-lived panels inside the AI container. One Handler runs three separate one-second tick
 * loops: an elapsed timer that asks for the share and follow bubbles, a lesson countdown that
 * reports to CountDownCallback, and a popup countdown that empties the AI container. Every show
 * method empties the AI container before adding its panel, so it holds one panel at a time. Avatar
 * binding needs setImageLoader to have been called first.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelor.live.baidu.MessageListView;
import com.pelbelor.live.baidu.chat.ChatAdapter;
import com.pelbelor.live.ui.bean.AvatarItem;
import com.pelbelor.live.ui.bean.TeacherHeaderInfo;
import com.pelbelor.live.ui.loader.ImageLoaderInterface;
import com.pelbelor.live.ui.util.DensityUtil;
import com.pelbelor.qiaokao.aphone.common.helper.NumberFormatUtil;
import com.pelbelor.yhqk.aphone.R;

import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the click listener for its children and for its own background, so a single
 * onClick routes every tap by view id.
 */
public class LiveController extends FrameLayout implements View.OnClickListener {

    /**
     * Each loop reposts its own message code, so removeMessages with one code stops that loop and
     * leaves the other two running.
     */
    private static final int MSG_TIMER_TICK = 1;
    private static final int MSG_COUNT_DOWN_TICK = 2;
    private static final int MSG_POPUP_TICK = 3;
    /**
     * These are compared with == against elapsedSeconds, which only ever increases, so each bubble
     * is requested at most once for the life of this view.
     */
    private static final int SHARE_TIP_SECONDS = 180;
    private static final int FOLLOW_TIP_SECONDS = 300;
    /**
     * Shared delay for all three loops; each tick schedules the next one, so a loop runs only
     * while its handler keeps reposting.
     */
    private static final int TICK_DELAY_MS = 1000;

    private Context context;
    private LinearLayout teacherHeader;
    private LinearLayout fansLayout;
    private TextView teacherNameView;
    private TextView teacherFollowView;
    private TextView teacherFansView;
    private TextView liveNumberView;
    private TextView onlineNumbersView;
    private LinearLayout onlineStudentsLayout;
    private ImageView extraImageView;

    private ImageView shareView;
    private TextView leaveMessageView;
    private ImageView toolsView;
    private ImageView limitAnswerView;
    private ImageView starView;
    private ImageView voiceView;
    private ImageView forbiddenWordView;
    private ImageView cameraView;
    private ImageView changeCameraView;
    private MessageListView imList;
    private ChatAdapter imAdapter;
    private LinearLayout countDownLayout;

    private TextView countDownText;
    /**
     * Seconds left on the lesson countdown. startLessonCountDown sets it, each tick decrements it,
     * and stopLessonCountDown sets it to 0.
     */
    private int countDownRemaining;
    private CountDownCallback countDownCallback;
    /**
     * Counts timer ticks since the first startTimer and is never reset, so reattaching or
     * restarting continues from the old count.
     */
    private int elapsedSeconds;
    /**
     * Seconds left before onPopupTick clears the AI container.
     */
    private int popupRemaining;
    /**
     * 0 means the dimension has not been read yet; getImItemTextSize fills it on first use.
     */
    private int imItemTextSize;
    /**
     * Host for the single transient panel. A CenterLimitAnswerView child here blocks new AI
     * messages in showAiMessage.
     */
    private RelativeLayout aiContainer;
    /**
     * Panel that background taps show or hide; the share and follow bubbles are only shown while
     * it is VISIBLE.
     */
    private View busContentView;
    private ControlListener controlListener;
    private int displayMode = MODE_DEFAULT;
    /**
     * While this is null, bindTeacherInfo leaves the header avatar untouched and setStudentList
     * returns without changes.
     */
    private ImageLoaderInterface imageLoader;

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so ticks
     * run on that thread, which must be the UI thread for the view updates in the tick methods.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMER_TICK) {
                onTimerTick();
            } else if (msg.what == MSG_COUNT_DOWN_TICK) {
                onCountDownTick();
            } else if (msg.what == MSG_POPUP_TICK) {
                onPopupTick();
            }
        }
    };

    public LiveController(Context context) {
        this(context, null);
    }

    public LiveController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. The context is stored before initViews because the inflater
     * and every view created later use it.
     */
    public LiveController(Context context, AttributeSet attributeSet, int styleTheme) {
        super(context, attributeSet, styleTheme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot true the layout's children are added to this FrameLayout, and
        // findViewById on the returned view searches them.
        View view = LayoutInflater.from(context).inflate(R.layout.live_layout_controller, this, true);
        busContentView = view.findViewById(R.id.rl_content_live_bus);
        aiContainer = view.findViewById(R.id.rl_content_live_ai);
        teacherHeader = view.findViewById(R.id.ll_live_teacher_header);
        fansLayout = view.findViewById(R.id.ll_fans);
        teacherNameView = view.findViewById(R.id.tv_live_teacher_name);
        teacherFollowView = view.findViewById(R.id.tv_live_teacher_follow);
        teacherFansView = view.findViewById(R.id.tv_live_teacher_fans);
        liveNumberView = view.findViewById(R.id.tv_live_number);
        onlineStudentsLayout = view.findViewById(R.id.ll_content_online_students);
        onlineNumbersView = view.findViewById(R.id.tv_live_online_numbers);
        forbiddenWordView = view.findViewById(R.id.img_live_teacher_forbidden_word);
        voiceView = view.findViewById(R.id.img_live_teacher_voice);
        cameraView = view.findViewById(R.id.img_live_teacher_camera);
        changeCameraView = view.findViewById(R.id.img_live_teacher_change_camera);
        leaveMessageView = view.findViewById(R.id.tv_live_leave_message);
        limitAnswerView = view.findViewById(R.id.img_live_teacher_limit_answer);
        toolsView = view.findViewById(R.id.img_live_teacher_tools);
        shareView = view.findViewById(R.id.img_live_share);
        starView = view.findViewById(R.id.img_live_star);
        countDownLayout = view.findViewById(R.id.ll_content_count_down);
        countDownText = view.findViewById(R.id.tv_live_count_down_time);
        imList = view.findViewById(R.id.rv_im);
        // The adapter is created here once; setImMessage adds lines to this same instance.
        imAdapter = new ChatAdapter();
        imList.setAdapter(imAdapter);
        teacherHeader.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        teacherNameView.setOnClickListener(this);
        teacherFansView.setOnClickListener(this);
        teacherFollowView.setOnClickListener(this);
        leaveMessageView.setOnClickListener(this);
        limitAnswerView.setOnClickListener(this);
        toolsView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        starView.setOnClickListener(this);
        voiceView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        changeCameraView.setOnClickListener(this);
        forbiddenWordView.setOnClickListener(this);
        onlineNumbersView.setOnClickListener(this);
        view.findViewById(R.id.img_live_close).setOnClickListener(this);
        // Listening on itself makes taps on empty areas of the overlay reach the final else branch
        // of onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The header, name and fan count all trigger the same header action; the ll_fans container
        // has its own callback further down.
        if (view.getId() == R.id.ll_live_teacher_header || view.getId() == R.id.tv_live_teacher_name || view.getId() == R.id.tv_live_teacher_fans) {
            if (controlListener != null) {
                controlListener.onHeaderClick();
            }
        } else if (view.getId() == R.id.tv_live_teacher_follow) {
            if (controlListener != null) {
                controlListener.onFollowClick();
            }
        } else if (view.getId() == R.id.tv_live_leave_message) {
            if (controlListener != null) {
                controlListener.onLeaveMessageClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_limit_answer) {
            if (controlListener != null) {
                controlListener.onLimitAnswerClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_tools) {
            if (controlListener != null) {
                controlListener.onToolsClick();
            }
        } else if (view.getId() == R.id.img_live_share) {
            if (controlListener != null) {
                controlListener.onShareClick();
            }
        } else if (view.getId() == R.id.img_live_star) {
            if (controlListener != null) {
                controlListener.onStarClick();
            }
        } else if (view.getId() == R.id.img_live_close) {
            if (controlListener != null) {
                controlListener.onCloseClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_voice) {
            if (controlListener != null) {
                controlListener.onVoiceClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_camera) {
            if (controlListener != null) {
                controlListener.onCameraClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_change_camera) {
            if (controlListener != null) {
                controlListener.onChangeCameraClick();
            }
        } else if (view.getId() == R.id.ll_fans) {
            if (controlListener != null) {
                controlListener.onFansClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_forbidden_word) {
            if (controlListener != null) {
                controlListener.onForbiddenWordClick();
            }
        } else if (view.getId() == R.id.tv_live_online_numbers) {
            if (controlListener != null) {
                controlListener.onOnlineNumbersClick();
            }
        } else {
            // on main content clicked.
            if (busContentView.getVisibility() == VISIBLE) {
                busContentView.setVisibility(GONE);
            } else if (busContentView.getVisibility() == GONE) {
                busContentView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Sizes the chat list from this view's own size. Landscape 1920x1080 gives 1920*2/5 = 768 by
     * 1080/2 = 540; portrait 1080x1920 gives 720 by 640. A square size takes the portrait branch
     * because the test is strictly width > height.
     */
    private void updateImSize(int width, int height) {
        // The cast requires the chat list to sit inside a RelativeLayout in the inflated layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imList.getLayoutParams();
        int imWidth;
        int imHeight;
        if (width > height) {
            imWidth = width * 2 / 5;
            // im height is half of total height
            imHeight = height / 2;
        } else {
            imWidth = width * 2 / 3;
            // im height is a third of total height
            imHeight = height / 3;
        }
        layoutParams.width = imWidth;
        layoutParams.height = imHeight;
        imList.setLayoutParams(layoutParams);
    }

    /**
     * Values for setDisplayMode; displayMode starts as MODE_DEFAULT.
     */
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_ALT = 2;

    /**
     * Stores the mode and, for any value, shows the star and share buttons and resets the message
     * hint to the default prompt.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        starView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
        leaveMessageView.setText("说点什么...");
    }

    /**
     * Teacher view with camera controls; compared with showInteractiveTeacherView it also shows
     * the camera and switch-camera buttons but not tools. Neither method hides what the other one
     * showed.
     */
    public void showCameraTeacherView() {
        teacherFollowView.setVisibility(GONE);
        shareView.setVisibility(View.VISIBLE);
        voiceView.setVisibility(View.VISIBLE);
        changeCameraView.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.VISIBLE);
        forbiddenWordView.setVisibility(View.VISIBLE);
        leaveMessageView.setText("跟学生说点什么...");
    }

    /**
     * Shows the number label on first use, then updates its text on each call.
     */
    public void setLiveNumberInfo(String info) {
        if (liveNumberView.getVisibility() != VISIBLE) {
            liveNumberView.setVisibility(VISIBLE);
        }
        liveNumberView.setText(info);
    }

    /**
     * Teacher view for interactive lessons: hides follow and shows voice, mute-chat, share and
     * tools.
     */
    public void showInteractiveTeacherView() {
        teacherFollowView.setVisibility(GONE);
        voiceView.setVisibility(View.VISIBLE);
        forbiddenWordView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
        toolsView.setVisibility(View.VISIBLE);
        leaveMessageView.setText("跟学生说点什么...");
    }

    /**
     * Same as setDisplayMode(MODE_DEFAULT).
     */
    public void showDefaultLiveControls() {
        setDisplayMode(MODE_DEFAULT);
    }

    /**
     * Hides the bus panel only while it is VISIBLE, so an INVISIBLE panel is left as it is;
     * dismissBusPanel behaves the same way.
     */
    public void hideBusPanel() {
        if (busContentView.getVisibility() == View.VISIBLE) {
            busContentView.setVisibility(GONE);
        }
    }

    /**
     * Each call adds one styled line to the chat adapter.
     */
    public void setImMessage(SpannableStringBuilder ssb) {
        if (imAdapter != null) {
            imAdapter.addMessage(ssb);
        }
    }

    /**
     * Null or empty text keeps the current label. Enabled means left-aligned and clickable;
     * setLeaveMessageDisable centres the label and disables it.
     */
    public void setLeaveMessageEnable(String text) {
        if (!TextUtils.isEmpty(text)) {
            leaveMessageView.setText(text);
        }
        leaveMessageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        leaveMessageView.setEnabled(true);
    }

    public void setLeaveMessageDisable(String text) {
        if (!TextUtils.isEmpty(text)) {
            leaveMessageView.setText(text);
        }
        leaveMessageView.setGravity(Gravity.CENTER);
        leaveMessageView.setEnabled(false);
    }

    /**
     * Only the icon changes; the button stays clickable in both states, and the same applies to
     * the two setters below.
     */
    public void setVoiceEnabled(boolean enabled) {
        if (enabled) {
            voiceView.setImageResource(R.drawable.ic_live_teacher_voice);
        } else {
            voiceView.setImageResource(R.drawable.ic_live_teacher_voice_disable);
        }
    }

    public void setForbiddenWordEnabled(boolean enabled) {
        if (enabled) {
            forbiddenWordView.setImageResource(R.drawable.ic_live_teacher_forbidden_words);
        } else {
            forbiddenWordView.setImageResource(R.drawable.ic_live_teacher_forbidden_words_disable);
        }
    }

    public void setCameraEnabled(boolean isOpen) {
        if (isOpen) {
            cameraView.setImageResource(R.drawable.ic_live_teacher_camera);
        } else {
            cameraView.setImageResource(R.drawable.ic_live_teacher_camera_disable);
        }
    }

    /**
     * Reads the dimension once and caches it. Because 0 means unread, a dimension that resolves to
     * 0 px would be read again on every call.
     */
    public int getImItemTextSize() {
        if (imItemTextSize == 0) {
            imItemTextSize = context.getResources().getDimensionPixelSize(R.dimen.live_im_text_size);
        }
        return imItemTextSize;
    }

    /**
     * Picks the filled or outline star icon; the click itself is reported through onStarClick.
     */
    public void setStarred(boolean starred) {
        if (starred) {
            starView.setImageResource(R.drawable.ic_live_stared);
        } else {
            starView.setImageResource(R.drawable.ic_live_star);
        }
    }

    public View getStarView() {
        return starView;
    }

    /**
     * info must not be null. Name and fan count are always set. The avatar is rebuilt only when an
     * imageLoader is set: a non-empty URL gets a loader-made view filled asynchronously, otherwise
     * a default head drawable.
     */
    public void bindTeacherInfo(TeacherHeaderInfo info) {
        teacherNameView.setText(info.name);
        // The formatted count is followed directly by a fixed suffix, with no space.
        teacherFansView.setText(NumberFormatUtil.format(info.fansCount) + "粉丝");
        if (imageLoader != null) {
            if (!TextUtils.isEmpty(info.avatarUrl)) {
                View view = imageLoader.createImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);
                // Clearing first makes repeated binds replace the avatar instead of stacking more
                // views.
                teacherHeader.removeAllViews();
                teacherHeader.addView(view);
                imageLoader.loadImage(context, info.avatarUrl, view);
            } else {
                ImageView view = new ImageView(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);
                view.setImageResource(R.drawable.live_user_head_1);
                teacherHeader.removeAllViews();
                teacherHeader.addView(view);
            }
        }
    }

    public void setFansCount(int fansCount) {
        teacherFansView.setText(NumberFormatUtil.format(fansCount) + "粉丝");
    }

    /**
     * Updates only the count label; the avatar row is changed through setStudentList.
     */
    public void setOnLineStudentNum(int num) {
        onlineNumbersView.setText(NumberFormatUtil.format(num));
    }

    /**
     * Removes the panel only when it is an option panel; any other panel stays.
     */
    public void clearAiContent() {
        View child = aiContainer.getChildAt(0);
        if (child != null && child instanceof CenterLimitAnswerView) {
            aiContainer.removeAllViews();
        }
    }

    /**
     * Each branch calls setVisibility only when the state actually changes. The follow button's
     * visibility also decides whether the timer keeps running after 180 s and whether the follow
     * bubble can appear.
     */
    public void setFollowVisible(boolean visible) {
        if (visible) {
            if (teacherFollowView.getVisibility() != VISIBLE) {
                teacherFollowView.setVisibility(VISIBLE);
            }
        } else {
            if (teacherFollowView.getVisibility() != GONE) {
                teacherFollowView.setVisibility(GONE);
            }
        }
    }

    public View getFollowTeacherView() {
        return teacherFollowView;
    }

    /**
     * A null list or a missing loader returns before anything changes. Otherwise the row is
     * rebuilt from the list in reverse order: [A, B, C] is shown as C, B, A from left to right.
     */
    public void setStudentList(List<AvatarItem> students) {
        if (students == null || imageLoader == null) {
            return;
        }
        onlineStudentsLayout.removeAllViews();
        int lastIdx = students.size() - 1;
        // Collections.reverse works in place, so the caller's list is left reversed after this
        // call.
        Collections.reverse(students);
        for (int i = 0; i < students.size(); i++) {
            onlineStudentsLayout.addView(createStudentAvatar(imageLoader, students.get(i), i == lastIdx, i));
        }
    }

    public void dismissBusPanel() {
        if (busContentView.getVisibility() == View.VISIBLE) {
            busContentView.setVisibility(GONE);
        }
    }

    /**
     * Builds a 32 dp circle background with a 28 dp head centred inside, which leaves a 2 dp ring
     * on each side. The -10 dp left margin makes each avatar overlap the previous one by 10 dp.
     */
    private View createStudentAvatar(ImageLoaderInterface imageLoader, AvatarItem item, boolean isLast, int index) {
        int itemWidth = DensityUtil.dp2px(context, 32);

        RelativeLayout relativeLayout = new RelativeLayout(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        layoutParams.leftMargin = DensityUtil.dp2px(context, -10);

        relativeLayout.setBackgroundResource(R.drawable.live_oval_student_bg_1);
        relativeLayout.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(item.avatarUrl)) {
            View head = imageLoader.createImageView(context);
            int childWidth = DensityUtil.dp2px(context, 28);
            RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(childWidth, childWidth);
            headParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            head.setLayoutParams(headParams);
            relativeLayout.addView(head);
            imageLoader.loadImage(context, item.avatarUrl, head);
        } else {
            ImageView head = new ImageView(context);
            int childWidth = DensityUtil.dp2px(context, 28);
            RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(childWidth, childWidth);
            headParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            head.setLayoutParams(headParams);
            head.setImageResource(R.drawable.live_user_head_1);
            relativeLayout.addView(head);
        }

        return relativeLayout;
    }

    /**
     * A 35 dp box with the badge pinned top-right and a 30 dp head centred vertically at the left.
     * The head is added after the badge, so it draws on top where they overlap.
     */
    private View createRankBadge(ImageLoaderInterface imageLoader, AvatarItem item, int badgeResId) {
        int itemWidth = DensityUtil.dp2px(context, 35);

        RelativeLayout relativeLayout = new RelativeLayout(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        relativeLayout.setLayoutParams(layoutParams);

        ImageView badge = new ImageView(context);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        badge.setLayoutParams(badgeParams);
        badge.setImageResource(badgeResId);
        relativeLayout.addView(badge);

        View head = imageLoader.createImageView(context);
        int childWidth = DensityUtil.dp2px(context, 30);
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(childWidth, childWidth);
        headParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        head.setLayoutParams(headParams);
        relativeLayout.addView(head);

        imageLoader.loadImage(context, item.avatarUrl, head);

        return relativeLayout;
    }

    /**
     * Ignored while an option panel is showing, so an unanswered question cannot be replaced by a
     * new message. A type that matches no case does nothing.
     */
    public void showAiMessage(TipData data) {
        View child = aiContainer.getChildAt(0);
        if (child == null || !(child instanceof CenterLimitAnswerView)) {
            switch (data.type) {
                case TipData.TYPE_TEXT:
                    showTipPanel(data);
                    break;
                case TipData.TYPE_OPTION:
                    showOptionPanel(data);
                    break;
                case TipData.TYPE_SHARE:
                    showShareBubble(data);
                    break;
                case TipData.TYPE_FOLLOW:
                    showFollowBubble(data);
                    break;
                case TipData.TYPE_RANKING:
                    showInfoPanel(data);
                    break;
            }
        }
    }

    /**
     * Cancels the popup countdown so it does not clear this result early. Replaces any panel,
     * including an open option panel. A tap on the result closes it.
     */
    public void showAiResultPanel() {
        if (handler != null) {
            handler.removeMessages(MSG_POPUP_TICK);
        }
        AnswerRightView rightView = new AnswerRightView(context);
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                aiContainer.removeAllViews();
            }
        });
        rightView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        aiContainer.removeAllViews();
        aiContainer.addView(rightView);
        rightView.show();
    }

    /**
     * Works like showAiResultPanel but shows the given error text; a tap closes it.
     */
    public void showErrorPanel(String err) {
        if (handler != null) {
            handler.removeMessages(MSG_POPUP_TICK);
        }
        AnswerErrorView errorView = new AnswerErrorView(context);
        errorView.setErrorTips(err);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                aiContainer.removeAllViews();
            }
        });
        errorView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        aiContainer.removeAllViews();
        aiContainer.addView(errorView);
        errorView.show();
    }

    /**
     * Styled text takes priority; plain text is used only when spannedText is null.
     */
    private void showTipPanel(TipData data) {
        CenterDefaultAiView view = new CenterDefaultAiView(context);
        view.setLayoutParams(getCenterLayoutParams());
        if (data.spannedText != null) {
            view.setText(data.spannedText);
        } else {
            view.setText(data.text);
        }
        aiContainer.removeAllViews();
        aiContainer.addView(view);
        view.show();
    }

    /**
     * Does nothing unless the bus panel and the share button are both VISIBLE, so the bubble never
     * points at a hidden button.
     */
    private void showShareBubble(TipData data) {
        if (busContentView.getVisibility() != VISIBLE) {
            return;
        }

        if (shareView.getVisibility() != View.VISIBLE) {
            return;
        }

        // The local name shadows the field; this.shareView below still refers to the toolbar
        // button.
        BottomShareView shareView = new BottomShareView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 50);
        shareView.setLayoutParams(layoutParams);
        aiContainer.removeAllViews();
        aiContainer.addView(shareView);
        int location[] = new int[2];
        this.shareView.getLocationOnScreen(location);
        // Points the bubble at the button's centre in screen coordinates: a button at x = 900 that
        // is 60 px wide gives 930.
        int xPoint = location[0] + this.shareView.getWidth() / 2;
        shareView.setAnimatorLeftMargin(xPoint);
        shareView.show();
    }

    /**
     * Same pattern as showShareBubble, anchored 30 dp from the top and pointing at the follow
     * button's centre; it needs both the bus panel and the follow button VISIBLE.
     */
    private void showFollowBubble(TipData data) {
        if (busContentView.getVisibility() != VISIBLE) {
            return;
        }

        if (teacherFollowView.getVisibility() != View.VISIBLE) {
            return;
        }

        TopFollowView followView = new TopFollowView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.topMargin = DensityUtil.dp2px(context, 30);
        followView.setLayoutParams(layoutParams);
        aiContainer.removeAllViews();
        aiContainer.addView(followView);
        int location[] = new int[2];
        teacherFollowView.getLocationOnScreen(location);
        int xPoint = location[0] + teacherFollowView.getWidth() / 2;
        followView.setAnimatorLeftMargin(xPoint);
        followView.show();
    }

    /**
     * On submit the panel removes itself before forwarding the answer, so later AI messages are
     * accepted again.
     */
    private void showOptionPanel(TipData data) {
        CenterLimitAnswerView limitAnswerView = new CenterLimitAnswerView(context);
        limitAnswerView.getOptionRadioView().setMySubmitClickListener(new OptionRadioView.OnSubmitListener() {
            @Override
            public void onSubmit(String data) {
                //clear view, pass the answer to the listener
                aiContainer.removeAllViews();
                if (controlListener != null) {
                    controlListener.onOptionSubmit(data);
                }
            }
        });
        // The number of choices shown comes from the message; the submitted string is passed to
        // onOptionSubmit unchanged.
        limitAnswerView.getOptionRadioView().setOptionNumbers(data.optionCount);
        limitAnswerView.setLayoutParams(getCenterLayoutParams());
        limitAnswerView.setText(data.text);
        aiContainer.removeAllViews();
        aiContainer.addView(limitAnswerView);
        limitAnswerView.show();
    }

    /**
     * A full-size ranking panel that only its own close listener removes. imageLoader is passed as
     * it is and may be null.
     */
    private void showInfoPanel(TipData data) {
        CenterRankingView infoView = new CenterRankingView(context);
        infoView.setCloseClickListener(new CenterRankingView.OnCloseListener() {
            @Override
            public void onClose() {
                aiContainer.removeAllViews();
            }
        });
        infoView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        infoView.setText(data.text);
        infoView.bindRanking(data.rankingInfo, imageLoader);
        aiContainer.removeAllViews();
        aiContainer.addView(infoView);
        infoView.show();
    }

    /**
     * Each panel gets a new instance because LayoutParams are held per view; the panel spans the
     * full width and is centred vertically.
     */
    private RelativeLayout.LayoutParams getCenterLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        return layoutParams;

    }

    /**
     * Replaces any earlier listener. With null, button taps are dropped, but background taps still
     * toggle the bus panel.
     */
    public void setOnItemClickListener(ControlListener callback) {
        this.controlListener = callback;
    }

    public void setImageLoader(ImageLoaderInterface loader) {
        this.imageLoader = loader;
    }

    /**
     * The first tick arrives one second later. Unlike startLessonCountDown, pending timer ticks
     * are not removed, so each call starts one more loop.
     */
    public void startTimer() {
        handler.sendEmptyMessageDelayed(MSG_TIMER_TICK, TICK_DELAY_MS);
    }

    /**
     * A value over 60 * 60 (one hour) is ignored and leaves any running countdown as it is. The
     * display shows seconds minus one at once. Starting at 10 shows 9, then 8 down to 1 on the
     * next eight ticks, and the ninth tick reaches 0, hides the layout and notifies the callback,
     * nine seconds after the start.
     */
    public void startLessonCountDown(int countDownSeconds) {
        if (countDownSeconds > 60 * 60) {
            return;
        }

        if (countDownLayout.getVisibility() != VISIBLE) {
            countDownLayout.setVisibility(VISIBLE);
        }

        countDownRemaining = countDownSeconds;
        countDownText.setText(DensityUtil.formatTime(--countDownRemaining));
        // A countdown still running is replaced, not run alongside.
        handler.removeMessages(MSG_COUNT_DOWN_TICK);
        handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_TICK, TICK_DELAY_MS);
    }

    /**
     * Cancels pending ticks, hides the layout and notifies the callback, the same way a countdown
     * reaching zero does.
     */
    public void stopLessonCountDown() {
        handler.removeMessages(MSG_COUNT_DOWN_TICK);
        if (countDownLayout.getVisibility() != GONE) {
            countDownLayout.setVisibility(GONE);
        }
        countDownRemaining = 0;
        if (countDownCallback != null) {
            countDownCallback.onCountDownFinished();
        }
    }

    /**
     * Runs once a second after startTimer. At SHARE_TIP_SECONDS (180 s) it asks for the share
     * bubble (type 2), and at FOLLOW_TIP_SECONDS (300 s) for the follow bubble (type 3).
     */
    private void onTimerTick() {
        elapsedSeconds++;
        if (elapsedSeconds == SHARE_TIP_SECONDS) {
            TipData tipData = new TipData();
            // share bubble
            tipData.type = TipData.TYPE_SHARE;
            showAiMessage(tipData);
        } else if (elapsedSeconds == FOLLOW_TIP_SECONDS) {
            TipData tipData = new TipData();
            // follow bubble
            tipData.type = TipData.TYPE_FOLLOW;
            showAiMessage(tipData);
        }
        // Keeps ticking while elapsedSeconds < 300 and either elapsedSeconds < 180 or the follow
        // button is VISIBLE. If follow is hidden at 180, the loop stops there and the follow
        // bubble is never requested. If it is visible, the loop runs until 300.
        if (elapsedSeconds < SHARE_TIP_SECONDS || teacherFollowView.getVisibility() == View.VISIBLE) {
            if (elapsedSeconds < FOLLOW_TIP_SECONDS) {
                handler.sendEmptyMessageDelayed(MSG_TIMER_TICK, TICK_DELAY_MS);
            }
        }
    }

    /**
     * Stops by not reposting. On reaching 0 or below the layout hides and the callback fires once;
     * countdownRemaining is left at that value.
     */
    private void onCountDownTick() {
        countDownRemaining--;
        if (countDownRemaining <= 0) {
            countDownLayout.setVisibility(GONE);
            if (countDownCallback != null) {
                countDownCallback.onCountDownFinished();
            }
        } else {
            countDownText.setText(DensityUtil.formatTime(countDownRemaining));
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_TICK, TICK_DELAY_MS);
        }
    }

    /**
     * Like the lesson countdown it subtracts one at the start: 5 gives 4, and the fourth tick
     * reaches 0 and clears the container four seconds later. Pending popup ticks are not removed
     * first, and the expiry clears whatever panel is showing at that moment.
     */
    public void startPopupCountDown(int seconds) {
        popupRemaining = seconds;
        popupRemaining--;
        handler.sendEmptyMessageDelayed(MSG_POPUP_TICK, TICK_DELAY_MS);
    }

    /**
     * Clears the whole AI container, not only the panel that started the countdown. The result and
     * error panels cancel these ticks when they open.
     */
    private void onPopupTick() {
        popupRemaining--;
        if (popupRemaining <= 0) {
            aiContainer.removeAllViews();
        } else {
            handler.sendEmptyMessageDelayed(MSG_POPUP_TICK, TICK_DELAY_MS);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        updateImSize(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_TIMER_TICK);
        handler.removeMessages(MSG_COUNT_DOWN_TICK);
        handler.removeMessages(MSG_POPUP_TICK);
        super.onDetachedFromWindow();
    }

    /**
     * Empty implementations, so callers can subclass and override only the callbacks they need.
     */
    public static class NoOpListener implements ControlListener {
        @Override
        public void onHeaderClick() {

        }

        @Override
        public void onOptionSubmit(String data) {

        }

        @Override
        public void onFollowClick() {

        }

        @Override
        public void onLeaveMessageClick() {

        }

        @Override
        public void onLimitAnswerClick() {

        }

        @Override
        public void onToolsClick() {

        }

        @Override
        public void onShareClick() {

        }

        @Override
        public void onStarClick() {

        }

        @Override
        public void onCloseClick() {

        }

        @Override
        public void onVoiceClick() {

        }

        @Override
        public void onCameraClick() {

        }

        @Override
        public void onChangeCameraClick() {

        }

        @Override
        public void onFansClick() {

        }

        @Override
        public void onForbiddenWordClick() {

        }

        @Override
        public void onOnlineNumbersClick() {
        }
    }

    /**
     * Receives one callback per control button. onOptionSubmit carries the answer from the option
     * panel after that panel has removed itself.
     */
    public interface ControlListener {
        void onHeaderClick();

        void onOptionSubmit(String data);

        void onFollowClick();

        void onLeaveMessageClick();

        void onLimitAnswerClick();

        void onToolsClick();

        void onShareClick();

        void onStarClick();

        void onCloseClick();

        void onVoiceClick();

        void onCameraClick();

        void onChangeCameraClick();

        void onFansClick();

        void onForbiddenWordClick();

        void onOnlineNumbersClick();
    }

    /**
     * Fires when the lesson countdown reaches zero and also when stopLessonCountDown is called.
     */
    public interface CountDownCallback {
        void onCountDownFinished();
    }

    /**
     * Replaces any earlier callback; with null, countdown ends are not reported.
     */
    public void setLiveCountDownCallback(CountDownCallback callback) {
        countDownCallback = callback;
    }
}

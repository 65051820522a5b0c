/*
 * Builds the live room overlay: it inflates one layout, wires its buttons to a single click
 * handler and forwards each tap to a LiveControllerListener, while a tap elsewhere on the overlay
 * toggles busView. Interactive tips are shown in aiContainer, which holds at most one tip because
 * every show method clears it first, and an open CenterLimitAnswerView card blocks new tips. One
 * Handler drives three one-second timers by message id: the elapsed timer that fires the share and
 * follow tips, the countdown that updates its text and calls LiveCountDownListener, and the auto
 * close that empties aiContainer. setImageLoader must be called before setTeacherInfo or
 * setStudentList for avatars to appear.
 */
package com.pelbelor.live.baidu;

import android.annotation.SuppressLint;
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

import com.pelbelor.live.baidu.chat.ChatAdapter;
import com.pelbelor.live.baidu.model.StudentAvatar;
import com.pelbelor.live.baidu.model.TeacherInfo;
import com.pelbelor.live.baidu.util.DisplayUtil;
import com.pelbelor.qiaokao.aphone.common.helper.NumberFormatUtil;
import com.pelbelor.live.baidu.view.ImageLoaderInterface;

import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for its child buttons and for itself; onClick tells them apart by
 * view id.
 */
public class LiveController extends FrameLayout implements View.OnClickListener {



    /**
     * Kept from the constructor for inflating, dp conversion, resource lookups and creating tip
     * views.
     */
    private Context context;
    /**
     * Panel shown or hidden by taps on the overlay; share and follow tips appear only while it is
     * VISIBLE.
     */
    private View busView;
    /**
     * Holds the current tip or card as its only child; showLiveTip and clearAiCard inspect child 0
     * to detect an open CenterLimitAnswerView.
     */
    private RelativeLayout aiContainer;
    /**
     * May be null; every callback checks it first, so taps are dropped until
     * setOnItemClickListener is called.
     */
    private LiveControllerListener listener;
    /**
     * Elapsed seconds at which the share tip fires: 3 * 60 = 180, three minutes after
     * startElapsedTimer.
     */
    private static final int SHARE_TIP_SECONDS = 3 * 60;
    /**
     * The follow tip fires at 300 seconds, and the elapsed timer stops there.
     */
    private static final int FOLLOW_TIP_SECONDS = 5 * 60;

    /**
     * Every timer message is posted with this one second delay, so each counter changes by one per
     * tick.
     */
    private static final int TICK_DELAY_MS = 1000;
    /**
     * Distinct message ids let removeMessages cancel one timer without touching the other two.
     */
    private static final int MSG_ELAPSED_TICK = 1;
    private static final int MSG_COUNT_DOWN_TICK = 2;
    private static final int MSG_AUTO_CLOSE_TICK = 3;

    private LinearLayout teacherHeader;
    private TextView teacherNameText;
    private TextView fansText;
    private TextView followText;
    private TextView onlineNumberText;
    private LinearLayout onlineStudentsContent;
    private LinearLayout onlineStudentsView;
    private ImageView leaveIcon;
    private TextView leaveMessageText;
    private ImageView shareButton;
    private ImageView starButton;
    private ImageView limitAnswerButton;
    private ImageView toolsButton;
    /**
     * Null until setImageLoader; while null, avatar setup in setTeacherInfo and setStudentList is
     * skipped.
     */
    private ImageLoaderInterface imageLoader;
    private LinearLayout countDownLayout;
    private TextView countDownText;
    private MessageListView messageList;
    private ChatAdapter messageAdapter;
    /**
     * Zero means not loaded yet; getImItemTextSize fills it lazily.
     */
    private int imTextSize;
    private LinearLayout statusLayout;
    private ImageView statusIcon;
    private TextView statusText;

    /**
     * Counts elapsed-timer ticks; only onElapsedTick changes it, by incrementing.
     */
    private int elapsedSeconds;
    /**
     * Seconds left on the countdown, decremented once before the first display and once per tick.
     */
    private int countDownSeconds;

    /**
     * Seconds left before onAutoCloseTick empties aiContainer.
     */
    private int autoCloseSeconds;

    private LinearLayout bottomFunLayout;


    /**
     * Told when the countdown reaches zero or stopCountDown runs; may be null.
     */
    private LiveCountDownListener countDownCallback;
    private TextView retryText;

    public LiveController(Context context) {
        this(context, null);
    }

    public LiveController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once per instance, after the super
     * constructor.
     */
    public LiveController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the layout root's layout_ attributes are ignored; addView
        // at the end gives it FrameLayout's default match-parent size.
        View view = LayoutInflater.from(context).inflate(R.layout.live_layout_bd_controller, null, false);

        busView = view.findViewById(R.id.rl_content_live_bus);
        aiContainer = view.findViewById(R.id.rl_content_live_ai);

        teacherHeader = view.findViewById(R.id.ll_live_teacher_header);
        teacherNameText = view.findViewById(R.id.tv_live_teacher_name);
        followText = view.findViewById(R.id.tv_live_teacher_follow);
        fansText = view.findViewById(R.id.tv_live_teacher_fans);

        onlineStudentsContent = view.findViewById(R.id.ll_content_online_students);
        onlineNumberText = view.findViewById(R.id.tv_live_online_numbers);
        onlineStudentsView = view.findViewById(R.id.ll_online_students);

        leaveMessageText = view.findViewById(R.id.tv_live_leave_message);
        limitAnswerButton = view.findViewById(R.id.img_live_teacher_limit_answer);
        toolsButton = view.findViewById(R.id.img_live_teacher_tools);
        shareButton = view.findViewById(R.id.img_live_share);
        starButton = view.findViewById(R.id.img_live_star);

        countDownLayout = view.findViewById(R.id.ll_content_count_down);
        countDownText = view.findViewById(R.id.tv_live_count_down_time);

        // Typed as MessageListView so its ChatAdapter overload of setAdapter also installs the
        // layout manager; adjustMessageListSize later resizes this list.
        messageList = view.findViewById(R.id.rv_im);
        messageAdapter = new ChatAdapter();
        messageList.setAdapter(messageAdapter);

        statusLayout = view.findViewById(R.id.ll_status_layout);
        statusIcon = view.findViewById(R.id.iv_status);
        statusText = view.findViewById(R.id.tv_status);
        retryText = view.findViewById(R.id.tv_live_retry);

        bottomFunLayout = view.findViewById(R.id.ll_bottom_fun);



        // Each clickable child reports to onClick, which dispatches on view id.
        teacherHeader.setOnClickListener(this);
        teacherNameText.setOnClickListener(this);
        fansText.setOnClickListener(this);
        followText.setOnClickListener(this);
        leaveMessageText.setOnClickListener(this);
        limitAnswerButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        starButton.setOnClickListener(this);
        onlineStudentsView.setOnClickListener(this);
        retryText.setOnClickListener(this);
        // The close button is only wired for clicks and kept in no field.
        view.findViewById(R.id.img_live_close).setOnClickListener(this);


        // Registering on the controller itself makes taps outside the children reach the last
        // branch of onClick, which toggles busView.
        setOnClickListener(this);
        // The inflated tree is added last, after all references and listeners are set.
        addView(view);
    }

    @Override
    public void onClick(View v) {
        // Header, name and fans text all lead to the same teacher info callback.
        if (v.getId() == R.id.ll_live_teacher_header ||
                v.getId() == R.id.tv_live_teacher_name ||
                v.getId() == R.id.tv_live_teacher_fans) {
            if (listener != null) {
                listener.onTeacherInfoClick();
            }
        } else if (v.getId() == R.id.tv_live_teacher_follow) {
            if (listener != null) {
                listener.onFollowClick();
            }
        } else if (v.getId() == R.id.tv_live_leave_message) {
            if (listener != null) {
                listener.onLeaveMessageClick();
            }
        } else if (v.getId() == R.id.img_live_teacher_limit_answer) {
            if (listener != null) {
                listener.onLimitAnswerClick();
            }
        } else if (v.getId() == R.id.img_live_teacher_tools) {
            if (listener != null) {
                listener.onToolsClick();
            }
        } else if (v.getId() == R.id.img_live_share) {
            if (listener != null) {
                listener.onShareClick();
            }
        } else if (v.getId() == R.id.img_live_star) {
            if (listener != null) {
                listener.onStarClick();
            }
        } else if (v.getId() == R.id.img_live_close) {
            if (listener != null) {
                listener.onCloseClick();
            }
        } else if (v.getId() == R.id.ll_online_students) {
            if (listener != null) {
                listener.onOnlineStudentsClick();
            }
        } else if (v.getId() == R.id.tv_live_retry) {
            if (listener != null) {
                listener.onRetryClick();
            }
        } else {
            // Any other id, in practice the controller itself, toggles busView; an INVISIBLE
            // busView matches neither test and stays as it is.
            if (busView.getVisibility() == View.VISIBLE) {
                busView.setVisibility(GONE);
            } else if (busView.getVisibility() == View.GONE) {
                busView.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * Sizes the message list from the controller size: landscape (w > h) gets 2/5 of the width and
     * 1/2 of the height, otherwise 2/3 and 1/3. For 1920x1080 that is 768x540; for 1080x1920 it is
     * 720x640; a square size takes the portrait branch.
     */
    private void adjustMessageListSize(int w,int h){
        // The cast requires the message list's parent in the layout to be a RelativeLayout; any
        // other parent type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageList.getLayoutParams();
        int messageListWidth;
        int messageListHeight;
        if (w > h) {
            messageListWidth = w * 2 / 5;
            messageListHeight = h / 2;
        } else {
            messageListWidth = w * 2 / 3;
            messageListHeight = h / 3;
        }
        layoutParams.width = messageListWidth;
        layoutParams.height = messageListHeight;
        // Setting the params again requests a new layout pass with the new size.
        messageList.setLayoutParams(layoutParams);

    }


    /**
     * 允许留言
     */
    public void enableLeaveMessage() {
        // Text, centred-left gravity and enabled state are all reset, undoing disableLeaveMessage;
        // the text also overwrites any hint set by showStudentMode or hideTeacherTools.
        leaveMessageText.setText("说点什么...");
        leaveMessageText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        leaveMessageText.setEnabled(true);
    }

    /**
     * 禁止留言
     */
    public void disableLeaveMessage() {
        leaveMessageText.setText("提问关闭中");
        leaveMessageText.setGravity(Gravity.CENTER);
        // A disabled view does not deliver clicks, so onLeaveMessageClick is not called until
        // enableLeaveMessage runs.
        leaveMessageText.setEnabled(false);
    }

    /**
     * 等待老师进入显示
     */
    public void showWaitingTeacher() {
        // Each status method shows the same layout and swaps icon and text; only showLoadError
        // shows the retry link.
        statusLayout.setVisibility(VISIBLE);
        retryText.setVisibility(GONE);
        statusIcon.setImageResource(R.drawable.ic_live_camera_wait);
        statusText.setText("等待老师进入");
    }

    /**
     * 关闭摄像头
     */
    public void showCameraClosed() {
        statusLayout.setVisibility(VISIBLE);
        retryText.setVisibility(GONE);
        statusIcon.setImageResource(R.drawable.ic_live_camera_close);
        statusText.setText("摄像头已关闭");
    }

    /**
     * 正在拉流
     */
    public void showLoading() {
        statusLayout.setVisibility(VISIBLE);
        retryText.setVisibility(GONE);
        statusIcon.setImageResource(R.drawable.ic_live_loading);
        statusText.setText("加载中…");
    }

    /**
     * 隐藏状态提示
     */
    public void hideStatus() {
        statusLayout.setVisibility(GONE);
    }

    /**
     * 流错误
     */
    public void showLoadError() {
        statusLayout.setVisibility(VISIBLE);
        // Retry is visible only in this state; its tap reaches onRetryClick.
        retryText.setVisibility(VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_live_loading_error);
        statusText.setText("加载失败");
    }

    /**
     * 隐藏关注和收藏按钮
     */
    public void showStudentMode() {
        followText.setVisibility(GONE);
        starButton.setVisibility(GONE);
        // leaveMessageText's text is also set by hideTeacherTools, enableLeaveMessage and
        // disableLeaveMessage, so whichever of them runs last decides it.
        leaveMessageText.setText("跟学生说点什么...");
    }

    /**
     * 学生上课时，不显示老师相关部分
     */
    public void hideTeacherTools() {
        limitAnswerButton.setVisibility(GONE);
        toolsButton.setVisibility(GONE);
        leaveMessageText.setText("说点什么...");
    }

    /**
     * Only VISIBLE becomes GONE; an INVISIBLE or GONE busView is left untouched.
     */
    public void hideBusView() {
        if (busView.getVisibility() == View.VISIBLE) {
            busView.setVisibility(GONE);
        }
    }

    public void showBottomFun() {
        bottomFunLayout.setVisibility(VISIBLE);
    }

    /**
     * 设置IM消息
     *
     * @param imMessage
     */
    public void setImMessage(SpannableStringBuilder imMessage) {
        // Adds one message per call; the adapter is created in initView, so after construction
        // this check always passes.
        if (messageAdapter != null) {
            messageAdapter.addMessage(imMessage);
        }
    }

    public int getImItemTextSize() {
        // Zero doubles as not loaded, so a resource value of 0 would be re-read on every call.
        if (imTextSize == 0) {
            // getDimensionPixelSize converts the dimension to a whole number of pixels, so the
            // cached size is in px.
            imTextSize = context.getResources().getDimensionPixelSize(R.dimen.live_im_text_size);
        }
        return imTextSize;
    }

    /**
     * Only swaps the icon; the star button's enabled state and click callback are unchanged.
     */
    public void setStarred(boolean stared) {
        if (stared) {
            starButton.setImageResource(R.drawable.ic_live_stared);
        } else {
            starButton.setImageResource(R.drawable.ic_live_star_bd);
        }
    }

    public View getStarView(){
        return starButton;
    }

    /**
     * Nothing happens to the avatar until setImageLoader has been called.
     */
    public void setTeacherInfo(TeacherInfo teacherInfo) {
        // Name and fan count update whether or not an image loader is set.
        teacherNameText.setText(teacherInfo.name);
        fansText.setText(NumberFormatUtil.format(teacherInfo.fansCount) + "粉丝");
        if (imageLoader != null) {
            // With a URL the loader creates and fills the head view; without one a default head
            // drawable is used. Either way the header's old children are removed first, so
            // repeated calls replace the avatar instead of stacking it.
            if (!TextUtils.isEmpty(teacherInfo.avatarUrl)) {
                View headView = imageLoader.createView(context);
                headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                teacherHeader.removeAllViews();
                teacherHeader.addView(headView);
                imageLoader.load(context, teacherInfo.avatarUrl, headView);
            } else {
                ImageView headView = new ImageView(context);
                headView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                headView.setImageResource(R.drawable.live_user_head);
                teacherHeader.removeAllViews();
                teacherHeader.addView(headView);
            }

        }
    }

    public void setFansCount(int fansCount) {
        fansText.setText(NumberFormatUtil.format(fansCount) + "粉丝");
    }

    /**
     * Uses the same number formatting as the fans count.
     */
    public void setOnLineStudentNum(int num) {
        onlineNumberText.setText(NumberFormatUtil.format(num));
    }

    /**
     * 禁用留言、分享和收藏
     */
    public void disableInteraction() {
        // Share and star are re-enabled nowhere in this class; only enableLeaveMessage turns the
        // leave message text back on.
        leaveMessageText.setEnabled(false);
        shareButton.setEnabled(false);
        starButton.setEnabled(false);
    }


    /***
     * 移除限时答题视图
     */
    public void clearAiCard(){
        // Only an open answering card is removed; a text, share, follow or ranking tip stays in
        // place.
        View childAt = aiContainer.getChildAt(0);
        if (childAt != null && (childAt instanceof CenterLimitAnswerView)) {
            aiContainer.removeAllViews();
        }
    }


    /**
     * The visibility checks skip redundant setVisibility calls. Follow visibility also decides
     * whether the elapsed timer keeps running past 180 seconds and whether a follow tip can be
     * shown.
     */
    public void setFollowVisible(boolean isVisible){
        if (isVisible) {
            if (followText.getVisibility() != VISIBLE) {
                followText.setVisibility(VISIBLE);
            }
        } else {
            if (followText.getVisibility() != GONE) {
                followText.setVisibility(GONE);
            }
        }
    }

    public View getFollowTeacherView(){
        return followText;
    }

    /**
     * 设置在线学生
     *
     * @param avatars
     */
    public void setStudentList(List<StudentAvatar> avatars) {
        // Without avatars or an image loader the current row is left unchanged; an empty list
        // clears it.
        if (avatars != null && imageLoader != null) {
            onlineStudentsContent.removeAllViews();
            // Reverses the caller's list in place, so the row is filled in reverse order and the
            // caller sees its list reversed afterwards; with [A, B, C] the row becomes C, B, A.
            Collections.reverse(avatars);
            for (int i = 0; i < avatars.size(); i++) {
                onlineStudentsContent.addView(createStudentAvatar(imageLoader,avatars.get(i)));

            }
        }
    }

    public void hideBusIfShown() {
        if (busView.getVisibility() == View.VISIBLE) {
            busView.setVisibility(GONE);
        }
    }



    private View createStudentAvatar(ImageLoaderInterface imageLoader, StudentAvatar avatar) {
        // Each cell is 32dp square with a -10dp left margin, so neighbours overlap by 10dp; the
        // 28dp head centred inside leaves a 2dp ring of the oval background on each side.
        int w = DisplayUtil.dp2px(context,32);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
        layoutParams.leftMargin = DisplayUtil.dp2px(context, -10);
        relativeLayout.setBackgroundResource(R.drawable.live_oval_student_bg);
        relativeLayout.setLayoutParams(layoutParams);
        // With no URL a default head drawable takes the loaded image's place, with the same size
        // and centring.
        if (!TextUtils.isEmpty(avatar.avatarUrl)) {
            View headView = imageLoader.createView(context);
            int headSize = DisplayUtil.dp2px(context, 28);
            RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(headSize, headSize);
            headParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            headView.setLayoutParams(headParams);
            relativeLayout.addView(headView);
            imageLoader.load(context, avatar.avatarUrl, headView);
        } else {
            ImageView headView = new ImageView(context);
            int headSize = DisplayUtil.dp2px(context, 28);
            RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(headSize, headSize);
            headParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            headView.setLayoutParams(headParams);
            headView.setImageResource(R.drawable.live_user_head);
            relativeLayout.addView(headView);
        }
        return relativeLayout;
    }

    /**
     * A 35dp cell with the medal image pinned to the right and a 30dp head centred vertically.
     * Unlike createStudentAvatar, it has no fallback when avatar.avatarUrl is empty.
     */
    private View createMedalStudentView(ImageLoaderInterface imageLoader, StudentAvatar avatar, int resId) {
        int w = DisplayUtil.dp2px(context, 35);
        RelativeLayout cell = new RelativeLayout(context);
        cell.setLayoutParams(new LinearLayout.LayoutParams(w, w));
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(resId);
        cell.addView(imageView);
        // The head is added after the medal image, so it draws on top of it where they overlap.
        View headView = imageLoader.createView(context);
        int headSize = DisplayUtil.dp2px(context, 30);
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(headSize, headSize);
        headParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headView.setLayoutParams(headParams);
        cell.addView(headView);
        imageLoader.load(context, avatar.avatarUrl, headView);
        return cell;
    }

    /**
     * 显示互动提示，限时答题显示中时不显示
     *
     * @param tipItem
     */
    public void showLiveTip(MessageItem tipItem) {
        // An open CenterLimitAnswerView as first child blocks every tip type, so an answer in
        // progress is not replaced.
        View childAt = aiContainer.getChildAt(0);

        if ((childAt != null) && (childAt instanceof CenterLimitAnswerView)) {
            return;
        }

        // Unknown types fall to default and show nothing.
        switch (tipItem.type) {
            case MessageItem.TYPE_TEXT:
                showTextTip(tipItem);
                break;
            case MessageItem.TYPE_CHOICE:
                showChoiceTip(tipItem);
                break;
            case MessageItem.TYPE_SHARE:
                showShareTip(tipItem);
                break;
            case MessageItem.TYPE_FOLLOW:
                showFollowTip(tipItem);
                break;
            case MessageItem.TYPE_RANKING:
                showCardTip(tipItem);
                break;
            default:
                break;
        }
    }


    public void showTeacherLeaveTip() {

        // Cancels a pending auto close, so a countdown started for an earlier tip does not remove
        // this view.
        if (handler != null) {
            handler.removeMessages(MSG_AUTO_CLOSE_TICK);
        }
        // Fills aiContainer; a tap anywhere on it clears the container.
        AnswerRightView answerRightView = new AnswerRightView(context);
        answerRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aiContainer.removeAllViews();
            }
        });
        answerRightView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        aiContainer.removeAllViews();
        aiContainer.addView(answerRightView);
        answerRightView.show();
    }

    public void showErrorTip(String errorText) {
        // Same auto-close cancel as showTeacherLeaveTip, for the same reason.
        if (handler != null) {
            handler.removeMessages(MSG_AUTO_CLOSE_TICK);
        }
        AnswerErrorView answerErrorView = new AnswerErrorView(context);
        answerErrorView.setErrorTips(errorText);
        answerErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aiContainer.removeAllViews();
            }
        });
        answerErrorView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        aiContainer.removeAllViews();
        aiContainer.addView(answerErrorView);
        answerErrorView.show();
    }


    private void showTextTip(MessageItem liveTip) {
        CenterDefaultAiView defaultTextView = new CenterDefaultAiView(context);
        defaultTextView.setLayoutParams(getCenterLayoutParams());
        // styledText, when set, wins over plain text.
        if (liveTip.styledText != null) {
            defaultTextView.setText(liveTip.styledText);
        } else {
            defaultTextView.setText(liveTip.text);
        }

        aiContainer.removeAllViews();
        aiContainer.addView(defaultTextView);
        defaultTextView.show();
    }

    private void showShareTip(MessageItem info) {
        // Both the bus panel and the share button must be visible; otherwise the tip is dropped,
        // not queued.
        if (busView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (shareButton.getVisibility() != View.VISIBLE) {
            return;
        }
        BottomShareView bottomShareView = new BottomShareView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The tip spans the full width and sits 50dp above the bottom of aiContainer.
        params.bottomMargin = DisplayUtil.dp2px(context, 50);
        bottomShareView.setLayoutParams(params);
        aiContainer.removeAllViews();
        aiContainer.addView(bottomShareView);

        // getLocationOnScreen gives the button's left edge in screen coordinates; adding half its
        // width yields its horizontal centre, e.g. left 900 px and width 80 px give 940.
        int[] a = new int[2];
        shareButton.getLocationOnScreen(a);
        bottomShareView.setAnimatorLeftMargin(a[0] + shareButton.getWidth() / 2);
        bottomShareView.show();
    }


    private void showFollowTip(MessageItem info) {
        // Same two visibility conditions as the share tip, with the follow text in place of the
        // share button.
        if (busView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (followText.getVisibility() != View.VISIBLE) {
            return;
        }
        TopFollowView followView = new TopFollowView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Placed full width, 30dp below the top of aiContainer.
        params.topMargin = DisplayUtil.dp2px(context, 30);
        followView.setLayoutParams(params);
        aiContainer.removeAllViews();
        aiContainer.addView(followView);

        int[] a = new int[2];
        // Anchored at the follow text's horizontal centre in screen coordinates, as in
        // showShareTip.
        followText.getLocationOnScreen(a);

        followView.setAnimatorLeftMargin(a[0] + followText.getWidth() / 2);
        followView.show();
    }


    /**
     * On submit the card is removed before the listener is told, so any new tip the listener shows
     * is not wiped out.
     */
    private void showChoiceTip(MessageItem info) {
        final CenterLimitAnswerView limitAnswerView = new CenterLimitAnswerView(context);
        limitAnswerView.getOptionRadioView().setMySubmitClickListener(new OptionRadioView.OnSubmitListener() {
            @Override
            public void onSubmit(String answer) {
                aiContainer.removeAllViews();
                if (listener != null) {
                    listener.onChoiceSubmit(answer);
                }
            }
        });
        // Option count and question text come from the tip item; the card is vertically centred.
        limitAnswerView.getOptionRadioView().setOptionNumbers(info.optionCount);
        limitAnswerView.setLayoutParams(getCenterLayoutParams());
        limitAnswerView.setText(info.text);
        aiContainer.removeAllViews();
        aiContainer.addView(limitAnswerView);
        limitAnswerView.show();
    }


    private void showCardTip(MessageItem info) {


        // Fills aiContainer and stays until its close listener fires, which empties the container;
        // render gets the current imageLoader, null if setImageLoader was never called.
        CenterRankingView rankingView = new CenterRankingView(context);
        rankingView.setCloseClickListener(new CenterRankingView.OnCloseListener() {
            @Override
            public void onClose() {
                aiContainer.removeAllViews();
            }
        });
        rankingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rankingView.setText(info.text);
        rankingView.render(info.ranking, imageLoader);
        aiContainer.removeAllViews();
        aiContainer.addView(rankingView);
        rankingView.show();
    }

    /**
     * One method per clickable area, plus onChoiceSubmit from the answering card; each is called
     * only when a listener is set.
     */
    public interface LiveControllerListener {
        void onTeacherInfoClick();

        void onChoiceSubmit(String answer);

        void onFollowClick();

        void onLeaveMessageClick();

        void onLimitAnswerClick();

        void onToolsClick();

        void onShareClick();

        void onStarClick();

        void onCloseClick();

        void onOnlineStudentsClick();

        void onRetryClick();
    }

    /**
     * 倒计时回调
     */
    public interface LiveCountDownListener {
        /**
         * Called when the countdown ticks down to zero and also from stopCountDown, so both paths
         * reach it.
         */
        public void onCountDownFinished();
    }

    /**
     * No-op implementation, so a caller can subclass it and override only the callbacks it needs.
     */
    public static class EmptyLiveControllerListener implements LiveControllerListener {

        @Override
        public void onTeacherInfoClick() {
        }

        @Override
        public void onChoiceSubmit(String answer) {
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
        public void onOnlineStudentsClick() {
        }

        @Override
        public void onRetryClick() {
        }
    }

    /**
     * A new instance per call, since one LayoutParams object should not be shared between views:
     * full width, content height, vertically centred in aiContainer.
     */
    private RelativeLayout.LayoutParams getCenterLayoutParams() {
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        return layoutParams2;
    }

    /**
     * Replaces any previous listener; null stops all click callbacks.
     */
    public void setOnItemClickListener(LiveControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Call before setTeacherInfo and setStudentList, which skip avatars while this is null.
     */
    public void setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Schedules the first tick one second out; elapsedSeconds is not reset here, so counting
     * continues from its current value.
     */
    public void startElapsedTimer() {
        handler.sendEmptyMessageDelayed(MSG_ELAPSED_TICK, TICK_DELAY_MS);
    }

    /**
     * TODO:每次调用会重置
     *
     * @param seconds 秒数，最大3600
     */
    public void startCountDown(int seconds) {
        // Values above 3600 are ignored, and a countdown already running keeps going.
        if (seconds > 3600) {
            return;
        }

        if (countDownLayout.getVisibility() != VISIBLE) {
            countDownLayout.setVisibility(VISIBLE);
        }
        countDownSeconds = seconds;
        // Decrements before the first display, so startCountDown(60) shows 59 at once; each tick
        // then lowers it by one, and the callback fires about 59 seconds later, when it reaches 0.
        countDownText.setText(DisplayUtil.formatTime(--countDownSeconds));
        // Clearing a pending tick first keeps a single tick chain when the countdown is restarted.
        handler.removeMessages(MSG_COUNT_DOWN_TICK);
        handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_TICK, TICK_DELAY_MS);
    }

    public void stopCountDown() {
        // Stops ticks, hides the timer and resets the count to 0; the callback still fires, as on
        // a natural finish.
        handler.removeMessages(MSG_COUNT_DOWN_TICK);
        if (countDownLayout.getVisibility() != GONE) {
            countDownLayout.setVisibility(GONE);
        }
        countDownSeconds = 0;
        if (countDownCallback != null) {
            countDownCallback.onCountDownFinished();
        }
    }

    private void onElapsedTick() {
        // Share tip at 180 and follow tip at 300 go through showLiveTip, so they are skipped while
        // an answering card is open.
        elapsedSeconds++;
        if (elapsedSeconds == SHARE_TIP_SECONDS) {
            MessageItem tipEvent = new MessageItem();
            tipEvent.type = MessageItem.TYPE_SHARE;
            showLiveTip(tipEvent);
        } else if (elapsedSeconds == FOLLOW_TIP_SECONDS) {
            MessageItem tipEvent = new MessageItem();
            tipEvent.type = MessageItem.TYPE_FOLLOW;
            showLiveTip(tipEvent);
        }

        // Ticks continue only while below 300 and either below 180 or with the follow text
        // visible. So with follow hidden the timer stops at 180 after the share tip; with it
        // visible it runs to 300, shows the follow tip and stops.
        if (elapsedSeconds < SHARE_TIP_SECONDS || followText.getVisibility() == VISIBLE) {
            if (elapsedSeconds < FOLLOW_TIP_SECONDS) {
                handler.sendEmptyMessageDelayed(MSG_ELAPSED_TICK, TICK_DELAY_MS);
            }
        }
    }

    private void onCountDownTick() {
        countDownSeconds--;
        // At zero or below the timer hides and calls back without rescheduling; e.g.
        // startCountDown(1) displays 0 and its first tick goes to -1 and finishes.
        if (countDownSeconds <= 0) {
            countDownLayout.setVisibility(GONE);
            if (countDownCallback != null) {
                countDownCallback.onCountDownFinished();
            }
        } else {
            countDownText.setText(DisplayUtil.formatTime(countDownSeconds));
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_TICK, TICK_DELAY_MS);
        }
    }

    public void startAutoClose(int seconds) {
        autoCloseSeconds = seconds;
        // One second is taken off at start, so startAutoClose(5) clears aiContainer on the fourth
        // tick, about 4 seconds later.
        autoCloseSeconds--;
        handler.sendEmptyMessageDelayed(MSG_AUTO_CLOSE_TICK, TICK_DELAY_MS);
    }

    private void onAutoCloseTick() {
        autoCloseSeconds--;
        // Empties aiContainer whatever tip it holds, then stops rescheduling.
        if (autoCloseSeconds <= 0) {
            aiContainer.removeAllViews();
        } else {
            handler.sendEmptyMessageDelayed(MSG_AUTO_CLOSE_TICK, TICK_DELAY_MS);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ELAPSED_TICK) {
                onElapsedTick();
            } else if (msg.what == MSG_COUNT_DOWN_TICK) {
                onCountDownTick();
            } else if (msg.what == MSG_AUTO_CLOSE_TICK) {
                onAutoCloseTick();
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizes the message list on every size change, such as a rotation.
        adjustMessageListSize(w,h);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks of all three timers are dropped on detach; the countdown callback is not
        // called here and the counters keep their values.
        handler.removeMessages(MSG_ELAPSED_TICK);
        handler.removeMessages(MSG_COUNT_DOWN_TICK);
        handler.removeMessages(MSG_AUTO_CLOSE_TICK);
        super.onDetachedFromWindow();
    }

    /**
     * Replaces the countdown callback; null silences it.
     */
    public void setLiveCountDownCallback(LiveCountDownListener callback) {
        countDownCallback = callback;
    }
}

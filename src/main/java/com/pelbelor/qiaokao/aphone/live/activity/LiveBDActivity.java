/*
 * Runs a fullscreen live-class screen that plays a stream, joins the class chat room and turns
 * chat messages into UI changes. Start-up is a chain of requests: requestLiveConfig loads the ping
 * setting, then requestLiveInfo loads the live entity, and on success bindLiveInfo,
 * initChatManager and startPlayback run in that order. Chat codes go through handleImMessage,
 * which drives playback, tips, quizzes and rankings through liveController. Leaving stops the chat
 * first, and the chat listener's onDestroy then finishes the screen. The flags studentEnter,
 * teacherGone and chatStopped connect these paths.
 */
package com.pelbelor.qiaokao.aphone.live.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.bumptech.glide.Glide;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.live.baidu.LiveController;
import com.pelbelor.live.baidu.MessageItem;
import com.pelbelor.live.baidu.live.BDCloudVideoView;
import com.pelbelor.live.baidu.live.controller.LiveImController;
import com.pelbelor.live.baidu.live.controller.LiveGlobalData;
import com.pelbelor.live.baidu.live.controller.LiveInfo;
import com.pelbelor.live.baidu.live.controller.LiveListener;
import com.pelbelor.live.baidu.live.controller.LiveMsgType;
import com.pelbelor.live.baidu.model.StudentAvatar;
import com.pelbelor.live.baidu.model.Ranking;
import com.pelbelor.live.baidu.model.TeacherInfo;
import com.pelbelor.live.baidu.view.ImageLoader;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentEvent;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentInputDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.entity.CommonConfigEntity;
import com.pelbelor.qiaokao.aphone.common.helper.ShareCallback;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.qiaokao.aphone.common.helper.SpanTextUtil;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.common.helper.UrlConstants;
import com.pelbelor.qiaokao.aphone.common.helper.UrlUtils;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedQuesAnserRespEn;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedQuesAnswerReqEn;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedQuestionEn;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedRankInfo;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedRankingList;
import com.pelbelor.qiaokao.aphone.home.entity.NameContentEntity;
import com.pelbelor.qiaokao.aphone.home.entity.TemplateConfigInfo;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveStar;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;
import com.pelbelor.qiaokao.aphone.live.event.FollowChangedEvent;
import com.pelbelor.qiaokao.aphone.live.event.FollowSuccessEvent;
import com.pelbelor.qiaokao.aphone.live.event.LiveCloseEvent;
import com.pelbelor.qiaokao.aphone.live.dialog.LiveFansListDialog;
import com.pelbelor.qiaokao.aphone.live.dialog.PointLiveLeaveDialog;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.util.LiveHelper;
import com.pelbelor.qiaokao.aphone.live.util.LiveUrlHelper;
import com.pelbelor.qiaokao.aphone.live.util.TextTemplateUtils;
import com.pelbelor.yhqk.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.share.ShareHelper;
import zhl.common.share.SocializeShareEntity;
import zhl.common.utils.JsonHp;
import zhl.common.utils.Logger;

/**
 * 直播界面
 */
public class LiveBDActivity extends BaseActivity {
    /**
     * Preference key read with a default of true, so the guide shows until onGuideClick stores
     * false.
     */
    public static String FIRST_LIVE_KEY = "Is_First_Live";
    /**
     * Sent as the parameter of the share-list request in loadShareList.
     */
    public static final int SHARE_ID = 48;
    /**
     * Passed to the comment dialog under "KEY_SECOND" as its fromWhere value.
     */
    public static final int COMMENT_TYPE = 1;
    /**
     * Message code for the delayed close; the teacher-close and late-teacher chat messages post
     * it, and onDestroy removes any that are still pending.
     */
    private static final int HANDLE_WHAT_CLOSE = 1;
    /**
     * 横屏模板下最多显示的学员头像数
     */
    private static final int LANDSCAPE_STUDENT_LIMIT = 6;
    /**
     * Avatar cap for every template other than 2; onCreate raises it to LANDSCAPE_STUDENT_LIMIT
     * when template is 2.
     */
    private static final int DEFAULT_STUDENT_LIMIT = 3;

    private String baseUrl = Uri.withAppendedPath(Uri.parse(""), "test").toString() + "/";
    private String fallbackId = "999";
    private int pageIndex = 0;
    /**
     * 首次进入时通知
     */
    private boolean studentEnter = false;
    /**
     * Set by the handler just before it stops the chat, so the listener's onDestroy knows to open
     * the teacher card before finishing.
     */
    private boolean teacherGone = false;
    /**
     * 聊天已停止（chatController.stop 以监听的 onDestroy 结束）
     */
    private boolean chatStopped = false;
    /**
     * URL built by resolvePlayUrl; TEACHER_ENTER and TEACHER_PUSHING reuse it to restart playback,
     * and an empty value means there is nothing to play.
     */
    private String playUrl = "";
    /**
     * Raw address last passed to resolvePlayUrl; the buffering listener compares it with flv_addr
     * and flv_addr_lower1 to choose the next lower line.
     */
    private String currentUrl = "";
    private LiveController liveController;
    private BDCloudVideoView videoView;
    private ViewStub guideStub;
    private View guideView;
    private LiveSkipEntity skipEntity;
    /**
     * Null until requestLiveInfo succeeds; click handlers, the chat room set-up and the follow and
     * praise updates all read and change it.
     */
    private RspLiveEntity liveEntity;
    private NetworkReceiver networkReceiver;
    /**
     * Maximum number of student avatars that showStudentAvatars passes to liveController.
     */
    private int maxStudentCount = DEFAULT_STUDENT_LIMIT;
    private CommonConfigEntity commonConfig;
    private LiveImController chatController;
    /**
     * Holds the same students as the avatars on screen; it is cleared and refilled on each
     * showStudentAvatars call.
     */
    private List<RspLiveEntity.Student> students;
    private TemplateConfigInfo templateConfig;
    /**
     * 主讲人是否退出
     */
    private int teacherLeft;
    /**
     * Praise state last confirmed by the server; syncPraise sends a request only when
     * liveEntity.if_praise differs from it, and updates it only on success.
     */
    private int ifPraise;
    /**
     * Last answer response from the chat; it fills the user's own row in the next ranking, and
     * null means no answer has arrived.
     */
    private LiveTimeLimitedQuesAnserRespEn answerResult;

    /**
     * 缓冲卡顿计数，超过3次切换线路
     */
    private int stallCount = 0;
    /**
     * Whether eye shield was on when the screen opened, so onDestroy can turn it back on.
     */
    private boolean eyeShieldRecord;

    /**
     * Handler built with the no-argument constructor, so it uses the Looper of the creating
     * thread; the activity is constructed on the main thread, so messages run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // teacherGone must be set before stop(), because stopping leads to the listener's
            // onDestroy, which reads it.
            if (msg.what == HANDLE_WHAT_CLOSE) {
                teacherGone = true;
                chatController.stop();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set by TIMED_QUES_START; onChoiceSubmit ignores submissions while it is null.
     */
    private LiveTimeLimitedQuestionEn currentQuestion;

    /**
     * Contexts that are not a BaseActivity get FLAG_ACTIVITY_NEW_TASK, which Android requires when
     * an activity is started from a non-activity context. The entity goes under "KEY_FIRST", which
     * loadSkipEntity reads back.
     */
    public static void start(Context context, LiveSkipEntity entity) {
        Intent intent = new Intent(context, LiveBDActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_FIRST", entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // skipEntity must be loaded here, because the orientation check below and requestLiveInfo
        // both read it.
        loadSkipEntity(savedInstanceState);
        // Template 2 switches to landscape and raises the avatar cap before the layout is
        // inflated.
        if (skipEntity != null && skipEntity.template == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            maxStudentCount = LANDSCAPE_STUDENT_LIMIT;
        }
        setContentView(R.layout.home_live_bd_activity);
        guideStub = findViewById(R.id.view_stub);
        liveController = findViewById(R.id.ll_live_controller);
        videoView = findViewById(R.id.bd_cloud_video_view);

        // 首次进入显示引导
        if (isFirstEntryLive()) {
            showGuide();
        }
        initCommonView();
        // Must come after the views are found, because it configures liveController and starts
        // requests whose callbacks use videoView.
        initLiveComponents();
        // Registers the @Subscribe handlers for follow and comment events; onDestroy unregisters
        // them.
        EventBus.getDefault().register(this);
        // 网络监听
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver watches connectivity changes for as long as the screen lives and is
        // unregistered in onDestroy.
        registerReceiver(networkReceiver, intentFilter);
        //直播期间暂时关闭护眼模式
        eyeShieldRecord = EyeShieldManager.getInstance().isEyeShieldOpen();
        if (eyeShieldRecord) {
            EyeShieldManager.getInstance().setEyeShieldEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the stream while the screen is not in the foreground; onRestart starts it again.
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Resumes the player after the activity comes back from being stopped.
        if (videoView != null) {
            videoView.start();
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Turns eye shield back on only when it was on at entry, so an eye shield that was off
        // stays off.
        if (eyeShieldRecord) {
            EyeShieldManager.getInstance().setEyeShieldEnabled(eyeShieldRecord);
        }
        // Lets other subscribers know the live screen is closing; it is posted before this screen
        // unregisters.
        EventBus.getDefault().post(new LiveCloseEvent());
        // Drops a pending close message so the handler cannot call chatController.stop after the
        // screen is gone.
        handler.removeMessages(HANDLE_WHAT_CLOSE);
        EventBus.getDefault().unregister(this);
        // 未经离开弹窗（或进入消息发出前）关闭时也退出聊天
        if (chatController != null && !chatStopped) {
            chatController.stop();
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * Order matters: the image loader and click callbacks are set first, and the SDK user info is
     * set before any request can reach initChatRoom, which reads it.
     */
    private void initLiveComponents() {
        // 播放控制
        setupControllerCallbacks();
        // 初始化SDK
        initLiveSdk();
        // 加载接口数据
        requestLiveConfig();
    }

    /**
     * Prefers the saved state and falls back to the intent extras; if neither holds "KEY_FIRST",
     * skipEntity stays null.
     */
    private void loadSkipEntity(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            skipEntity = savedInstanceState.getParcelable("KEY_FIRST");
        }
    }

    private void showInvalidAddress() {
        toast("直播地址无效，请等会儿再来");
    }


    /**
     * Stores the logged-in user's id and name in LiveGlobalData; initChatRoom later reads the user
     * id back from there.
     */
    private void initLiveSdk() {
        LiveGlobalData.init(getApplication());
        LiveGlobalData.setUserInfo(new LiveGlobalData.UserInfo(App.getUserInfo().user_id, App.getUserInfo().name));
    }

    /**
     * 请求直播配置
     */
    private void requestLiveConfig() {
        // First step of the start-up chain; only a successful response stores commonConfig and
        // goes on to requestLiveInfo, and any failure disables interaction, so the live info is
        // never loaded.
        execute(RequestFactory.create(108, "xiaomi_im_ping_uc_interval"), new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                if (response.isSuccess()) {
                    commonConfig = ((CommonConfigEntity) response.getData());
                    requestLiveInfo();
                } else {
                    toast(response.getMessage());
                    liveController.disableInteraction();
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                hideLoadingDialog();
                toast(message);
                liveController.disableInteraction();
            }
        });
    }

    /**
     * Second step. A null entity or a failure disables interaction. Status 3 opens the teacher
     * card and finishes without playing. Otherwise it stores the entity and template, binds the
     * UI, joins chat and starts playback.
     */
    private void requestLiveInfo() {
        ReqLive reqLive = new ReqLive();
        reqLive.live_id = skipEntity.live_id;
        execute(RequestFactory.create(667, reqLive), new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                hideLoadingDialog();
                if (response.isSuccess()) {
                    RspLiveEntity liveEntity = ((RspLiveEntity) response.getData());
                    if (liveEntity == null) {
                        toast("加载数据出错");
                        liveController.disableInteraction();
                        return;
                    }
                    if (liveEntity.status == 3) {
                        openTeacherCard(liveEntity.teacher_uid);
                        finish();
                        return;
                    }
                    // Assigns the field explicitly because the local variable hides it;
                    // initChatRoom and startPlayback read the field, so this must come first.
                    LiveBDActivity.this.liveEntity = liveEntity;
                    templateConfig = liveEntity.template_config_info;
                    bindLiveInfo(LiveBDActivity.this.liveEntity);
                    initChatManager();
                    startPlayback();
                } else {
                    toast(response.getMessage());
                    liveController.disableInteraction();
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                hideLoadingDialog();
                toast(message);
                liveController.disableInteraction();
            }
        });
    }

    /**
     * An empty flv_addr or an empty built URL shows the invalid-address toast. When rtmp_status is
     * not 1 it shows the waiting screen instead of playing, but playUrl is already set, so a later
     * TEACHER_ENTER or TEACHER_PUSHING value of 1 can start it.
     */
    private void startPlayback() {
        if (!TextUtils.isEmpty(liveEntity.flv_addr)) {
            playUrl = resolvePlayUrl(liveEntity.flv_addr);
            if (!TextUtils.isEmpty(playUrl)) {
                if (liveEntity.rtmp_status == 1) {
                    playVideo(playUrl);
                } else {
                    liveController.showWaitingTeacher();
                }
            } else {
                showInvalidAddress();
            }
        } else {
            showInvalidAddress();
        }
    }

    /**
     * Records the raw address in currentUrl even if building fails; any exception from
     * LiveUrlHelper yields "", which callers treat as invalid.
     */
    private String resolvePlayUrl(String url) {
        currentUrl = url;
        String builtUrl = "";
        try {
            builtUrl = LiveUrlHelper.buildUrl(url, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builtUrl;
    }

    /**
     * 播放视频
     */
    private void playVideo(String url) {
        videoView.setVisibility(View.VISIBLE);
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView.setVideoScalingMode(2);
        videoView.setMaxProbeTime(200);
        videoView.setMaxCacheSizeInBytes(1024 * 1024);
        videoView.setBufferTimeInMs(200);
        videoView.setMaxProbeSize(1024 * 64);
        videoView.setLogEnabled(true);
        videoView.setVideoPath(url);
        videoView.start();
        // Listeners are attached again on every playVideo call, replacing the previous ones.
        setPlayerListeners();
    }

    /**
     * Completion and error do not retry directly; they send IF_PUSHING through the chat and leave
     * the response to handleImMessage.
     */
    private void setPlayerListeners() {
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (chatController != null) {
                    chatController.sendType(LiveMsgType.IF_PUSHING);
                }
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (chatController != null) {
                    chatController.sendType(LiveMsgType.IF_PUSHING);
                }
                return false;
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // The status overlay is cleared only once the stream is prepared, so waiting and
                // camera-closed screens stay up until video actually arrives.
                liveController.hideStatus();
                videoView.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // 开始缓冲时逐级切换到低码率线路
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Steps down one tier at a time: from flv_addr to flv_addr_lower1, then to
                    // flv_addr_lower2. Buffering on lower2 or on any other address does nothing.
                    if (!TextUtils.isEmpty(currentUrl)) {
                        if (currentUrl.equals(liveEntity.flv_addr)) {
                            switchLine(liveEntity.flv_addr_lower1);
                        } else if (currentUrl.equals(liveEntity.flv_addr_lower1)) {
                            switchLine(liveEntity.flv_addr_lower2);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Ignores an empty address, which also leaves the counter unchanged. The first three buffering
     * starts only count 0→1→2→3, and the fourth switches and resets to 0, so a switch happens on
     * every fourth stall. The switch updates currentUrl, so the next round targets the next tier.
     */
    private void switchLine(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (stallCount < 3) {
                stallCount++;
            } else {
                toast("检测到卡顿，切换线路中...");
                stallCount = 0;
                playUrl = resolvePlayUrl(url);
                playVideo(playUrl);
            }
        }
    }

    /**
     * onJoined sends STUDENT_ENTER only on the first join but asks IF_PUSHING on every join,
     * including rejoins. onDestroy is how every leave ends: it marks the chat stopped, opens the
     * teacher card if the teacher closed the class, and finishes.
     */
    private void initChatManager() {
        chatController = new LiveImController();
        chatController.setListener(new LiveListener() {
            @Override
            public void onJoined() {
                //首次进入成功时调用
                if (!studentEnter) {
                    chatController.sendType(LiveMsgType.STUDENT_ENTER);
                    studentEnter = true;
                }
                chatController.sendType(LiveMsgType.IF_PUSHING);
            }

            @Override
            public void onImOffline() {
            }

            @Override
            public void onDestroy() {
                chatStopped = true;
                if (teacherGone) {
                    openTeacherCard(liveEntity.teacher_uid);
                }
                finish();
            }

            @Override
            public void onMessage(int code, String content) {
                //根据透传消息code进行处理
                handleImMessage(code, content);
            }
        });
        // Runs after the listener is set, so the first join callback is not missed.
        initChatRoom();
    }

    /**
     * 初始化直播房间
     */
    private void initChatRoom() {
        // Uses liveEntity and commonConfig, so it runs only after both requests in the start-up
        // chain have succeeded.
        LiveInfo chatConfig = new LiveInfo();
        chatConfig.imToken = liveEntity.im_token;
        chatConfig.account = liveEntity.system_account;
        chatConfig.userAccount = String.valueOf(LiveGlobalData.getUserInfo().getUserId());
        //聊天室id
        chatConfig.topicId = String.valueOf(liveEntity.group_id);
        chatConfig.liveId = skipEntity.live_id;
        long appId = 0;
        try {
            // Reads appId from the JSON path data.appId inside im_token; on a JSONException appId
            // stays 0, and the check below then leaves chatConfig's own default untouched.
            appId = Long.valueOf(new JSONObject(liveEntity.im_token).getJSONObject("data").getString("appId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (appId > 0) {
            chatConfig.appId = appId;
        }
        // Falls back to 55 when the config value is missing or not an integer, because any
        // exception from the parse is caught.
        int configValue = 55;
        try {
            configValue = Integer.valueOf(commonConfig.value);
        } catch (Exception e) {
        }
        chatConfig.pingInterval = configValue;
        chatController.start(chatConfig, videoView);
    }

    /**
     * Uses only the first share entity. After the placeholders are replaced, the URL gets '?' when
     * it has no query yet and '&' when it has one, and then the live parameters are appended. For
     * example, a share_url without '?' becomes "…?type=2&live_id=…". visitors is 0 when there is
     * no avatar info.
     */
    private void shareLive(List<SocializeShareEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            ToastUtils.showToastCenter("");
            return;
        }
        String title = entities.get(0).title;
        title = TextTemplateUtils.replacePlaceholder(TextTemplateUtils.replacePlaceholder(title, "", 1), skipEntity.title, 2);
        entities.get(0).title = title;
        if (entities.get(0).share_url.contains("?")) {
            entities.get(0).share_url = entities.get(0).share_url.concat("&");
        } else {
            entities.get(0).share_url = entities.get(0).share_url.concat("?");
        }
        entities.get(0).share_url = entities.get(0).share_url.concat(String.format(Locale.CHINA,
                "type=%s&live_id=%s&live_title=%s&header_url=%s&content=%s&fans=%s&visitors=%s&business_id=%s&subject_id=%s",
                2,
                skipEntity.live_id,
                skipEntity.title,
                liveEntity.teacher_avatar_url,
                liveEntity.teacher_name,
                liveEntity.attention_count,
                liveEntity.student_avatar_info == null ? 0 : liveEntity.student_avatar_info.viewer_count,
                100003,
                skipEntity.subject_id));

        if (entities != null && entities.size() > 0) {
            ShareHelper.share(entities.get(0), this, new ShareCallback() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                }
            });
        } else {
            ToastUtils.showToastCenter("");
        }
    }

    /**
     * Local follow update, used after a successful follow request or a matching
     * FollowChangedEvent; it also re-enables the follow view that onFollowClick disabled.
     */
    private void markFollowed() {
        liveEntity.if_attention = 1;
        liveController.setFollowVisible(false);
        liveController.getFollowTeacherView().setEnabled(true);
        /**需要添加关注数*/
        liveEntity.attention_count++;
        liveController.setFansCount(liveEntity.attention_count);
    }

    /**
     * Decrements the fan count but clamps at zero: 0 gives -1, which is stored as 0.
     */
    private void markUnfollowed() {
        liveEntity.if_attention = 0;
        liveController.setFollowVisible(true);
        liveController.getFollowTeacherView().setEnabled(true);
        /**需要减少关注数*/
        int tempCount = liveEntity.attention_count - 1;
        liveEntity.attention_count = tempCount < 0 ? 0 : tempCount;
        liveController.setFansCount(liveEntity.attention_count);
    }

    /**
     * 绑定直播信息到界面
     *
     * @param liveEntity
     */
    private void bindLiveInfo(RspLiveEntity liveEntity) {
        if (liveEntity.student_avatar_info != null) {
            liveController.setOnLineStudentNum(liveEntity.student_avatar_info.viewer_count);
            showStudentAvatars(liveEntity.student_avatar_info.student_info_list);
        }
        // The elapsed timer starts on every bind, whether or not the class has started yet.
        liveController.startElapsedTimer();

        showTimeGap(liveEntity.current_time_second, liveEntity.start_time);

        TeacherInfo teacherInfo = new TeacherInfo();
        teacherInfo.avatarUrl = liveEntity.teacher_avatar_url;
        teacherInfo.name = liveEntity.teacher_name;
        teacherInfo.fansCount = liveEntity.attention_count;

        liveController.setTeacherInfo(teacherInfo);
        // The follow button shows for every value of if_attention except 1.
        liveController.setFollowVisible(liveEntity.if_attention != 1);

        // Stores the server's praise state as the confirmed baseline that syncPraise compares
        // against.
        ifPraise = liveEntity.if_praise;
        if (liveEntity.if_praise == 1) {
            liveController.setStarred(true);
        } else {
            liveController.setStarred(false);
        }

        if (liveEntity.forbidden_comment == 1) {
            liveController.disableLeaveMessage();
        } else {
            liveController.enableLeaveMessage();
        }
        sendWelcomeMessage();
    }

    /**
     * Shows a local tip built from the user's name only; nothing is sent to the chat room.
     */
    private void sendWelcomeMessage() {
        MessageItem item = new MessageItem(MessageItem.TYPE_TEXT, "" + App.getUserInfo().name + "");
        liveController.showLiveTip(item);
    }

    /**
     * Counts down only when the start is more than one second away, for example start 1000 and
     * current 940 gives a 60 s countdown, while a gap of 1 or less, or a negative gap, shows
     * nothing.
     */
    private void showTimeGap(int currentTimeSecond, int startTime) {
        int timeGap = startTime - currentTimeSecond;
        if (timeGap > 1) {
            liveController.startCountDown(timeGap);
        }
    }

    /**
     * A null list leaves the current avatars and students unchanged. For example, 5 students with
     * the default cap of 3 shows the first 3, and landscape's cap of 6 shows all 5.
     */
    private void showStudentAvatars(List<RspLiveEntity.Student> studentInfoList) {
        if (studentInfoList == null) {
            return;
        }
        int count = 0;
        if (studentInfoList.size() > maxStudentCount) {
            count = maxStudentCount;
        } else {
            count = studentInfoList.size();
        }

        List<StudentAvatar> avatars = new ArrayList<>(count);

        if (students == null) {
            students = new ArrayList<>();
        }
        students.clear();
        for (int i = 0; i < count; i++) {
            avatars.add(new StudentAvatar(studentInfoList.get(i).avatar_url));
            students.add(studentInfoList.get(i));
        }
        liveController.setStudentList(avatars);
    }

    /**
     * Takes both the viewer count and the avatar list from the same payload, and ignores a null
     * payload.
     */
    private void updateStudentInfo(RspLiveEntity.StudentInfo studentInfo) {
        if (studentInfo == null) return;
        liveController.setOnLineStudentNum(studentInfo.viewer_count);
        showStudentAvatars(studentInfo.student_info_list);
    }

    /**
     * Inflates the stub; this runs only from onCreate, and a ViewStub can be inflated only once.
     */
    private void showGuide() {
        guideStub.inflate();
        guideView = findViewById(R.id.ll_live_guide);
        guideView.setOnClickListener(this::onGuideClick);
    }

    /**
     * Stores false so isFirstEntryLive returns false and the guide never shows again.
     */
    private void onGuideClick(View v) {
        SpUtils.putBoolean(getApplicationContext(), FIRST_LIVE_KEY, false);
        guideView.setVisibility(View.GONE);
        liveController.hideBusView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowChangedEvent event) {
        if (event.teacherUid == liveEntity.teacher_uid) {
            if (event.status == 1) {
                markFollowed();
            } else if (event.status == 0) {
                markUnfollowed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEvent event) {
        if (!TextUtils.isEmpty(event.content)) {
            chatController.sendComment(LiveMsgType.STUDENT_COMMENT, event.content);
        }
    }

    private boolean isFirstEntryLive() {
        return SpUtils.getBoolean(getApplicationContext(), FIRST_LIVE_KEY, true);
    }

    /**
     * Avatars load through Glide into CircleImageView instances, so the controller's images are
     * always round.
     */
    private void setupControllerCallbacks() {
        liveController.hideTeacherTools();
        liveController.setImageLoader(new ImageLoader() {
            @Override
            public View createView(Context context) {
                return createImageView(context);
            }

            @Override
            public void load(Context context, String url, ImageView iv) {
                Glide.with(context).load(url).into(iv);
            }

            @Override
            public ImageView createImageView(Context context) {
                return new CircleImageView(context);
            }
        });

        liveController.setOnItemClickListener(new LiveController.EmptyLiveControllerListener() {
            @Override
            public void onCloseClick() {
                showLeaveDialog();
            }

            @Override
            public void onTeacherInfoClick() {
                openTeacherProfile(liveEntity.teacher_uid);
            }

            @Override
            public void onFollowClick() {
                // Sends the current if_attention as the status and disables the button until the
                // response arrives, which blocks repeat taps. On success it posts
                // FollowSuccessEvent and calls markFollowed, which re-enables the button; failures
                // re-enable it directly.
                final ReqTeacherAttention entity = new ReqTeacherAttention();
                entity.status = liveEntity.if_attention;
                entity.teacher_uid = liveEntity.teacher_uid;
                liveController.getFollowTeacherView().setEnabled(false);
                execute(RequestFactory.create(669, entity), new RequestCallback() {
                    @Override
                    public void onSuccess(Request request, GsonProvider response) {
                        hideLoadingDialog();
                        if (response.isSuccess()) {
                            EventBus.getDefault().post(new FollowSuccessEvent());
                            toast("");
                            markFollowed();
                        } else {
                            toast(response.getMessage());
                            liveController.getFollowTeacherView().setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Request request, String message) {
                        hideLoadingDialog();
                        toast(message);
                        liveController.getFollowTeacherView().setEnabled(true);
                    }
                });

            }

            @Override
            public void onLeaveMessageClick() {
                CommentTem commentEntity = new CommentTem();
                commentEntity.type = CommentTem.TYPE_LIVE;
                // Caps live comments at 50 characters; the text comes back through the
                // CommentEvent subscriber.
                commentEntity.maxTextLength = 50;
                commentEntity.hint = "";
                showCommentDialog(commentEntity, COMMENT_TYPE);
            }

            @Override
            public void onShareClick() {
                loadShareList();
            }

            @Override
            public void onStarClick() {
                // The toggle is applied locally at once, with the praise count clamped at 0.
                // syncPraise sends only a real change: with a confirmed 0, one tap sends 1, while
                // a second tap before the response returns to 0 and sends nothing.
                if (liveEntity.if_praise == 1) {
                    liveEntity.if_praise = 0;
                    liveController.setStarred(false);
                    liveEntity.praise_count--;
                    if (liveEntity.praise_count < 0) {
                        liveEntity.praise_count = 0;
                    }
                } else {
                    liveEntity.if_praise = 1;
                    liveController.setStarred(true);
                    liveEntity.praise_count++;
                }
                syncPraise();
            }

            @Override
            public void onRetryClick() {
                videoView.start();
            }

            @Override
            public void onChoiceSubmit(String option) {
              // The option must match the upper-cased right answer, so right_answer "b" accepts
              // option "B" but not "b". The answer is sent to the room whether it is right or
              // wrong.
              if(currentQuestion == null){
                  return;
              }
                if (option.equals(currentQuestion.right_answer.toUpperCase())) {
                    liveController.showTeacherLeaveTip();
                } else {
                    liveController.showErrorTip("" + currentQuestion.right_answer);
                }
                LiveTimeLimitedQuesAnswerReqEn liveTimeLimitedQuesAnswerReqEn = new LiveTimeLimitedQuesAnswerReqEn();
                liveTimeLimitedQuesAnswerReqEn.live_question_id = currentQuestion.live_question_id;
                liveTimeLimitedQuesAnswerReqEn.answer = option;
                chatController.sendComment(LiveMsgType.ANSWER_TIMED_QUESTION, JsonHp.getGson().toJson(liveTimeLimitedQuesAnswerReqEn));
            }

            @Override
            public void onOnlineStudentsClick() {
                LiveFansListDialog.newInstance(skipEntity.live_id,skipEntity.subject_id)
                        .show(getSupportFragmentManager());
            }
        });
    }

    /**
     * Shows a loading dialog, loads the share entities for SHARE_ID, and passes them to shareLive
     * on success.
     */
    private void loadShareList() {
        showLoadingDialog("");
        execute(RequestFactory.create(109, SHARE_ID), new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                hideLoadingDialog();
                if (response.isSuccess()) {
                    List<SocializeShareEntity> shareEntity = (List<SocializeShareEntity>) response.getData();
                    shareLive(shareEntity);
                } else {
                    toast(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                hideLoadingDialog();
                toast(message);
            }
        });
    }

    /**
     * 展示评论框
     */
    private void showCommentDialog(CommentTem commentTem, int fromWhere) {
        CommentInputDialog commentInputDialog = new CommentInputDialog();
        Bundle bundle = new Bundle();
        commentInputDialog.setArguments(bundle);
        bundle.putParcelable("KEY_FIRST", commentTem);
        bundle.putInt("KEY_SECOND", fromWhere);
        // The timestamp in the tag gives each dialog instance a distinct fragment tag.
        commentInputDialog.show(getSupportFragmentManager(), "CommentInputDialog" + System.currentTimeMillis());
    }

    private void syncPraise() {
        // Skips the request when nothing is loaded yet or when the state equals the last confirmed
        // one.
        if (liveEntity == null || liveEntity.if_praise == ifPraise) {
            return;
        }
        ReqLiveStar reqLiveStar = new ReqLiveStar();
        reqLiveStar.live_id = skipEntity.live_id;
        reqLiveStar.status = liveEntity.if_praise;
        execute(RequestFactory.create(668, reqLiveStar), new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                hideLoadingDialog();
                if (response.isSuccess()) {
                    ifPraise = liveEntity.if_praise;
                } else {
                    toast(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                hideLoadingDialog();
                toast(message);
            }
        });
    }

    public void handleImMessage(int type, String message) {
        Logger.log(type + "::" + message);
        // Maps the chat code to a LiveMsgType; codes the switch does not list fall to the default
        // case and are ignored.
        switch (LiveMsgType.fromCode(type)) {
            case STUDENT_ENTER:
                // The student-enter payload also carries the current viewer info, so the list and
                // count refresh on each entry.
                NameContentEntity data = JsonHp.getGson().fromJson(message, NameContentEntity.class);
                data.name = data.name.concat("");
                liveController.setImMessage(SpanTextUtil.buildNameContent(data.name, data.content, liveController.getImItemTextSize()));
                updateStudentInfo(data.student_avatar_info);
                break;
            case STUDENT_COMMENT:
                data = JsonHp.getGson().fromJson(message, NameContentEntity.class);
                data.name = data.name.concat("");
                liveController.setImMessage(SpanTextUtil.buildNameContent(data.name, data.content, liveController.getImItemTextSize()));
                break;
            // A teacher comment appears both in the message list and as a floating tip.
            case TEACHER_COMMENT:
                data = JsonHp.getGson().fromJson(message, NameContentEntity.class);
                data.name = data.name.concat("");
                liveController.setImMessage(SpanTextUtil.buildNameContent(data.name, data.content, liveController.getImItemTextSize()));
                SpannableStringBuilder spannableStringBuilder = SpanTextUtil.buildNameContent(data.name, data.content, liveController.getImItemTextSize());
                MessageItem messageItem = new MessageItem(MessageItem.TYPE_TEXT, spannableStringBuilder);
                liveController.showLiveTip(messageItem);
                break;
            case TEACHER_CLOSE:
                // Waits 1000 ms, after which the handler sets teacherGone and stops the chat; the
                // listener's onDestroy then opens the teacher card and finishes.
                teacherLeft = 1;
                handler.sendEmptyMessageDelayed(HANDLE_WHAT_CLOSE, 1000);
                break;
            case TEACHER_ENTER:
                // Restarts with the stored playUrl; if no valid URL was built, only the tip is
                // shown.
                if (!TextUtils.isEmpty(playUrl)) {
                    playVideo(playUrl);
                }
                MessageItem tip = new MessageItem(MessageItem.TYPE_TEXT, message);
                liveController.showLiveTip(tip);
                break;
            case TEACHER_LEAVE:
                toast("教师稍后回来\n大家不要走开哦~");
                MessageItem leaveTip = new MessageItem(MessageItem.TYPE_TEXT, message);
                liveController.showLiveTip(leaveTip);
                teacherLeft = 1;
                // Hides the video behind the waiting screen until TEACHER_ENTER, OPEN_VIDEO or a
                // prepared stream brings it back.
                videoView.setVisibility(View.INVISIBLE);
                liveController.showWaitingTeacher();
                break;
            case WARM_FIELD_OVER: {
                // Ends the pre-class countdown that showTimeGap may have started.
                liveController.stopCountDown();
                MessageItem content = new MessageItem(MessageItem.TYPE_TEXT, message);
                liveController.showLiveTip(content);
                break;
            }
            case SYSTEM_TIPS: {
                liveController.setImMessage(SpanTextUtil.fromRichText(message));
                break;
            }
            case TEACHER_LATE_TEN_MIN:
            // Shows the notice and then ends the session through the same 1 s close path as
            // TEACHER_CLOSE, but teacherGone is set there too, so the teacher card opens on exit.
            case TEACHER_LOSE_TEM_MIN:
                MessageItem content = new MessageItem(MessageItem.TYPE_TEXT, message);
                liveController.showLiveTip(content);
                handler.sendEmptyMessageDelayed(HANDLE_WHAT_CLOSE, 1000);
                break;
            case TIMED_QUES_START:
                //限时开始回答
                currentQuestion = JsonHp.getGson().fromJson(message, LiveTimeLimitedQuestionEn.class);
                MessageItem questionItem = new MessageItem();
                questionItem.optionCount = currentQuestion.number_of_options;
                questionItem.type = MessageItem.TYPE_CHOICE;
                questionItem.text = "" + currentQuestion.limit_time + "秒答题开始啦";
                liveController.showLiveTip(questionItem);
                // The controller closes the choice card on its own after limit_time seconds.
                liveController.startAutoClose(currentQuestion.limit_time);
                break;
            case TIMED_QUES_RANKING_LIST:
                LiveTimeLimitedRankingList rankingList = JsonHp.getGson().fromJson(message, LiveTimeLimitedRankingList.class);
                // Returns early on a null payload. The user's own row comes from answerResult when
                // an answer response has arrived, otherwise from the logged-in user's avatar and
                // real name with a blank rank.
                if(rankingList == null){
                    return;
                }
                MessageItem rankingItem = new MessageItem();
                rankingItem.type = MessageItem.TYPE_RANKING;
                rankingItem.text = "最新排行榜出炉啦";
                Ranking detail = new Ranking();
                List<Ranking.RankItem> rankList = new ArrayList<>();
                for (LiveTimeLimitedRankInfo info : rankingList.rank_info_list) {
                    Ranking.RankItem item = new Ranking.RankItem();
                    item.avatar = info.avatar_url;
                    item.name = info.nick_name;
                    rankList.add(item);
                }
                detail.rankList = rankList;
                Ranking.RankItem me = new Ranking.RankItem();
                if (answerResult == null) {
                    me.avatar = App.getUserInfo().avatar_url;
                    me.rankText = "";
                    me.name = App.getUserInfo().real_name;
                } else {
                    me.avatar = answerResult.avatar_url;
                    me.name = answerResult.nick_name;
                    // A rank of 0 or less shows as blank instead of a number.
                    if (answerResult.rank > 0) {
                        me.rankText = String.valueOf(answerResult.rank);
                    } else {
                        me.rankText = "";
                    }
                }
                detail.myRank = me;
                rankingItem.ranking = detail;
                liveController.showLiveTip(rankingItem);
                break;
            case ANSWER_TIMED_QUESTION:
                // Only stores the result; it appears when the next ranking message arrives.
                answerResult = JsonHp.getGson().fromJson(message, LiveTimeLimitedQuesAnserRespEn.class);
                break;
            case TIMED_QUES_END:
                liveController.clearAiCard();
                break;
            case CLOSE_VIDEO:
                videoView.setVisibility(View.INVISIBLE);
                liveController.showCameraClosed();
                break;
            case OPEN_VIDEO:
                videoView.setVisibility(View.VISIBLE);
                liveController.hideStatus();
                break;
            case ROOM_USER_CHANGE:
                updateStudentInfo(JsonHp.getGson().fromJson(message, RspLiveEntity.StudentInfo.class));
                break;
            case CLOSE_COMMENT:
                liveController.disableLeaveMessage();
                break;
            case OPEN_COMMENT:
                liveController.enableLeaveMessage();
                break;
            case TEACHER_PUSHING:
                // The payload is the push flag as text: 1 restarts playback from playUrl, and any
                // other number shows the waiting screen.
                int flag = Integer.parseInt(message);
                if (flag == 1) {
                    if (!TextUtils.isEmpty(playUrl)) {
                        playVideo(playUrl);
                    }
                } else {
                    liveController.showWaitingTeacher();
                }

                break;
            case ILLEGAL_COMMENT:
                toast("" + message);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showLeaveDialog();
    }

    private void showLeaveDialog() {
        PointLiveLeaveDialog.newInstance(new PointLiveLeaveDialog.LeaveListener() {
            @Override
            public void onLeave() {
                // After the room has been joined, finishing is left to the listener's onDestroy
                // that follows stop(); before any join it finishes directly. Playback stops in
                // both cases.
                boolean isFinishActivity = true;
                if (chatController != null && studentEnter) {
                    isFinishActivity = false;
                    chatController.stop();
                }
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                if (isFinishActivity) {
                    finish();
                }
            }
        }).show(LiveBDActivity.this);
    }

    /**
     * Opens the teacher profile page in a web view; any exception while building the URL is
     * swallowed, so the tap then does nothing.
     */
    private void openTeacherProfile(int teacherUid) {
        try {
            LiveInfoEntity reqDataEntity = new LiveInfoEntity();
            reqDataEntity.id = skipEntity.live_id;
            reqDataEntity.teacher_uid = teacherUid;
            reqDataEntity.subject_id = skipEntity.subject_id;
            CommonWebViewActivity.start(this, UrlUtils.formatUrl(LiveHelper.buildLiveUrl(UrlConstants.TEACHER_PROFILE_URL, reqDataEntity)), true);
        } catch (Exception e) {
        }
    }

    /**
     * 打开老师卡片
     */
    private void openTeacherCard(int teacherUid) {
        // Used when the live has status 3 and when the teacher closed the class; it opens the
        // teacher card URL in a web view.
        try {
            LiveInfoEntity reqDataEntity = new LiveInfoEntity();
            reqDataEntity.id = skipEntity.live_id;
            reqDataEntity.teacher_uid = teacherUid;
            reqDataEntity.subject_id = skipEntity.subject_id;
            CommonWebViewActivity.start(this, UrlUtils.formatUrl(LiveHelper.buildLiveUrl(UrlConstants.TEACHER_CARD_URL, reqDataEntity)), true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On each connectivity broadcast it returns quietly if any network is CONNECTED; otherwise, or
     * when no ConnectivityManager is available, it shows a toast.
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                for (int i = 0; i < info.length; i++) {
                    NetworkInfo.State state = info[i].getState();
                    if (NetworkInfo.State.CONNECTED == state)
                        return;
                }
            }
            toast("");
        }
    }
}

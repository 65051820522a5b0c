/*
 * Runs a student's seat in a live lesson: it fetches the live configuration, loads the lesson
 * record, prepares the question-page images, then joins the room to replay the teacher's board
 * strokes and show chat and quizzes. Startup is a fixed chain: onCreate, initBase and
 * CheckConfigTask, then initLiveSdk and the ping-interval request. After that, onConfigLoaded
 * stores the config and calls loadLive, and onLiveInfoLoaded either renders cached page images or
 * downloads them one at a time through DownloadListener. RenderImagesTask and onRenderFinished
 * then create the live client and join the room. Room callbacks and onImMessage update the shared
 * LiveController and fields such as liveInfo, timedQuestion and the teacher-leave flags. Leaving
 * goes through confirmExit, handleDisconnect or the delayed MSG_LEAVE message; the exiting,
 * liveJoined and endPageOpened flags decide which exit steps still run.
 */
package com.pelbelor.qiaokao.aphone.home.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.FileDownloadRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.live.baidu.live.controller.LiveMsgType;
import com.pelbelor.live.ui.LiveController;
import com.pelbelor.live.ui.TipData;
import com.pelbelor.live.ui.bean.AvatarItem;
import com.pelbelor.live.ui.bean.RankingInfo;
import com.pelbelor.live.ui.bean.TeacherHeaderInfo;
import com.pelbelor.live.ui.loader.AvatarImageLoader;
import com.pelbelor.livelib.board.LiveBezierListener;
import com.pelbelor.livelib.config.BosObjectFetcher;
import com.pelbelor.livelib.geometry.AppContext;
import com.pelbelor.livelib.engine.player.LivePlayer;
import com.pelbelor.livelib.rtc.RtcLivePlayer;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.listener.LiveEventListener;
import com.pelbelor.livelib.view.LiveRecordPlayView;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentInputDialog;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.DownLoadEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectAndAnswerImage;
import com.pelbelor.qiaokao.aphone.assistant.event.CommentEvent;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogItemClickListener;
import com.pelbelor.qiaokao.aphone.common.entity.CommonConfigEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.DownloadManager;
import com.pelbelor.qiaokao.aphone.common.helper.GlideImageLoader;
import com.pelbelor.qiaokao.aphone.common.helper.ShareCallback;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.qiaokao.aphone.common.helper.SpanTextUtil;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.common.helper.UrlConstants;
import com.pelbelor.qiaokao.aphone.common.helper.UrlUtils;
import com.pelbelor.qiaokao.aphone.common.helper.VideoCache;
import com.pelbelor.qiaokao.aphone.home.dialog.LiveTeacherInfoDialog;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedQuesAnserRespEn;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedQuesAnswerReqEn;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedQuestionEn;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedRankInfo;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedRankingList;
import com.pelbelor.qiaokao.aphone.home.entity.NameContentEntity;
import com.pelbelor.qiaokao.aphone.home.entity.TeacherInfo;
import com.pelbelor.qiaokao.aphone.home.entity.TemplateConfigInfo;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveStar;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;
import com.pelbelor.qiaokao.aphone.live.event.FollowChangedEvent;
import com.pelbelor.qiaokao.aphone.home.viewmodel.LiveViewModel;
import com.pelbelor.qiaokao.aphone.home.viewmodel.TeacherFollowViewModel;
import com.pelbelor.qiaokao.aphone.live.dialog.LiveFansListDialog;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.event.LiveCloseEvent;
import com.pelbelor.qiaokao.aphone.live.phone.PhoneCallMonitor;
import com.pelbelor.qiaokao.aphone.live.util.LiveHelper;
import com.pelbelor.yhqk.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.request.GsonProvider;
import zhl.common.share.ShareHelper;
import zhl.common.share.SocializeShareEntity;
import zhl.common.utils.AppUrls;
import zhl.common.utils.DensityUtils;
import zhl.common.utils.JsonHp;
import zhl.common.utils.Logger;

/**
 * Student-side live room activity; it also receives the teacher's board points through
 * LiveBezierListener and draws them on recordPlayView.
 */
public class LiveActivity extends QKBaseActivity implements LiveBezierListener {

    /**
     * Share configuration id that loadShareList passes to the view model when the share button is
     * pressed.
     */
    public static final int SHARE_ID = 48;
    /**
     * The only message code messageHandler handles; it is posted with a 5000 ms delay after
     * TEACHER_CLOSE or a ten-minute warning, and onDestroy removes it.
     */
    private static final int MSG_LEAVE = 1;
    /**
     * Cap on avatars shown in the online-student strip; onCreate raises maxShownStudents to
     * LARGE_STUDENT_LIMIT for template 2.
     */
    private static final int DEFAULT_STUDENT_LIMIT = 3;
    private static final int LARGE_STUDENT_LIMIT = 10;
    /**
     * penMode starts at this value and resetPen sets it back to it.
     */
    private static final int PEN_TYPE_PEN = 1;
    private static final int PEN_TYPE_ERASER = 1;
    /**
     * Preference key read by shouldShowGuide with default true, so the guide appears until
     * onGuideClick writes false.
     */
    public static String FIRST_LIVE_KEY = "Is_First_Live";
    /**
     * ARGB colours kept as long literals; casting to int keeps the low 32 bits, as initPen does
     * with penColor.
     */
    public static final Long[] PEN_COLORS = {0xFF333333L, 0xFFFF0000L, 0xFF1296DBL, 0xFF04BB2DL};
    /**
     * Stroke widths as text; initPen parses the chosen one with Integer.valueOf after penSizeText
     * clamps the index.
     */
    public static final String[] PEN_SIZES = {"1", "3", "5", "10", "20"};
    /**
     * Index 1 selects "3" from PEN_SIZES.
     */
    public static final int DEFAULT_PEN_SIZE_INDEX = 1;
    /**
     * Lesson record from onLiveInfoLoaded; most click handlers and room callbacks dereference it,
     * so they rely on it having been loaded first.
     */
    private RspLiveEntity liveInfo;
    private LiveController liveController;
    private LivePlayer liveClient;
    private ViewStub guideStub;
    private View guideView;
    private LiveSkipEntity liveSkipEntity;

    /**
     * Kept so onDestroy can cancel it and startConfigTask can avoid starting a second run while
     * one is running.
     */
    private CheckConfigTask checkConfigTask;
    private LiveRecordPlayView recordPlayView;
    /**
     * Local file paths of the question pages in server order; allImagesCached or
     * downloadQuestionImages fills them and RenderImagesTask decodes them by index.
     */
    private List<String> subjectImagePaths;
    private List<String> answerImagePaths;
    /**
     * Page counts handed to recordPlayView.initBoard; they are set only after the path lists are
     * fully built.
     */
    private int subjectImageCount;
    private int answerImageCount;
    /**
     * Copy of the students currently shown in the avatar strip, rebuilt on each showStudents call.
     */
    private List<RspLiveEntity.Student> studentList;
    private int maxShownStudents = DEFAULT_STUDENT_LIMIT;
    /**
     * Configuration entry whose value joinRoom parses as the IM ping interval in seconds.
     */
    private CommonConfigEntity commonConfig;
    private TemplateConfigInfo templateConfigInfo;
    /**
     * if_praise as it was at the last updateLiveUi; syncPraise sends a request only when the
     * current state differs from it.
     */
    private int praiseState;
    /**
     * True from joinRoom or onReady until handleDisconnect clears it; onExitDialogClick uses it to
     * choose between reporting a leave and finishing directly.
     */
    private boolean liveJoined;
    private int penMode = PEN_TYPE_PEN;
    /**
     * Opaque red; the int cast in initPen gives -65536.
     */
    private long penColor = 0xFFff0000l;
    private int penSizeIndex = DEFAULT_PEN_SIZE_INDEX;
    /**
     * Quiz from the latest TIMED_QUES_START message; onOptionSubmit ignores taps while it is null.
     */
    private LiveTimeLimitedQuestionEn timedQuestion;
    /**
     * This student's answer result from ANSWER_TIMED_QUESTION; while null, the ranking shows the
     * own row as not ranked.
     */
    private LiveTimeLimitedQuesAnserRespEn timedAnswerResult;
    /**
     * Set by handleDisconnect so repeated drop signals act once, and cleared in onReady; onOffline
     * finishes the activity only while it is false.
     */
    private boolean exiting;
    /**
     * Whether the eye-shield filter was on at entry; onCreate turns it off and onDestroy turns it
     * back on.
     */
    private boolean eyeShieldWasOn;
    /**
     * Set to 1 by TEACHER_CLOSE or TEACHER_LEAVE; the teacher's next onUserLeft then reports the
     * lost teacher and resets it to 0.
     */
    private int teacherLeaveState;
    /**
     * Set when the delayed MSG_LEAVE fires, so onOffline opens the end page before finishing.
     */
    private boolean teacherGone;
    /**
     * False until the first updateLiveUi, which alone starts the lesson timer and the pre-lesson
     * countdown.
     */
    private boolean infoLoaded;
    private RenderImagesTask renderTask;
    /**
     * Created on the main thread, so MSG_LEAVE runs there; it marks the teacher gone and reports
     * this student's leave from the room.
     */
    private Handler messageHandler = new Handler() {  //用于关闭或者教师离开后，自动离开直播间

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_LEAVE) {
                teacherGone = true;
                liveClient.reportStudentLeave();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The in-flight page download, kept so onDestroy can cancel it.
     */
    private FileDownloadRequest currentDownloader;
    /**
     * Pending page downloads in order; downloadNext takes the head and removes it once the request
     * is queued.
     */
    private ArrayList<DownLoadEntity> downloadQueue = new ArrayList<>();
    /**
     * One listener instance serves as success, error and progress callback for every page request.
     */
    private DownloadListener downloadListener = new DownloadListener();
    private LiveViewModel liveViewModel;
    private TeacherFollowViewModel teacherFollowViewModel;
    /**
     * Ensures the end-of-live web page is opened at most once, whether from onLiveInfoLoaded or
     * onOffline.
     */
    private boolean endPageOpened = false;
    /**
     * Call-state listener; kept so onDestroy can unregister it with LISTEN_NONE.
     */
    private PhoneCallMonitor phoneCallMonitor;

    /**
     * Puts the entity under "KEY_FIRST", the key restoreEntity reads; a context outside
     * BaseActivity gets FLAG_ACTIVITY_NEW_TASK because it may not be an activity.
     */
    public static void start(Context ctx, LiveSkipEntity liveSkipEntity) {
        Intent intent = new Intent(ctx, LiveActivity.class);
        if (!(ctx instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_FIRST", liveSkipEntity);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen with the screen kept on for the whole lesson.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before the template check below, which reads liveSkipEntity.
        restoreEntity(savedInstanceState);
        // Template 2 is a landscape room that shows up to 10 student avatars instead of 3.
        if (liveSkipEntity != null && liveSkipEntity.template == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            maxShownStudents = LARGE_STUDENT_LIMIT;
        }
        // The content view must be set before the findViewById calls that follow.
        setContentView(R.layout.home_live_activity);
        guideStub = findViewById(R.id.view_stub);
        liveController = findViewById(R.id.ll_live_controller);
        recordPlayView = findViewById(R.id.touch_image_view);
        // The guide overlay is inflated only until the user dismisses it once. onGuideClick then
        // stores false under FIRST_LIVE_KEY.
        if (shouldShowGuide()) {
            showGuide();
        }

        // The loading view stays up until onReady, onRenderFinished or a failure path hides it.
        initLoadingLayout();
        showLoadingView();
        setToolbarVisible(false);
        // Starts the whole load chain; the controller and view models must exist before any result
        // can arrive.
        initBase();
        // Registers followEvent and commentInputEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The eye-shield filter is switched off during the lesson and the previous state is
        // remembered.
        eyeShieldWasOn = EyeShieldManager.getInstance().isEyeShieldOpen();
        if (eyeShieldWasOn) {
            EyeShieldManager.getInstance().setEyeShieldEnabled(false);
        }
        // Phone calls are treated as a connection drop, see listenPhoneState.
        listenPhoneState();
    }

    /**
     * Retry restarts from the ping-interval request, skipping the configuration fetch that already
     * ran.
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        loadPingInterval();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Undoes onCreate and cancels background work: pending MSG_LEAVE is removed so the handler
     * cannot call liveClient after destroy, and the download and both tasks are cancelled.
     */
    @Override
    protected void onDestroy() {
        if (eyeShieldWasOn) {
            // eyeShieldWasOn is true here, so this switches the filter back on.
            EyeShieldManager.getInstance().setEyeShieldEnabled(eyeShieldWasOn);
        }
        // Tells other listeners that the live room has closed.
        EventBus.getDefault().post(new LiveCloseEvent());
        messageHandler.removeMessages(MSG_LEAVE);
        EventBus.getDefault().unregister(this);
        if (currentDownloader != null) {
            currentDownloader.cancel();
        }
        if (renderTask != null) {
            renderTask.cancel(true);
        }
        if (checkConfigTask != null) {
            checkConfigTask.cancel(true);
        }
        if (phoneCallMonitor != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallMonitor, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * The order matters: observers are attached before any request, and the controller is set up
     * before data can be bound to it.
     */
    private void initBase() {
        initViewModels();
        setupController();
        initRoom();
    }

    /**
     * Prefers the saved-state bundle and falls back to the launch intent's extras; if neither
     * exists, liveSkipEntity stays null.
     */
    private void restoreEntity(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            liveSkipEntity = bundle.getParcelable("KEY_FIRST");
        }
    }

    /**
     * The result arrives through liveViewModel.live in onLiveInfoLoaded.
     */
    private void loadLive() {
        ReqLive reqLive = new ReqLive();
        reqLive.live_id = liveSkipEntity.live_id;
        liveViewModel.loadLive(reqLive);
    }

    private void loadPingInterval() {
        liveViewModel.loadImPingInterval();
    }

    /**
     * Binds every view-model result to a handler on this activity; the observers are tied to the
     * activity's lifecycle, so results arriving after destroy are not delivered.
     */
    private void initViewModels() {

        teacherFollowViewModel = ViewModelProviders.of(this).get(TeacherFollowViewModel.class);
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
        liveViewModel.getResourceData().observe(this, this::handleResource);
        liveViewModel.live.observe(this, this::onLiveInfoLoaded);
        liveViewModel.errorResult.observe(this, this::onRequestError);
        liveViewModel.shareList.observe(this, this::onShareInfo);
        liveViewModel.starred.observe(this, this::onPraised);
        liveViewModel.config.observe(this, this::onConfigLoaded);
        teacherFollowViewModel.followResult.observe(this, this::onFollowResult);
        teacherFollowViewModel.getResourceData().observe(this, this::onFollowError);
    }

    private void handleResource(Resource resource) {
        showError(resource);
    }

    /**
     * A null record shows an error; status 3 means the live is over, so the end page opens and
     * this screen finishes; any other status stores the record and starts image preparation.
     */
    private void onLiveInfoLoaded(RspLiveEntity rspLiveEntity) {
        hideProgress();
        if (rspLiveEntity == null) {
            showError(Resource.error("加载数据出错", "加载数据出错"));

        }else if (rspLiveEntity.status==3) {
            openLiveEndPage(rspLiveEntity.teacher_uid);
            finish();
        }else{
            liveInfo = rspLiveEntity;
            // The template's crop rectangle and print size are needed later by RenderImagesTask
            // and onRenderDone.
            templateConfigInfo =liveInfo.template_config_info;
            loadQuestionImages(liveInfo);
        }
    }

    /**
     * Replaces the loading view with the empty view, using the server's message as its text.
     */
    private void onRequestError(GsonProvider response) {
        hideLoadingView();
        showEmptyView();
        loadingLayout.setEmptyText(response.getMessage());

    }

    private void onShareInfo(List<SocializeShareEntity> shareInfoList) {

        shareLive(shareInfoList);
    }

    /**
     * Only a true result acts: the star is shown as set and disabled.
     */
    private void onPraised(Boolean praised) {

        if (praised) {
            liveController.setStarred(true);
            liveController.getStarView().setEnabled(false);

        }
    }

    /**
     * Loading the live record waits for this config, because joinRoom later reads
     * commonConfig.value.
     */
    private void onConfigLoaded(CommonConfigEntity config) {

        commonConfig = config;
        loadLive();
    }

    /**
     * On success markFollowed updates the count and re-enables the follow button disabled by
     * onFollowClick.
     */
    private void onFollowResult(Boolean followed) {

        if (followed) {
            ToastUtils.showToastCenter("关注成功");
            markFollowed();
        }
    }

    /**
     * Re-enables the follow button so the student can try again, and shows the error message.
     */
    private void onFollowError(Resource<String> error) {
        liveController.getFollowTeacherView().setEnabled(true);
        ToastUtils.showToastCenter(error.message);
    }

    /**
     * Appends share parameters to the URL, choosing "&" or "?" depending on whether a query
     * already exists.
     */
    private void shareLive(List<SocializeShareEntity> shareInfoList) {
        // Only the first share entry is used; an empty or null list shows a toast and shares
        // nothing.
        hideProgress();
        if (shareInfoList == null || shareInfoList.isEmpty()) {
            ToastUtils.showToastCenter("分享内容获取失败，请稍候再试!");
            return;
        }
        SocializeShareEntity shareEntity = shareInfoList.get(0);
        // The title combines the teacher name and the live title, for example teacher "Li" and
        // title "Algebra" give Li正在视频直播"Algebra".
        shareEntity.title = liveInfo.teacher_name + "正在视频直播\"" + liveSkipEntity.title + "\"";
        if(shareEntity.share_url.contains("?")){
            shareEntity.share_url = shareEntity.share_url.concat("&");
        }else{
            shareEntity.share_url = shareEntity.share_url.concat("?");
        }
        // Type is fixed at 2 and business_id at 100003; visitors falls back to 0 when the record
        // has no student info.
        shareEntity.share_url = shareEntity.share_url.concat(String.format(Locale.CHINA,
                "type=%s&live_id=%s&live_title=%s&header_url=%s&content=%s&fans=%s&visitors=%s&business_id=%s&subject_id=%s",
                2,
                liveSkipEntity.live_id,
                liveSkipEntity.title,
                liveInfo.teacher_avatar_url,
                liveInfo.teacher_name,
                liveInfo.attention_count,
                liveInfo.student_avatar_info == null ? 0 : liveInfo.student_avatar_info.viewer_count,
                100003,
                liveSkipEntity.subject_id));
        if (shareInfoList != null && shareInfoList.size() > 0) {
            // The start and result callbacks do nothing; sharing runs entirely inside ShareHelper.
            ShareHelper.share(shareInfoList.get(0), this, new ShareCallback() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {


                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {

                }
            });
        } else {
            ToastUtils.showToastCenter("分享内容获取失败，请稍候再试!");
        }
    }

    /**
     * Applied after a successful follow here or a FollowChangedEvent with status 1: it hides the
     * follow button and raises the fan count by one.
     */
    private void markFollowed() {
        liveInfo.if_attention = 1;
        liveController.setFollowVisible(false);
        liveController.getFollowTeacherView().setEnabled(true);
        liveInfo.attention_count += 1;
        liveController.setFansCount(liveInfo.attention_count);
    }

    /**
     * Reverse of markFollowed. The fan count is clamped at 0, so repeated unfollow events
     * cannot make it negative.
     */
    private void markUnfollowed() {
        // A count of 0 stays 0 after this line and the clamp below.
        liveInfo.if_attention = 0;
        liveController.setFollowVisible(true);
        liveController.getFollowTeacherView().setEnabled(true);
        liveInfo.attention_count -= 1;
        if (liveInfo.attention_count < 0) {
            liveInfo.attention_count = 0;
        }
        liveController.setFansCount(liveInfo.attention_count);
    }

    /**
     * Applies a lesson record to the controller: online count and avatars, teacher header, follow
     * and praise state, and whether comments are open.
     */
    private void updateLiveUi(RspLiveEntity entity) {
        hideProgress();
        if (entity.student_avatar_info != null) {
            liveController.setOnLineStudentNum(entity.student_avatar_info.viewer_count);
            showStudents(entity.student_avatar_info.student_info_list);
        }
        // Only the first call starts the timer and the countdown.
        if (!infoLoaded) {
            liveController.startTimer();
            showRemainingTime(entity.current_time_second, entity.start_time);
        }
        TeacherHeaderInfo teacherHeaderInfo = new TeacherHeaderInfo();
        teacherHeaderInfo.avatarUrl = entity.teacher_avatar_url;
        teacherHeaderInfo.name = entity.teacher_name;
        teacherHeaderInfo.fansCount = entity.attention_count;
        liveController.bindTeacherInfo(teacherHeaderInfo);
        liveController.setFollowVisible(entity.if_attention != 1);
        // The baseline that syncPraise compares against.
        praiseState = entity.if_praise;
        if (entity.if_praise == 1) {
            liveController.setStarred(true);
            liveController.getStarView().setEnabled(false);
        } else {
            liveController.setStarred(false);
        }
        // When forbidden_comment is 1 the input is disabled with the "questions closed" hint.
        if (entity.forbidden_comment == 1) {
            liveController.setLeaveMessageDisable("提问关闭中");
        } else {
            liveController.setLeaveMessageEnable("说点什么...");
        }
        infoLoaded = true;
    }

    /**
     * Counts down to the start: with start_time 1000 and current 940 the remain is 60, so a
     * 60-second countdown starts; a remain of 1 or less starts nothing.
     */
    private void showRemainingTime(int currentSecond, int totalSecond) {
        int remain = totalSecond - currentSecond;
        if (remain > 1) {
            liveController.startLessonCountDown(remain);
        }
    }

    /**
     * Shows at most maxShownStudents avatars, taken from the front of the list; with a limit of 3
     * and 5 students, the first 3 are shown and cached. A null list leaves the strip unchanged.
     */
    private void showStudents(List<RspLiveEntity.Student> studentList) {

        if (studentList == null) {
            return;
        }
        int length = studentList.size() > maxShownStudents ? maxShownStudents : studentList.size();
        List<AvatarItem> urls = new ArrayList(length);
        if (this.studentList == null) {
            this.studentList = new ArrayList<>();

        }
        this.studentList.clear();
        for (int i = 0; i < length; i++) {
            urls.add(new AvatarItem(studentList.get(i).avatar_url));
            this.studentList.add(studentList.get(i)); //缓存下
        }
        liveController.setStudentList(urls);
    }

    /**
     * Used for the initial list and for STUDENT_ENTER and ROOM_USER_CHANGE messages; null info is
     * ignored.
     */
    private void updateStudentInfo(RspLiveEntity.StudentInfo studentInfo) {

        if (studentInfo == null) {
            return;
        }
        liveController.setOnLineStudentNum(studentInfo.viewer_count);
        showStudents(studentInfo.student_info_list);
    }

    /**
     * A ViewStub can inflate only once, which fits because the guide is shown once per launch.
     */
    private void showGuide() {

        guideStub.inflate();
        guideView = findViewById(R.id.ll_live_guide);
        guideView.setOnClickListener(this::onGuideClick);
    }

    /**
     * Writing false means shouldShowGuide returns false on later launches.
     */
    private void onGuideClick(View view) {

        SpUtils.putBoolean(getApplicationContext(), FIRST_LIVE_KEY, false);
        guideView.setVisibility(View.GONE);
        liveController.hideBusPanel();
    }

    /**
     * Mirrors follow changes made elsewhere, such as in the teacher dialog, for this room's
     * teacher only; statuses other than 0 and 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(FollowChangedEvent e) {

        if (e.teacherUid == liveInfo.teacher_uid) {
            if (e.status == 1) {
                markFollowed();

            } else if (e.status == 0) {
                markUnfollowed();
            }
        }
    }

    /**
     * Sends text from the comment dialog into the room; TextUtils.isEmpty drops both null and
     * empty text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentInputEvent(CommentEvent event) {

        if (!TextUtils.isEmpty(event.content)) {
            liveClient.sendMessage(LiveMsgType.STUDENT_COMMENT, event.content);
        }
    }

    /**
     * True until onGuideClick stores false.
     */
    private boolean shouldShowGuide() {

        return SpUtils.getBoolean(getApplicationContext(), FIRST_LIVE_KEY, true);
    }

    /**
     * Sets the default controls, the avatar loader and the click handlers the controller calls.
     */
    private void setupController() {
        liveController.showDefaultLiveControls();
        liveController.setImageLoader(new AvatarImageLoader() {

            @Override
            public View createItemView(Context context) {
                return createImageView(context);
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                GlideImageLoader.loadImage(context, imageView, url);
            }

            @Override
            public ImageView createImageView(Context context) {
                // Avatars are circles with a 1 dp border in the colour #FBD233.
                CircleImageView circleImageView = new CircleImageView(context);
                circleImageView.setBorderWidth(DensityUtils.dip2px(getApplicationContext(), 1));
                circleImageView.setBorderColor(Color.parseColor("#FBD233"));
                return circleImageView;
            }
        });
        liveController.setOnItemClickListener(new LiveController.ControlListener() {
            @Override
            public void onOptionSubmit(String option) {

                if (timedQuestion == null) {
                    return;
                }
                if (option.equals(timedQuestion.right_answer.toUpperCase())) {
                    liveController.showAiResultPanel();
                } else {
                    liveController.showErrorPanel("正确答案" + timedQuestion.right_answer);
                }
                LiveTimeLimitedQuesAnswerReqEn reqEn = new LiveTimeLimitedQuesAnswerReqEn();
                reqEn.live_question_id = timedQuestion.live_question_id;
                reqEn.answer = option;
                liveClient.sendMessage(LiveMsgType.ANSWER_TIMED_QUESTION, JsonHp.getGson().toJson(reqEn));
            }

            @Override
            public void onHeaderClick() {

                showTeacherInfo();
            }

            // Sends the current if_attention as status and disables the button until markFollowed
            // or onFollowError re-enables it.
            @Override
            public void onFollowClick() {

                ReqTeacherAttention reqTeacherAttention = new ReqTeacherAttention();
                reqTeacherAttention.status = liveInfo.if_attention;
                reqTeacherAttention.teacher_uid = liveInfo.teacher_uid;
                liveController.getFollowTeacherView().setEnabled(false);
                teacherFollowViewModel.follow(reqTeacherAttention);
            }

            @Override
            public void onCloseClick() {
                //关闭
                confirmExit();
            }

            // Comments are limited to 50 characters; the dialog's text comes back as a
            // CommentEvent handled by commentInputEvent.
            @Override
            public void onLeaveMessageClick() {
                CommentTem entity = new CommentTem();
                entity.type = CommentTem.TYPE_LIVE;
                entity.maxTextLength = 50;
                entity.hint = "说点什么...";
                showCommentInput(entity, 1);
            }

            @Override
            public void onShareClick() {
                loadShareList();
            }

            // Toggles the praise locally, keeping praise_count at 0 or above, then lets syncPraise
            // decide whether the server needs an update.
            @Override
            public void onStarClick() {
                //取消点赞
                if (liveInfo.if_praise == 1) {
                    liveInfo.if_praise = 0;
                    liveController.setStarred(false);
                    liveInfo.praise_count -= 1;
                    if (liveInfo.praise_count < 0) {
                        liveInfo.praise_count = 0;
                    }
                } else { //点赞
                    liveInfo.if_praise = 1;
                    liveController.setStarred(true);
                    liveInfo.praise_count += 1;
                }
                syncPraise();
            }

            @Override
            public void onFansClick() {
                showTeacherInfo();
            }

            @Override
            public void onOnlineNumbersClick() {
                // Opens the online-student list for this live and subject.
                LiveFansListDialog.newInstance(liveSkipEntity.live_id, liveSkipEntity.subject_id).show(getSupportFragmentManager());
            }

            // The teacher's buttons below are not shown in a student's room.
            @Override
            public void onLimitAnswerClick() {
            }

            @Override
            public void onToolsClick() {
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
            public void onForbiddenWordClick() {
            }
        });
    }

    /**
     * The share list arrives through liveViewModel.shareList in onShareInfo, which hides this
     * progress.
     */
    private void loadShareList() {

        showLoading("加载中...");
        liveViewModel.loadSocializeShare(SHARE_ID);
    }

    /**
     * The bundle is attached before it is filled, which works because the fragment holds the same
     * Bundle object; the timestamp tag keeps repeated dialogs from sharing a tag.
     */
    private void showCommentInput(CommentTem entity, int which) {
        CommentInputDialog dialog = new CommentInputDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        bundle.putParcelable("KEY_FIRST", entity);
        bundle.putInt("KEY_SECOND", which);
        dialog.show(getSupportFragmentManager(), "CommentInputDialog" + System.currentTimeMillis());
    }

    /**
     * Copies the teacher fields of liveInfo into the dialog's model.
     */
    private void showTeacherInfo() {
        TeacherInfo teacherInfo = new TeacherInfo();
        teacherInfo.praise_count = liveInfo.praise_count;
        teacherInfo.status = liveInfo.if_attention;
        teacherInfo.teacher_avatar_url = liveInfo.teacher_avatar_url;
        teacherInfo.teacher_name = liveInfo.teacher_name;
        teacherInfo.teacher_sign = liveInfo.teacher_sign;
        teacherInfo.video_count = liveInfo.video_count;
        teacherInfo.attention_count = liveInfo.attention_count;
        teacherInfo.teacher_uid = liveInfo.teacher_uid;
        LiveTeacherInfoDialog.newInstance(teacherInfo).show(getSupportFragmentManager());
    }

    /**
     * Sends a request only when the local state differs from praiseState, the value last loaded.
     * The request carries the new if_praise.
     */
    private void syncPraise() {

        // For example, starting from praiseState 0, a first tap sets if_praise to 1 and sends
        // status 1; a second tap returns it to 0, which equals praiseState, so nothing is sent.
        if (liveInfo != null && liveInfo.if_praise != praiseState) {
            ReqLiveStar reqLiveStar = new ReqLiveStar();
            reqLiveStar.live_id = liveSkipEntity.live_id;
            reqLiveStar.status = liveInfo.if_praise;
            liveViewModel.updateLiveStar(reqLiveStar);
        }
    }

    /**
     * Forwards each board stroke point to the playback view.
     */
    @Override
    public void onBezierPoint(LiveBezierPointEntity e) {
        recordPlayView.drawPoint(e);
    }

    @Override
    public void onBezierPointWithLiveId(LiveBezierPointEntity e, long liveId) {
        e.lId = liveId;
        recordPlayView.drawPoint(e);
    }

    private void initRoom() {

        startConfigTask();
    }

    /**
     * Must run before joinRoom, which reads the user id back from AppContext.
     */
    private void initLiveSdk() {
        AppContext.init(App.get());
        AppContext.setUserConfig(new AppContext.LiveSdkConfig(App.getUserInfo().user_id, App.getUserInfo().real_name));
    }

    /**
     * A new AsyncTask is created each time because an AsyncTask instance can execute only once.
     */
    private void startConfigTask() {

        if (checkConfigTask == null || checkConfigTask.getStatus() != AsyncTask.Status.RUNNING) {
            checkConfigTask = new CheckConfigTask();
            checkConfigTask.execute();
        }
    }

    /**
     * Fetches the live configuration off the main thread with the base URL and the user's access
     * token; success continues the load chain, failure shows the empty view.
     */
    private class CheckConfigTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            return BosObjectFetcher.fetch(AppUrls.getBaseUrl(), App.getToken().access_token);
        }

        @Override
        protected void onPostExecute(Boolean isOk) {

            if (isOk) {
                initLiveSdk();
                loadPingInterval();
            } else {
                hideLoadingView();
                showEmptyView();
                loadingLayout.setEmptyText("加载配置信息出错");

            }
        }
    }

    /**
     * Creates the RTC player holding this activity through a WeakReference, wires its room events
     * to the handlers below, then joins the room.
     */
    private void initLiveClient() {
        liveClient = new RtcLivePlayer(new WeakReference<>(this));
        liveClient.setDataSource(new LiveEventListener() {
            @Override
            public void onReady() {
                hideProgress();
                hideLoadingView();
                liveJoined = true;
                exiting = false;
                liveClient.sendMessageIfOnline(LiveMsgType.STUDENT_ENTER);
            }

            @Override
            public void onLoginFailed() {
                hideLoadingView();
                hideProgress();
                if (liveClient != null) {
                    liveClient.reportStudentLeave();
                }
                showEnterFailed();
            }

            @Override
            public void onLoginTimeout() {

                onLoginFailed();
            }

            @Override
            public void onOffline() {

                if (!exiting) {
                    if (teacherGone) {
                        openLiveEndPage(liveInfo.teacher_uid);
                    }
                    finish();
                }
            }

            @Override
            public void onDisconnected() {
                handleDisconnect(0);
            }

            @Override
            public void onUserJoined(String name, String userId) {

                if (liveInfo.student_avatar_info == null) {
                    liveInfo.student_avatar_info = new RspLiveEntity.StudentInfo();
                }

            }

            @Override
            public void onUserLeft(String name, String userId) {

                if (teacherLeaveState == 1 && liveInfo != null && userId.equals(String.valueOf(liveInfo.teacher_uid))) {
                    liveClient.sendMessageIfOnline(LiveMsgType.REPORT_LOST_TEACHER);
                    teacherLeaveState = 0;
                }
            }

            @Override
            public void onLiveMessage(int msgType, String msg) {
                onImMessage(msgType, msg);
            }

            @Override
            public void onUserList(long[] speakList, long[] listenList) {

                if (liveInfo.student_avatar_info == null) {
                    liveInfo.student_avatar_info = new RspLiveEntity.StudentInfo();
                }
                if (listenList != null) {
                    liveInfo.student_avatar_info.viewer_count = listenList.length;
                } else {
                    liveInfo.student_avatar_info.viewer_count = 0;
                }
                liveController.setOnLineStudentNum(liveInfo.student_avatar_info.viewer_count);
            }
        });
        joinRoom();
    }

    /**
     * The dialog cannot be cancelled; only the right button closes it and finishes the activity.
     */
    private void showEnterFailed() {
        ComDialog dialog = new ComDialog();
        dialog.title = "提示";
        dialog.content = "状态异常，未能成功进入直播间！";
        dialog.right = "知道了";
        CommonCenterDialog errorDialog = CommonCenterDialog.newInstance(dialog);
        errorDialog.setCancelable(false);
        errorDialog.setOnItemClickListener(new DialogItemClickListener() {
            @Override
            public void onItemClick(View v, DialogFragment fragment) {

                if (v.getId() == R.id.tv_right) {
                    fragment.dismiss();
                    finish();
                }
            }
        });
        errorDialog.show(getSupportFragmentManager());
    }

    /**
     * Synchronized, so network and phone drops cannot both pass the exiting check. The first call
     * sets exiting and reports a leave; if the room was never joined it stops there, otherwise it
     * clears liveJoined and offers a reconnect.
     */
    private synchronized void handleDisconnect(int from) {

        hideLoadingView();
        hideProgress();
        if (exiting) {
            return;
        }
        exiting = true;
        if (!liveJoined) {
            if (liveClient != null) {
                liveClient.reportStudentLeave();
            }
            return;
        }
        if (liveClient != null) {
            liveClient.reportStudentLeave();
        }
        liveJoined = false;
        showDisconnectDialog();
    }

    /**
     * Non-cancelable, so the student must choose between reconnecting and leaving.
     */
    private synchronized void showDisconnectDialog() {

        ComDialog dialog = new ComDialog();
        dialog.content = "您已掉线,请检查您的网络设置，确认没问题后您可以重新连线";
        dialog.title = "提示";
        dialog.left = "重新连接";
        dialog.right = "退出直播间";
        CommonCenterDialog errorDialog = CommonCenterDialog.newInstance(dialog);
        errorDialog.setCancelable(false);
        errorDialog.setOnItemClickListener(this::onReconnectDialogClick);
        errorDialog.show(getSupportFragmentManager());
    }

    /**
     * Left rejoins with the existing live client and shows loading until onReady; right finishes
     * the activity.
     */
    private void onReconnectDialogClick(View v, DialogFragment fragment) {

        if (v.getId() == R.id.tv_left) {
            fragment.dismiss();
            joinRoom();
            showLoading();
        } else if (v.getId() == R.id.tv_right) {
            fragment.dismiss();
            finish();
        }
    }

    /**
     * Builds the join config from the lesson record and binds the client to the playback view.
     */
    private void joinRoom() {
        LiveConfig config = new LiveConfig();
        config.roomName = liveInfo.room_name;
        config.isSpeaker = false;
        config.objKey = liveInfo.bos_object_key;
        config.rtcToken = liveInfo.rtc_token;
        config.imToken = liveInfo.im_token;
        config.imServerAccount = liveInfo.system_account;
        config.imAccount = String.valueOf(AppContext.getInstance().getUserId());
        config.imTopicId = String.valueOf(liveInfo.group_id);
        config.liveId = liveSkipEntity.live_id;
        config.appId = 0L; // IM service app id
        try {
            // The app id is read from data.appId inside the IM token JSON; a missing, malformed or
            // non-positive value leaves it at 0.
            JSONObject tokenObj = new JSONObject(liveInfo.im_token);
            long appId = Long.valueOf(tokenObj.getJSONObject("data").getString("appId"));
            if (appId > 0) {
                config.appId = appId;
            }
        } catch (Exception e) {
        }
        // The config value is the ping interval in seconds: "30" gives 30, while a non-numeric
        // value or a null commonConfig throws and falls back to 55.
        int pingUcInterval = 55;
        try {
            pingUcInterval = Integer.valueOf(commonConfig.value);
        } catch (Exception e) {
            pingUcInterval = 55;
        }
        config.pingUcInterval = pingUcInterval;
        liveClient.bind(recordPlayView, config);
        // Set as soon as bind is called; onReady sets it again when the room confirms.
        liveJoined = true;
    }

    /**
     * 加载试卷的图片，如果没有可用的就等图片下载完之后再显示
     */
    private void loadQuestionImages(RspLiveEntity liveInfo) {

        // allImagesCached may have filled the path lists partway before finding a missing file, so
        // they are cleared before every page is queued for download.
        if (allImagesCached(liveInfo.question_mapping_list)) {
            renderQuestionImages();
        } else {
            if (subjectImagePaths != null) {
                subjectImagePaths.clear();
            }
            if (answerImagePaths != null) {
                answerImagePaths.clear();
            }
            downloadQuestionImages(liveInfo);
        }
    }

    /**
     * 判断图片是否都已缓存
     */
    private boolean allImagesCached(List<SubjectAndAnswerImage> imageList) {
        // No question pages: nothing to download, the board starts empty as for an empty list.
        if (imageList == null) {
            return true;
        }
        // Type 1 is a question page and type 2 an answer page; other types are skipped. The method
        // returns false at the first missing file.
        for (SubjectAndAnswerImage model : imageList) {
            if (model.type == 1) {
                if (subjectImagePaths == null) {
                    subjectImagePaths = new ArrayList<>();
                }
                String savePath = VideoCache.getImagePath(model.combine_image_url);
                if (new File(savePath).exists()) {
                    subjectImagePaths.add(savePath);
                } else {
                    return false;
                }
            } else if (model.type == 2) {
                if (answerImagePaths == null) {
                    answerImagePaths = new ArrayList<>();
                }
                String savePath = VideoCache.getImagePath(model.combine_image_url);
                if (new File(savePath).exists()) {
                    answerImagePaths.add(savePath);
                } else {
                    return false;
                }
            }
        }
        // Counts are recorded only when every page exists on disk.
        subjectImageCount = subjectImagePaths == null ? 0 : subjectImagePaths.size();
        answerImageCount = answerImagePaths == null ? 0 : answerImagePaths.size();
        return true;
    }

    private void downloadQuestionImages(RspLiveEntity liveInfo) {

        // Every page is queued, including ones already cached, and its path is added now so list
        // order matches server order whatever order downloads finish in.
        for (SubjectAndAnswerImage model : liveInfo.question_mapping_list) {
            if (model.type == 1) {
                if (subjectImagePaths == null) {
                    subjectImagePaths = new ArrayList<>();
                }
                String savePath = VideoCache.getImagePath(model.combine_image_url);
                subjectImagePaths.add(savePath);//为了保证顺序
                DownLoadEntity downLoadEntity = new DownLoadEntity(model.combine_image_url, savePath);
                downloadQueue.add(downLoadEntity);
            } else if (model.type == 2) {
                if (answerImagePaths == null) {
                    answerImagePaths = new ArrayList<>();
                }
                String savePath = VideoCache.getImagePath(model.combine_image_url);
                answerImagePaths.add(savePath);//为了保证顺序
                DownLoadEntity downLoadEntity = new DownLoadEntity(model.combine_image_url, savePath);
                downloadQueue.add(downLoadEntity);
            }
        }
        subjectImageCount = subjectImagePaths == null ? 0 : subjectImagePaths.size();
        answerImageCount = answerImagePaths == null ? 0 : answerImagePaths.size();
        // Starts only the first download; each completed download starts the next one.
        downloadNext();
    }

    private void downloadNext() {

        // The head is removed once its request has been handed to DownloadManager, so an empty
        // queue in onDownloaded means the last file has arrived.
        if (downloadQueue != null && downloadQueue.size() > 0) {
            currentDownloader = createDownloader(downloadQueue.get(0));
            DownloadManager.getInstance().addTask(currentDownloader);
            downloadQueue.remove(0);
        }
    }

    /**
     * The shared DownloadListener receives the file, any error and progress.
     */
    private FileDownloadRequest createDownloader(DownLoadEntity entity) {

        FileDownloadRequest downloader = new FileDownloadRequest(entity.url, entity.savePath, downloadListener, downloadListener);
        downloader.setProgressListener(downloadListener);
        return downloader;
    }

    //渲染图片
    private void renderQuestionImages() {

        startRenderTask();
    }

    /**
     * Decodes each page file and crops it to the template's print rectangle, which must lie inside
     * each image or createBitmap throws. Question pages are added first, then answer pages flagged
     * true, each with its index. An undecodable file ends the work early, so later pages are
     * skipped, but onPostExecute still runs.
     */
    private class RenderImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... some) {
            if (subjectImagePaths != null) {
                int i = 0, len = subjectImagePaths.size();
                while (i < len) {
                    Bitmap imgBitmap = BitmapFactory.decodeFile(subjectImagePaths.get(i));
                    if (imgBitmap == null) {
                        return null;
                    }
                    Bitmap cropped = Bitmap.createBitmap(imgBitmap, templateConfigInfo.calibrate_coor_x, templateConfigInfo.calibrate_coor_y, templateConfigInfo.print_content_width, templateConfigInfo.print_content_height);
                    recordPlayView.addPageBitmap(liveSkipEntity.live_id, cropped, false, i);
                    i++;
                }
            }
            if (answerImagePaths != null) {
                int i = 0, len = answerImagePaths.size();
                while (i < len) {
                    Bitmap imgBitmap = BitmapFactory.decodeFile(answerImagePaths.get(i));
                    if (imgBitmap == null) {
                        return null;
                    }
                    Bitmap cropped = Bitmap.createBitmap(imgBitmap, templateConfigInfo.calibrate_coor_x, templateConfigInfo.calibrate_coor_y, templateConfigInfo.print_content_width, templateConfigInfo.print_content_height);
                    recordPlayView.addPageBitmap(liveSkipEntity.live_id, cropped, true, i);
                    i++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            onRenderDone(aVoid);
        }

        /**
         * Runs on the main thread. The blank bitmap is twice the print size, for example 800x1100
         * gives 1600x2200, and initBoard receives the page counts before onRenderFinished joins
         * the room.
         */
        protected void onRenderDone(Void aVoid) {

            Bitmap temp = Bitmap.createBitmap(templateConfigInfo.print_content_width*2, templateConfigInfo.print_content_height*2, Bitmap.Config.ARGB_8888);
            recordPlayView.initBoard(liveSkipEntity.live_id, subjectImageCount, answerImageCount, temp);
            recordPlayView.setShowPencil(true);
            onRenderFinished();
        }
    }

    private void startRenderTask() {

        // A render already running is not restarted.
        if (renderTask == null || renderTask.getStatus() != AsyncTask.Status.RUNNING) {
            renderTask = new RenderImagesTask();
            renderTask.execute();
        }
    }

    /**
     * The pen is set before the client exists, the client is created and joins the room, and the
     * UI is filled from liveInfo.
     */
    private void onRenderFinished() {

        initPen();
        initLiveClient();
        updateLiveUi(liveInfo);
        hideLoadingView();
        showWelcome();
    }

    private void showWelcome() {

        TipData tipData = new TipData(TipData.TYPE_TEXT, "欢迎"+ App.getUserInfo().name+"进入直播间");
        liveController.showAiMessage(tipData);
    }

    /**
     * Drives the sequential page downloads: each success either starts the next queued file or,
     * when the queue is empty, starts rendering.
     */
    private class DownloadListener implements Response.Listener<File>, Response.ErrorListener, FileDownloadRequest.ProgressListener {

        @Override
        public void onResponse(File response) {

            onDownloaded(response);
        }

        @Override
        public void onProgress(boolean loading, long downloadSize, long totalSize) {

        }

        public void onDownloaded(File file) {

            if (downloadQueue.size() == 0) {
                renderQuestionImages();
            } else {
                downloadNext();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            ToastUtils.showToast("资源加载出错");
            showErrorView();

        }
    }

    /**
     * Resets the pen to its defaults and applies them: colour -65536 (red) and size "3" parsed to
     * 3.
     */
    private void initPen() {
        resetPen();
        recordPlayView.setPenColor((int) penColor);
        recordPlayView.setPenSize(Integer.valueOf(penSizeText(penSizeIndex)));
    }

    private void resetPen() {
        penSizeIndex = DEFAULT_PEN_SIZE_INDEX;
        penMode = PEN_TYPE_PEN;
        penColor = 0xFFff0000l;
    }

    /**
     * Clamps the index into the array: 7 gives "20" and -2 gives "1".
     */
    private String penSizeText(int index) {

        if (index >= PEN_SIZES.length) {
            index = PEN_SIZES.length - 1;
        }
        index = index >= 0 ? index : 0;
        return PEN_SIZES[index];
    }

    /**
     * Dispatches room messages by code, parsing JSON bodies with Gson into the matching entity.
     * Chat entries get a full-width colon after the sender name before the span is built.
     */
    private void onImMessage(int msgType, String msg) {
        Logger.d("收到消息：" + msgType + "::" + msg);
        NameContentEntity nameContentEntity;
        switch (LiveMsgType.fromCode(msgType)) { //处理服务器消息
            case TEACHER_ENTER:
                liveController.showAiMessage(new TipData(TipData.TYPE_TEXT, msg));
                break;
            case STUDENT_ENTER:
                nameContentEntity = JsonHp.getGson().fromJson(msg, NameContentEntity.class);
                nameContentEntity.name = nameContentEntity.name.concat("：");
                SpannableStringBuilder spBuild = SpanTextUtil.buildNameContent(nameContentEntity.name, nameContentEntity.content, liveController.getImItemTextSize());
                liveController.setImMessage(spBuild);
                // The entry notice also carries the current student list and online count.
                updateStudentInfo(nameContentEntity.student_avatar_info);
                break;
            case STUDENT_COMMENT:
                nameContentEntity = JsonHp.getGson().fromJson(msg, NameContentEntity.class);
                nameContentEntity.name = nameContentEntity.name.concat("：");
                spBuild = SpanTextUtil.buildNameContent(nameContentEntity.name, nameContentEntity.content, liveController.getImItemTextSize());
                liveController.setImMessage(spBuild);
                break;
            case TEACHER_COMMENT:
                nameContentEntity = JsonHp.getGson().fromJson(msg, NameContentEntity.class);
                nameContentEntity.name = nameContentEntity.name.concat("：");
                spBuild = SpanTextUtil.buildNameContent(nameContentEntity.name, nameContentEntity.content, liveController.getImItemTextSize());
                liveController.setImMessage(spBuild);
                // Teacher comments appear both in the chat list and in the AI tip panel.
                SpannableStringBuilder aiSpBuild = SpanTextUtil.buildNameContent(nameContentEntity.name, nameContentEntity.content, liveController.getImItemTextSize());
                TipData data = new TipData(TipData.TYPE_TEXT, aiSpBuild);
                liveController.showAiMessage(data);
                break;
            case ROOM_USER_CHANGE: //在线人数变化
                RspLiveEntity.StudentInfo studentInfo = JsonHp.getGson().fromJson(msg, RspLiveEntity.StudentInfo.class);
                updateStudentInfo(studentInfo);
                break;
            case TEACHER_CLOSE: //教师下课
                // Marks the teacher as leaving and, after 5 × 1000 = 5000 ms, MSG_LEAVE ends this
                // student's stay.
                teacherLeaveState = 1;
                messageHandler.sendEmptyMessageDelayed(MSG_LEAVE, 5 * 1000);
                break;
            case WARM_FIELD_OVER://预热场
                liveController.stopLessonCountDown();
                liveController.showAiMessage(new TipData(TipData.TYPE_TEXT, msg));
                break;
            case CLOSE_COMMENT: //提问关闭
                liveController.setLeaveMessageDisable("提问关闭中");
                break;
            case OPEN_COMMENT: //提问开启
                liveController.setLeaveMessageEnable("说点什么...");
                break;
            case TIMED_QUES_START: //限时答题开始
                // Stored so onOptionSubmit can check the answer; the tip shows the option buttons
                // and a countdown of limit_time seconds.
                timedQuestion = JsonHp.getGson().fromJson(msg, LiveTimeLimitedQuestionEn.class);
                TipData tipData = new TipData();
                tipData.optionCount = timedQuestion.number_of_options;
                tipData.type = TipData.TYPE_OPTION;
                tipData.text = "限时" + timedQuestion.limit_time + "秒答题开始啦";
                liveController.showAiMessage(tipData);
                liveController.startPopupCountDown(timedQuestion.limit_time); //展示计时
                break;
            case TIMED_QUES_END: //限时答题结束
                liveController.clearAiContent();
                break;
            case TIMED_QUES_RANKING_LIST: //限时答题排行榜
                LiveTimeLimitedRankingList timeLimitedRankingList = JsonHp.getGson().fromJson(msg, LiveTimeLimitedRankingList.class);
                // A null list ends the handling with no tip.
                if (timeLimitedRankingList == null) {
                    return;
                }
                tipData = new TipData();
                tipData.type = TipData.TYPE_RANKING;
                tipData.text = "最新排行榜出炉啦";
                RankingInfo rankingInfo = new RankingInfo();
                List<RankingInfo.RankItem> rankItems = new ArrayList<>();
                for (LiveTimeLimitedRankInfo item : timeLimitedRankingList.rank_info_list) {
                    RankingInfo.RankItem rankItem = new RankingInfo.RankItem();
                    rankItem.avatarUrl = item.avatar_url;
                    rankItem.name = item.nick_name;
                    rankItems.add(rankItem);
                }
                rankingInfo.rankList = rankItems;
                RankingInfo.RankItem rankItem = new RankingInfo.RankItem();
                // The student's own row uses the last answer result; without one, or with a rank
                // of 0 or less, it reads "not ranked".
                if (timedAnswerResult == null) {
                    rankItem.avatarUrl = App.getUserInfo().avatar_url;
                    rankItem.rankText = "未上榜";
                    rankItem.name = App.getUserInfo().name;
                } else {
                    rankItem.avatarUrl = timedAnswerResult.avatar_url;
                    rankItem.name = timedAnswerResult.nick_name;
                    if (timedAnswerResult.rank > 0) {
                        rankItem.rankText = String.valueOf(timedAnswerResult.rank);
                    } else {
                        rankItem.rankText = "未上榜";
                    }
                }
                rankingInfo.myRank = rankItem;
                tipData.rankingInfo = rankingInfo;
                liveController.showAiMessage(tipData);
                break;
            case ANSWER_TIMED_QUESTION: //学生限时答题结果
                timedAnswerResult = JsonHp.getGson().fromJson(msg, LiveTimeLimitedQuesAnserRespEn.class);
                break;
            case ILLEGAL_COMMENT: //非法评论
                ToastUtils.showToastCenter("非法评论:" + msg);
                break;
            case TEACHER_LEAVE:
                ToastUtils.showToastCenter("教师稍后回来\n大家不要走开哦~");
                liveController.showAiMessage(new TipData(TipData.TYPE_TEXT, msg));
                // Lets the teacher's next onUserLeft report the lost teacher.
                teacherLeaveState = 1;
                break;
            case TEACHER_LOSE_TEM_MIN:
            case TEACHER_LATE_TEN_MIN:
                liveController.showAiMessage(new TipData(TipData.TYPE_TEXT, msg));
                // After a ten-minute absence or lateness notice, the student also leaves after
                // 5000 ms.
                messageHandler.sendEmptyMessageDelayed(MSG_LEAVE, 5 * 1000);
                break;
            case SYSTEM_TIPS: //系统消息，富文本
                liveController.setImMessage(SpanTextUtil.fromRichText(msg));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        confirmExit();
    }

    /**
     * Cancelable confirmation; onExitDialogClick handles the buttons.
     */
    private void confirmExit() {
        ComDialog dialog = new ComDialog();
        dialog.content = "确认离开直播间?";
        dialog.title = "提示";
        dialog.left = "取消";
        dialog.right = "确认";
        CommonCenterDialog errorDialog = CommonCenterDialog.newInstance(dialog);
        errorDialog.setOnItemClickListener(this::onExitDialogClick);
        errorDialog.show(getSupportFragmentManager());
    }

    /**
     * Left only dismisses. Right reports the leave when the client has joined and does not finish
     * here, leaving that to onOffline; without a joined client it finishes directly.
     */
    private void onExitDialogClick(View v, DialogFragment fragment) {

        boolean finishLive = false;
        if (v.getId() == R.id.tv_left) {
            fragment.dismiss();
        } else if (v.getId() == R.id.tv_right) {
            fragment.dismiss();
            if (liveClient != null && liveJoined) {
                stopLive();
            } else {
                finishLive = true;
            }
            if (finishLive) {
                finish();
            }
        }
    }

    private void stopLive() {
        liveClient.reportStudentLeave();
    }

    /**
     * 直播结束后进入H5中转页
     */
    private void openLiveEndPage(int teacherId) {

        if (!endPageOpened) {
            endPageOpened = true;
            try {
                LiveInfoEntity entity = new LiveInfoEntity();
                entity.id = liveSkipEntity.live_id;
                entity.teacher_uid = teacherId;
                entity.subject_id = liveSkipEntity.subject_id;
                CommonWebViewActivity.start(this,
                        UrlUtils.formatUrl(LiveHelper.buildLiveUrl(UrlConstants.LIVE_END_URL, entity)), true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registers a call-state listener so that a hang-up or a dropped call goes through
     * handleDisconnect and offers a reconnect; answering a call does nothing. Without a
     * TelephonyManager no monitor is created, and onDestroy then skips unregistering.
     */
    private void listenPhoneState() {

        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {

            return;
        }
        try {

            phoneCallMonitor = new PhoneCallMonitor();
            phoneCallMonitor.setCallListener(new PhoneCallMonitor.PhoneCallListener() {

                @Override
                public void onHangUp() {
                    handleDisconnect(1);
                }

                @Override
                public void onDisconnect() {
                    handleDisconnect(1);
                }

                @Override
                public void onAnswer() {
                }
            });
            telephony.listen(phoneCallMonitor, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
    }
}

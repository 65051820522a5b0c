/*
 * End-to-end Robolectric tests of the live room opened through LiveHelper.openLive. signIn logs in
 * user 10001, then starts a second ImClient under the server account. That client joins topic
 * 92001 and records each message it receives into heard as "from type content". Tests post topic
 * messages as that account through send. They wait through await on heard, on views or on pixels
 * of the board, which advances the main looper clock in 100 ms steps under a 20 s wall-clock
 * limit. join adds a teacher RtcLivePlayer in its own host activity for tests that need strokes or
 * leave notices. leave closes a room that is still open, reports the teacher's leave when one
 * joined, and logs the account out.
 */
package com.pelbelor.qiaokao.aphone.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.im.callback.ImEventListener;
import com.pelbelor.im.sdk.bean.ImChatMsg;
import com.pelbelor.im.sdk.bean.ImLiveMsg;
import com.pelbelor.im.sdk.client.ImClient;
import com.pelbelor.live.baidu.live.controller.LiveMsgType;
import com.pelbelor.live.baidu.live.controller.Md5Util;
import com.pelbelor.livelib.LiveRoomTest;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.geometry.AppContext;
import com.pelbelor.livelib.listener.LiveEventListener;
import com.pelbelor.livelib.rtc.RtcLivePlayer;
import com.pelbelor.livelib.view.LiveRecordPlayView;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;
import com.pelbelor.qiaokao.aphone.home.request.LiveInfoRequest;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.util.LiveHelper;
import com.pelbelor.yhqk.aphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestManager;

/**
 * The whiteboard room as a student opens it from the live list (LiveHelper.openLive) on
 * the seeded live 2001, against the stand-in server, with the live's server account (system-2001)
 * as another IM client in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveActivityTest {
    /**
     * The same literal serves as the IM token of the server account and of the teacher's config.
     */
    private static final String TOKEN = "{\"code\":200,\"data\":{\"appId\":\"2882303761517643344\"}}";
    /**
     * The sender account under which the student's messages appear in heard, derived by
     * Md5Util.md5Hex from the user id set in signIn.
     */
    private final String me = md5("10001");
    /**
     * Copy-on-write, so the IM listener can append while await calls contains on it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Application app;
    private ImClient system;
    private LiveActivity room;
    private ActivityController<LiveActivity> controller;
    /**
     * Set only by tests that call join; leave reports the teacher's leave only when it is set.
     */
    private RtcLivePlayer teacher;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // The login result's data is asserted true before the user entity is set.
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false).getData());
        UserEntity user = new UserEntity();
        user.user_id = 10001;
        // The chained assignment sets both name fields; this name also appears in the ranking
        // message.
        user.name = user.real_name = "李小明";
        OauthApplicationLike.loginUser(user);
        com.pelbelor.im.app.global.AppContext.setApplication(app);
        system = new ImClient(TOKEN, 2882303761517643344L, 55);
        system.setListener(new ImEventListener() {
            @Override
            public void onStatusChanged(boolean online) {
                // The topic is joined only once the account is online. The "in topic" entry it
                // leads to is what signIn waits for, so tests start with the account already
                // listening.
                if (online) system.joinGroup(92001);
            }

            @Override
            public void onJoinUnlimitedGroup(long topicId, int code, String errMsg) {
                heard.add("in topic");
            }

            @Override
            public void onMessage(ImChatMsg msg) {
                // Assumes every message carries an ImLiveMsg.
                ImLiveMsg live = (ImLiveMsg) msg.getMsg();
                // Null content prints as "null", which is why awaits look for entries such as "...
                // 1 null".
                heard.add(msg.getFromAccount() + " " + live.type + " " + live.content);
            }
        });
        system.login("system-2001");
        await(() -> heard.contains("in topic"));
    }

    @After
    public void leave() {
        // A room still open is closed through its close button and the dialog's right button, the
        // same path the leaving test shows ends the room.
        if (room != null && !room.isFinishing()) {
            room.findViewById(R.id.img_live_close).performClick();
            clickDialog(R.id.tv_right);
        }
        if (teacher != null) teacher.reportStudentLeave();
        system.logout();
    }

    private LiveActivity open(int liveId) {
        // Exceptions on threads without their own handler print their stack trace.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        LiveInfoEntity live = new LiveInfoEntity();
        live.id = liveId;
        live.title = "一元一次方程的解法";
        live.type = 2;
        live.live_status = 1; // as the list shows it; the room's own info (667) may say otherwise
        // subject_id 1 reappears in the end-page URL.
        live.template = live.subject_id = 1;
        LiveHelper.openLive(live, app);
        // openLive starts the activity through the application. The recorded intent is then used
        // to build the real LiveActivity, and setup runs it through resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        room = controller.get();
        return room;
    }

    /** Opens live 2001 and waits until the student is in: the server account hears STUDENT_ENTER. */
    private LiveActivity enter() {
        open(2001);
        await(() -> heard.contains(me + " 1 null"));
        return room;
    }

    private void send(LiveMsgType type, String content) {
        ImLiveMsg msg = new ImLiveMsg();
        // The numeric code is the type field shown in heard entries.
        msg.type = type.getCode();
        msg.content = content;
        msg.liveId = 2001;
        // Posts to the same topic the server account joined.
        system.sendTopicMessage(92001, msg);
    }

    @Test
    public void boardShowsTheQuestionPageTheSeededStrokesAndLiveStrokes() {
        enter();
        View guide = room.findViewById(R.id.ll_live_guide);
        guide.performClick();
        // Tapping the guide overlay dismisses it.
        assertEquals(View.GONE, guide.getVisibility());
        LiveRecordPlayView board = room.findViewById(R.id.touch_image_view);
        // the question page image, downloaded and cropped, is the board's background
        await(() -> ((ImageView) board.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // Checks one pixel of the cropped page against its expected colour.
        assertEquals(0xFFFFF8DC, ((BitmapDrawable) ((ImageView) board.getChildAt(0)).getDrawable()).getBitmap().getPixel(10, 10));
        // Waits until strokes of both colours are drawn into page 0 of the board.
        await(() -> count(board, 0xFFFF0000) > 0 && count(board, 0xFF1697DB) > 0);
        assertNotNull(find(room.getWindow().getDecorView(), "王芳"));

        List<String> teacherHeard = new CopyOnWriteArrayList<>();
        teacher = join(teacherHeard);
        await(() -> teacherHeard.contains("ready"));
        // A stroke in a third colour drawn by the teacher must appear on the student's board.
        teacher.onStrokeDrawn(40, 250, 300, 250, 0, false, 6, 0xFF04BB2D, false);
        await(() -> count(board, 0xFF04BB2D) > 0);
    }

    @Test
    public void topicMessagesShowAndTheQuizAnswerIsSent() {
        enter();
        View root = room.getWindow().getDecorView();
        send(LiveMsgType.TEACHER_COMMENT, "{\"name\":\"王老师\",\"content\":\"上课了\"}");
        // A teacher comment is shown as name and content joined by a full-width colon.
        await(() -> find(root.findViewById(R.id.rv_im), "王老师：上课了") != null);
        send(LiveMsgType.SYSTEM_TIPS, "<b>系统</b>提示");
        // HTML tags in system tips are dropped and only the text is shown.
        await(() -> find(root.findViewById(R.id.rv_im), "系统提示") != null);
        send(LiveMsgType.TEACHER_ENTER, "王老师进入了直播间");
        await(() -> find(root, "王老师进入了直播间") != null);
        send(LiveMsgType.CLOSE_COMMENT, null);
        // A CLOSE_COMMENT message with no content disables the comment button.
        await(() -> !room.findViewById(R.id.tv_live_leave_message).isEnabled());

        send(LiveMsgType.TIMED_QUES_START, "{\"live_question_id\":7,\"right_answer\":\"b\",\"number_of_options\":4,\"limit_time\":30}");
        // The quiz message makes the option group appear.
        await(() -> room.findViewById(R.id.radioGroup_live_option) != null);
        // the tip slides in, stays 3 s and slides away; the options and their submit button stay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(StandIn.onScreen(room.findViewById(R.id.view_live_ai_tips)));
        assertTrue(StandIn.onScreen(room.findViewById(R.id.radioGroup_live_option)));
        ((RadioGroup) room.findViewById(R.id.radioGroup_live_option)).check(R.id.option_id_c);
        room.findViewById(R.id.img_live_option_left).performClick();
        assertTrue(StandIn.onScreen(room.findViewById(R.id.tv_live_option_submit)));
        room.findViewById(R.id.tv_live_option_submit).performClick();
        // Submitting C against the right answer "b" shows the right answer in the error tip.
        assertEquals("正确答案b", ((TextView) room.findViewById(R.id.tv_live_answer_error_tips)).getText().toString());
        // The answer goes to the server account as type 12, with the question id and the choice in
        // upper case.
        await(() -> heard.contains(me + " 12 {\"live_question_id\":7,\"answer\":\"C\"}"));

        // the server's answer result, then the ranking with this student's place
        send(LiveMsgType.ANSWER_TIMED_QUESTION, "{\"nick_name\":\"李小明\",\"rank\":2}");
        send(LiveMsgType.TIMED_QUES_RANKING_LIST, "{\"rank_info_list\":[{\"nick_name\":\"小红\",\"avatar_url\":\"\"}]}");
        await(() -> room.findViewById(R.id.tv_ranking_me_level) != null);
        // This student's place shown is the rank from the ANSWER_TIMED_QUESTION message, not a
        // position in the ranking list.
        assertEquals("2", ((TextView) room.findViewById(R.id.tv_ranking_me_level)).getText().toString());
        assertEquals("小红", ((TextView) room.findViewById(R.id.ll_ranking_first_name)).getText().toString());
    }

    @Test
    public void endOfTheLessonLeavesForTheEndPage() {
        enter();
        send(LiveMsgType.TEACHER_CLOSE, null);
        // TEACHER_CLOSE makes the student send a type 13 message with no content before the room
        // moves to the end page.
        await(() -> heard.contains(me + " 13 null"));
        await(() -> shadowOf(room).peekNextStartedActivity() != null);
        await(room::isFinishing);
        Intent end = shadowOf(room).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), end.getComponent().getClassName());
        // teacher_uid 3001 is not set by open; it comes from the room's own live data.
        assertEquals(StandIn.url() + "views/pages/live/liveEnd.html?live_id=2001&teacher_uid=3001&subject_id=1&from=zhibo", end.getStringExtra("URL"));
    }

    @Test
    public void leavingReportsAndReleasesTheRoomAndTheEyeShield() {
        // The eye shield gets a logged-in user through a separate FragmentActivity and is enabled
        // before the room opens.
        EyeShieldManager.getInstance().onUserLogin(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        EyeShieldManager.getInstance().setEyeShieldEnabled(true);
        enter();
        List<String> teacherHeard = new CopyOnWriteArrayList<>();
        teacher = join(teacherHeard);
        await(() -> teacherHeard.contains("ready"));
        // While the room is open the shield is off.
        assertFalse(EyeShieldManager.getInstance().isEyeShieldOpen());
        room.onBackPressed();
        // The left dialog button cancels the back press, so the room stays open.
        clickDialog(R.id.tv_left);
        assertFalse(room.isFinishing());
        room.findViewById(R.id.img_live_close).performClick();
        clickDialog(R.id.tv_right);
        // Leaving through the right button is heard both by the server account (type 13) and by
        // the teacher's onUserLeft with the student's id.
        await(() -> heard.contains(me + " 13 null") && teacherHeard.contains("left 10001"));
        assertTrue(room.isFinishing());
        // Only after the room is destroyed is the shield open again.
        controller.pause().stop().destroy();
        assertTrue(EyeShieldManager.getInstance().isEyeShieldOpen());
    }

    @Test
    public void commentGoesToTheRoomsServerAccount() {
        enter();
        room.findViewById(R.id.tv_live_leave_message).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("老师好");
        input.findViewById(R.id.tv_send).performClick();
        // The comment reaches the server account as type 5 with the typed text.
        await(() -> heard.contains(me + " 5 老师好"));
    }

    @Test
    public void teacherCardFollowStarAndShare() {
        enter();
        View follow = room.findViewById(R.id.tv_live_teacher_follow);
        // Hidden at first; the card below shows the student already follows.
        assertEquals(View.GONE, follow.getVisibility());
        room.findViewById(R.id.ll_live_teacher_header).performClick();
        idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("王芳", ((TextView) card.findViewById(R.id.tv_teacher_name)).getText().toString());
        TextView cardFollow = card.findViewById(R.id.tv_teacher_follow);
        assertEquals("已关注", cardFollow.getText().toString());
        cardFollow.performClick();
        // Unfollowing on the card changes its label, and the room shows its own follow button
        // again.
        await(() -> "+关注".equals(cardFollow.getText().toString()));
        // the room hears the change and offers the follow button again
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // Waits until the follow request finishes: the button hides and is enabled again.
        await(() -> follow.getVisibility() == View.GONE && follow.isEnabled());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        View star = room.findViewById(R.id.img_live_star);
        star.performClick();
        // The star button stays disabled after one click.
        await(() -> !star.isEnabled());
        ReqLive req = new ReqLive();
        req.live_id = 2001;
        // Fetches the live info again, blocking on the first response, to check that praise and
        // follow were stored.
        RspLiveEntity live = (RspLiveEntity) RequestManager.rxExecute(new LiveInfoRequest().createRequest(req)).blockingFirst().getData();
        assertEquals(1, live.if_praise);
        assertEquals(1, live.if_attention);
        room.findViewById(R.id.img_live_share).performClick();
        await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneCallEndedDropsTheRoomAndReconnectRejoins() {
        enter();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Going off-hook and back to idle ends a call, which makes the room send type 13.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        await(() -> heard.contains(me + " 13 null"));
        // Cleared so the next await matches a new enter message, not the first one.
        heard.clear();
        idle();
        // The left button of the dialog shown after the call rejoins the room.
        clickDialog(R.id.tv_left);
        await(() -> heard.contains(me + " 1 null"));
        assertFalse(room.isFinishing());
    }

    @Test
    public void endedLiveOpensTheEndPage() {
        // Live 2005's own info makes the room finish on opening and go to the end page.
        open(2005);
        await(room::isFinishing);
        Intent end = shadowOf(room).getNextStartedActivity();
        assertEquals(StandIn.url() + "views/pages/live/liveEnd.html?live_id=2005&teacher_uid=3001&subject_id=1&from=zhibo", end.getStringExtra("URL"));
    }

    /** A teacher (a speaker) in the live's RTC room, heard through its listener. */
    private RtcLivePlayer join(List<String> teacherHeard) {
        // The teacher's SDK user is id 3001 with the name the student's room also shows.
        AppContext.init(app);
        AppContext.setUserConfig(new AppContext.LiveSdkConfig(3001, "王芳"));
        LiveRoomTest.Host host = Robolectric.buildActivity(LiveRoomTest.Host.class).setup().get();
        LiveRecordPlayView board = new LiveRecordPlayView(host);
        host.setContentView(board);
        // The teacher's board starts on a blank 800×600 page.
        board.initBoard(2001, 1, 1, Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        // The config points at the same live, topic and server account as the student's room, with
        // the teacher as a speaker.
        LiveConfig config = new LiveConfig();
        config.roomName = "room-2001";
        config.isSpeaker = true;
        config.objKey = "live/2001/board";
        config.rtcToken = "rtc-2001";
        config.imToken = TOKEN;
        config.imServerAccount = "system-2001";
        config.imAccount = "3001";
        config.imTopicId = "92001";
        config.liveId = 2001;
        config.appId = 2882303761517643344L;
        config.pingUcInterval = 55;
        // Holds the host only through a WeakReference, so host stays a local held by the player's
        // board.
        RtcLivePlayer player = new RtcLivePlayer(new WeakReference<>(host));
        player.setDataSource(new LiveEventListener() {
            @Override
            public void onReady() {
                teacherHeard.add("ready");
            }

            @Override
            public void onUserLeft(String msg, String userId) {
                teacherHeard.add("left " + userId);
            }
        });
        // Binding starts the connection; onReady then adds "ready" to teacherHeard, which callers
        // wait on.
        player.bind(board, config);
        return player;
    }

    /**
     * Counts exact ARGB matches in page 0 of the board, sampling every second pixel in both
     * directions: a 4×4 page is checked at (0,0), (0,2), (2,0) and (2,2). A null page counts 0.
     */
    private static int count(LiveRecordPlayView board, int color) {
        Bitmap page = board.getPageBitmap(false, 0);
        int n = 0;
        for (int x = 0; page != null && x < page.getWidth(); x += 2) {
            for (int y = 0; y < page.getHeight(); y += 2) {
                n += page.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    private static void clickDialog(int id) {
        // Idles first so the dialog is shown, and again after the click so its effects run.
        idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String md5(String s) {
        try {
            // The checked exception from hashing becomes an AssertionError so the test fails.
            return Md5Util.md5Hex(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs only tasks already due; unlike await it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock included (timers, the room's delays), until done holds. */
    private static void await(BooleanSupplier done) {
        // A wall-clock limit, independent of the looper clock that the loop advances.
        long end = System.currentTimeMillis() + 20_000;
        // The condition is checked first, so one that already holds returns without idling.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each step moves the looper clock 100 ms, so a 3 s delay in the room runs after about
            // 30 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives background threads such as the IM client time between
                // steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

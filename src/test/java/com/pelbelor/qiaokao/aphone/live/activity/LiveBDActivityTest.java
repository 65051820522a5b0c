/*
 * Drives LiveBDActivity end to end under Robolectric: setUp signs in over OAuth, loads the student
 * profile with request type 18, and logs a second ImClient in as "system-2002", which joins topic
 * 92002 and records each message it hears in heard as "account type [content]". Each test opens
 * live 2002 through open and start, then clicks the room's views or pushes topic messages through
 * say. It asserts on what the room shows, which activities it starts and what heard collects.
 * Messages from the room are matched by me, the MD5 hex of "10001". tearDown logs the system
 * client out after every test.
 */
package com.pelbelor.qiaokao.aphone.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.pelbelor.im.app.global.AppContext;
import com.pelbelor.im.callback.ImEventListener;
import com.pelbelor.im.sdk.bean.ImChatMsg;
import com.pelbelor.im.sdk.bean.ImLiveMsg;
import com.pelbelor.im.sdk.client.ImClient;
import com.pelbelor.live.baidu.AnswerRightView;
import com.pelbelor.live.baidu.CenterLimitAnswerView;
import com.pelbelor.live.baidu.R;
import com.pelbelor.live.baidu.live.controller.LiveMsgType;
import com.pelbelor.live.baidu.live.controller.Md5Util;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveStar;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;
import com.pelbelor.qiaokao.aphone.live.dialog.LiveFansListDialog;
import com.pelbelor.qiaokao.aphone.live.dialog.PointLiveLeaveDialog;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.util.LiveHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;

/**
 * The video room as the Live tab opens a seeded type-1 live (LiveHelper.openLive), against the
 * stand-in server, the media player stand-in and, in the live's topic, its system account as
 * another MIMC client.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBDActivityTest {
    /**
     * JSON token handed to the system ImClient; its appId is the same number passed beside it as a
     * long.
     */
    private static final String TOKEN = "{\"code\":200,\"data\":{\"appId\":\"2882303761517643344\"}}";
    private String me;
    private Application app;
    private LiveBDActivity room;
    private ActivityController<LiveBDActivity> controller;
    private ImClient system;
    /**
     * Written from the listener callbacks and read or cleared by the test while it waits, so a
     * copy-on-write list lets contains iterate while an add happens.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        me = Md5Util.md5Hex("10001");
        app = RuntimeEnvironment.getApplication();
        // Sign-in must report true before the profile request below is sent.
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false).getData());
        BaseReqEntity student = new BaseReqEntity();
        student.op_path = "information.userinfo.getstudentinfo";
        // App keeps the student returned by request type 18 with op_path getstudentinfo, so it is
        // in place before any room opens.
        App.loginUser(call(18, student).getData());
        AppContext.setApplication(app);
        system = new ImClient(TOKEN, 2882303761517643344L, 55);
        system.setListener(new ImEventListener() {
            @Override
            public void onStatusChanged(boolean online) {
                // The topic join waits for the online status, so the await on "in topic" at the
                // end of setUp covers both login and join, in that order.
                if (online) system.joinGroup(92002);
            }

            @Override
            public void onJoinUnlimitedGroup(long topicId, int code, String errMsg) {
                // Marks the join callback that setUp waits on; the code and errMsg are not
                // checked.
                heard.add("in topic");
            }

            @Override
            public void onMessage(ImChatMsg msg) {
                ImLiveMsg live = (ImLiveMsg) msg.getMsg();
                // A message from me of type 12 with content X is stored as "me 12 X"; with null
                // content only "me 26" is stored.
                heard.add(msg.getFromAccount() + " " + live.type + (live.content == null ? "" : " " + live.content));
            }
        });
        system.login("system-2002");
        // The system client is listening before any test opens the room, so the room's first
        // messages are heard.
        StandIn.await(() -> heard.contains("in topic"));
    }

    @After
    public void tearDown() {
        system.logout();
    }

    /** A request as the app sends it, and its answer. */
    private static GsonProvider call(int type, Object arg) {
        // Makes the callback request API blocking: onSuccess fills answer, onFailure throws with
        // the server's message, and the await below returns once a response has arrived.
        AtomicReference<GsonProvider> answer = new AtomicReference<>();
        RequestManager.execute(RequestFactory.create(type, arg), new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Request request, String message) {
                throw new AssertionError(message);
            }
        });
        StandIn.await(() -> answer.get() != null);
        return answer.get();
    }

    /** Opens the live as the Live tab does (671, then LiveHelper.openLive). */
    private View open(int liveId) {
        // The data of request 671 is cast to LiveInfoEntity, and openLive queues an activity start
        // on the application that start() then takes up.
        LiveHelper.openLive((LiveInfoEntity) call(671, liveId).getData(), app);
        return start();
    }

    private View start() {
        // Takes the intent openLive queued; setup runs the room through create, start and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveBDActivity.class, intent).setup();
        room = controller.get();
        return room.findViewById(android.R.id.content);
    }

    private View openSeededLive() {
        View root = open(2002);
        // The room counts as open once a player exists and it has sent type 26; type 1 must have
        // gone out before that.
        StandIn.await(() -> BDCloudMediaPlayer.current() != null && heard.contains(me + " 26"));
        assertTrue(heard.contains(me + " 1"));
        return root;
    }

    private void say(LiveMsgType type, String content) {
        ImLiveMsg msg = new ImLiveMsg();
        msg.type = type.getCode();
        msg.content = content;
        // Live 2002 matches the opened room, and topic 92002 is the one the system client joined.
        msg.liveId = 2002;
        system.sendTopicMessage(92002, msg);
    }

    /**
     * The container whose first child is the timed-question or answer view.
     */
    private static ViewGroup ai(View root) {
        return root.findViewById(R.id.rl_content_live_ai);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first attached fragment of that type, or null; passing DialogFragment matches
     * any dialog.
     */
    private Fragment dialog(Class<?> type) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    @Test
    public void playsTheLiveAndTheFourthStallMovesToTheLowerLine() {
        View root = openSeededLive();
        assertEquals("李强", text(root, R.id.tv_live_teacher_name));
        BDCloudMediaPlayer player = BDCloudMediaPlayer.current();
        assertEquals("http://live.example/2002.flv", player.getDataSource());
        assertTrue(player.isPlaying());
        // Three info events with code 701 keep the same player; the fourth replaces it with a
        // player on the _low URL and shows the line-switch toast.
        for (int i = 0; i < 3; i++) player.info(701, 0);
        assertSame(player, BDCloudMediaPlayer.current());
        player.info(701, 0);
        assertNotSame(player, BDCloudMediaPlayer.current());
        assertEquals("http://live.example/2002_low.flv", BDCloudMediaPlayer.current().getDataSource());
        assertEquals("检测到卡顿，切换线路中...", ShadowToast.getTextOfLatestToast());

        // heard is cleared so each wait sees only a fresh type 26: one after the stream completes
        // and one after it fails.
        heard.clear();
        BDCloudMediaPlayer.current().complete();
        StandIn.await(() -> heard.contains(me + " 26"));
        heard.clear();
        BDCloudMediaPlayer.current().fail(1, 0);
        StandIn.await(() -> heard.contains(me + " 26"));
    }

    @Test
    public void topicMessagesShowAndTheTeacherClosingEndsTheRoom() throws Exception {
        View root = openSeededLive();
        // The question payload has right_answer "b", 4 options and limit_time 30, and the tip text
        // is built from that 30.
        say(LiveMsgType.TIMED_QUES_START, "{\"live_question_id\":7,\"right_answer\":\"b\",\"number_of_options\":4,\"limit_time\":30}");
        StandIn.await(() -> ai(root).getChildAt(0) instanceof CenterLimitAnswerView);
        View quiz = ai(root).getChildAt(0);
        assertEquals("30秒答题开始啦", text(quiz, R.id.txt_live_ai_tips));
        // the tip slides in, stays 3 s and slides away; the options and their submit button stay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(StandIn.onScreen(quiz.findViewById(R.id.view_live_ai_tips)));
        assertTrue(StandIn.onScreen(quiz.findViewById(R.id.radioGroup_live_option)));
        ((RadioGroup) quiz.findViewById(R.id.radioGroup_live_option)).check(R.id.option_id_b);
        quiz.findViewById(R.id.img_live_option_left).performClick();
        assertTrue(StandIn.onScreen(quiz.findViewById(R.id.tv_live_option_submit)));
        quiz.findViewById(R.id.tv_live_option_submit).performClick();
        // Submitting b replaces the quiz with AnswerRightView at once; the answer then goes out as
        // type 12 with "B" in upper case.
        assertTrue(ai(root).getChildAt(0) instanceof AnswerRightView);
        StandIn.await(() -> heard.contains(me + " 12 {\"live_question_id\":7,\"answer\":\"B\"}"));

        RecyclerView chat = root.findViewById(R.id.rv_im);
        // Row count before the comment, so exactly one new row is expected.
        int lines = chat.getAdapter().getItemCount();
        say(LiveMsgType.STUDENT_COMMENT, "{\"name\":\"张小雨\",\"content\":\"老师好\"}");
        StandIn.await(() -> chat.getAdapter().getItemCount() == lines + 1);

        say(LiveMsgType.TEACHER_LEAVE, "老师离开一下");
        // The status layout shows a fixed waiting text, and the toast text differs from the
        // message's content.
        StandIn.await(() -> root.findViewById(R.id.ll_status_layout).getVisibility() == View.VISIBLE);
        assertEquals("等待老师进入", text(root, R.id.tv_status));
        assertEquals("教师稍后回来\n大家不要走开哦~", ShadowToast.getTextOfLatestToast());

        heard.clear();
        say(LiveMsgType.TEACHER_CLOSE, "");
        // the room stops itself a second later
        // (the clock is Robolectric's, so wait by real steps)
        for (int i = 0; i < 200 && !(heard.contains(me + " 13") && room.isFinishing()
                && shadowOf(app).peekNextStartedActivity() != null); i++) {
            // idleFor advances Robolectric's clock while the sleep gives the IM client real time;
            // the loop stops after 200 rounds (20 s on the fake clock, about 10 s real) or once
            // all three conditions hold, and the asserts below show which one is missing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(heard.contains(me + " 13"));
        assertTrue(room.isFinishing());
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), card.getComponent().getClassName());
        // The teacher card URL carries live 2002 and its teacher 3002.
        assertTrue(card.getStringExtra("URL").contains("teacherCard.html?live_id=2002&teacher_uid=3002"));
    }

    @Test
    public void followPraiseCommentAndLeave() {
        View root = openSeededLive();
        View follow = root.findViewById(R.id.tv_live_teacher_follow);
        // "12粉丝" parses to 12, so "13粉丝" is expected after a successful follow.
        int fans = Integer.parseInt(text(root, R.id.tv_live_teacher_fans).replace("粉丝", ""));
        follow.performClick();
        // A successful follow hides the button.
        StandIn.await(() -> follow.getVisibility() == View.GONE);
        assertEquals((fans + 1) + "粉丝", text(root, R.id.tv_live_teacher_fans));

        // The praise has no on-screen check here; the server's if_praise of 1 at the end confirms
        // it.
        root.findViewById(R.id.img_live_star).performClick();
        root.findViewById(R.id.tv_live_leave_message).performClick();
        // The comment input is the first DialogFragment attached; its send goes out as type 5 with
        // the text.
        StandIn.await(() -> dialog(DialogFragment.class) != null);
        View input = ((DialogFragment) dialog(DialogFragment.class)).getView();
        ((EditText) input.findViewById(com.pelbelor.yhqk.aphone.R.id.et_comment)).setText("老师讲得好");
        input.findViewById(com.pelbelor.yhqk.aphone.R.id.tv_send).performClick();
        StandIn.await(() -> heard.contains(me + " 5 老师讲得好"));

        // Back opens PointLiveLeaveDialog instead of finishing, and idling lets the dialog attach
        // before its view is read.
        room.onBackPressed();
        StandIn.idle();
        View leave = ((DialogFragment) dialog(PointLiveLeaveDialog.class)).getView();
        leave.findViewById(com.pelbelor.yhqk.aphone.R.id.tv_leave).performClick();
        StandIn.await(() -> heard.contains(me + " 13"));
        assertTrue(room.isFinishing());

        // the server has the follow and the praise; both are taken back for the other tests
        ReqLive live = new ReqLive();
        live.live_id = 2002;
        // Request 667 reports the live's state as the server holds it; requests 669 and 668 below
        // then take back the follow and the praise so other tests start with both unset.
        RspLiveEntity seen = (RspLiveEntity) call(667, live).getData();
        assertEquals(1, seen.if_attention);
        assertEquals(1, seen.if_praise);
        ReqTeacherAttention unfollow = new ReqTeacherAttention();
        unfollow.status = 1;
        unfollow.teacher_uid = 3002;
        call(669, unfollow);
        ReqLiveStar unpraise = new ReqLiveStar();
        unpraise.live_id = 2002;
        call(668, unpraise);
    }

    @Test
    public void fansAvatarShareAndAFailedFollow() throws Exception {
        View root = openSeededLive();
        // Clicking the online students opens the fans dialog, whose title is filled once its list
        // loads.
        root.findViewById(R.id.ll_online_students).performClick();
        StandIn.await(() -> dialog(LiveFansListDialog.class) != null);
        View fans = ((DialogFragment) dialog(LiveFansListDialog.class)).getView();
        StandIn.await(() -> text(fans, com.pelbelor.yhqk.aphone.R.id.tv_title).startsWith("在线学生"));

        root.findViewById(R.id.ll_live_teacher_header).performClick();
        // The teacher header starts a page whose URL carries the live and teacher ids.
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertTrue(profile.getStringExtra("URL").contains("teacherProfile.html?live_id=2002&teacher_uid=3002"));

        // share: the share targets (109) reach the share service, which is not available here
        root.findViewById(R.id.img_live_share).performClick();
        StandIn.await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        // a follow the server refuses leaves the button usable
        Field field = LiveBDActivity.class.getDeclaredField("liveEntity");
        field.setAccessible(true);
        ((RspLiveEntity) field.get(room)).teacher_uid = 9999;
        View follow = root.findViewById(R.id.tv_live_teacher_follow);
        follow.performClick();
        // The button is disabled while the request is pending, then enabled again and still
        // visible after the refusal.
        assertTrue(!follow.isEnabled());
        StandIn.await(() -> "老师不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follow.isEnabled());
        assertEquals(View.VISIBLE, follow.getVisibility());
    }

    @Test
    public void aRoomClosedWithoutTheLeaveDialogStillLeavesItsChat() {
        openSeededLive();
        // The room is torn down through its lifecycle without the leave dialog and still sends
        // type 13.
        controller.pause().stop().destroy();
        StandIn.await(() -> heard.contains(me + " 13"));
    }

    @Test
    public void aLiveEndedSinceTheListOpensTheTeacherCard() {
        // Live 2006 has ended, so the room finishes itself and opens the card for its teacher
        // 3003.
        LiveBDActivity.start(app, new LiveSkipEntity(2006, "作文开头的写法", 0, 3));
        start();
        StandIn.await(room::isFinishing);
        Intent card = shadowOf(app).getNextStartedActivity();
        assertNotNull(card);
        assertTrue(card.getStringExtra("URL").contains("teacherCard.html?live_id=2006&teacher_uid=3003"));
    }
}

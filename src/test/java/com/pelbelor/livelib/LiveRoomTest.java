/*
 * Robolectric tests of a whiteboard room in which each client is a Host activity holding a
 * LiveRecordPlayView, with an RtcLivePlayer bound to it by a LiveConfig. setUp signs in, fetches
 * the BOS objects and takes a new room number; that number sets both the room name and the topic
 * id, 90000 plus the room. join() builds one client. system() logs an ImClient in as the server
 * account and waits until it is in the topic. await() turns the main looper's clock forward while
 * other threads work. Drawn results are checked as pixel colours of page 0 of the board's bitmap.
 */
package com.pelbelor.livelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.pelbelor.im.callback.ImEventListener;
import com.pelbelor.im.sdk.bean.ImChatMsg;
import com.pelbelor.im.sdk.bean.ImLiveMsg;
import com.pelbelor.im.sdk.client.ImClient;
import com.pelbelor.live.baidu.live.BDCloudVideoView;
import com.pelbelor.live.baidu.live.controller.LiveImController;
import com.pelbelor.live.baidu.live.controller.LiveGlobalData;
import com.pelbelor.live.baidu.live.controller.LiveInfo;
import com.pelbelor.live.baidu.live.controller.LiveListener;
import com.pelbelor.live.baidu.live.controller.LiveMsgType;
import com.pelbelor.live.baidu.live.controller.Md5Util;
import com.pelbelor.livelib.board.LiveBezierListener;
import com.pelbelor.livelib.config.BosObjectFetcher;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.geometry.AppContext;
import com.pelbelor.livelib.listener.LiveEventListener;
import com.pelbelor.livelib.rtc.RtcLivePlayer;
import com.pelbelor.livelib.view.LiveRecordPlayView;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.AppUrls;

/**
 * The whiteboard room as LiveActivity joins it (RtcLivePlayer on a LiveRecordPlayView), against
 * the stand-in server's BOS objects and the in-JVM MIMC and RTC stand-ins; each test has its own
 * room and topic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomTest {
    /**
     * Used as each client's imToken and as the ImClient token; its appId is the same one given to
     * every config and client here.
     */
    private static final String TOKEN = "{\"code\":200,\"data\":{\"appId\":\"2882303761517643344\"}}";
    private static final String SYSTEM = "system-2001";
    /**
     * Shared by this class's tests; setUp takes the next number, so no two tests share a room name
     * or topic id.
     */
    private static int rooms;
    private Application app;
    private int room;

    /** A room's host, as LiveActivity is: live points go to its board. */
    public static class Host extends Activity implements LiveBezierListener {
        LiveRecordPlayView board;

        @Override
        public void onBezierPoint(LiveBezierPointEntity e) {
            // Points from the live drawing path are drawn straight onto this host's board.
            board.drawPoint(e);
        }

        @Override
        public void onBezierPointWithLiveId(LiveBezierPointEntity e, long liveId) {
            // The liveId is stamped onto the point before it is drawn.
            e.lId = liveId;
            board.drawPoint(e);
        }
    }

    /** One client in the room, and what its listener heard. */
    static class Client extends LiveEventListener {
        Host host;
        RtcLivePlayer player;
        /**
         * heard and ready are written by listener callbacks and read while await polls, hence a
         * copy-on-write list and a volatile flag.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();
        volatile boolean ready;

        @Override
        public void onReady() {
            ready = true;
        }

        @Override
        public void onOffline() {
            heard.add("offline");
        }

        @Override
        public void onUserJoined(String msg, String userId) {
            heard.add("joined " + userId);
        }

        @Override
        public void onLiveMessage(int type, String content) {
            heard.add(type + " " + content);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The sign-in comes first because the BOS fetch needs its access token, and the fetch must
        // succeed before any room is joined.
        OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false);
        assertTrue(BosObjectFetcher.fetch(AppUrls.getBaseUrl(), OauthApplicationLike.getToken().access_token));
        AppContext.init(app);
        room = ++rooms;
    }

    private Client join(long userId, boolean speaker, String objKey) {
        Client client = new Client();
        // AppContext holds one user config, set here just before this client's board and player
        // are made, so each join acts as its own user id.
        AppContext.setUserConfig(new AppContext.LiveSdkConfig(userId, "user" + userId));
        client.host = Robolectric.buildActivity(Host.class).setup().get();
        client.host.board = new LiveRecordPlayView(client.host);
        client.host.setContentView(client.host.board);
        // The 400 by 300 page bitmap is the area in which the pixel checks below read coordinates.
        client.host.board.initBoard(2001, 1, 1, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        LiveConfig config = new LiveConfig();
        config.roomName = "room-" + room;
        config.isSpeaker = speaker;
        config.objKey = objKey;
        config.rtcToken = "rtc";
        config.imToken = TOKEN;
        config.imServerAccount = SYSTEM;
        config.imAccount = String.valueOf(userId);
        // Ninety thousand plus room is the same topic id that system() joins and sends to.
        config.imTopicId = String.valueOf(90000 + room);
        config.liveId = 2001;
        config.appId = 2882303761517643344L;
        config.pingUcInterval = 55;
        // The player holds the host only through a WeakReference; the client's host field keeps
        // the activity reachable for the test.
        client.player = new RtcLivePlayer(new WeakReference<>(client.host));
        client.player.setDataSource(client);
        // Binding comes after the listener is set, so callbacks from joining reach this client.
        client.player.bind(client.host.board, config);
        return client;
    }

    /** The server account of the live, in the live's topic. */
    private ImClient system(List<String> heard) {
        // The server account's client uses the same token and appId, and the same 55 that the
        // configs give as their ping interval.
        ImClient system = new ImClient(TOKEN, 2882303761517643344L, 55);
        system.setListener(new ImEventListener() {
            @Override
            public void onStatusChanged(boolean online) {
                // The topic is joined only once the login reports online; the join's result is
                // what system() waits for.
                if (online) system.joinGroup(90000 + room);
            }

            @Override
            public void onJoinUnlimitedGroup(long topicId, int code, String errMsg) {
                heard.add("in topic");
            }

            @Override
            public void onCreateUnlimitedGroup(long topicId, String topicName, int code, String errMsg, Object context) {
                heard.add("created " + topicName);
            }

            @Override
            public void onMessage(ImChatMsg msg) {
                // Each message is recorded as sender account plus type code, the form the tests
                // match, such as an account followed by 13.
                heard.add(msg.getFromAccount() + " " + ((ImLiveMsg) msg.getMsg()).type);
            }
        });
        system.login(SYSTEM);
        await(() -> heard.contains("in topic"));
        return system;
    }

    /** Runs the main looper, its clock included, until done holds. */
    private static void await(BooleanSupplier done) {
        // A wall-clock deadline of 15 seconds. Each pass moves the main looper's clock 100 ms
        // ahead, running whatever falls due, then sleeps 5 ms so that work on other threads can
        // progress.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static int pixel(Client client, boolean answer, int x, int y) {
        Bitmap page = client.host.board.getPageBitmap(answer, 0);
        // A board with no page bitmap yet reads as 0, so waits on a pixel keep polling instead of
        // failing.
        return page == null ? 0 : page.getPixel(x, y);
    }

    private static ImLiveMsg liveMsg(LiveMsgType type, String content) {
        ImLiveMsg msg = new ImLiveMsg();
        msg.type = type.getCode();
        msg.content = content;
        // Matches the liveId in LiveConfig and in LiveInfo.
        msg.liveId = 2001;
        return msg;
    }

    @Test
    public void boardDrawsTheStrokesOfTheSeededBosObject() {
        Client student = join(10001, false, "live/2001/board");
        await(() -> student.ready);
        // The seeded object is drawn when the student joins; once something is drawn at 120,100,
        // red at 120,40, blue at 120,100 and nothing at 120,200 are checked.
        await(() -> pixel(student, false, 120, 100) != 0);
        assertEquals(0xFFFF0000, pixel(student, false, 120, 40));
        assertEquals(0xFF1697DB, pixel(student, false, 120, 100));
        assertEquals(0, pixel(student, false, 120, 200));
    }

    @Test
    public void boardCatchesUpStrokesAppendedWhileJoining() {
        BosClientConfiguration bos = new BosClientConfiguration();
        bos.setCredentials(new DefaultBceCredentials("standin-bos-ak", "standin-bos-sk"));
        // The recorder writes through the BOS path of the server at StandIn.url().
        bos.setEndpoint(StandIn.url() + "bos");
        BosClient recorder = new BosClient(bos);
        String key = "live/test-" + room + "/board";
        byte[] first = "1,0,1,1,40,40,1,0,6,0,0;1,2,2,1,200,40,1,0,6,0,0;".getBytes();
        // Two ';'-ended records are in the object before anyone joins.
        recorder.appendObject("live-board", key, new ByteArrayInputStream(first));
        Client teacher = join(20001, true, key);
        await(() -> teacher.ready);
        Client student = join(10002, false, key);
        // Waiting until the teacher hears the student join makes the append below happen while the
        // student is still joining.
        await(() -> teacher.heard.contains("joined 10002"));
        // read 8192 characters at a time: the first read ends just before a ';', the second just
        // after one, and the third starts with the green stroke
        StringBuilder later = new StringBuilder("2,0,3,2,40,200,1,0,6,0,0;");
        // A record at x 120 is one character longer than a record at x 99. So the 18 long records
        // at the start and the 15 at indexes 326 to 340, among 652 records, fix where the
        // 8192-character reads break.
        for (int i = 0; i < 652; i++) {
            later.append(i < 18 || i >= 326 && i < 341 ? "2,1,3,2,120,200,1,0,6,0,0;" : "2,1,3,2,99,200,1,0,6,0,0;");
        }
        later.append("2,2,4,2,200,200,1,0,6,0,0;3,0,5,3,40,250,1,0,6,0,0;3,2,6,3,300,250,1,0,6,0,0;");
        // The offset must equal the object's current length, here the bytes of the first append,
        // so later goes right after them.
        recorder.appendObject(new com.baidubce.services.bos.model.AppendObjectRequest("live-board", key, new ByteArrayInputStream(later.toString().getBytes())).withOffset((long) first.length));
        await(() -> student.ready);
        await(() -> pixel(student, false, 120, 200) != 0);
        assertEquals(0xFFFF0000, pixel(student, false, 120, 40));
        assertEquals(0xFF1697DB, pixel(student, false, 120, 200));
        // Green at 200,250 comes from the records appended after the 652, beyond the read
        // boundaries.
        assertEquals(0xFF04BB2D, pixel(student, false, 200, 250));
    }

    @Test
    public void strokesSentOnTheDataChannelReachTheOtherBoard() {
        Client teacher = join(20001, true, "live/2001/board");
        await(() -> teacher.ready);
        Client student = join(10003, false, "live/2001/board");
        await(() -> student.ready);
        // A green stroke across y 250 from the teacher's side, checked at its middle on the
        // student's board.
        teacher.player.onStrokeDrawn(40, 250, 300, 250, 0, false, 6, 0xFF04BB2D, false);
        await(() -> pixel(student, false, 200, 250) != 0);
        assertEquals(0xFF04BB2D, pixel(student, false, 200, 250));
        // the answer side follows the teacher
        teacher.player.onAnswerToggled(0, true);
        await(() -> student.host.board.isAnswerMode());
    }

    @Test
    public void topicMessagesReachTheRoomAndLeavingIsReported() throws Exception {
        List<String> systemHeard = new CopyOnWriteArrayList<>();
        ImClient system = system(systemHeard);
        Client student = join(10004, false, "live/2001/board");
        await(() -> student.ready);
        // A teacher comment sent to the topic reaches the student's listener as its type code, 4,
        // followed by the content.
        system.sendTopicMessage(90000 + room, liveMsg(LiveMsgType.TEACHER_COMMENT, "{\"name\":\"王老师\",\"content\":\"上课了\"}"));
        await(() -> student.heard.contains("4 {\"name\":\"王老师\",\"content\":\"上课了\"}"));
        // The student's IM account is the MD5 hex of its user id, and messages from it are heard
        // under that name.
        String account = Md5Util.md5Hex("10004");
        // A PING sent straight to the student is answered with a message of type 17.
        system.sendMessage(account, liveMsg(LiveMsgType.PING, null));
        await(() -> systemHeard.contains(account + " 17"));
        // Leaving sends type 13 to the server account and ends with onOffline on the student's
        // listener.
        student.player.reportStudentLeave();
        await(() -> systemHeard.contains(account + " 13") && student.heard.contains("offline"));
        // the room is left: topic messages no longer reach it
        system.sendTopicMessage(90000 + room, liveMsg(LiveMsgType.TEACHER_COMMENT, "late"));
        // Gives a late message time to arrive, if it were going to, before the listener's record
        // is checked.
        Thread.sleep(200);
        StandIn.idle();
        assertTrue(student.heard.stream().noneMatch(h -> h.endsWith("late")));
    }

    @Test
    public void topicCallsWithoutATopicIdAreNotSent() {
        List<String> heard = new CopyOnWriteArrayList<>();
        ImClient system = system(heard);
        // An empty topic name and a zero topic id send nothing: quitGroup returns an empty string,
        // and only the join and the named create are heard, in that order.
        system.createTopic("");
        system.joinGroup(0);
        assertEquals("", system.quitGroup(0));
        system.createTopic("直播");
        await(() -> heard.contains("created 直播"));
        assertEquals(Arrays.asList("in topic", "created 直播"), heard);
    }

    @Test
    public void videoRoomSessionGetsTopicMessagesAndReportsLeaving() throws Exception {
        List<String> systemHeard = new CopyOnWriteArrayList<>();
        ImClient system = system(systemHeard);
        // LiveGlobalData is set up with the app before the video-room session starts.
        LiveGlobalData.init(app);
        List<String> heard = new CopyOnWriteArrayList<>();
        LiveImController session = new LiveImController();
        session.setListener(new LiveListener() {
            @Override
            public void onJoined() {
                heard.add("joined");
            }

            @Override
            public void onMessage(int type, String content) {
                heard.add(type + " " + content);
            }

            @Override
            public void onDestroy() {
                heard.add("destroyed");
            }
        });
        LiveInfo info = new LiveInfo();
        info.imToken = TOKEN;
        info.userAccount = "10005";
        info.appId = 2882303761517643344L;
        info.pingInterval = 55;
        info.account = SYSTEM;
        info.topicId = String.valueOf(90000 + room);
        info.liveId = 2001;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BDCloudVideoView videoView = new BDCloudVideoView(host);
        host.setContentView(videoView);
        // The session joins the topic given in info from a live activity showing a
        // BDCloudVideoView; onJoined marks it as joined.
        session.start(info, videoView);
        await(() -> heard.contains("joined"));
        system.sendTopicMessage(90000 + room, liveMsg(LiveMsgType.TIMED_QUES_START, "{}"));
        // A timed question start reaches the session's listener as type 2 with its content.
        await(() -> heard.contains("2 {}"));
        // Stopping sends type 13 from the MD5 hex of the user account and ends with onDestroy.
        session.stop();
        String account = Md5Util.md5Hex("10005");
        await(() -> systemHeard.contains(account + " 13") && heard.contains("destroyed"));
    }
}

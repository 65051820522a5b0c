/*
 * Checks how MessageJumper turns a JumpOpEntity into navigation. Each op_type number maps to a
 * screen, a web page URL, a browser view intent, the launcher, or an EventBus RefreshEvent. The
 * tests reach it four ways: dispatchJump directly, jumpFromMessage with a JSON jump_op, deep links
 * resolved to TranslucentActivity, and jumps the launcher stores until MainActivity opens. Started
 * screens are read back from Robolectric's started-activity queue, and each read pops one intent,
 * so every assertion sees only what its own jump started.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.activity.TranslucentActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.entity.message.MessageEntity;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.home.activity.SquareActivity;
import com.pelbelor.qiaokao.aphone.me.activity.ChangePhoneActivity;
import com.pelbelor.qiaokao.aphone.me.activity.ModifyPwdActivity;
import com.pelbelor.qiaokao.aphone.me.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.StandIn;
import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;

@RunWith(RobolectricTestRunner.class)
public class MessageJumperTest {
    private final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    /**
     * Collects the RefreshEvents delivered while this test object is registered on the default
     * EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(RefreshEvent event) {
        events.add(event);
    }

    static JumpOpEntity op(int type, String url) {
        JumpOpEntity op = new JumpOpEntity();
        op.op_type = type;
        op.redirect_url = url;
        return op;
    }

    /**
     * Dispatches with the last argument false and returns the one intent started, or null when the
     * op opened no activity.
     */
    private Intent jump(int type, String url) {
        MessageJumper.dispatchJump(host, op(type, url), false);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachOpOpensItsScreen() {
        // Op 14 opens the in-app web screen with redirect_url passed on as the URL extra.
        Intent web = jump(14, "https://m.example.com/a.html");
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.example.com/a.html", web.getStringExtra("URL"));
        assertEquals(SquareActivity.class.getName(), jump(8, null).getComponent().getClassName());
        assertEquals(ChangePhoneActivity.class.getName(), jump(27, null).getComponent().getClassName());
        assertEquals(ModifyPwdActivity.class.getName(), jump(28, null).getComponent().getClassName());
        Intent browser = jump(33, "https://m.example.com/b.html");
        // Op 33 hands the URL to any viewer through ACTION_VIEW instead of the in-app web screen.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://m.example.com/b.html"), browser.getData());
        // Op 5 starts TranslucentActivity with the launcher category, as a fresh launch would.
        Intent launcher = jump(5, null);
        assertEquals(TranslucentActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER));

        // Registration happens only now so the earlier jumps cannot add events; op 79 starts no
        // screen and posts exactly one RefreshEvent.
        EventBus.getDefault().register(this);
        assertNull(jump(79, null));
        assertEquals(1, events.size());
    }

    /** Op 111 asks for the live (request 671), opens it by its state (2026 has ended: its review page) and finishes the caller. */
    @Test
    public void liveJumpAsksForTheLiveThenOpensIt() {
        assertTrue(OauthApplicationLike.loginOauth(host, "13800000001", "123456", new ResponseParser<>(), false).getData());
        // without a numeric live id nothing is asked: the loading closes and the user is told
        JumpOpEntity bad = op(111, null);
        // With the last argument true a loading fragment tagged loading is shown; op 111 without a
        // source_id must close it again and show the data error toast.
        MessageJumper.dispatchJump(host, bad, true);
        StandIn.idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("loading"));
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        JumpOpEntity live = op(111, null);
        // source_id holds the live id as a string, and it must parse as a number before the live
        // request is made.
        live.source_id = "2026";
        MessageJumper.dispatchJump(host, live, true);
        // The caller finishes only after the live answer has arrived and the screen opened, so
        // waiting on isFinishing also waits for the request.
        StandIn.await(host::isFinishing);
        String url = shadowOf(host).getNextStartedActivity().getStringExtra("URL");
        // The live has ended, so the page for ended lives opens with live_id in its query; the
        // trailing ampersand shows more parameters follow it.
        assertTrue(url, url.contains("liveReview.html?live_id=2026&"));
    }

    @Test
    public void messageBoxOpensAndFinishesTheCallerAndBadJsonGoesNowhere() {
        MessageEntity message = new MessageEntity();
        // This JSON has no closing brace, so parsing fails and no screen opens.
        message.jump_op = "{\"op_type\":13";
        MessageJumper.jumpFromMessage(host, message, true);
        assertNull(shadowOf(host).getNextStartedActivity());

        message.jump_op = "{\"op_type\":13}";
        MessageJumper.jumpFromMessage(host, message, true);
        Intent box = shadowOf(host).getNextStartedActivity();
        // Op 13 opens the message box page, whose URL is the relative path resolved by
        // AppConfig.resolvePath.
        assertEquals(AppConfig.resolvePath("views/pages/messageBox.html"), box.getStringExtra("URL"));
        // Passing true makes the caller finish once the jump has opened its screen.
        assertTrue(host.isFinishing());
    }

    /** A link opened while the app runs jumps at once, from the data param (Base64) or the raw query. */
    @Test
    public void deepLinksJumpWhileTheAppRuns() {
        // The data parameter carries the op JSON Base64 encoded without line wraps, and Uri.encode
        // keeps its characters intact inside the query.
        String data = Base64.encodeToString("{\"op_type\":28}".getBytes(), Base64.NO_WRAP);
        assertEquals(ModifyPwdActivity.class.getName(), openLink("yhqk://jump?data=" + Uri.encode(data)).getComponent().getClassName());
        // Without a data parameter the raw query itself is read as the op JSON.
        assertEquals(ChangePhoneActivity.class.getName(), openLink("yhqk://jump?{\"op_type\":27}").getComponent().getClassName());
        // A query that is neither a data parameter nor JSON opens nothing.
        assertNull(openLink("yhqk://jump?id=5"));
    }

    private Intent openLink(String link) {
        // First confirms that the manifest routes the VIEW intent for this link to
        // TranslucentActivity.
        assertEquals(TranslucentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0).activityInfo.name);
        ActivityController<TranslucentActivity> controller = Robolectric.buildActivity(TranslucentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Marking the activity as not the task root is how the test models the app already
        // running, so the jump happens at once instead of being stored.
        shadowOf(controller.get()).setIsTaskRoot(false);
        Activity activity = controller.create().get();
        // The launcher finishes itself during create, and the jump intent is then read from its
        // started activities.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * With the app not running and the user kept, the jump that the launcher keeps runs over the
     * main screen, once: a push's (within its minute) and a link's.
     */
    @Test
    public void storedJumpsRunWhenTheMainScreenOpens() throws Exception {
        assertTrue(OauthApplicationLike.loginOauth(host, "13800000001", "123456", new ResponseParser<>(), false).getData());
        UserEntity user = new UserEntity();
        user.user_id = 10001;
        App.loginUser(user);
        // First launch is turned off so the launcher does not take its first-launch path on the
        // way to the main screen.
        SpUtils.setFirstLaunch(host, false);
        // A push carries its op JSON in the hyw_jump extra.
        Intent push = new Intent(host, TranslucentActivity.class).putExtra("hyw_jump", "{\"op_type\":14,\"redirect_url\":\"https://m.example.com/a.html\"}");
        Intent web = main(launcher(push));
        assertEquals("https://m.example.com/a.html", web.getStringExtra("URL"));
        // Opening MainActivity a second time runs nothing, so a stored jump runs only once.
        assertNull(main(new Intent(host, MainActivity.class)));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yhqk://jump?{\"op_type\":8}"));
        assertEquals(SquareActivity.class.getName(), main(launcher(link)).getComponent().getClassName());

        Intent next = launcher(push);
        // The push is stored fresh, then its saved time under KEY_MESSAGE_JUMP_TIME is moved back
        // 61 seconds, past the one-minute limit, so the main screen drops it.
        SpUtils.putLong(host, "KEY_MESSAGE_JUMP_TIME", System.currentTimeMillis() - 61_000);
        assertNull(main(next));
    }

    /** The screen that the launcher, opened by this intent, hands on to. */
    private Intent launcher(Intent intent) {
        // Only create is run, and the screen the launcher starts next is read from the
        // application's queue.
        Robolectric.buildActivity(TranslucentActivity.class, intent).create();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Follows the screens from this one to the main screen; what opens over it, or null. */
    private static Intent main(Intent next) throws Exception {
        Activity activity;
        do {
            // Each screen is built from the intent the previous one started, and idle lets it
            // start its own successor.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            StandIn.idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!(activity instanceof MainActivity));
        return next;
    }
}

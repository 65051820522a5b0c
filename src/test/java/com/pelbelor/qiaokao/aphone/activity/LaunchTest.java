/*
 * Walks the launch screens under Robolectric, one activity at a time: each screen is built with
 * setupActivity, allowed to hand over, and the class it started is read back through next().
 * Sign-in state lives in App and OauthApplicationLike and carries from screen to screen, so each
 * test first sets it with App.loginOut() or signIn(), and later screens see what earlier steps
 * left. Sign-out is checked from both sides: the user id falls back to 0, the token is gone, and
 * the screen left open starts WelcomeActivity.
 */
package com.pelbelor.qiaokao.aphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.adapter.MainPagerAdapter;
import com.pelbelor.qiaokao.aphone.common.broadcastreciever.PushAliasManager;
import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.event.AppUpdateEvent;
import com.pelbelor.qiaokao.aphone.common.helper.SkinCache;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.home.event.HomeUserInfoEvent;
import com.pelbelor.qiaokao.aphone.me.activity.SettingActivity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.GsonProvider;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;

/**
 * The way from the launcher: the first-launch notice, sign-in or the main screen, sign-out and
 * being sent back to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Runs StandIn.idle() first, then asserts the screen is finishing and returns the class name
     * of the activity it started; a screen that stays open fails the assertion, and one that
     * started nothing leaves no intent to read.
     */
    private static String next(Activity activity) {
        StandIn.idle();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Needs both halves: loginOauth must return true for the account and password, and
     * App.loginUser stores a user with id 10001, the non-zero id that later checks see drop to 0
     * after sign-out.
     */
    private static void signIn() {
        assertTrue(OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), "13800000001", "123456",
                new ResponseParser<>(), false).getData());
        UserEntity user = new UserEntity();
        user.user_id = 10001;
        App.loginUser(user);
    }

    @Test
    public void firstLaunchShowsNoticeThenSignIn() {
        // Starts signed out; on this first run TranslucentActivity must lead to SplashActivity.
        App.loginOut();
        assertEquals(SplashActivity.class.getName(), next(Robolectric.setupActivity(TranslucentActivity.class)));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The notice is the splash screen's first fragment, and tapping its btn_know button is
        // what lets the splash move on to GuideActivity.
        DialogFragment notice = (DialogFragment) splash.getSupportFragmentManager().getFragments().get(0);
        notice.getDialog().findViewById(R.id.btn_know).performClick();
        assertEquals(GuideActivity.class.getName(), next(splash));
        assertEquals(WelcomeActivity.class.getName(), next(Robolectric.setupActivity(GuideActivity.class)));
        // With no user signed in, WelcomeActivity must send the user on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(Robolectric.setupActivity(WelcomeActivity.class)));
        // a later launch skips the notice
        assertEquals(GuideActivity.class.getName(), next(Robolectric.setupActivity(TranslucentActivity.class)));
    }

    @Test
    public void signedInUserSeesTabsAndSignsOut() {
        signIn();
        // With a user signed in, GuideActivity leads to MainActivity rather than WelcomeActivity.
        assertEquals(MainActivity.class.getName(), next(Robolectric.setupActivity(GuideActivity.class)));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // the skins it keeps are stored under their pictures' names, with or without an extension
        assertTrue(SkinCache.getLocalPath("http://img.example.com/skin/back").endsWith("/skin/back"));
        RadioGroup tabs = main.findViewById(R.id.radioGroup);
        String[] names = {"\u5b66\u4e60", "\u76f4\u64ad", "\u6559\u8f85", "\u6211\u7684"};
        // each tab, tapped, shows its seed data: a unit, a live, a resource, the user's name
        String[] shown = {"第一单元", "边讲边练，当堂解决方程难题", "七年级数学上册同步练习", "李小明"};
        // For each of the four tabs the label must match, the tap must select ViewPager page i,
        // and the loop waits until that page's fragment view holds the expected text.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
            StandIn.click(tabs.getChildAt(i));
            assertEquals(i, main.viewPager.getCurrentItem());
            View page = ((MainPagerAdapter) main.viewPager.getAdapter()).getItem(i).getView();
            String text = shown[i];
            StandIn.await(() -> StandIn.find(page, text) != null);
        }
        // Posting HomeUserInfoEvent must leave the tab bar as it is, still four buttons.
        EventBus.getDefault().post(new HomeUserInfoEvent());
        assertEquals(4, tabs.getChildCount());
        ApkVersionInfoEntity version = new ApkVersionInfoEntity();
        // The app_url points at StandIn.url(); after idling, the update dialog must be in the main
        // screen's fragment manager under the tag ApkUpdateDialog.
        version.app_url = StandIn.url() + "apk/new.apk";
        EventBus.getDefault().post(new AppUpdateEvent(version));
        StandIn.idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ApkUpdateDialog"));

        // Sign-out starts from a separate SettingActivity: view_logout opens a confirm dialog,
        // found as its first fragment, and that dialog's btn_ok performs the sign-out.
        AppCompatActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.view_logout).performClick();
        StandIn.idle();
        DialogFragment confirm = (DialogFragment) setting.getSupportFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(R.id.btn_ok).performClick();
        // signed out: user, token and push alias are forgotten
        assertEquals(0, App.getUserInfo().user_id);
        assertNull(OauthApplicationLike.getToken());
        assertFalse(PushAliasManager.getInstance().isPushEnabled());
        // The main screen, not the settings screen, must be the one that finishes and starts
        // WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), next(main));
    }

    @Test
    public void refusedTokenAndReloginGoBackToSignIn() {
        signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // a request without a valid token is refused: the app goes back to sign-in
        OauthApplicationLike.loginOut(RuntimeEnvironment.getApplication());
        BaseReqEntity req = new BaseReqEntity();
        req.op_path = "information.userinfo.getstudentinfo";
        // Request type 18 for the student info path must come back with
        // GsonProvider.CODE_OAUTH_ERROR; blockingFirst waits for that first response.
        assertEquals(GsonProvider.CODE_OAUTH_ERROR, RequestManager.rxExecute(RequestFactory.create(18, req)).blockingFirst().getCode());
        assertEquals(0, App.getUserInfo().user_id);
        // Read straight from the shadow rather than through next(), so the main screen is not
        // required to be finishing here.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn();
        // showTag 1 with hint_msg makes TranslucentActivity show an alert carrying that message,
        // checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentActivity.class)
                .putExtra("showTag", 1).putExtra("hint_msg", "账号已在其他设备登录");
        ActivityController<TranslucentActivity> relogin = Robolectric.buildActivity(TranslucentActivity.class, intent);
        // Marked as not the task root before setup() runs, so the lifecycle calls already see it.
        shadowOf(relogin.get()).setIsTaskRoot(false);
        relogin.setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("账号已在其他设备登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button signs the user out, the id back to 0, and the screen finishes into
        // WelcomeActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, App.getUserInfo().user_id);
        assertEquals(WelcomeActivity.class.getName(), next(relogin.get()));
    }
}

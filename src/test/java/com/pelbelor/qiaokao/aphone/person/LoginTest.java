/*
 * Drives LoginActivity under Robolectric against the local server that StandIn starts: the tests
 * type into its fields, click its buttons, then check toasts, the next started activity and what
 * was saved. Server answers come back through the main looper, so each wait goes through
 * StandIn.await, and nextScreen builds on it to read which screen was opened. Both tests call
 * App.loginOut first, so a user signed in by an earlier test does not carry over. The second test
 * also uses PersonTest's codeStep to bind a phone, then hands the result back to the same login
 * activity.
 */
package com.pelbelor.qiaokao.aphone.person;

import static com.pelbelor.qiaokao.aphone.person.PersonTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.qiaokao.aphone.person.activity.PhoneBindActivity;
import com.pelbelor.qiaokao.aphone.person.activity.SettingPwd4ThreePartyActivity;
import com.pelbelor.yhqk.aphone.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;
import zhl.common.share.ThreePartyInfo;
import zhl.common.utils.SpUtils;

/**
 * Sign-in against the stand-in server: phone and password, then a third-party account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The application context, used to read and write the same SpUtils prefs that the activity
     * uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Peeking leaves the intent queued while waiting; taking it afterwards removes it, so a later
     * call sees only activities started after this one. Fails after StandIn's 10 s timeout.
     */
    private static String nextScreen(LoginActivity login) {
        StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void passwordSignInOpensMainScreen() {
        App.loginOut();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.person_login_et_phone, "13800000001");
        // The password is empty, so the toast appears without a server call and can be asserted at
        // once, without await.
        login.findViewById(R.id.login_btn_register).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        StandIn.idle(); // the bound click listener takes clicks again once the looper runs

        type(login, R.id.person_login_et_pwd, "000000");
        login.findViewById(R.id.login_btn_register).performClick();
        // A wrong password needs the server's answer, so the looper is run until the
        // wrong-password toast shows.
        StandIn.await(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.idle();

        type(login, R.id.person_login_et_pwd, "123456");
        login.findViewById(R.id.login_btn_register).performClick();
        login.onViewClicked(login.findViewById(R.id.login_btn_register)); // a second tap while signing in
        assertEquals(MainActivity.class.getName(), nextScreen(login));
        // The test expects the server to give user id 10001 for this phone.
        assertEquals(10001, App.getUserInfo().user_id);
        // After sign-in, the phone is kept under LOGIN_NAME_KEY.
        assertEquals("13800000001", SpUtils.getString(app, LoginActivity.LOGIN_NAME_KEY));
    }

    @Test
    public void thirdPartyAccountBindsPhoneThenSignsIn() {
        App.loginOut();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.iv_qq).performClick();
        // No QQ sign-in completes here, so the icon only gives the cancel toast; the test then
        // calls the success callback itself.
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());

        // What the platform answers on a completed sign-in: the saved login name is cleared.
        SpUtils.putString(app, LoginActivity.LOGIN_NAME_KEY, "13800000001");
        // Only openId is set; this is all the callback is given.
        ThreePartyInfo info = new ThreePartyInfo();
        info.openId = "qq-open-1";
        login.onAuthSuccess(SHARE_MEDIA.QQ, info);
        // The name stored just before is now empty, which shows that onAuthSuccess clears it.
        assertEquals("", SpUtils.getString(app, LoginActivity.LOGIN_NAME_KEY));
        // The wait is written out because the whole Intent is needed, extras included, to start
        // PhoneBindActivity.
        StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(PhoneBindActivity.class.getName(), bind.getComponent().getClassName());

        PhoneBindActivity phoneBind = Robolectric.buildActivity(PhoneBindActivity.class, bind).setup().get();
        // The code type passed for binding is 6; registration in PersonTest passes 1.
        Intent setPwd = PersonTest.codeStep(phoneBind, "13900000066", 6);
        SettingPwd4ThreePartyActivity pwd = Robolectric.buildActivity(SettingPwd4ThreePartyActivity.class, setPwd).setup().get();
        type(pwd, R.id.person_et_pwd, "abc123");
        pwd.findViewById(R.id.person_btn_submit).performClick();
        // The password screen finishes once the server accepts the password; the activity it
        // started is the way back to login.
        StandIn.await(pwd::isFinishing);
        Intent back = shadowOf(pwd).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        // newIntent hands the intent to the existing login activity, the same one whose started
        // activities nextScreen reads.
        controller.newIntent(back);
        assertEquals(MainActivity.class.getName(), nextScreen(login));
        // The signed-in user carries the phone that was just bound.
        assertEquals("13900000066", App.getUserInfo().phone);
    }
}

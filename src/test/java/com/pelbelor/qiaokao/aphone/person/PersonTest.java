/*
 * Tests the account screens against the local test server, and holds the steps that LoginTest
 * imports statically. type fills a text view by id, codeStep runs the get-code, wrong-code and
 * right-code flow on any screen that has those views, and setPassword completes the password
 * screen that codeStep opens. The registration test chains these steps, then signs in through
 * OauthApplicationLike to show that the new password works.
 */
package com.pelbelor.qiaokao.aphone.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.person.activity.RegisterActivity;
import com.pelbelor.qiaokao.aphone.person.activity.SettingPwdActivity;
import com.pelbelor.yhqk.aphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.PersonApi;
import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;

/**
 * The account screens against the stand-in server: register with a code, forgot password.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    /**
     * The view must be a TextView or a subclass such as EditText; an id not on the screen gives
     * null and a NullPointerException.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the get-code button, waits for the code, types it and taps next: the screen it opens. */
    static Intent codeStep(Activity activity, String phone, int type) {
        type(activity, R.id.person_register_phone, phone);
        activity.findViewById(R.id.person_tv_get_code).performClick();
        // The test takes the get-code button's turning disabled as the sign that the code request
        // was answered.
        StandIn.await(() -> !activity.findViewById(R.id.person_tv_get_code).isEnabled());
        // The first try replaces the code's first character with x, so it surely differs (123456
        // becomes x23456) and must bring the wrong-code toast; sentCode reads the code the server
        // holds for this phone and type.
        type(activity, R.id.person_register_code, "x" + PersonApi.sentCode(phone, type).substring(1));
        activity.findViewById(R.id.login_btn_register).performClick();
        StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.person_register_code, PersonApi.sentCode(phone, type));
        activity.findViewById(R.id.login_btn_register).performClick();
        // Peeking waits without taking the intent off the queue; the next line takes it.
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void setPassword(Intent intent, String password) {
        // The intent from codeStep carries the extras that the password screen needs.
        Activity activity = Robolectric.buildActivity(SettingPwdActivity.class, intent).setup().get();
        type(activity, R.id.person_et_pwd, password);
        activity.findViewById(R.id.person_btn_submit).performClick();
        StandIn.await(activity::isFinishing);
    }

    @Test
    public void registerSetsPasswordOfNewAccount() {
        Activity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.person_register_phone, "13800000001");
        register.findViewById(R.id.person_tv_get_code).performClick();
        // An already registered phone is refused at the get-code step with a toast.
        StandIn.await(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));

        // A phone not yet registered, with code type 1.
        Intent next = codeStep(register, "13900000077", 1);
        assertEquals(SettingPwdActivity.class.getName(), next.getComponent().getClassName());
        // The register screen finishes itself once it opens the password screen.
        assertTrue(register.isFinishing());
        setPassword(next, "abc123");
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        // Signs in through the API rather than the UI; getData is expected to be true for the new
        // phone and password.
        assertTrue(OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), "13900000077", "abc123",
                new ResponseParser<>(), false).getData());
    }
}

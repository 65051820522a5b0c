/*
 * Tests the password and phone-number change screens against the test server while signed in as
 * the seeded account. submit builds a screen, fills its fields in order and presses submit. Each
 * test then waits for the toast or for the screen to finish, and confirms the change by logging in
 * again. Each success is followed by a change back, so later tests still find the seeded password
 * and number.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.yhqk.aphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;

/**
 * The account screens against the stand-in server; each test puts the seeded account back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Besides the login, a user entity with the account's id and phone is set, so the app's
        // stored user info is filled in.
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false).getData());
        UserEntity user = new UserEntity();
        user.user_id = 10001;
        user.phone = "13800000001";
        OauthApplicationLike.loginUser(user);
    }

    static <T extends Activity> T submit(Class<T> type, int[] fields, String... values) {
        // Each call builds a new screen; the values are paired with the fields by index, so at
        // least as many values as fields are needed.
        T activity = Robolectric.buildActivity(type).setup().get();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        activity.findViewById(R.id.btn_submit).performClick();
        return activity;
    }

    ModifyPwdActivity modify(String old, String password, String confirm) {
        return submit(ModifyPwdActivity.class, new int[]{R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_confirm_pwd}, old, password, confirm);
    }

    @Test
    public void passwordChangeIsStoredAndTheRulesHold() {
        // Checked right after submitting, without waiting, so the mismatch is caught before any
        // request.
        assertFalse(modify("123456", "654321", "654320").isFinishing());
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        ModifyPwdActivity wrongOld = modify("111111", "654321", "654321");
        // A wrong old password is rejected by the server, so the toast arrives asynchronously.
        StandIn.await(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrongOld.isFinishing());

        ModifyPwdActivity done = modify("123456", "654321", "654321");
        StandIn.await(done::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password confirms the server stored it.
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "654321", new ResponseParser<>(), false).getData());
        // Restores the seeded password for later tests.
        ModifyPwdActivity back = modify("654321", "123456", "123456");
        StandIn.await(back::isFinishing);
    }

    @Test
    public void phoneChangeIsStoredAndSignsInUnderTheNewNumber() {
        int[] fields = {R.id.et_phone, R.id.et_password};
        // A number too short is rejected locally with a toast.
        submit(ChangePhoneActivity.class, fields, "1380000", "123456");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ChangePhoneActivity done = submit(ChangePhoneActivity.class, fields, "13900000002", "123456");
        StandIn.await(done::isFinishing);
        // The new number is written into the app's user info as well as on the server.
        assertEquals("13900000002", App.getUserInfo().phone);
        assertTrue(OauthApplicationLike.loginOauth(app, "13900000002", "123456", new ResponseParser<>(), false).getData());
        // Restores the seeded number for later tests.
        ChangePhoneActivity back = submit(ChangePhoneActivity.class, fields, "13800000001", "123456");
        StandIn.await(back::isFinishing);
    }
}

/*
 * Checks the number format and that a password was typed, then sends updatephone with the loading
 * dialog shown. On success it writes the new number into the user object returned by
 * App.getUserInfo and posts ProfileUpdateEvent before closing; on any failure the message is
 * toasted and the screen stays open.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.me.event.ProfileUpdateEvent;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;

/**
 * Binds the signed-in account to a new phone number, confirmed with the password.
 */
public class ChangePhoneActivity extends QKBaseActivity implements RequestCallback {
    private EditText phone;
    private EditText password;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        // A non-activity context such as the application context has no task to start into, so
        // NEW_TASK is added; a BaseActivity starts the screen in its own task.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_change_phone_activity);
        setTitleText(R.string.change_phone_title);
        phone = findViewById(R.id.et_phone);
        password = findViewById(R.id.et_password);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // matches needs the whole text to be 1 followed by ten digits: 12345678901 passes, while
        // 10 digits, spaces or a country prefix fail.
        if (!phone.getText().toString().matches("1\\d{10}")) {
            showToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(password.getText())) {
            showToast("请输入登录密码");
        } else {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("op_path", "user.userinfo.updatephone");
            params.put("phone", phone.getText().toString());
            params.put("password", password.getText().toString());
            // Both onSuccess and onFailure hide this dialog first, so it never outlives the
            // request.
            showLoadingDialog();
            execute(new TypedRequest<>(new TypeToken<Boolean>() {
            }).withParams(params), this);
        }
    }

    @Override
    public void onSuccess(Request request, GsonProvider result) {
        hideLoadingDialog();
        if (result.isSuccess()) {
            // The shared user object is updated before the event is posted, so subscribers already
            // read the new number.
            App.getUserInfo().phone = phone.getText().toString();
            EventBus.getDefault().post(new ProfileUpdateEvent());
            showToast("手机号修改成功");
            finish();
        } else {
            showToast(result.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String message) {
        hideLoadingDialog();
        showToast(message);
    }
}

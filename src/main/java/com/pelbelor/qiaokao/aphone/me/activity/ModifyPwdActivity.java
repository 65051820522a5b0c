/*
 * Checks three fields in order and stops at the first problem with a toast: old password present,
 * new password at least six characters, confirmation equal to it. Only then does it send
 * updatepassword with the loading dialog shown. Success toasts and closes the screen without
 * touching any local user data; failure toasts the message and keeps the fields for another try.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.yhqk.aphone.R;

import java.util.LinkedHashMap;
import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;

/**
 * Changes the signed-in user's password: the old one, then the new one twice.
 */
public class ModifyPwdActivity extends QKBaseActivity implements RequestCallback {
    private EditText oldPwd;
    private EditText newPwd;
    private EditText confirmPwd;

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        // A non-activity context cannot start an activity without a task, so NEW_TASK is added in
        // that case only.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_modify_pwd_activity);
        setTitleText(R.string.modify_pwd_title);
        oldPwd = findViewById(R.id.et_old_pwd);
        newPwd = findViewById(R.id.et_new_pwd);
        confirmPwd = findViewById(R.id.et_confirm_pwd);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String oldText = oldPwd.getText().toString();
        String newText = newPwd.getText().toString();
        // The old password is checked only for emptiness; whether it is right is decided by the
        // server.
        if (TextUtils.isEmpty(oldText)) {
            showToast("请输入原密码");
        } else if (newText.length() < 6) {
            showToast("新密码至少6位");
        } else if (!newText.equals(confirmPwd.getText().toString())) {
            showToast("两次输入的新密码不一致");
        } else {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("op_path", "user.userinfo.updatepassword");
            params.put("old_password", oldText);
            params.put("new_password", newText);
            // Hidden again in whichever callback answers.
            showLoadingDialog();
            execute(new TypedRequest<>(new TypeToken<Boolean>() {
            }).withParams(params), this);
        }
    }

    @Override
    public void onSuccess(Request request, GsonProvider result) {
        hideLoadingDialog();
        if (result.isSuccess()) {
            showToast("密码修改成功");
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

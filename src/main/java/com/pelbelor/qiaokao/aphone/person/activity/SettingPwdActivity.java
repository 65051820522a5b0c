/*
 * Sets the password that finishes sign-up (type 1) or a password reset (any other type) once a
 * phone code has been checked. start passes the type and the checked RspCodeValidate through the
 * intent, and onCreate picks the title from the type. submit builds a ReqPerson whose op_path,
 * phone, code and type come from those extras, and asks for a Boolean answer. A success toasts the
 * matching message and closes the screen. A failure toasts the server message and leaves the form
 * open.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;
import com.pelbelor.yhqk.aphone.R;

/**
 * The password after a checked code: type 1 a new account's, 2 a forgotten one's. Done, it goes
 * back to the sign-in screen.
 */
public class SettingPwdActivity extends QKBaseActivity {
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_VALIDATE = "KEY_VALIDATE";

    /**
     * Read once in onCreate. The title, the request built by submit and the success message all
     * depend on it.
     */
    private int type;
    private PersonViewModel viewModel;

    public static void start(Activity context, int type, RspCodeValidate validate, boolean signedIn) {
        Intent intent = new Intent(context, SettingPwdActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_VALIDATE, validate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_setting_pwd_activity);
        // A missing extra falls back to 1, the sign-up case.
        type = getIntent().getIntExtra(KEY_TYPE, 1);
        titleView.setText(type == 1 ? "设置密码" : "重置密码");
        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        viewModel.getResourceData().observe(this, resource -> {
            hideLoading();
            showToast(resource.message);
        });
        viewModel.passwordResult.observe(this, result -> {
            hideLoading();
            showToast(type == 1 ? "注册成功，请登录" : "密码已重置，请登录");
            // Finishing returns to whatever screen lies beneath this one in the back stack.
            finish();
        });
        EditText pwdView = findViewById(R.id.person_et_pwd);
        findViewById(R.id.person_btn_submit).setOnClickListener(v -> submit(pwdView.getText().toString()));
    }

    private void submit(String password) {
        RspCodeValidate validate = getIntent().getParcelableExtra(KEY_VALIDATE);
        ReqPerson req = new ReqPerson();
        // Type 1 registers a new account; every other value resets the password of an existing
        // one, for example 2 goes to resetpassword.
        req.op_path = type == 1 ? "user.account.register" : "user.account.resetpassword";
        req.phone = validate.phone;
        req.code = validate.code;
        req.type = type;
        req.password = password;
        showLoading();
        viewModel.setPassword(req, new TypeToken<Boolean>() {
        });
    }
}

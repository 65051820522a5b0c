/*
 * Reuses the register layout, hides its privacy row and sends two requests of type 2 through
 * PersonViewModel. The get-code text sends a code for the typed phone; when sendCodeResult fires,
 * the code input is enabled and the countdown starts. The button sends the phone with the typed
 * code; when codeValidateResult fires, SettingPwdActivity opens with that result and the signed-in
 * flag passed in, and this screen closes. Errors from either request come back through
 * handleResource.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelbelor.qiaokao.aphone.common.helper.ValidateUtils;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;
import com.pelbelor.yhqk.aphone.R;

/**
 * Forgot password: a code of type 2 to the phone, checked, then SettingPwdActivity sets the new
 * password.
 */
public class RetrievePwdActivity extends BaseCountdownActivity {
    private static final String KEY_PHONE = "KEY_PHONE";
    /**
     * Whether the user is signed in; passed unchanged to SettingPwdActivity.
     */
    private static final String KEY_SIGNED_IN = "KEY_SIGNED_IN";

    private EditText phoneView;
    private EditText codeView;
    private PersonViewModel viewModel;

    public static void start(Activity context, String phone, boolean signedIn) {
        Intent intent = new Intent(context, RetrievePwdActivity.class);
        intent.putExtra(KEY_PHONE, phone);
        intent.putExtra(KEY_SIGNED_IN, signedIn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        titleView.setText("找回密码");
        phoneView = findViewById(R.id.person_register_phone);
        codeView = findViewById(R.id.person_register_code);
        // Must be assigned before any startCountdown call, because the base class enables and
        // disables this field.
        countdownView = findViewById(R.id.person_tv_get_code);
        phoneView.setText(getIntent().getStringExtra(KEY_PHONE));
        findViewById(R.id.person_phone_clear).setOnClickListener(v -> phoneView.setText(null));
        findViewById(R.id.tv_register_service_privacy).setVisibility(View.GONE);
        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        viewModel.getResourceData().observe(this, this::handleResource);
        // The code was sent: the code field accepts input and the resend countdown begins.
        viewModel.sendCodeResult.observe(this, pid -> {
            hideLoading();
            codeView.setEnabled(true);
            startCountdown();
        });
        viewModel.codeValidateResult.observe(this, validate -> {
            hideLoading();
            // The new-password screen opens with 2 as its type, matching the type of both requests
            // here.
            SettingPwdActivity.start(this, 2, validate, getIntent().getBooleanExtra(KEY_SIGNED_IN, false));
            finish();
        });
        // Both controls start enabled; the countdown later disables the get-code text until it
        // ends.
        countdownView.setEnabled(true);
        countdownView.setOnClickListener(v -> send(null));
        findViewById(R.id.login_btn_register).setEnabled(true);
        findViewById(R.id.login_btn_register).setOnClickListener(v -> send(codeView.getText().toString()));
    }

    /**
     * Without a code: sends one; with one: checks it.
     */
    private void send(String code) {
        String phone = phoneView.getText().toString();
        // Both actions check the phone first, so an invalid number sends nothing and shows no
        // progress.
        if (!ValidateUtils.isPhoneNumber(phone)) {
            showToast(R.string.person_input_phone_error);
            return;
        }
        ReqPerson req = new ReqPerson();
        req.phone = phone;
        req.type = 2;
        req.code = code;
        showLoading();
        // Only the get-code text passes null. The button passes the field's text, which is never
        // null, so even an empty code goes to validateCode.
        if (code == null) {
            // Resets the count so that a resend starts again from the full countdownSeconds, 60 by
            // default.
            remainingSeconds = countdownSeconds;
            viewModel.sendCode(req);
        } else {
            viewModel.validateCode(req);
        }
    }

    @Override
    protected void onCountdownFinish() {
        countdownView.setText("重新发送");
    }

    @Override
    protected void onCountdownTick(int time) {
        // For example, with 45 seconds left the label is the resend string followed by " (45)".
        countdownView.setText(getString(R.string.person_code_send_again) + " (" + time + ")");
    }
}

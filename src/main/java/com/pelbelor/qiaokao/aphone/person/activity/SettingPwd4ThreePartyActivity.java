/*
 * Collects a password for a third-party account whose phone code was checked, and sends it as a
 * bind request with the phone, the code and the account's open_id and union_id. start puts the
 * ThreePartyInfo into the intent, and submit reads it back on each tap. submit passes a map body
 * and the ThreeIsBindEntity answer type to PersonViewModel.setPassword. A success on
 * passwordResult hands that entity to LoginActivity and closes this screen. A failure from the
 * resource state only hides the spinner and shows its message.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.ThreeIsBindEntity;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;
import com.pelbelor.yhqk.aphone.R;

import java.util.HashMap;
import java.util.Map;

import zhl.common.share.ThreePartyInfo;

/**
 * The password of a third-party account whose phone was checked (code of type 6): the server binds
 * the account to the phone and answers its token, and sign-in goes on with it.
 */
public class SettingPwd4ThreePartyActivity extends QKBaseActivity {
    /**
     * Intent extra key under which start stores the ThreePartyInfo that submit reads back.
     */
    private static final String KEY_THREE_PARTY = "KEY_THREE_PARTY";

    private PersonViewModel viewModel;

    public static void start(Activity context, ThreePartyInfo info) {
        Intent intent = new Intent(context, SettingPwd4ThreePartyActivity.class);
        intent.putExtra(KEY_THREE_PARTY, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_setting_pwd_activity);
        titleView.setText("设置密码");
        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        // A failure leaves the form open with the typed password, so the user can correct it and
        // submit again.
        viewModel.getResourceData().observe(this, resource -> {
            hideLoading();
            showToast(resource.message);
        });
        viewModel.passwordResult.observe(this, result -> {
            hideLoading();
            Intent intent = new Intent(this, LoginActivity.class);
            // The cast holds because submit asks for a ThreeIsBindEntity answer; passwordResult is
            // typed Object because the plain password screens share it with other answer types.
            intent.putExtra(LoginActivity.THREE_IS_BIND_KEY, (ThreeIsBindEntity) result);
            // CLEAR_TOP with SINGLE_TOP returns to a LoginActivity already in the task and closes
            // the screens above it. That LoginActivity gets this intent instead of a new instance
            // being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
        EditText pwdView = findViewById(R.id.person_et_pwd);
        findViewById(R.id.person_btn_submit).setOnClickListener(v -> submit(pwdView.getText().toString()));
    }

    private void submit(String password) {
        // The info is read from the intent at tap time rather than kept from onCreate.
        ThreePartyInfo info = (ThreePartyInfo) getIntent().getSerializableExtra(KEY_THREE_PARTY);
        Map<String, Object> req = new HashMap<>();
        req.put("op_path", "user.account.bindthreeparty");
        req.put("phone", info.phone);
        req.put("code", info.code);
        req.put("password", password);
        req.put("open_id", info.openId);
        req.put("union_id", info.unionId);
        showLoading();
        // The anonymous TypeToken subclass keeps the generic answer type at run time, so the
        // response is parsed as a ThreeIsBindEntity.
        viewModel.setPassword(req, new TypeToken<ThreeIsBindEntity>() {
        });
    }
}

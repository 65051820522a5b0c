/*
 * Screen where the user binds a phone number to the account described by a ThreePartyInfo: they
 * request an SMS code, type it, and after validation go on to set a password. start puts the
 * ThreePartyInfo in the intent, and onCreate reads it back. bindPhone fills it with the phone and
 * code, and openSetPassword forwards it to SettingPwd4ThreePartyActivity. PersonViewModel reports
 * results through live data observed in onCreate, while text watchers enable the buttons. The
 * get-code countdown comes from BaseCountdownActivity, which receives the button as countdownView.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.common.dialog.CommonDialogBuilder;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.ThreeIsBindEntity;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.common.helper.ValidateUtils;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;
import com.pelbelor.yhqk.aphone.R;
import zhl.common.share.ThreePartyInfo;

public class PhoneBindActivity extends BaseCountdownActivity {

  /**
   * start puts the extra under this key and onCreate reads it back. The value has to be
   * Serializable because onCreate reads it with getSerializableExtra and a cast.
   */
  public static final String threeEntityKey = "KEY_THREE_ENTITY";
  private ThreePartyInfo threeEntity;

  @BindView(R.id.person_register_phone)
  EditText personRegisterPhone;
  @BindView(R.id.person_register_code)
  EditText personRegisterCode;
  @BindView(R.id.person_tv_get_code)
  TextView personTvGetCode;
  @BindView(R.id.login_btn_register)
  TextView loginBtnRegister;

  private PersonViewModel viewModel;
  /**
   * Set when a code is requested. bindPhone reuses it and reads the input field only if no number
   * was captured yet.
   */
  private String phone;
  /**
   * Holds the cancel-confirmation dialog so that both of its button handlers can dismiss it.
   */
  private CommonDialogBuilder dialog;

  public static void start(Activity context, ThreePartyInfo threeEntity) {
    Intent intent = new Intent(context, PhoneBindActivity.class);
    intent.putExtra(threeEntityKey, threeEntity);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleLineVisible = false;
    setContentView(R.layout.register_activity);
    titleView.setText("绑定手机");
    // Binding must come after setContentView so the ids exist in the view tree, and before the
    // next line reads the bound get-code button.
    ButterKnife.bind(this);
    countdownView = personTvGetCode;
    viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
    // This is null if the activity was started without the extra, for example not through start.
    threeEntity = (ThreePartyInfo) getIntent().getSerializableExtra(threeEntityKey);
    observeViewModel();
    initTextWatchers();
  }

  private void observeViewModel() {
    // Each observer is tied to this activity's lifecycle, so its callbacks stop once the activity
    // is destroyed.
    viewModel.sendCodeResult.observe(this, (String pid) -> {
      showCodeSent(pid);
    });
    viewModel.getResourceData().observe(this, (Resource<String> resource) -> {
      handleResource(resource);
    });
    viewModel.codeValidateResult.observe(this, (RspCodeValidate rspCodeValidate) -> {
      openSetPassword(rspCodeValidate);
    });
  }

  private void openSetPassword(RspCodeValidate rspCodeValidate) {
    // The validation response is not used here. Only the ThreePartyInfo, which now carries the
    // phone and code, is passed on, and unlike RegisterActivity this screen is not finished.
    SettingPwd4ThreePartyActivity.start(this,threeEntity);
  }
  private void openLogin(ThreeIsBindEntity threeEntity) {
    Intent intent = new Intent(this, LoginActivity.class);
    if (threeEntity != null) {
      intent.putExtra("KEY_THREE_IS_BIND_ENTITY", threeEntity);
    }
    startActivity(intent);
    finish();
  }
  private void showCodeSent(String pid) {
    ToastUtils.showCustomToast("验证码发送成功");
    // The code field is enabled only here, so a code can be typed only after a send has succeeded.
    personRegisterCode.setEnabled(true);
    startCountdown();
    hideLoading();
  }

  @OnClick({R.id.login_btn_register, R.id.person_tv_get_code})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.login_btn_register:
        bindPhone();
        break;
      case R.id.person_tv_get_code:
        // The countdown reset that follows runs even when requestCode rejects the number and
        // returns early.
        requestCode();
        // reset the countdown to its full length
        remainingSeconds = countdownSeconds;
        break;
    }
  }

  private void requestCode() {
    phone = personRegisterPhone.getText().toString();
    if (!ValidateUtils.isPhoneNumber(phone)) {
      showToast(R.string.person_input_phone_error);
      return;
    }

    ReqPerson request = new ReqPerson();
    request.phone = phone;
    // bindPhone sends the same type 6 in its validation request, so change the two together.
    request.type = 6;
    showLoading();
    viewModel.sendCode(request);
  }

  private void bindPhone() {
    // Because the captured number takes priority, a number the user edits after requesting a code
    // is not what gets sent.
    if (TextUtils.isEmpty(phone)) {
      phone = personRegisterPhone.getText().toString();
    }
    ReqPerson request = new ReqPerson();
    request.phone = phone;
    request.type = 6;
    request.code = personRegisterCode.getText().toString();
    // Storing the phone and code on the shared ThreePartyInfo is what carries them to the password
    // screen opened after validation.
    threeEntity.code = request.code;
    threeEntity.phone = phone;
      showLoading();
    viewModel.validateCode(request);
  }

  private void initTextWatchers() {
    personRegisterPhone.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only the length is checked here. Typing the 11th digit enables get-code, and deleting
        // one disables it again. The full format check waits for requestCode.
        if (s.length() == 11) {
          personTvGetCode.setEnabled(true);
        } else {
          if (personTvGetCode.isEnabled()) {
            personTvGetCode.setEnabled(false);
          }
        }
      }
    });
    personRegisterCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Exactly 4 characters enables the bind button, and a 5th character disables it again.
        if (s.length() == 4) {
          loginBtnRegister.setEnabled(true);
        } else {
          if (loginBtnRegister.isEnabled()) {
            loginBtnRegister.setEnabled(false);
          }
        }
      }
    });
    View closeView = findViewById(R.id.plat_close_btn);
    // The close button may be absent from this layout, hence the null check before adding the
    // listener.
    if (closeView != null) {
      closeView.setOnClickListener(this::onCloseClicked);
    }
  }

  private void onCloseClicked(View view) {
    showCancelDialog();
  }

  @Override
  protected void onCountdownFinish() {
    personTvGetCode.setText("重新发送");
  }

  @Override
  protected void onCountdownTick(int time) {
    String sendAgain = getResources().getString(R.string.person_code_send_again);
    // For example, with 42 seconds left the label reads the send-again string followed by " (42)".
    String text = sendAgain + " (" + time + ")";
    personTvGetCode.setText(text);
  }

  /**
   * The dialog is shown at once, and the builder is returned so the caller can dismiss it later.
   * Because it is not cancelable, only its two buttons close it.
   */
  public static CommonDialogBuilder buildConfirmDialog(Context context,String msg, View.OnClickListener confirmListener,
                                                       View.OnClickListener cancelListener) {
    CommonDialogBuilder builder = new CommonDialogBuilder(context);
    builder
        .setTitle(R.string.sys_dialog_tip)
        .setMessage(msg)
        .setPositiveButton(R.string.sys_dialog_confirm,confirmListener)
        .setNegativeButton(R.string.sys_dialog_cancle,cancelListener)
        .setCancelable(false)
        .show();
    return builder;
  }

  public void showCancelDialog(){
    // Each call builds and shows a new dialog and overwrites the field, so the handlers dismiss
    // the most recent one.
    dialog = buildConfirmDialog(this,"您的注册尚未完成，确定取消本次注册？", this::onConfirmCancel, this::onDismissCancel);
  }

  private void onConfirmCancel(View view) {
    dialog.dismiss();
    finish();
  }

  private void onDismissCancel(View view) {
    dialog.dismiss();
  }

}

/*
 * Sign-up screen: the user enters a phone number, requests an SMS code and types it, and after
 * validation goes on to SettingPwdActivity to choose a password. PersonViewModel carries out the
 * requests and reports back through three live-data streams observed in onCreate. Text watchers
 * enable the buttons only when the input has the right length. The get-code countdown comes from
 * BaseCountdownActivity through countdownView. setupAgreementText builds the terms line with two
 * tappable spans.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.AgreementHelper;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.common.helper.ValidateUtils;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;
import com.pelbelor.yhqk.aphone.R;

public class RegisterActivity extends BaseCountdownActivity {

  @BindView(R.id.person_register_phone)
  EditText personRegisterPhone;
  @BindView(R.id.person_register_code)
  EditText personRegisterCode;
  @BindView(R.id.person_tv_get_code)
  TextView personTvGetCode;
  @BindView(R.id.login_btn_register)
  TextView loginBtnRegister;
  @BindView(R.id.person_phone_clear)
  ImageView personPhoneClear;
  @BindView(R.id.tv_register_service_privacy)
  TextView tvRegisterServicePrivacy;

  private PersonViewModel viewModel;
  /**
   * Captured when a code is requested. submitRegister reuses it and reads the field only when no
   * code has been requested yet.
   */
  private String phone;

  public static void start(Context context) {
    Intent intent = new Intent(context, RegisterActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleLineVisible = false;
    setContentView(R.layout.register_activity);
    titleView.setText("注册");
    // Must follow setContentView so the ids exist, and must precede the next line, which reads a
    // bound field.
    ButterKnife.bind(this);
    countdownView = personTvGetCode;
    viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
    observeViewModel();
    bindTextWatchers();
    setupAgreementText();
  }

  private void observeViewModel() {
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
    // The validation result is passed to the password screen, and this activity finishes, so
    // pressing back does not return to code entry.
    SettingPwdActivity.start(this, 1, rspCodeValidate, false);
    finish();
  }

  private void showCodeSent(String pid) {
    ToastUtils.showCustomToast("验证码发送成功");
    personRegisterCode.setEnabled(true);
    startCountdown();
    hideLoading();
  }

  @OnClick({R.id.person_phone_clear, R.id.login_btn_register, R.id.person_tv_get_code})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.person_phone_clear:
        // Clearing the text fires the phone watcher, which hides this clear icon and disables the
        // get-code button.
        personRegisterPhone.setText(null);
        break;
      case R.id.login_btn_register:
        submitRegister();
        break;
      case R.id.person_tv_get_code:
        // The countdown reset that follows also runs when requestCode rejects the number and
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
    // submitRegister sends the same type 1 with its validation request, so keep the two in step.
    request.type = 1;
    showLoading();
    viewModel.sendCode(request);
  }

  private void submitRegister() {
    if (TextUtils.isEmpty(phone)) {
      phone = personRegisterPhone.getText().toString();
    }
    ReqPerson request = new ReqPerson();
    request.phone = phone;
    request.type = 1;
    request.code = personRegisterCode.getText().toString();
    // The code is not checked here. The button is only enabled by the watcher when the code field
    // holds exactly 4 characters.
    showLoading();
    viewModel.validateCode(request);
  }

  private void bindTextWatchers() {
    personRegisterPhone.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // When empty, the icon becomes INVISIBLE rather than GONE, so it keeps its space and the
        // row layout does not shift.
        if (s.length() > 0) {
          if (personPhoneClear.getVisibility() != View.VISIBLE) {
            personPhoneClear.setVisibility(View.VISIBLE);
          }
        } else {
          if (personPhoneClear.getVisibility() != View.INVISIBLE) {
            personPhoneClear.setVisibility(View.INVISIBLE);
          }
        }
        // Typing the 11th character enables get-code, and any other length disables it. The number
        // format itself is checked in requestCode.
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
        if (s.length() == 4) {
          loginBtnRegister.setEnabled(true);
        } else {
          if (loginBtnRegister.isEnabled()) {
            loginBtnRegister.setEnabled(false);
          }
        }
      }
    });
  }

  @Override
  protected void onCountdownFinish() {
    personTvGetCode.setText("重新发送");
  }

  @Override
  protected void onCountdownTick(int time) {
    String sendAgain = getResources().getString(R.string.person_code_send_again);
    String text = sendAgain + " (" + time + ")";
    personTvGetCode.setText(text);
  }

  private void setupAgreementText() {
    StringBuilder sb = new StringBuilder();
    // s1 ends with the app name, so its length depends on the string resource. That is why the
    // span offsets below are computed from the lengths of the parts.
    String s1 = "注册即代表你已同意" + getApplication().getResources().getString(R.string.app_name);
    String s2 = "《用户协议》";
    String s3 = "和";
    String s4 = "《隐私政策》";
    sb.append(s1).append(s2).append(s3).append(s4);
    SpannableStringBuilder style = new SpannableStringBuilder(String.valueOf(sb));

    ClickableSpan userSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        AgreementHelper.openUserAgreement(RegisterActivity.this);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        // Draws the span in the paint's link colour with no underline. A ForegroundColorSpan is
        // also set on the same range.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);    //去掉下划线
      }
    };
    // The user-agreement span covers exactly s2. For example, if s1 is 13 characters, the
    // 6-character s2 spans [13, 19).
    style.setSpan(userSpan, s1.length(), s1.length() + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    style.setSpan(new ForegroundColorSpan(Color.parseColor("#45B7FD")), s1.length(), s1.length() + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    ClickableSpan policySpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        AgreementHelper.openPrivacyPolicy(RegisterActivity.this);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);    //去掉下划线
      }
    };
    // The policy span starts after s1, s2 and the one-character s3, and runs to the end of the
    // text, covering s4. With a 13-character s1 it spans [20, 26).
    style.setSpan(policySpan, s1.length() + s3.length() + s2.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    style.setSpan(new ForegroundColorSpan(Color.parseColor("#45B7FD")), s1.length() + s3.length() + s2.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


    // LinkMovementMethod is what makes the ClickableSpans respond to taps. Without it the spans
    // are drawn but do nothing.
    tvRegisterServicePrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    // A fully transparent highlight hides the background colour that would otherwise flash when a
    // link is pressed.
    tvRegisterServicePrivacy.setHighlightColor(Color.parseColor("#00000000"));
    tvRegisterServicePrivacy.setText(style);
  }
}

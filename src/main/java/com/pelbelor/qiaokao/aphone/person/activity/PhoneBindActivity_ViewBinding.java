/*
 * Connects PhoneBindActivity's phone, code, get-code and bind widgets to its layout, and sends
 * taps on the last two to its onViewClicked handler. The constructor finds the views and attaches
 * the listeners. unbind nulls the fields, detaches the listeners and may be called only once.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;

public class PhoneBindActivity_ViewBinding implements Unbinder {
  private PhoneBindActivity target;

  private View getCodeView;
  private View loginBtnRegisterView;

  @UiThread
  public PhoneBindActivity_ViewBinding(PhoneBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneBindActivity_ViewBinding(final PhoneBindActivity target, View source) {
    this.target = target;

    View view;
    // Both input fields are bound without listeners because the activity adds its own text
    // watchers to them.
    target.personRegisterPhone = Utils.findRequiredViewAsType(source, R.id.person_register_phone, "field 'personRegisterPhone'", EditText.class);
    target.personRegisterCode = Utils.findRequiredViewAsType(source, R.id.person_register_code, "field 'personRegisterCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.person_tv_get_code, "field 'personTvGetCode' and method 'onViewClicked'");
    target.personTvGetCode = Utils.castView(view, R.id.person_tv_get_code, "field 'personTvGetCode'", TextView.class);
    // Kept separately so unbind can still remove the listener after it has nulled the activity's
    // field.
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_register, "field 'loginBtnRegister' and method 'onViewClicked'");
    target.loginBtnRegister = Utils.castView(view, R.id.login_btn_register, "field 'loginBtnRegister'", TextView.class);
    loginBtnRegisterView = view;
    // A debounced listener, so rapid repeat taps on the bind button are filtered out before
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneBindActivity target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personRegisterPhone = null;
    target.personRegisterCode = null;
    target.personTvGetCode = null;
    target.loginBtnRegister = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;

    loginBtnRegisterView.setOnClickListener(null);
    loginBtnRegisterView = null;

  }
}

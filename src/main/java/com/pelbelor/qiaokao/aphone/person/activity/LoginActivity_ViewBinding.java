/*
 * Connects LoginActivity's fields to views in its layout and sends clicks on seven of them to its
 * single onViewClicked handler. The constructor finds each view by id and stores it in the
 * activity's field. For each clickable view it also keeps the view in a private field of its own
 * and attaches a listener. unbind reverses all of this and may run only once: afterwards the
 * activity's view fields are null, and a second call throws.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These hold the clickable views apart from the activity's fields because unbind nulls the
   * activity's fields first and still needs the views afterwards to remove their listeners.
   */
  private View loginBtnRegisterView;
  private View forgetPwdView;
  private View personLoginBtnRegisterView;
  private View phoneClearView;
  private View pwdClearView;
  private View wxView;
  private View qqView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view is used as the search root, so any view in the activity's whole
    // window hierarchy can be found by its id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not an
    // EditText. The quoted text only names the field in that error message.
    target.personLoginEtPhone = Utils.findRequiredViewAsType(source, R.id.person_login_et_phone, "field 'personLoginEtPhone'", EditText.class);
    target.personLoginEtPwd = Utils.findRequiredViewAsType(source, R.id.person_login_et_pwd, "field 'personLoginEtPwd'", EditText.class);
    // The view is found once as a plain View so the same object can be cast for the field, kept
    // for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.login_btn_register, "field 'loginBtnRegister' and method 'onViewClicked'");
    target.loginBtnRegister = Utils.castView(view, R.id.login_btn_register, "field 'loginBtnRegister'", TextView.class);
    loginBtnRegisterView = view;
    // The debouncing listener filters out rapid repeat clicks before they reach onViewClicked,
    // which tells the seven views apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_btn_forget_pwd, "field 'personLoginBtnForgetPwd' and method 'onViewClicked'");
    target.personLoginBtnForgetPwd = Utils.castView(view, R.id.person_login_btn_forget_pwd, "field 'personLoginBtnForgetPwd'", TextView.class);
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_btn_register, "field 'personLoginBtnRegister' and method 'onViewClicked'");
    target.personLoginBtnRegister = Utils.castView(view, R.id.person_login_btn_register, "field 'personLoginBtnRegister'", TextView.class);
    personLoginBtnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_phone_clear, "field 'personLoginPhoneClear' and method 'onViewClicked'");
    target.personLoginPhoneClear = Utils.castView(view, R.id.person_login_phone_clear, "field 'personLoginPhoneClear'", ImageView.class);
    phoneClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_pwd_clear, "field 'personLoginPwdClear' and method 'onViewClicked'");
    target.personLoginPwdClear = Utils.castView(view, R.id.person_login_pwd_clear, "field 'personLoginPwdClear'", ImageView.class);
    pwdClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wx, "field 'ivWx' and method 'onViewClicked'");
    target.ivWx = Utils.castView(view, R.id.iv_wx, "field 'ivWx'", ImageView.class);
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "field 'ivQq' and method 'onViewClicked'");
    target.ivQq = Utils.castView(view, R.id.iv_qq, "field 'ivQq'", ImageView.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The privacy text view gets no listener here, so unbind has no listener to remove for it.
    target.tvLoginServicePrivacy = Utils.findRequiredViewAsType(source, R.id.tv_login_service_privacy, "field 'tvLoginServicePrivacy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Nulling target before anything else makes a second unbind fail at once instead of touching
    // the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personLoginEtPhone = null;
    target.personLoginEtPwd = null;
    target.loginBtnRegister = null;
    target.personLoginBtnForgetPwd = null;
    target.personLoginBtnRegister = null;
    target.personLoginPhoneClear = null;
    target.personLoginPwdClear = null;
    target.ivWx = null;
    target.ivQq = null;
    target.tvLoginServicePrivacy = null;

    // Removing each listener drops the anonymous listener's captured reference to the activity, so
    // a view that outlives the activity does not keep it reachable.
    loginBtnRegisterView.setOnClickListener(null);
    loginBtnRegisterView = null;

    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;

    personLoginBtnRegisterView.setOnClickListener(null);
    personLoginBtnRegisterView = null;

    phoneClearView.setOnClickListener(null);
    phoneClearView = null;

    pwdClearView.setOnClickListener(null);
    pwdClearView = null;

    wxView.setOnClickListener(null);
    wxView = null;

    qqView.setOnClickListener(null);
    qqView = null;

  }
}

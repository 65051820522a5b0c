/*
 * ButterKnife binding for ApkDownloadDialog: the constructor finds each bound view under the
 * source view and assigns it to the matching field, throwing if a view is missing or has the wrong
 * type. unbind nulls those fields and works only once; a second call throws.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;

public class ApkDownloadDialog_ViewBinding implements Unbinder {
  private ApkDownloadDialog target;

  @UiThread
  public ApkDownloadDialog_ViewBinding(ApkDownloadDialog target, View source) {
    this.target = target;

    target.tv_title_value = Utils.findRequiredViewAsType(source, R.id.tv_title_value, "field 'tv_title_value'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.btn_pause = Utils.findRequiredViewAsType(source, R.id.btn_pause, "field 'btn_pause'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApkDownloadDialog target = this.target;
    // The target is nulled right after this check, so a second unbind fails here instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_value = null;
    target.pb = null;
    target.tv_tip = null;
    target.btn_pause = null;
    target.btn_cancel = null;
  }
}

/*
 * Connects SelectTeachingMaterialActivity's two RecyclerView fields to its layout and throws if
 * either id is missing or is not a RecyclerView. unbind clears both fields and throws if it is
 * called a second time.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;

public class SelectTeachingMaterialActivity_ViewBinding implements Unbinder {
  private SelectTeachingMaterialActivity target;

  @UiThread
  public SelectTeachingMaterialActivity_ViewBinding(SelectTeachingMaterialActivity target) {
    // The decor view serves as the search root, so both lists are looked up anywhere in the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectTeachingMaterialActivity_ViewBinding(SelectTeachingMaterialActivity target,
      View source) {
    this.target = target;

    target.rvLeft = Utils.findRequiredViewAsType(source, R.id.rv_left, "field 'rvLeft'", RecyclerView.class);
    target.rvRight = Utils.findRequiredViewAsType(source, R.id.rv_right, "field 'rvRight'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTeachingMaterialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLeft = null;
    target.rvRight = null;
  }
}

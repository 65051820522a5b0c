/*
 * Binds SkipDialog's annotated fields to views found under a given root and wires the go button's
 * click to onViewClicked; unbind undoes both. The constructor is the bind step. unbind may run
 * only once per binding, because it clears the target it checks.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.yhqk.aphone.R;

public class SkipDialog_ViewBinding implements Unbinder {
  private SkipDialog target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View goExerciseView;

  @UiThread
  public SkipDialog_ViewBinding(SkipDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id, and the description text names the
    // field in that error.
    view = Utils.findRequiredView(source, R.id.tv_go_execise, "field 'tvGoExecise' and method 'onViewClicked'");
    target.tvGoExecise = Utils.castView(view, R.id.tv_go_execise, "field 'tvGoExecise'", TextView.class);
    goExerciseView = view;
    // The debounced listener drops clicks that arrive too quickly after one has fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.sdvGif = Utils.findRequiredViewAsType(source, R.id.sdv_gif, "field 'sdvGif'", SimpleDraweeView.class);
    target.llVideoFinsh = Utils.findRequiredViewAsType(source, R.id.llvideo_finish, "field 'llVideoFinsh'", LinearLayout.class);
    target.rlVideoReward = Utils.findRequiredViewAsType(source, R.id.rl_video_reward, "field 'rlVideoReward'", RelativeLayout.class);
    target.mTVgoldNum = Utils.findRequiredViewAsType(source, R.id.gold_num, "field 'mTVgoldNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkipDialog target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoExecise = null;
    target.sdvGif = null;
    target.llVideoFinsh = null;
    target.rlVideoReward = null;
    target.mTVgoldNum = null;

    // Removing the listener drops its reference to target.
    goExerciseView.setOnClickListener(null);
    goExerciseView = null;
  }
}

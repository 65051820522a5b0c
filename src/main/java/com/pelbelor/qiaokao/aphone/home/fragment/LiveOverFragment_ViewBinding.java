/*
 * Connects LiveOverFragment to its inflated layout. The constructor finds each view by id, casts
 * it to the field's type and assigns it into the fragment, and routes clicks on the close and
 * follow icons to onViewClicked through ButterKnife's debouncing listener. unbind undoes this by
 * nulling the fragment's view fields and removing both click listeners, and it may run only once.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveOverFragment_ViewBinding implements Unbinder {
  private LiveOverFragment target;

  /**
   * Kept only so that unbind can remove the click listener after the fragment's own field has been
   * nulled.
   */
  private View imgCloseView;

  private View imgTeacherFollowView;

  @UiThread
  public LiveOverFragment_ViewBinding(final LiveOverFragment target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the layout lacks this id, so a missing view is reported
    // at bind time rather than at first use.
    view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    // The debouncing listener suppresses rapid repeat clicks, then passes the clicked view to
    // onViewClicked, where its id selects the switch case.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.imgTeacherHeader = Utils.findRequiredViewAsType(source, R.id.img_teacher_header, "field 'imgTeacherHeader'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.img_teacher_follow, "field 'imgTeacherFollow' and method 'onViewClicked'");
    target.imgTeacherFollow = Utils.castView(view, R.id.img_teacher_follow, "field 'imgTeacherFollow'", ImageView.class);
    imgTeacherFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvLiveTime = Utils.findRequiredViewAsType(source, R.id.tv_live_time, "field 'tvLiveTime'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveOverFragment target = this.target;
    // A second call throws, so LiveOverFragment.onDestroyView must call unbind exactly once per
    // bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.imgTeacherHeader = null;
    target.imgTeacherFollow = null;
    target.tvTeacherName = null;
    target.tvLiveTime = null;
    target.recyclerView = null;

    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    imgTeacherFollowView.setOnClickListener(null);
    imgTeacherFollowView = null;
  }
}

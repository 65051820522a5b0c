/*
 * Connects QuestionWebViewActivity's view fields to the views in its layout and routes clicks on
 * seven of those views to onViewClicked. The constructor looks each view up by id, throws if a
 * view is missing or of the wrong type, and keeps the clickable views so that unbind can later
 * detach their listeners. unbind nulls every field and may be called only once.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.yhqk.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.ui.MathQuestionWebView;

public class QuestionWebViewActivity_ViewBinding implements Unbinder {
  /**
   * This field becomes null once unbind has run, and that null marks the bindings as cleared.
   */
  private QuestionWebViewActivity target;

  /**
   * These references are kept only so that unbind can remove the click listeners after the
   * activity's fields are nulled.
   */
  private View tvBackView;

  private View ivCloseView;

  private View tvRightTitleView;

  private View ivLeftIconView;

  private View tvRightIconView;

  private View llChildMemberView;

  private View tvRightIconNewView;

  @UiThread
  public QuestionWebViewActivity_ViewBinding(QuestionWebViewActivity target) {
    // Using the decor view as the search root lets the lookups find any view in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionWebViewActivity_ViewBinding(final QuestionWebViewActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception message when the id is missing or the view
    // has the wrong type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", MathQuestionWebView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
    tvBackView = view;
    // The debouncing listener drops rapid repeat clicks and then passes the view to onViewClicked,
    // which dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_RightTitle, "field 'mTvRightTitle' and method 'onViewClicked'");
    target.mTvRightTitle = Utils.castView(view, R.id.tv_RightTitle, "field 'mTvRightTitle'", TextView.class);
    tvRightTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_left_icon, "field 'mIvLeftIcon' and method 'onViewClicked'");
    target.mIvLeftIcon = Utils.castView(view, R.id.iv_left_icon, "field 'mIvLeftIcon'", ImageView.class);
    ivLeftIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right_icon, "field 'mTvRightIcon' and method 'onViewClicked'");
    target.mTvRightIcon = Utils.castView(view, R.id.tv_right_icon, "field 'mTvRightIcon'", TextView.class);
    tvRightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view and the next two are bound as fields only, with no click handling.
    target.mTlRechargeVip = Utils.findRequiredViewAsType(source, R.id.tl_recharge_vip, "field 'mTlRechargeVip'", LinearLayout.class);
    target.mSdvHead = Utils.findRequiredViewAsType(source, R.id.sdv_head, "field 'mSdvHead'", SimpleDraweeView.class);
    target.mTvVersionsTitle = Utils.findRequiredViewAsType(source, R.id.tv_versions_title, "field 'mTvVersionsTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_child_member, "field 'mLlChildMember' and method 'onViewClicked'");
    target.mLlChildMember = Utils.castView(view, R.id.ll_child_member, "field 'mLlChildMember'", LinearLayout.class);
    llChildMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_rightIcon is a separate view from tv_right_icon: it is bound as a SimpleDraweeView to
    // mTvRightIconNew, and onViewClicked handles the two ids differently.
    view = Utils.findRequiredView(source, R.id.tv_rightIcon, "field 'mTvRightIconNew' and method 'onViewClicked'");
    target.mTvRightIconNew = Utils.castView(view, R.id.tv_rightIcon, "field 'mTvRightIconNew'", SimpleDraweeView.class);
    tvRightIconNewView = view;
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
    QuestionWebViewActivity target = this.target;
    // A second unbind call fails here instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTvBack = null;
    target.mIvClose = null;
    target.mTvTitle = null;
    target.mTvRightTitle = null;
    target.mRlTitle = null;
    target.mIvLeftIcon = null;
    target.mTvRightIcon = null;
    target.mTlRechargeVip = null;
    target.mSdvHead = null;
    target.mTvVersionsTitle = null;
    target.mLlChildMember = null;
    target.mTvRightIconNew = null;

    // Listeners are removed from the retained views, because the activity's own fields are already
    // null at this point.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvRightTitleView.setOnClickListener(null);
    tvRightTitleView = null;
    ivLeftIconView.setOnClickListener(null);
    ivLeftIconView = null;
    tvRightIconView.setOnClickListener(null);
    tvRightIconView = null;
    llChildMemberView.setOnClickListener(null);
    llChildMemberView = null;
    tvRightIconNewView.setOnClickListener(null);
    tvRightIconNewView = null;
  }
}

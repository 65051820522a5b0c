/*
 * Connects MeFragment's view fields and its onViewClicked handler to the inflated layout. The
 * constructor looks up each required view by id and stores the typed ones in the fragment's
 * fields. Each clickable view gets a DebouncingOnClickListener that forwards the tap to
 * onViewClicked. The private View fields keep the clickable views so that unbind can detach those
 * listeners later. unbind works only once: it drops the target first, then nulls the fragment's
 * fields and listeners.
 */
package com.pelbelor.qiaokao.aphone.me.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * ButterKnife.bind(this, view) in MeFragment.onCreateView builds this binding and returns it as
 * the fragment's Unbinder.
 */
public class MeFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind. Null means the bindings were already
     * cleared.
     */
    private MeFragment target;

    /**
     * Kept only so unbind can remove the click listeners. The school label is both a fragment
     * field and a click target.
     */
    private View schoolView;
    private View takePicView;
    private View notebookView;
    private View subscribeView;
    private View flowView;
    private View cardView;
    private View vipView;
    private View personAccountView;
    private View settingView;
    private View msgView;
    private View userInfoView;
    private View orderView;
    private View learnRecordView;
    private View downloadView;
    private View collectCountView;
    private View recommendView;
    private View evaluateView;
    private View customView;

    @UiThread
    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;

        target.meTvTitle = Utils.findRequiredViewAsType(source, R.id.me_tv_title, "field 'meTvTitle'", TextView.class);
        target.meTvUserName = Utils.findRequiredViewAsType(source, R.id.me_tv_user_name, "field 'meTvUserName'", TextView.class);
        target.meImgUserHeader = Utils.findRequiredViewAsType(source, R.id.me_img_user_header, "field 'meImgUserHeader'", CircleImageView.class);

        // The school view is looked up once and used twice: castView stores it as tvViewSchool,
        // and it also gets a listener.
        schoolView = Utils.findRequiredView(source, R.id.tv_view_school, "field 'tvViewSchool' and method 'onViewClicked'");
        target.tvViewSchool = Utils.castView(schoolView, R.id.tv_view_school, "field 'tvViewSchool'", TextView.class);
        // DebouncingOnClickListener ignores further clicks on any of these listeners until its
        // re-enable post runs on the main thread, so a fast double tap reaches onViewClicked once.
        schoolView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Forwards to the tv_view_school case, which starts SchoolSelectActivity.
                // showUserInfo turns off clickability once a school is known, and the view then
                // stops delivering taps here.
                target.onViewClicked(v);
            }
        });

        target.tvViewGrade = Utils.findRequiredViewAsType(source, R.id.tv_view_grade, "field 'tvViewGrade'", TextView.class);
        target.meTvMsgCount = Utils.findRequiredViewAsType(source, R.id.me_tv_msg_account, "field 'meTvMsgCount'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        // Only a plain View is needed here, so there is no cast.
        target.viewTitle = Utils.findRequiredView(source, R.id.view_title, "field 'viewTitle'");

        // Rows from here on have no field in the fragment. Each exists only as a click source for
        // onViewClicked.
        takePicView = Utils.findRequiredView(source, R.id.me_view_take_pic, "method 'onViewClicked'");
        takePicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Reaches openTakePhoto, which requests the camera permission before opening the
                // photo screen.
                target.onViewClicked(v);
            }
        });
        notebookView = Utils.findRequiredView(source, R.id.me_view_notebook, "method 'onViewClicked'");
        notebookView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        subscribeView = Utils.findRequiredView(source, R.id.me_view_subscribe, "method 'onViewClicked'");
        subscribeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        flowView = Utils.findRequiredView(source, R.id.me_view_flow, "method 'onViewClicked'");
        flowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        cardView = Utils.findRequiredView(source, R.id.me_view_card, "method 'onViewClicked'");
        cardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The VIP row opens the member-center page through CommonWebViewActivity.start rather than
        // openWebPage.
        vipView = Utils.findRequiredView(source, R.id.view_vip, "method 'onViewClicked'");
        vipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        personAccountView = Utils.findRequiredView(source, R.id.me_view_person_account, "method 'onViewClicked'");
        personAccountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        settingView = Utils.findRequiredView(source, R.id.view_setting, "method 'onViewClicked'");
        settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        msgView = Utils.findRequiredView(source, R.id.view_msg, "method 'onViewClicked'");
        msgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Reaches the user-info case, which passes the fragment's current userEntity to
        // PersonInfoActivity.
        userInfoView = Utils.findRequiredView(source, R.id.me_view_user_info, "method 'onViewClicked'");
        userInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        orderView = Utils.findRequiredView(source, R.id.me_view_order, "method 'onViewClicked'");
        orderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        learnRecordView = Utils.findRequiredView(source, R.id.me_view_learn_record, "method 'onViewClicked'");
        learnRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        downloadView = Utils.findRequiredView(source, R.id.me_view_download, "method 'onViewClicked'");
        downloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        collectCountView = Utils.findRequiredView(source, R.id.me_view_collect_count, "method 'onViewClicked'");
        collectCountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        recommendView = Utils.findRequiredView(source, R.id.me_view_recommend, "method 'onViewClicked'");
        recommendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Reaches showPraiseDialog. The dialog's own buttons are handled by the fragment, not by
        // this binding.
        evaluateView = Utils.findRequiredView(source, R.id.me_view_evaluate, "method 'onViewClicked'");
        evaluateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The customer-service row. Its tap sends config request type 30 instead of opening a
        // screen directly.
        customView = Utils.findRequiredView(source, R.id.me_view_custom, "method 'onViewClicked'");
        customView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the target and nulling the field first means a repeated unbind fails with
        // IllegalStateException, not a NullPointerException partway through.
        MeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, MeFragment's view fields are null. That is why the fragment's EventBus
        // handler checks getView() before drawing.
        target.meTvTitle = null;
        target.meTvUserName = null;
        target.meImgUserHeader = null;
        target.tvViewSchool = null;
        target.tvViewGrade = null;
        target.meTvMsgCount = null;
        target.nestedScrollView = null;
        target.viewTitle = null;

        // Each anonymous listener captures the fragment, so removing it stops the views from
        // keeping the fragment reachable. The listener is removed before the view reference is
        // dropped, since it cannot be reached afterwards.
        schoolView.setOnClickListener(null);
        schoolView = null;
        takePicView.setOnClickListener(null);
        takePicView = null;
        notebookView.setOnClickListener(null);
        notebookView = null;
        subscribeView.setOnClickListener(null);
        subscribeView = null;
        flowView.setOnClickListener(null);
        flowView = null;
        cardView.setOnClickListener(null);
        cardView = null;
        vipView.setOnClickListener(null);
        vipView = null;
        personAccountView.setOnClickListener(null);
        personAccountView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        msgView.setOnClickListener(null);
        msgView = null;
        userInfoView.setOnClickListener(null);
        userInfoView = null;
        orderView.setOnClickListener(null);
        orderView = null;
        learnRecordView.setOnClickListener(null);
        learnRecordView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        collectCountView.setOnClickListener(null);
        collectCountView = null;
        recommendView.setOnClickListener(null);
        recommendView = null;
        evaluateView.setOnClickListener(null);
        evaluateView = null;
        customView.setOnClickListener(null);
        customView = null;
    }
}

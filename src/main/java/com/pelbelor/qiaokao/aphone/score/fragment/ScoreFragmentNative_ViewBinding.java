/*
 * Connects ScoreFragmentNative's ivHomePhoto, tabLayout and viewPager fields to the views with
 * matching ids, and routes clicks on the photo view to onViewClicked. unbind nulls the three
 * fields, removes the click listener and drops its own reference to the photo view. It may be
 * called only once.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.yhqk.aphone.R;

public class ScoreFragmentNative_ViewBinding implements Unbinder {
    private ScoreFragmentNative target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View photoView;

    @UiThread
    public ScoreFragmentNative_ViewBinding(final ScoreFragmentNative target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source,R.id.iv_home_photo, "field 'ivHomePhoto' and method 'onViewClicked'");
        target.ivHomePhoto = Utils.castView(view,R.id.iv_home_photo,"field 'ivHomePhoto'",ImageView.class);
        this.photoView = view;
        // DebouncingOnClickListener drops clicks that follow too soon after one already handled,
        // so rapid taps do not start several permission requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScoreFragmentNative target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHomePhoto = null;
        target.tabLayout = null;
        target.viewPager = null;

        photoView.setOnClickListener(null);
        photoView = null;
    }
}

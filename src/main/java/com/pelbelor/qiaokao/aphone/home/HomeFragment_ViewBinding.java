/*
 * Binds HomeFragment's views: it looks up the pager and the two tappable views in the inflated
 * layout and routes their clicks to onViewClicked. unbind clears the same references and listeners
 * so the detached views are no longer held.
 */
package com.pelbelor.qiaokao.aphone.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    private View viewHomePhoto;

    private View viewHomeLive;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and names the field or
        // method in the message.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", VerticalViewPager.class);
        view = Utils.findRequiredView(source, R.id.view_home_photo, "method 'onViewClicked'");
        viewHomePhoto = view;
        // The debouncing listener drops clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_home_live, "method 'onViewClicked'");
        viewHomeLive = view;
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
        HomeFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;

        viewHomePhoto.setOnClickListener(null);
        viewHomePhoto = null;
        viewHomeLive.setOnClickListener(null);
        viewHomeLive = null;
    }
}

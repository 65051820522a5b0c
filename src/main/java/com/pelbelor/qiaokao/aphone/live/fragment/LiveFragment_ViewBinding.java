/*
 * Binds a LiveFragment's views: the constructor looks up the tab layout and the view pager in the
 * root view and stores them in the fragment's fields, then routes taps on both search images to
 * the fragment's onViewClicked through debouncing listeners. unbind must follow construction
 * exactly once; it nulls the fragment fields, removes both click listeners and drops the held
 * views, and a second call throws.
 */
package com.pelbelor.qiaokao.aphone.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.yhqk.aphone.R;

public class LiveFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value is how a repeated unbind is detected.
     */
    private LiveFragment target;

    private View viewImgMemberSearch;
    private View viewImgSearchByTakePhoto;

    @UiThread
    public LiveFragment_ViewBinding(final LiveFragment target, View source) {
        this.target = target;

        View view;
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        // findRequiredView throws when the id is missing from source, and the description string
        // names the binding in that error.
        view = Utils.findRequiredView(source, R.id.img_member_search, "method 'onViewClicked'");
        viewImgMemberSearch = view;
        // A debouncing listener ignores a second tap that comes before the first has been handled,
        // so onViewClicked does not run twice for one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.img_search_by_take_photo, "method 'onViewClicked'");
        viewImgSearchByTakePhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;

        // Removing the listeners lets the views stop holding the anonymous listeners, which
        // capture the fragment.
        viewImgMemberSearch.setOnClickListener(null);
        viewImgMemberSearch = null;
        viewImgSearchByTakePhoto.setOnClickListener(null);
        viewImgSearchByTakePhoto = null;
    }
}

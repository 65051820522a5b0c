/*
 * Binds the activity's views to its fields and sends clicks on four of them to onViewClicked, then
 * undoes both on unbind. The constructor looks up each view by id under a root view, casts it to
 * the field's type and stores it on the target. Each clickable view is also kept in a field of
 * this object so unbind can remove its listener. unbind may run only once, since it clears target
 * first and a second call throws.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.common.ui.DiskSizeView;
import com.pelbelor.yhqk.aphone.R;

public class VideoAlreadyDownActivity_ViewBinding implements Unbinder {
    /**
     * Stays set until unbind; null afterwards marks the bindings as cleared.
     */
    private VideoAlreadyDownActivity target;

    private View view7f0904e5;
    private View view7f09032d;
    private View view7f09047a;
    private View view7f090589;

    @UiThread
    public VideoAlreadyDownActivity_ViewBinding(VideoAlreadyDownActivity target) {
        // Searches the whole window from the decor view, so it works only after setContentView has
        // put the layout in place; otherwise the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoAlreadyDownActivity_ViewBinding(VideoAlreadyDownActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails instead of returning null when the id is absent, so a layout
        // missing any of these ids stops binding at that view.
        view = Utils.findRequiredView(source, R.id.plat_tv_edit, "field 'platTvEdit' and method 'onViewClicked'");
        target.platTvEdit = Utils.castView(view, R.id.plat_tv_edit, "field 'platTvEdit'", TextView.class);
        view7f09032d = view;
        // The debouncing listener ignores a second click that arrives before the first has
        // settled, so a quick double tap on Edit does not toggle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_video_more, "field 'viewVideoMore' and method 'onViewClicked'");
        target.viewVideoMore = Utils.castView(view, R.id.view_video_more, "field 'viewVideoMore'", LinearLayout.class);
        view7f090589 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These two views take no clicks, so they are looked up and cast in one step and no
        // reference is kept here.
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.diskSizeView = Utils.findRequiredViewAsType(source, R.id.diskSizeView, "field 'diskSizeView'", DiskSizeView.class);
        view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
        target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
        view7f0904e5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        view7f09047a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.viewFun = Utils.findRequiredViewAsType(source, R.id.view_fun, "field 'viewFun'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoAlreadyDownActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields stops the activity from reaching views it no longer shows.
        target.platTvEdit = null;
        target.viewVideoMore = null;
        target.recycleView = null;
        target.diskSizeView = null;
        target.tvSelectAll = null;
        target.tvDelete = null;
        target.viewFun = null;

        // Removing each listener drops the anonymous class's reference to the activity.
        view7f09032d.setOnClickListener(null);
        this.view7f09032d = null;
        view7f090589.setOnClickListener(null);
        this.view7f090589 = null;
        view7f0904e5.setOnClickListener(null);
        this.view7f0904e5 = null;
        view7f09047a.setOnClickListener(null);
        this.view7f09047a = null;
    }
}

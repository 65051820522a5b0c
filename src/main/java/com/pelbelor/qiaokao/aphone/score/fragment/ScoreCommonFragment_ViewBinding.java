/*
 * Connects ScoreCommonFragment's recycleView field to the RecyclerView with id recycleView in the
 * inflated view, and clears that field again on unbind.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;

public class ScoreCommonFragment_ViewBinding implements Unbinder {
    private ScoreCommonFragment target;

    @UiThread
    public ScoreCommonFragment_ViewBinding(ScoreCommonFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or the view is not a RecyclerView.
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScoreCommonFragment target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleView = null;
    }
}

/*
 * Fills SubjectSelectFragment's baseRecycleView from the inflated view and clears it again on
 * unbind. The target is set to null on the first unbind, so any later unbind throws
 * IllegalStateException.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;

public class SubjectSelectFragment_ViewBinding implements Unbinder {
	private SubjectSelectFragment target;

	@UiThread
	public SubjectSelectFragment_ViewBinding(SubjectSelectFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType fails if the layout has no view with this id or the view is not a
		// RecyclerView.
		target.baseRecycleView = Utils.findRequiredViewAsType(source, R.id.baseRecycleView, "field 'baseRecycleView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SubjectSelectFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.baseRecycleView = null;
	}
}

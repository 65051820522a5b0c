/*
 * Looks up MainActivity's four views by id, either under the window's decor view or under a given
 * root, and assigns them to the activity's fields; unbind sets those fields back to null.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.pelbelor.yhqk.aphone.R;

public class MainActivity_ViewBinding implements Unbinder {
	private MainActivity target;

	@UiThread
	public MainActivity_ViewBinding(MainActivity target) {
		// The decor view holds the layout only after setContentView, so binding has to come after
		// it.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MainActivity_ViewBinding(MainActivity target, View source) {
		this.target = target;

		// Throws if a view is missing or is not of the expected type, naming the field in the
		// message.
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", AHBottomNavigationViewPager.class);
		target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
		target.viewBottom = Utils.findRequiredViewAsType(source, R.id.view_bottom, "field 'viewBottom'", LinearLayout.class);
		target.imgHomeBar = Utils.findRequiredViewAsType(source, R.id.img_home_bar, "field 'imgHomeBar'", ImageView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		MainActivity target = this.target;
		// Bindings can be cleared only once, and a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.viewPager = null;
		target.radioGroup = null;
		target.viewBottom = null;
		target.imgHomeBar = null;
	}
}

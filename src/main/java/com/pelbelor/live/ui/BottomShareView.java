/*
 * Tip that slides its inflated container in from the right, holds it and slides it off to the
 * left, with a resting offset the caller can align to another element.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.pelbelor.live.ui.util.DensityUtil;
import com.pelbelor.yhqk.aphone.R;

public class BottomShareView extends AnimatedTipView {

    public BottomShareView(Context context) {
        this(context, null);
    }

    public BottomShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_bottom_share, this, true);
        findViews();
    }

    /**
     * Resting offset becomes leftMargin minus the arrow's left margin dimension minus 4.5 dp in
     * pixels; for leftMargin 300 px, an arrow margin of 40 px and 4.5 dp equal to 9 px,
     * slideDistance is 251. Call it before show, since animators read slideDistance when built.
     */
    public void setAnimatorLeftMargin(int leftMargin) {
        Resources res = context.getResources();
        slideDistance = leftMargin - res.getDimensionPixelSize(R.dimen.live_bottom_share_arrow_margin_left)
                - DensityUtil.dpToPx(context, 4.5f);
    }

    public void show() {
        showSlide(tipsView);
    }
}

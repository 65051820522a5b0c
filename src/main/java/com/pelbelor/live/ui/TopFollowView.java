/*
 * Tip that slides its inflated container in from the right, holds it and slides it off to the
 * left, with a resting offset the caller can line up with another element.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.pelbelor.live.ui.util.DensityUtil;
import com.pelbelor.yhqk.aphone.R;

public class TopFollowView extends AnimatedTipView {

    public TopFollowView(Context context) {
        this(context, null);
    }

    public TopFollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_top_follow, this, true);
        findViews();
    }

    /**
     * Resting offset becomes leftMargin minus this layout's arrow left margin dimension minus 4.5
     * dp in pixels; because animators read slideDistance when they are built, set it before show
     * for it to take effect.
     */
    public void setAnimatorLeftMargin(int leftMargin) {
        Resources res = context.getResources();
        slideDistance = leftMargin - res.getDimensionPixelSize(R.dimen.live_top_follow_arrow_margin_left)
                - DensityUtil.dpToPx(context, 4.5f);
    }

    public void show() {
        showSlide(tipsView);
    }
}

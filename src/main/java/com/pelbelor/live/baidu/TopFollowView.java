/*
 * Shows a follow tip whose bound tipsView slides in from the right, rests at arrowOffset, then
 * slides out to the left. bindViews runs during construction, so setText works immediately.
 */
package com.pelbelor.live.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.pelbelor.live.baidu.util.DisplayUtil;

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
        bindViews();
    }

    /**
     * Places the resting offset so the arrow lines up with a given x position: the margin minus
     * this layout's arrow margin minus 4.5 dp. For example, a 200 px margin, a 30 px dimension and
     * 4.5 dp = 9 px give 161 px. Call this before show, because the slide animators read
     * arrowOffset when they are built.
     */
    public void setAnimatorLeftMargin(int leftMargin) {
        arrowOffset = leftMargin
                - this.context.getResources().getDimensionPixelSize(R.dimen.live_top_follow_arrow_margin_left)
                - DisplayUtil.dpToPx(this.context, 4.5f);
    }

    public void show() {
        playSlide(tipsView);
    }
}

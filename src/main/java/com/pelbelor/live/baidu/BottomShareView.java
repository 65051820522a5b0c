/*
 * Shows a share tip whose bound tipsView slides in from the right, rests at arrowOffset, then
 * slides out to the left. bindViews runs right after inflation, so setText works from construction
 * on.
 */
package com.pelbelor.live.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.pelbelor.live.baidu.util.DisplayUtil;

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
        bindViews();
    }

    /**
     * Places the resting offset so the tip's arrow lines up with a given x position. The offset is
     * the margin minus the layout's arrow margin minus 4.5 dp. For example, a 300 px margin, a 40
     * px dimension and a density of 2 (4.5 dp = 9 px) give 251 px. Call this before show, because
     * the slide animators read arrowOffset when they are built.
     */
    public void setAnimatorLeftMargin(int leftMargin) {
        arrowOffset = leftMargin
                - this.context.getResources().getDimensionPixelSize(R.dimen.live_bottom_share_arrow_margin_left)
                - DisplayUtil.dpToPx(this.context, 4.5f);
    }

    public void show() {
        playSlide(tipsView);
    }
}

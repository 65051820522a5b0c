/*
 * Shows a default tip whose bound tipsView slides in from the right, holds and slides out to the
 * left. bindViews runs during construction, so setText is usable straight away.
 */
package com.pelbelor.live.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class CenterDefaultAiView extends AnimatedTipView {

    public CenterDefaultAiView(Context context) {
        this(context, null);
    }

    public CenterDefaultAiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterDefaultAiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_center_default_ai, this, true);
        bindViews();
    }

    public void show() {
        playSlide(tipsView);
    }
}

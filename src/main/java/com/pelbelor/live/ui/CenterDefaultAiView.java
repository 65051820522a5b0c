/*
 * Tip that inflates its layout, binds the shared container and text, and on show slides the
 * container in, holds it three seconds and slides it out.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import com.pelbelor.yhqk.aphone.R;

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
        // Must follow the inflate so tipsView exists by the time show hands it to the animators.
        findViews();
    }

    public void show() {
        showSlide(tipsView);
    }
}

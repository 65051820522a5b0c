/*
 * Tip that inflates a fixed layout and fades this whole view in, holds it three seconds and fades
 * it out; it has no text of its own to set.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import com.pelbelor.yhqk.aphone.R;

public class AnswerRightView extends AnimatedTipView {

    public AnswerRightView(Context context) {
        this(context, null);
    }

    public AnswerRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_answer_right, this, true);
    }

    /**
     * Passing this rather than an inner container makes the entire inflated layout fade together.
     */
    public void show() {
        showFade(this);
    }
}

/*
 * Shows a fixed-content tip for a right answer. show fades the whole view in, holds it and fades
 * it out. bindViews is never called, so the inherited setText overloads have no effect.
 */
package com.pelbelor.live.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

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

    public void show() {
        playFade(this);
    }

}

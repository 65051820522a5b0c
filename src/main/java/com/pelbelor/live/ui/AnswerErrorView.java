/*
 * Tip that shows an error message and fades this whole view in, holds it and fades it out using
 * the base class fade sequence.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;
import com.pelbelor.yhqk.aphone.R;

public class AnswerErrorView extends AnimatedTipView {

    private TextView errorText;

    public AnswerErrorView(Context context) {
        this(context, null);
    }

    public AnswerErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is attached as this view's child; findViews is not called, so text reaches
        // the screen through setErrorTips while the inherited setText methods have no target.
        LayoutInflater.from(context).inflate(R.layout.live_answer_error, this, true);
        errorText = findViewById(R.id.tv_live_answer_error_tips);
    }

    public void setErrorTips(String text) {
        if (errorText != null) {
            errorText.setText(text);
        }
    }

    public void show() {
        showFade(this);
    }
}

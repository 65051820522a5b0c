/*
 * Shows an error tip that fades in, stays for a while and fades out. The view inflates its own
 * layout into itself and keeps its own text view for the message. It never calls bindViews, so the
 * inherited setText overloads have no effect; the message must go through setErrorTips. show fades
 * this whole view rather than a child.
 */
package com.pelbelor.live.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

public class AnswerErrorView extends AnimatedTipView {
    private TextView errorTipsText;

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
        LayoutInflater.from(context).inflate(R.layout.live_answer_error, this, true);
        errorTipsText = findViewById(R.id.tv_live_answer_error_tips);
    }

    public void setErrorTips(String errorString) {
        if (errorTipsText != null) errorTipsText.setText(errorString);
    }

    public void show() {
        playFade(this);
    }

}

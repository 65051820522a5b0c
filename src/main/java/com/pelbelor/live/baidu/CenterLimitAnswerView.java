/*
 * Pairs a sliding tip with an OptionRadioView. show runs the stored slide sequence on tipsView
 * and, alongside it, a separate slide-in on the option view. Callers reach the option view through
 * getOptionRadioView to set options and listen for submits.
 */
package com.pelbelor.live.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class CenterLimitAnswerView extends AnimatedTipView {
    private OptionRadioView optionView;

    public CenterLimitAnswerView(Context context) {
        this(context, null);
    }

    public CenterLimitAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterLimitAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_bd_center_limit_answer, this, true);
        bindViews();
        optionView = findViewById(R.id.option_radio_view);
    }

    public void show() {
        playSlide(tipsView);
        // The option view only slides in and then stays at arrowOffset. This animator is not kept
        // in animatorSet, so cancelAnimation, including the call on detach, does not stop it.
        createSlideIn(optionView).start();
    }

    public OptionRadioView getOptionRadioView() {
        return optionView;
    }
}

/*
 * Tip that pairs the sliding text container with an option picker; show slides both in together,
 * but only the text container leaves again.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import com.pelbelor.yhqk.aphone.R;

public class CenterLimitAnswerView extends AnimatedTipView {

    private OptionRadioView optionRadioView;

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
        LayoutInflater.from(context).inflate(R.layout.live_center_limit_answer, this, true);
        findViews();
        optionRadioView = findViewById(R.id.option_radio_view);
    }

    public void show() {
        // The container runs the tracked in, hold and out set, while the option view gets a lone
        // entry animator that is not stored, so it stays at slideDistance and cancelAnimation does
        // not stop it.
        showSlide(tipsView);
        slideInAnimator(optionRadioView).start();
    }

    public OptionRadioView getOptionRadioView() {
        return optionRadioView;
    }
}

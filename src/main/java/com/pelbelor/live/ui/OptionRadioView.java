/*
 * Answer picker made of a radio group of up to six lettered buttons, a submit button and left and
 * right panels that swap when their images are tapped. setOptionNumbers rebuilds the buttons, the
 * group's check listener keeps submit enabled only while a button is checked, and a submit tap
 * maps the checked id back to its letter for the listener. reset returns panels and selection to
 * their starting state.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelbelor.live.ui.util.DensityUtil;
import com.pelbelor.yhqk.aphone.R;

public class OptionRadioView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    /**
     * Tapping either image shows one of these and hides the other; reset always leaves leftView
     * showing.
     */
    private View leftView;
    private View rightView;
    private View submitButton;
    private RadioGroup optionGroup;

    public OptionRadioView(Context context) {
        this(context, null);
    }

    public OptionRadioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.live_layout_option_radio, this, true);
        leftView = findViewById(R.id.view_ai_center_limit_option_left);
        rightView = findViewById(R.id.view_ai_center_limit_option_right);
        submitButton = findViewById(R.id.tv_live_option_submit);
        optionGroup = findViewById(R.id.radioGroup_live_option);
        findViewById(R.id.img_live_option_left).setOnClickListener(this);
        findViewById(R.id.img_live_option_right).setOnClickListener(this);
        findViewById(R.id.tv_live_option_submit).setOnClickListener(this);

        // Checking any button enables submit; clearing the group reports View.NO_ID and disables
        // it, so after a clear submit stays off until a button is checked again.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != View.NO_ID) {
                    if (!submitButton.isEnabled()) {
                        submitButton.setEnabled(true);
                    }
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_live_option_left) {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.img_live_option_right) {
            rightView.setVisibility(View.GONE);
            leftView.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_live_option_submit) {
            if (submitListener != null) {
                // The letter is null when nothing is checked or the checked id is not one of the
                // six option ids; the listener receives it unchanged.
                submitListener.onSubmit(getOptionLetter(optionGroup.getCheckedRadioButtonId()));
            }
        }
    }

    /**
     * Inverse of the ids assigned in setOptionNumbers: option_id_a maps to A through option_id_f
     * to F, and any other id, including View.NO_ID, to null.
     */
    private String getOptionLetter(int checkedId) {
        String letter = null;
        if (checkedId == R.id.option_id_a) {
            letter = "A";
        } else if (checkedId == R.id.option_id_b) {
            letter = "B";
        } else if (checkedId == R.id.option_id_c) {
            letter = "C";
        } else if (checkedId == R.id.option_id_d) {
            letter = "D";
        } else if (checkedId == R.id.option_id_e) {
            letter = "E";
        } else if (checkedId == R.id.option_id_f) {
            letter = "F";
        }
        return letter;
    }

    /**
     * Leaves leftView showing, rightView gone and nothing selected; clearing the check also passes
     * through the listener above, disabling submit.
     */
    public void reset() {
        if (leftView.getVisibility() != View.VISIBLE) {
            leftView.setVisibility(View.VISIBLE);
        }
        if (rightView.getVisibility() != View.GONE) {
            rightView.setVisibility(View.GONE);
        }
        optionGroup.clearCheck();
    }

    /**
     * Rebuilds the group from scratch each call, with nothing checked. Only the first six indexes
     * create buttons: 0 or a negative number leaves the group empty, and anything above 6 yields
     * just A to F.
     */
    public void setOptionNumbers(int number) {
        // Clearing first resets the group's checked id and disables submit before the old buttons
        // are removed, so no stale id outlives the rebuild.
        optionGroup.clearCheck();
        optionGroup.removeAllViews();
        for (int i = 0; i < number; i++) {
            switch (i) {
                case 0:
                    optionGroup.addView(createOptionButton("A", R.id.option_id_a, i));
                    break;
                case 1:
                    optionGroup.addView(createOptionButton("B", R.id.option_id_b, i));
                    break;
                case 2:
                    optionGroup.addView(createOptionButton("C", R.id.option_id_c, i));
                    break;
                case 3:
                    optionGroup.addView(createOptionButton("D", R.id.option_id_d, i));
                    break;
                case 4:
                    optionGroup.addView(createOptionButton("E", R.id.option_id_e, i));
                    break;
                case 5:
                    optionGroup.addView(createOptionButton("F", R.id.option_id_f, i));
                    break;
            }
        }
    }

    /**
     * Builds a 30 by 30 dp button with its radio circle removed, so the background selector and
     * text colour list show the checked state. Each button after the first gets a 13 dp left
     * margin, so three options span 30 + 13 + 30 + 13 + 30 = 116 dp. The id set here is what the
     * group reports on check.
     */
    private RadioButton createOptionButton(String option, int id, int i) {
        RadioButton buttonOption = new RadioButton(context);
        RadioGroup.LayoutParams inflatedParams = new RadioGroup.LayoutParams(
                DensityUtil.dpToPx(context, 30f),
                DensityUtil.dpToPx(context, 30f)
        );
        buttonOption.setGravity(Gravity.CENTER);
        buttonOption.setTextColor(getResources().getColorStateList(R.color.live_limit_answer_option_text_color));
        buttonOption.setButtonDrawable(null);
        buttonOption.setBackgroundResource(R.drawable.live_limit_answer_option_bg_selector);
        if (i != 0) {
            inflatedParams.leftMargin = DensityUtil.dpToPx(context, 13f);
        }
        buttonOption.setLayoutParams(inflatedParams);
        buttonOption.setText(option);
        buttonOption.setId(id);
        return buttonOption;
    }

    /**
     * Null until setMySubmitClickListener is called; submit taps are ignored while it is null.
     */
    private OnSubmitListener submitListener;

    public void setMySubmitClickListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    public interface OnSubmitListener {
        /**
         * answer is a letter from A to F, or null when no known option is checked.
         */
        void onSubmit(String answer);
    }
}

/*
 * Provides an option picker. Its RadioGroup is filled by setOptionNumbers with up to six lettered
 * buttons. A left image and a right image swap which of two panels is shown. A submit button is
 * enabled once an option is checked and disabled when the check is cleared. Pressing submit sends
 * the letter of the checked button to the OnSubmitListener. reset restores the left panel, hides
 * the right panel and clears the selection.
 */
package com.pelbelor.live.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelbelor.live.baidu.util.DisplayUtil;

public class OptionRadioView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private View leftOption;
    private View rightOption;
    private RadioGroup optionGroup;
    private View submitButton;
    private OnSubmitListener submitListener;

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
        leftOption = findViewById(R.id.view_ai_center_limit_option_left);
        rightOption = findViewById(R.id.view_ai_center_limit_option_right);
        submitButton = findViewById(R.id.tv_live_option_submit);
        optionGroup = findViewById(R.id.radioGroup_live_option);

        // This view is the click listener for all three children, and onClick tells them apart by
        // id.
        findViewById(R.id.img_live_option_left).setOnClickListener(OptionRadioView.this);
        findViewById(R.id.img_live_option_right).setOnClickListener(OptionRadioView.this);
        findViewById(R.id.tv_live_option_submit).setOnClickListener(OptionRadioView.this);
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports NO_ID when a check is cleared, which disables submit.
                // clearCheck on a group with nothing checked fires no change, so the button keeps
                // its current state; the initial enabled state comes from the layout.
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
    public void onClick(View view) {
        // Tapping one side's image hides that side's panel and shows the other, so one panel is
        // visible at a time.
        if (view.getId() == R.id.img_live_option_left) {
            leftOption.setVisibility(GONE);
            rightOption.setVisibility(VISIBLE);
        } else if (view.getId() == R.id.img_live_option_right) {
            rightOption.setVisibility(GONE);
            leftOption.setVisibility(VISIBLE);
        } else if (view.getId() == R.id.tv_live_option_submit) {
            if (submitListener != null) {
                // If nothing is checked, the group returns NO_ID, optionLabel maps it to null, and
                // the listener receives null.
                submitListener.onSubmit(optionLabel(optionGroup.getCheckedRadioButtonId()));
            }
        }
    }

    /**
     * Maps the six fixed button ids back to their letters; for example, the button created with
     * option_id_c yields "C". Any other id, including NO_ID, yields null.
     */
    private String optionLabel(int checkedId) {
        if (checkedId == R.id.option_id_a) {
            return "A";
        }
        if (checkedId == R.id.option_id_b) {
            return "B";
        }
        if (checkedId == R.id.option_id_c) {
            return "C";
        }
        if (checkedId == R.id.option_id_d) {
            return "D";
        }
        if (checkedId == R.id.option_id_e) {
            return "E";
        }
        if (checkedId == R.id.option_id_f) {
            return "F";
        }
        return null;
    }

    /**
     * The visibility checks skip redundant sets. The final clearCheck disables submit only if an
     * option was checked.
     */
    public void reset() {
        if (leftOption.getVisibility() != VISIBLE) {
            leftOption.setVisibility(VISIBLE);
        }

        if (rightOption.getVisibility() != GONE) {
            rightOption.setVisibility(GONE);
        }
        optionGroup.clearCheck();
    }

    /**
     * Rebuilds the group from scratch, with nothing checked; counts above six add only A to F, and
     * zero or negative leaves it empty.
     */
    public void setOptionNumbers(int count) {
        // Clearing before removal resets the group's checked id, so a later submit cannot report a
        // letter from the removed buttons.
        optionGroup.clearCheck();
        optionGroup.removeAllViews();
        // Index i gets the i-th letter. For example, a count of 3 adds A, B and C; a count of 8
        // adds A to F, and indexes 6 and 7 fall to default and add nothing.
        for (int i = 0; i < count; i++) {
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
                default:
                    break;
            }
        }
    }

    /**
     * Builds a 30 dp square button that shows only its centred letter. The radio circle is
     * removed, and the selector background and text colours show the checked state. Every button
     * after the first gets a 13 dp left gap; at a density of 3 that is a 90 px square with a 39 px
     * gap. The fixed id is what lets optionLabel map a checked button back to its letter.
     */
    private RadioButton createOptionButton(String optionName, int id, int index) {
        RadioButton radioButton = new RadioButton(context);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DisplayUtil.dpToPx(context, 30),
                DisplayUtil.dpToPx(context, 30));
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextColor(getResources().getColorStateList(R.color.live_limit_answer_option_text_color));
        radioButton.setButtonDrawable(null);
        radioButton.setBackgroundResource(R.drawable.live_limit_answer_option_bg_selector);
        if (index != 0) params.leftMargin = DisplayUtil.dpToPx(context, 13);
        radioButton.setLayoutParams(params);
        radioButton.setText(optionName);
        radioButton.setId(id);
        return radioButton;
    }

    public void setMySubmitClickListener(OnSubmitListener listener) {
        submitListener = listener;
    }

    public interface OnSubmitListener {
        void onSubmit(String option);
    }
}

/*
 * Renders a choice question as a column of lettered option rows and tracks the chosen option ids.
 * bindBody builds the rows, each tagged with its option id. Taps, restoreAnswer and updateState
 * all end in refreshOptions, which redraws the selection and, in result mode, the colours. The
 * standard answer and saved answers are read through parseIds and compared as sets.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QTargetEntity;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import zhl.common.utils.DensityUtils;

/**
 * 单选题：选项为 targets，标准答案为正确选项的id，作答为所选选项的id。
 */
public class ChoiceQuestionView extends TrunkQuestionView {
    /** 所选选项的id，升序 */
    protected final TreeSet<Integer> selectedIds = new TreeSet<>();
    /** 可多选 */
    protected boolean multiple;

    public ChoiceQuestionView(Context context) {
        super(context);
    }

    public static ChoiceQuestionView newInstance(Context context) {
        return new ChoiceQuestionView(context);
    }

    @Override
    protected void bindBody() {
        // The rows are built anew, so a selection from an earlier binding is dropped.
        selectedIds.clear();
        for (int i = 0; i < detailEntity.targets.size(); i++) {
            QTargetEntity option = detailEntity.targets.get(i);
            TextView optionView = new TextView(getContext());
            optionView.setText(optionLabel(i) + ". " + (TextUtils.isEmpty(option.text) ? "" : option.text));
            optionView.setTextSize(16);
            optionView.setTextColor(getResources().getColor(R.color.common_txt_black));
            int padding = DensityUtils.dip2px(getContext(), 10f);
            optionView.setPadding(padding, padding, padding, padding);
            optionView.setBackgroundResource(R.drawable.question_link_item_bg);
            // The tag links a row back to its option id; it is read on tap and in refreshOptions.
            optionView.setTag(option.id);
            optionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick((Integer) v.getTag());
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DensityUtils.dip2px(getContext(), 8f);
            bodyLayout.addView(optionView, params);
        }
    }

    private static String optionLabel(int index) {
        // Index 0 gives "A", and index 2 gives "C".
        return String.valueOf((char) ('A' + index));
    }

    private void onOptionClick(int id) {
        // Once results are shown, the answer can no longer be changed.
        if (isShowResult()) {
            return;
        }
        if (!multiple) {
            selectedIds.clear();
            selectedIds.add(id);
        } else if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        refreshOptions();
        onAnswerChanged();
    }

    /** 选中状态；查看结果时正确选项为绿色，选错的为红色 */
    private void refreshOptions() {
        List<Integer> standard = parseIds(infoEntity.answer);
        for (int i = 0; i < bodyLayout.getChildCount(); i++) {
            // Every child is cast and read by its tag, so bodyLayout must hold only the option
            // rows added in bindBody.
            TextView optionView = (TextView) bodyLayout.getChildAt(i);
            Integer id = (Integer) optionView.getTag();
            optionView.setSelected(selectedIds.contains(id));
            int color = getResources().getColor(R.color.common_txt_black);
            // The standard check comes first, so a correct option is green whether or not it was
            // chosen; only chosen wrong options turn red, and the rest stay black.
            if (isShowResult() && standard.contains(id)) {
                color = Color.parseColor("#77d300");
            } else if (isShowResult() && selectedIds.contains(id)) {
                color = getResources().getColor(R.color.question_error_text);
            }
            optionView.setTextColor(color);
        }
    }

    @Override
    public void updateState(QStateEntity stateEntity) {
        super.updateState(stateEntity);
        refreshOptions();
    }

    @Override
    public boolean isSubmittable() {
        return !selectedIds.isEmpty();
    }

    @Override
    public boolean isCorrect() {
        // Both sides are sets, so order does not matter: a standard of ids 5 and 3 matches a
        // selection of 3 and 5, while an extra or missing id fails.
        return isSubmittable() && new TreeSet<>(parseIds(infoEntity.answer)).equals(selectedIds);
    }

    @Override
    public String getUserAnswerString() {
        // The TreeSet gives ascending order, e.g. choosing 7 then 3 yields "3,7"; nothing chosen
        // yields an empty string.
        return TextUtils.join(",", selectedIds);
    }

    @Override
    protected void restoreAnswer(String answer) {
        selectedIds.clear();
        selectedIds.addAll(parseIds(answer));
        refreshOptions();
    }

    /** 正确选项的字母，如 "A,C" */
    @Override
    protected String getStandardAnswerText() {
        List<String> labels = new ArrayList<>();
        List<Integer> standard = parseIds(infoEntity.answer);
        // Labels follow the option order, not the order of the ids in the answer.
        for (int i = 0; i < detailEntity.targets.size(); i++) {
            if (standard.contains(detailEntity.targets.get(i).id)) {
                labels.add(optionLabel(i));
            }
        }
        return TextUtils.join(",", labels);
    }
}

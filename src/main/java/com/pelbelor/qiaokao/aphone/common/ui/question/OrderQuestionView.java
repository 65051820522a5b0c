/*
 * Ordering question. bindBody puts one chip per target into a pool. Tapping a pool chip moves it
 * to the end of the answer row, and tapping a chip in the row sends it back to the end of the
 * pool. The order list mirrors the ids in the answer row and is the whole answer state. It is
 * joined with commas for export, compared with the parsed standard answer for grading, and
 * replayed chip by chip on restore. Taps do nothing in result mode.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.entity.question.QTargetEntity;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.DensityUtils;

/**
 * 排序题：依次点选 targets 排成答案行，再点可退回；标准答案为正确顺序的id（逗号分隔）。
 */
public class OrderQuestionView extends TrunkQuestionView {
    /**
     * Ids in the order their chips sit in answerRow; only moveChip changes it after bindBody.
     */
    private final List<Integer> order = new ArrayList<>();
    private LinearLayout answerRow;
    private LinearLayout poolRow;

    public OrderQuestionView(Context context) {
        super(context);
    }

    public static OrderQuestionView newInstance(Context context) {
        return new OrderQuestionView(context);
    }

    @Override
    protected void bindBody() {
        order.clear();
        answerRow = new LinearLayout(getContext());
        // Despite the names, both rows stack chips vertically.
        answerRow.setOrientation(VERTICAL);
        answerRow.setMinimumHeight(DensityUtils.dip2px(getContext(), 48f));
        answerRow.setBackgroundResource(R.drawable.question_gap_filling_blank);
        poolRow = new LinearLayout(getContext());
        poolRow.setOrientation(VERTICAL);
        poolRow.setPadding(0, DensityUtils.dip2px(getContext(), 16f), 0, 0);
        bodyLayout.addView(answerRow);
        bodyLayout.addView(poolRow);
        for (QTargetEntity target : detailEntity.targets) {
            TextView chip = new TextView(getContext());
            chip.setText(TextUtils.isEmpty(target.text) ? String.valueOf(target.id) : target.text);
            chip.setTextSize(16);
            chip.setTextColor(getResources().getColor(R.color.common_txt_black));
            int padding = DensityUtils.dip2px(getContext(), 8f);
            chip.setPadding(padding, padding, padding, padding);
            chip.setBackgroundResource(R.drawable.question_link_item_bg);
            chip.setTag(target.id);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowResult()) {
                        moveChip(v);
                        onAnswerChanged();
                    }
                }
            });
            poolRow.addView(chip);
        }
    }

    /** 池中的移到答案行末尾，答案行中的退回池中 */
    private void moveChip(View chip) {
        Integer id = (Integer) chip.getTag();
        ((LinearLayout) chip.getParent()).removeView(chip);
        // id is an Integer, so this is remove(Object), not remove by index. Example: with order
        // [3,1], tapping chip 3 leaves [1] and puts chip 3 at the end of the pool.
        if (order.remove(id)) {
            poolRow.addView(chip);
        } else {
            order.add(id);
            answerRow.addView(chip);
        }
    }

    @Override
    public boolean isSubmittable() {
        // Every target must be placed; !isEmpty rules out a question with zero targets.
        return !order.isEmpty() && order.size() == detailEntity.targets.size();
    }

    @Override
    public boolean isCorrect() {
        // List.equals needs the same ids in the same positions, so with a parsed standard answer
        // of [2,1,3] only the order [2,1,3] is correct.
        return isSubmittable() && order.equals(parseIds(infoEntity.answer));
    }

    @Override
    public String getUserAnswerString() {
        // For example, [2,1,3] is saved as "2,1,3".
        return TextUtils.join(",", order);
    }

    @Override
    protected void restoreAnswer(String answer) {
        for (Integer id : parseIds(answer)) {
            // Only chips still in the pool are moved, so an id repeated in the saved answer is
            // applied once; restore itself does not call onAnswerChanged.
            View chip = poolRow.findViewWithTag(id);
            if (chip != null) {
                moveChip(chip);
            }
        }
    }

    /** 按正确顺序排好的内容 */
    @Override
    protected String getStandardAnswerText() {
        List<String> texts = new ArrayList<>();
        for (Integer id : parseIds(infoEntity.answer)) {
            for (QTargetEntity target : detailEntity.targets) {
                // Looks up each id of the correct order among the targets, falling back to the id
                // when the text is empty.
                if (target.id == id) {
                    texts.add(TextUtils.isEmpty(target.text) ? String.valueOf(id) : target.text);
                }
            }
        }
        return TextUtils.join(" ", texts);
    }
}

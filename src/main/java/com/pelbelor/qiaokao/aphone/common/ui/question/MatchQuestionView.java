/*
 * Drag-and-drop matching question. bindBody builds a board with a label column, a column of empty
 * slots tagged with target ids, and one draggable button per arrow stacked down the right edge.
 * onDrop is invoked from each button's click listener. It finds the slot under the button's center
 * and places the button there, sending any earlier occupant back to its origin; if no slot is hit,
 * the button itself goes back. The placed map from target id to button is the only answer state
 * and is used for submitting, grading, JSON export and restore. Restore moves buttons inside a
 * posted runnable, after layout has run.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.question.QArrowEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QTargetEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity.TargetAnswer;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.GsonProvider;
import zhl.common.utils.DensityUtils;

/**
 * 配对题：把右侧的项（arrows，可拖动的按钮）拖到左侧目标（targets）旁的空位上；
 * 拖到别处则退回。目标与所放项的id相同即为配对正确。
 */
public class MatchQuestionView extends TrunkQuestionView {
    private LinearLayout slotColumn;
    /**
     * Every arrow button in arrow order, used to toggle dragging and to look up buttons by id on
     * restore.
     */
    private final List<DraggableButton> buttons = new ArrayList<>();
    /** 目标id -> 放在其空位上的项 */
    private final Map<Integer, DraggableButton> placed = new LinkedHashMap<>();

    public MatchQuestionView(Context context) {
        super(context);
    }

    public static MatchQuestionView newInstance(Context context) {
        return new MatchQuestionView(context);
    }

    @Override
    protected void bindBody() {
        placed.clear();
        buttons.clear();
        // Each row is 56dp; a slot is one row minus the 8dp gap, which becomes its bottom margin,
        // so slot i lines up with label i.
        int itemWidth = DensityUtils.dip2px(getContext(), 96f);
        int rowHeight = DensityUtils.dip2px(getContext(), 56f);
        int gap = DensityUtils.dip2px(getContext(), 8f);
        FrameLayout board = new FrameLayout(getContext());
        LinearLayout labelColumn = new LinearLayout(getContext());
        labelColumn.setOrientation(VERTICAL);
        slotColumn = new LinearLayout(getContext());
        slotColumn.setOrientation(VERTICAL);
        for (QTargetEntity target : detailEntity.targets) {
            TextView label = new TextView(getContext());
            label.setText(TextUtils.isEmpty(target.text) ? String.valueOf(target.id) : target.text);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setTextColor(getResources().getColor(R.color.common_txt_black));
            labelColumn.addView(label, new LinearLayout.LayoutParams(itemWidth, rowHeight));
            View slot = new View(getContext());
            slot.setBackgroundResource(R.drawable.question_gap_filling_blank);
            slot.setTag(target.id);
            LinearLayout.LayoutParams slotParams = new LinearLayout.LayoutParams(itemWidth, rowHeight - gap);
            slotParams.bottomMargin = gap;
            slotColumn.addView(slot, slotParams);
        }
        board.addView(labelColumn);
        FrameLayout.LayoutParams slotColumnParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Shifts the slot column past the label width plus one gap so each slot sits beside its
        // label.
        slotColumnParams.leftMargin = itemWidth + gap;
        board.addView(slotColumn, slotColumnParams);
        for (int i = 0; i < detailEntity.arrows.size(); i++) {
            QArrowEntity arrow = detailEntity.arrows.get(i);
            DraggableButton button = new DraggableButton(getContext());
            button.setText(TextUtils.isEmpty(arrow.text) ? String.valueOf(arrow.id) : arrow.text);
            button.setTag(arrow.id);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDrop((DraggableButton) v);
                }
            });
            // Buttons are pinned top-right, and button i starts at i*rowHeight, so it starts level
            // with row i; the third button starts at 2*rowHeight.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, rowHeight - gap, Gravity.RIGHT | Gravity.TOP);
            params.topMargin = i * rowHeight;
            board.addView(button, params);
            buttons.add(button);
        }
        board.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 首次布局后记下各按钮的原位
                for (DraggableButton button : buttons) {
                    button.saveOriginBounds();
                }
            }
        });
        bodyLayout.addView(board);
        updateState(stateEntity);
    }

    /** 按钮松手：落在哪个空位上就放到哪里（原有的退回），否则退回原位 */
    private void onDrop(DraggableButton button) {
        // Uses the button's center in board coordinates; slot bounds are relative to slotColumn,
        // so its offset is added, and half-open ranges keep an edge point in one slot.
        int x = (button.getLeft() + button.getRight()) / 2;
        int y = (button.getTop() + button.getBottom()) / 2;
        View slot = null;
        for (int i = 0; i < slotColumn.getChildCount(); i++) {
            View child = slotColumn.getChildAt(i);
            if (x >= slotColumn.getLeft() + child.getLeft() && x < slotColumn.getLeft() + child.getRight()
                    && y >= slotColumn.getTop() + child.getTop() && y < slotColumn.getTop() + child.getBottom()) {
                slot = child;
            }
        }
        // Removing the button first frees any slot it held, so moving it between slots, or off the
        // board, never leaves it under two keys.
        placed.values().remove(button);
        if (slot != null) {
            placeOn(button, slot);
        } else {
            button.animateToOrigin();
        }
        onAnswerChanged();
    }

    private void placeOn(DraggableButton button, View slot) {
        // put returns the earlier occupant. For example, if slot 3 holds A and B is dropped on it,
        // A goes back to its origin and the map holds 3→B; dropping A on its own slot again leaves
        // A in place.
        DraggableButton old = placed.put((Integer) slot.getTag(), button);
        if (old != null && old != button) {
            old.animateToOrigin();
        }
        button.animateToView(slot);
    }

    @Override
    public void updateState(QStateEntity stateEntity) {
        super.updateState(stateEntity);
        for (DraggableButton button : buttons) {
            // In result mode buttons cannot be dragged.
            button.setMovableByTouch(!isShowResult());
        }
    }

    @Override
    public boolean isSubmittable() {
        // Each target needs a button; !isEmpty makes a question with zero targets unsubmittable
        // despite 0 == 0.
        return !placed.isEmpty() && placed.size() == detailEntity.targets.size();
    }

    @Override
    public boolean isCorrect() {
        if (!isSubmittable()) {
            return false;
        }
        for (Map.Entry<Integer, DraggableButton> pair : placed.entrySet()) {
            // The button tag holds the arrow id, so a pair is right only when it equals the slot's
            // target id.
            if (!pair.getKey().equals(pair.getValue().getTag())) {
                return false;
            }
        }
        return true;
    }

    /** 与连线题相同：TargetAnswer 列表的 JSON */
    @Override
    public String getUserAnswerString() {
        ArrayList<TargetAnswer> answers = new ArrayList<>();
        for (Map.Entry<Integer, DraggableButton> pair : placed.entrySet()) {
            // Same shape as LinkViewLayout.getUserAnswer: the target id as oid and the arrow id as
            // match.
            answers.add(new TargetAnswer(pair.getKey(), (Integer) pair.getValue().getTag()));
        }
        return GsonProvider.getGson().toJson(answers);
    }

    @Override
    protected void restoreAnswer(String answer) {
        final List<TargetAnswer> answers = GsonProvider.getGson().fromJson(answer, new TypeToken<ArrayList<TargetAnswer>>() {
        }.getType());
        for (TargetAnswer pair : answers) {
            for (DraggableButton button : buttons) {
                // A saved pair whose match id has no button is skipped; if several buttons share
                // that id, the last one wins because put overwrites.
                if (button.getTag().equals(pair.match)) {
                    placed.put(pair.oid, button);
                }
            }
        }
        // 布局完成后再移到空位上
        post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Integer, DraggableButton> pair : placed.entrySet()) {
                    // The origin is saved while the button still sits at its laid-out place,
                    // before it is animated onto the slot.
                    pair.getValue().saveOriginBounds();
                    pair.getValue().animateToView(slotColumn.findViewWithTag(pair.getKey()));
                }
            }
        });
    }

    @Override
    protected String getStandardAnswerText() {
        List<String> pairs = new ArrayList<>();
        for (QTargetEntity target : detailEntity.targets) {
            for (QArrowEntity arrow : detailEntity.arrows) {
                // Pairs each target with the arrows of the same id; a target with no such arrow
                // adds no line.
                if (arrow.id == target.id) {
                    pairs.add(target.text + " — " + arrow.text);
                }
            }
        }
        return TextUtils.join("\n", pairs);
    }
}

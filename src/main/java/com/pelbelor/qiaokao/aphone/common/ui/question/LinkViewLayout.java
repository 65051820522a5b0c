/*
 * Line-matching widget. It builds a left column of target items and a right column of arrow items
 * from the question detail. The user taps a target and then an arrow to link them, and each link
 * is drawn as a line over the children. Links live in an insertion-ordered map from target id to
 * arrow id, which drives drawing, grading, answer export and restore. setData must run before
 * grading, since isSubmittable reads detail. setQState switches the mode: in result mode taps are
 * ignored and lines turn green or red by whether the ids match.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.question.QArrowEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QTargetEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity.TargetAnswer;
import com.pelbelor.qiaokao.aphone.common.helper.ImageUtils;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.GsonProvider;
import zhl.common.utils.DensityUtils;

/**
 * 连线区：左列为目标（targets），右列为项（arrows）。先点目标再点项即连成一线；
 * 一项只能连一个目标。目标与所连项的id相同即为连对。
 */
public class LinkViewLayout extends LinearLayout implements View.OnClickListener {
    private final LinearLayout targetColumn;
    private final LinearLayout arrowColumn;
    /**
     * One paint shared by all lines, recolored for each link in dispatchDraw.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 目标id -> 所连项的id，按连线先后 */
    private final Map<Integer, Integer> links = new LinkedHashMap<>();
    private QDetailEntity detail;
    private QStateEntity state;
    private Button nextButton;
    /**
     * Highlighted target view from targetColumn, or null when none is selected.
     */
    private View selectedTarget;

    public LinkViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setStrokeWidth(DensityUtils.dip2px(context, 2));
        targetColumn = createColumn();
        arrowColumn = createColumn();
        addView(targetColumn);
        // Zero-width spacer with weight 1 takes the free width, pushing the arrow column to the
        // right edge.
        addView(new View(context), new LayoutParams(0, 1, 1));
        addView(arrowColumn);
    }

    private LinearLayout createColumn() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        return column;
    }

    public void setData(QDetailEntity detail, QStateEntity state) {
        this.detail = detail;
        this.state = state;
        // Clearing links and selection stops ids from the previous question being drawn or graded
        // against the new items.
        links.clear();
        selectedTarget = null;
        targetColumn.removeAllViews();
        arrowColumn.removeAllViews();
        for (QTargetEntity target : detail.targets) {
            targetColumn.addView(createItem(target.id, target.img_url, target.text));
        }
        for (QArrowEntity arrow : detail.arrows) {
            arrowColumn.addView(createItem(arrow.id, arrow.img_url, arrow.text));
        }
    }

    /** 有图显示图，否则显示文字（没有文字时显示id） */
    private View createItem(int id, String imgUrl, String text) {
        View item;
        // Every item is an 80dp square with a 10dp gap below.
        int size = DensityUtils.dip2px(getContext(), 80);
        if (!TextUtils.isEmpty(imgUrl)) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            ImageUtils.loadImage(image, ImageUtils.toUri(imgUrl));
            item = image;
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(TextUtils.isEmpty(text) ? String.valueOf(id) : text);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.common_txt_black));
            item = textView;
        }
        LayoutParams params = new LayoutParams(size, size);
        params.bottomMargin = DensityUtils.dip2px(getContext(), 10);
        item.setLayoutParams(params);
        item.setBackgroundResource(R.drawable.question_link_item_bg);
        // The id tag is how onClick and dispatchDraw map views back to ids; findViewWithTag
        // returns the first view with an equal tag.
        item.setTag(id);
        item.setOnClickListener(this);
        return item;
    }

    public void setNextButton(Button nextButton) {
        this.nextButton = nextButton;
    }

    public void setQState(QStateEntity state) {
        this.state = state;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (state != null && state.questionSchema == QSchema.Schema_Show_Result) {
            return;
        }
        // Items are direct children of their column, so the parent tells target taps from arrow
        // taps.
        if (v.getParent() == targetColumn) {
            if (selectedTarget != null) {
                selectedTarget.setSelected(false);
            }
            // Tapping the selected target again clears the selection; tapping another target moves
            // it.
            selectedTarget = v == selectedTarget ? null : v;
            if (selectedTarget != null) {
                selectedTarget.setSelected(true);
            }
        } else if (selectedTarget != null) {
            Integer arrowId = (Integer) v.getTag();
            // values().remove unlinks this arrow from any target, so an arrow sits on at most one
            // target; put then replaces the target's earlier arrow. Example: with links {1→2},
            // selecting target 3 and tapping arrow 2 leaves {3→2}.
            links.values().remove(arrowId);
            links.put((Integer) selectedTarget.getTag(), arrowId);
            selectedTarget.setSelected(false);
            selectedTarget = null;
            onLinksChanged();
        }
    }

    private void onLinksChanged() {
        invalidate();
        if (nextButton != null) {
            // The button's enabled state follows isSubmittable after every link change.
            nextButton.setEnabled(isSubmittable());
        }
    }

    /** 每个目标都连了线才可提交 */
    public boolean isSubmittable() {
        // Map keys are distinct target ids, so matching the target count means each target has a
        // link; for example, three targets need three links.
        return detail != null && !detail.targets.isEmpty() && links.size() == detail.targets.size();
    }

    public boolean isCorrect() {
        if (!isSubmittable()) {
            return false;
        }
        for (Map.Entry<Integer, Integer> link : links.entrySet()) {
            // Integer.equals compares values; one target linked to a different id makes the whole
            // answer wrong.
            if (!link.getKey().equals(link.getValue())) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<TargetAnswer> getUserAnswer() {
        ArrayList<TargetAnswer> answers = new ArrayList<>();
        for (Map.Entry<Integer, Integer> link : links.entrySet()) {
            // Each entry becomes a TargetAnswer of the target id and the arrow id, in link order.
            answers.add(new TargetAnswer(link.getKey(), link.getValue()));
        }
        return answers;
    }

    /** 由 getUserAnswer 的 JSON 恢复连线 */
    public void restoreAnswer(String json) {
        // Replaces all links with the saved pairs, then redraws and refreshes the next button.
        List<TargetAnswer> answers = GsonProvider.getGson().fromJson(json, new TypeToken<ArrayList<TargetAnswer>>() {
        }.getType());
        links.clear();
        for (TargetAnswer answer : answers) {
            links.put(answer.oid, answer.match);
        }
        onLinksChanged();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Result mode colors lines by correctness; otherwise every line is blue.
        boolean showResult = state != null && state.questionSchema == QSchema.Schema_Show_Result;
        for (Map.Entry<Integer, Integer> link : links.entrySet()) {
            View target = targetColumn.findViewWithTag(link.getKey());
            View arrow = arrowColumn.findViewWithTag(link.getValue());
            // A link whose id has no view in the current columns is skipped rather than drawn.
            if (target == null || arrow == null) {
                continue;
            }
            if (showResult) {
                linePaint.setColor(link.getKey().equals(link.getValue()) ? Color.parseColor("#77d300") : getResources().getColor(R.color.question_error_text));
            } else {
                linePaint.setColor(Color.parseColor("#1E88E5"));
            }
            // Child bounds are relative to their column, so the column offset is added; the line
            // runs from the target's right edge to the arrow's left edge, each at vertical center.
            canvas.drawLine(targetColumn.getLeft() + target.getRight(), targetColumn.getTop() + (target.getTop() + target.getBottom()) / 2f,
                    arrowColumn.getLeft() + arrow.getLeft(), arrowColumn.getTop() + (arrow.getTop() + arrow.getBottom()) / 2f, linePaint);
        }
    }
}

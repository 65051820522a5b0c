/*
 * Renders a fill-in-the-blank question. The trunk text shows each "||answer||" span as a numbered
 * "(n)____" placeholder. bindBody walks the same pattern to record each expected answer and add
 * one single-line input per blank, in the same order. Typed answers are normalized, exported as a
 * JSON string array, and graded blank by blank with checkAnswer against the recorded answers.
 * standardAnswers and blankEdits are parallel lists whose indexes match the blank numbers minus
 * one.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhl.common.request.GsonProvider;
import zhl.common.utils.DensityUtils;

/**
 * 填空题：题干中的 "||答案||" 为空，按顺序编号，每空一个输入框；每空用 checkAnswer 判分。
 */
public class FillBlankQuestionView extends TrunkQuestionView {
    /**
     * Two pipes, then one or more non-pipe characters captured as group 1 (the expected answer),
     * then two pipes; an empty "||||" or a pipe inside the answer is not matched.
     */
    static final Pattern BLANK = Pattern.compile("[|]{2}([^|]+)[|]{2}");

    private final List<String> standardAnswers = new ArrayList<>();
    private final List<EditText> blankEdits = new ArrayList<>();

    public FillBlankQuestionView(Context context) {
        super(context);
    }

    public static FillBlankQuestionView newInstance(Context context) {
        return new FillBlankQuestionView(context);
    }

    /** 空替换为编号，如 "I ||am|| ok" 显示为 "I (1)____ ok" */
    static String numberBlanks(String content) {
        Matcher matcher = BLANK.matcher(content);
        StringBuffer text = new StringBuffer();
        int index = 0;
        while (matcher.find()) {
            // The replacement holds no '$' or backslash, so appendReplacement copies it literally;
            // the counter only grows on a match, so numbering starts at 1.
            matcher.appendReplacement(text, "(" + (++index) + ")____");
        }
        matcher.appendTail(text);
        return text.toString();
    }

    @Override
    protected CharSequence getTrunkText() {
        return numberBlanks(detailEntity.trunk.content);
    }

    @Override
    protected void bindBody() {
        // Both lists restart from index 0 so they stay parallel with the blank numbers when the
        // view is bound again.
        standardAnswers.clear();
        blankEdits.clear();
        Matcher matcher = BLANK.matcher(detailEntity.trunk.content);
        while (matcher.find()) {
            standardAnswers.add(matcher.group(1));
            EditText edit = new EditText(getContext());
            // The size after adding this blank's answer is its 1-based number, so the hint matches
            // the "(n)" shown in the trunk.
            edit.setHint("(" + standardAnswers.size() + ")");
            edit.setSingleLine(true);
            edit.setBackgroundResource(R.drawable.question_gap_filling_blank);
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every text change, including setText during restore, reports to
                    // onAnswerChanged.
                    onAnswerChanged();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DensityUtils.dip2px(getContext(), 8f);
            bodyLayout.addView(edit, params);
            blankEdits.add(edit);
        }
        // Called after the inputs exist so their focusability follows the current mode.
        updateState(stateEntity);
    }

    private List<String> getBlankAnswers() {
        List<String> answers = new ArrayList<>();
        for (EditText edit : blankEdits) {
            // Trims and collapses whitespace runs, so "  a   b " becomes "a b"; a blank holding
            // only spaces becomes "" and blocks submission.
            answers.add(edit.getText().toString().trim().replaceAll("\\s+", " "));
        }
        return answers;
    }

    @Override
    public void updateState(QStateEntity stateEntity) {
        super.updateState(stateEntity);
        for (EditText edit : blankEdits) {
            // In result mode the inputs cannot take focus, so the user cannot edit them.
            edit.setFocusable(!isShowResult());
            edit.setFocusableInTouchMode(!isShowResult());
        }
    }

    /** 每空都填了才可提交 */
    @Override
    public boolean isSubmittable() {
        // False when the trunk had no blanks at all, or when any normalized answer is empty.
        return !blankEdits.isEmpty() && !getBlankAnswers().contains("");
    }

    @Override
    public boolean isCorrect() {
        if (!isSubmittable()) {
            return false;
        }
        List<String> answers = getBlankAnswers();
        for (int i = 0; i < answers.size(); i++) {
            // Index i is the same blank in both lists because both were filled in one loop in
            // bindBody.
            if (!checkAnswer(answers.get(i), standardAnswers.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** 各空作答的 JSON 数组 */
    @Override
    public String getUserAnswerString() {
        return GsonProvider.getGson().toJson(getBlankAnswers());
    }

    @Override
    protected void restoreAnswer(String answer) {
        // Expects the array produced by getUserAnswerString; the bound check skips extra saved
        // entries or leaves extra blanks empty.
        List<String> answers = GsonProvider.getGson().fromJson(answer, new TypeToken<List<String>>() {
        }.getType());
        for (int i = 0; i < answers.size() && i < blankEdits.size(); i++) {
            blankEdits.get(i).setText(answers.get(i));
        }
    }

    @Override
    protected String getStandardAnswerText() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < standardAnswers.size(); i++) {
            // For answers "am" and "is" this yields "(1) am  (2) is", joined with two spaces.
            texts.add("(" + (i + 1) + ") " + standardAnswers.get(i));
        }
        return TextUtils.join("  ", texts);
    }
}

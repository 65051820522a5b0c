/*
 * Essay or short-answer view that keeps the word-filling answer handling and scoring, and only
 * turns the inherited answer box into a multi-line field.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;

import com.pelbelor.yhqk.aphone.R;

/**
 * 作文/简答题：与单词填空相同的作答与判分，输入框为多行。
 */
public class EssayQuestionView extends WordFillingView {

    public EssayQuestionView(Context context) {
        super(context);
        // The box is looked up after super(), once the inherited layout exists; top-left gravity
        // starts text at the top of the six lines.
        EditText answerEdit = findViewById(R.id.et_answer);
        answerEdit.setSingleLine(false);
        answerEdit.setMinLines(6);
        answerEdit.setGravity(Gravity.TOP | Gravity.LEFT);
    }

    public static EssayQuestionView newInstance(Context context) {
        return new EssayQuestionView(context);
    }
}

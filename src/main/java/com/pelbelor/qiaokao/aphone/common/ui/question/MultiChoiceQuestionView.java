/*
 * Multiple-choice variant of the choice view; it only sets the inherited multiple flag, and
 * everything else is inherited.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;

/**
 * 多选题：所选选项与正确选项完全相同才算对。
 */
public class MultiChoiceQuestionView extends ChoiceQuestionView {

    public MultiChoiceQuestionView(Context context) {
        super(context);
        multiple = true;
    }

    public static MultiChoiceQuestionView newInstance(Context context) {
        return new MultiChoiceQuestionView(context);
    }
}

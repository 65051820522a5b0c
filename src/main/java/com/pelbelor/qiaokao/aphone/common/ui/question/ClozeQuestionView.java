/*
 * Cloze view that keeps the reading layout but shows each "||x||" span in the passage as a
 * numbered "(n)____" slot, using the fill-blank numbering helper.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;

/**
 * 完形填空：短文中的 "||x||" 空按顺序编号，每空一道小题。
 */
public class ClozeQuestionView extends ReadingQuestionView {

    public ClozeQuestionView(Context context) {
        super(context);
    }

    public static ClozeQuestionView newInstance(Context context) {
        return new ClozeQuestionView(context);
    }

    @Override
    protected CharSequence getTrunkText() {
        return FillBlankQuestionView.numberBlanks(detailEntity.trunk.content);
    }
}

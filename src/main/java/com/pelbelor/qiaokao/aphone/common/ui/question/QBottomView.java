/*
 * Bottom sub-question panel; setPanelHeight writes a height into the panel's existing layout
 * params, so a parent must have assigned them first.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 底部的小题面板。
 */
public class QBottomView extends LinearLayout {

    public QBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }
}

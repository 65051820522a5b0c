package com.pelbelor.qiaokao.aphone.common.dialog;

import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Dialog along the bottom edge, as wide as the screen.
 */
public abstract class ButtomDialog extends CenterDialog {

    @Override
    public int getDialogWidth() {
        // MATCH_PARENT is not WRAP_CONTENT, so the layout's own width is ignored and the dialog
        // spans the screen.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}

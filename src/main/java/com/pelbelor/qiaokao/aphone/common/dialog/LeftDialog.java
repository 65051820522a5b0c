package com.pelbelor.qiaokao.aphone.common.dialog;

import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Dialog along the left edge, as high as the screen.
 */
public abstract class LeftDialog extends CenterDialog {

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.START;
    }
}

package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.WindowManager;

/**
 * The comment list's bottom sheet. An embedded sheet (shown over a playing video page) leaves the
 * page behind it undimmed.
 */
class CommentSheetDialog extends BottomSheetDialog {
    /**
     * Fixed at construction and read once in onCreate.
     */
    private final boolean embedded;

    CommentSheetDialog(Context context, int theme, boolean embedded) {
        super(context, theme);
        this.embedded = embedded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an embedded sheet drops the dim. getWindow can be null, so it is checked.
        if (embedded && getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}

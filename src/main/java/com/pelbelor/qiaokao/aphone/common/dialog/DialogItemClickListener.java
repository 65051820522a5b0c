package com.pelbelor.qiaokao.aphone.common.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * Click on a view of a dialog; the dialog is handed on so the listener can dismiss it.
 */
public interface DialogItemClickListener {
    void onItemClick(View view, DialogFragment dialog);
}

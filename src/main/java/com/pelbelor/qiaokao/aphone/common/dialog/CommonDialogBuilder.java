/*
 * Wraps AlertDialog.Builder. Each button is registered with the builder without a listener, and
 * show() attaches the stored listener to the created button. The clicks therefore bypass
 * AlertDialog's own dismiss-on-click handling. setPositiveButton and setNegativeButton must be
 * called before show.
 */
package com.pelbelor.qiaokao.aphone.common.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A title, a message and up to two buttons. A button's click goes to its listener only; the
 * listener dismisses the dialog when it is done.
 */
public class CommonDialogBuilder {
    private final AlertDialog.Builder builder;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * Null until show(); a dismiss() before that does nothing.
     */
    private AlertDialog dialog;

    public CommonDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CommonDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CommonDialogBuilder setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public CommonDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public CommonDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        // The text is registered here so the builder creates the button; its listener is attached
        // in show().
        builder.setPositiveButton(text, null);
        positiveListener = listener;
        return this;
    }

    public CommonDialogBuilder setPositiveButton(int text, View.OnClickListener listener) {
        // A string resource id is resolved through the builder's context and passed on as text.
        return setPositiveButton(builder.getContext().getString(text), listener);
    }

    public CommonDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, null);
        negativeListener = listener;
        return this;
    }

    public CommonDialogBuilder setNegativeButton(int text, View.OnClickListener listener) {
        return setNegativeButton(builder.getContext().getString(text), listener);
    }

    public CommonDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public void show() {
        // Each call builds and shows a new dialog and replaces this reference, so dismiss() then
        // reaches only the latest dialog.
        dialog = builder.show();
        // Set after show: the buttons exist only then, and these listeners do not dismiss.
        if (positiveListener != null) {
            // A listener is non-null only when its button was set, so getButton finds a created
            // button here.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
        if (negativeListener != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

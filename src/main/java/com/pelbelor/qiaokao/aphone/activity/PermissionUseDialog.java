/*
 * A centered dialog with a single button that passes its click, together with the dialog, on to a
 * listener set by the caller.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.view.View;

import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogItemClickListener;
import com.pelbelor.yhqk.aphone.R;

public class PermissionUseDialog extends CenterDialog {

    /**
     * While no listener is set, a click on the button does nothing.
     */
    private DialogItemClickListener listener;

    public static PermissionUseDialog newInstance() {
        return new PermissionUseDialog();
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.btn_know)
                .setOnClickListener(v -> onKnowClicked(v));
    }

    private void onKnowClicked(View v) {
        if (listener != null) {
            listener.onItemClick(v, this);
        }
    }

    public void setListener(DialogItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.permission_use_dialog;
    }
}

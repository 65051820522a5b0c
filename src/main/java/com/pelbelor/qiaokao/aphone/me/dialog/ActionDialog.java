/*
 * Shows a fixed-size centered confirm dialog with a message and two buttons, and reports which
 * button was pressed to an optional listener before closing. The message is stored in the fragment
 * arguments, and initView reads it back when the layout is bound.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.yhqk.aphone.R;

public class ActionDialog extends CenterDialog implements View.OnClickListener {
    public static final String MESSAGE_KEY = "KEY_MESSAGE";

    private ActionListener listener;

    public static ActionDialog newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);

        ActionDialog fragment = new ActionDialog();
        fragment.setArguments(args);
        // Width 280 and height 160 are passed to the CenterDialog base, which decides their units.
        fragment.setWidth(280);
        fragment.setHeight(160);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_action;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        ((TextView) rootView.findViewById(R.id.tv_message)).setText(getArguments().getString(MESSAGE_KEY));
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, either button still closes the dialog, because dismiss runs after
        // the null check.
        if (listener != null){
            switch (v.getId()){
                case R.id.btn_cancel:
                    listener.onCancel();
                    break;
                case R.id.btn_ok:
                    listener.onConfirm();
                    break;
            }
        }
        dismiss();
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public ActionDialog setActionListener(ActionListener l) {
        this.listener = l;
        return this;
    }

    public interface ActionListener {
        void onConfirm();
        void onCancel();
    }
}

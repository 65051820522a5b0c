/*
 * A centered dialog whose title comes from its arguments bundle. Its two buttons, score and
 * reward, both go to one listener along with the clicked view and this dialog, so the listener
 * tells them apart by the view's id.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogItemClickListener;
import com.pelbelor.yhqk.aphone.R;

/**
 * Asks for a rating in the app market or offers the reward page; a tap on either goes to the
 * listener with this dialog.
 */
public class PraiseDialog extends CenterDialog implements View.OnClickListener {
    private DialogItemClickListener listener;

    public static PraiseDialog newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("KEY_FIRST", title);
        PraiseDialog fragment = new PraiseDialog();
        fragment.setArguments(args);
        fragment.setWidth(280);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_praise_dialog;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(getArguments().getString("KEY_FIRST"));
        view.findViewById(R.id.dialog_to_score).setOnClickListener(this);
        view.findViewById(R.id.dialog_to_reward).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing, and nothing here dismisses the dialog.
        if (listener != null) {
            listener.onItemClick(v, this);
        }
    }

    public void setOnActionListener(DialogItemClickListener listener) {
        // Can be set at any time; taps before it is set are ignored.
        this.listener = listener;
    }
}

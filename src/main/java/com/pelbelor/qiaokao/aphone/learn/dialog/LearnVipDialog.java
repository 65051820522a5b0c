/*
 * Centered dialog with an enter button, which is reported to the listener, and a close icon, which
 * dismisses it. An optional dismiss listener is installed on the underlying Dialog in onStart, so
 * setDismissListener must be called before the dialog starts for it to take effect.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogItemClickListener;
import com.pelbelor.yhqk.aphone.R;

public class LearnVipDialog extends CenterDialog implements View.OnClickListener
{

    private DialogItemClickListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    public static LearnVipDialog newInstance()
    {
        return new LearnVipDialog();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.learn_vip_dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        // setOnDismissListener keeps only one listener, so this replaces the fragment's own
        // registration on the Dialog. It is done before super.onStart, which shows the Dialog.
        if (dismissListener != null)
        {
            getDialog().setOnDismissListener(this::dispatchDismiss);
        }
        super.onStart();
    }

    private void dispatchDismiss(DialogInterface dialog)
    {
        // The fragment's own handling first: it takes the fragment away however the dialog closed.
        onDismiss(dialog);
        dismissListener.onDismiss(dialog);
    }

    @Override
    public void initView(View view)
    {
        view.findViewById(R.id.tv_enter).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
    }

    private void notifyItemClick(View view)
    {
        if (listener != null)
        {
            listener.onItemClick(view, this);
        }
    }

    public void setListener(DialogItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_enter)
        {
            // The enter tap does not dismiss; closing is left to the listener.
            notifyItemClick(v);
        } else if (id == R.id.img_close)
        {
            // dismiss() goes through the Dialog's dismiss listener, so a registered
            // dismissListener also hears about the close icon.
            dismiss();
        }
    }

    /**
     * This is read only in onStart, so a call made after the dialog has started does not reach it.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }
}

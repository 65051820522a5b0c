/*
 * Centered dialog that shows a ComDialog's title, content and up to two buttons. The data comes
 * from the arguments in onActivityCreated, after initView has looked up the views. A button whose
 * text is empty is hidden, and either button reports the tapped view to the listener, which tells
 * them apart by id and decides whether to close. An optional dismiss listener is installed on the
 * Dialog in onStart and must be set before then.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.yhqk.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogItemClickListener;

public class TeachingMaterialDialog extends CenterDialog implements View.OnClickListener
{
    private TextView titleText;
    private TextView contentText;
    private TextView leftText;
    private TextView rightText;
    private DialogItemClickListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    public static TeachingMaterialDialog newInstance(ComDialog parcelable)
    {
        TeachingMaterialDialog dialog = new TeachingMaterialDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", parcelable);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.teaching_material_dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Needs the arguments from newInstance; a fragment built any other way has none to read.
        ComDialog parcelable = getArguments().getParcelable("KEY_FIRST");
        bindData(parcelable);
    }

    @Override
    public void onStart()
    {
        // Replaces the fragment's own dismiss registration on the Dialog, which is why
        // dispatchDismiss exists. This is done before super.onStart shows the Dialog.
        if (dismissListener != null){
            getDialog().setOnDismissListener(this::dispatchDismiss);
        }
        super.onStart();
    }

    private void dispatchDismiss(DialogInterface dialog){
        // The fragment's own handling first: it takes the fragment away however the dialog closed.
        onDismiss(dialog);
        dismissListener.onDismiss(dialog);
    }

    private void bindData(ComDialog parcelable)
    {
        titleText.setText(parcelable.title);
        contentText.setText(parcelable.content);
        // isEmpty is true for both null and "", so a ComDialog whose left is null or "" shows no
        // left button.
        if (TextUtils.isEmpty(parcelable.left))
        {
            leftText.setVisibility(View.GONE);
        } else
        {
            // A button hidden earlier is made visible again when text is present.
            if (leftText.getVisibility() != View.VISIBLE)
            {
                leftText.setVisibility(View.VISIBLE);
            }
            leftText.setText(parcelable.left);
        }

        if (TextUtils.isEmpty(parcelable.right))
        {
            rightText.setVisibility(View.GONE);
        } else
        {
            if (rightText.getVisibility() != View.VISIBLE)
            {
                rightText.setVisibility(View.VISIBLE);
            }
            rightText.setText(parcelable.right);
        }
    }

    @Override
    public void initView(View view)
    {
        titleText = view.findViewById(R.id.tv_title);
        contentText = view.findViewById(R.id.tv_content);
        leftText = view.findViewById(R.id.tv_left);
        rightText = view.findViewById(R.id.tv_right);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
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
        // Both buttons take the same path; the listener tells tv_left from tv_right by the view it
        // receives.
        if (id == R.id.tv_left)
        {
            notifyItemClick(v);
        } else if (id == R.id.tv_right)
        {
            notifyItemClick(v);
        }
    }

    /**
     * This is read only in onStart, so a later call does not reach a dialog that has already
     * started.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}

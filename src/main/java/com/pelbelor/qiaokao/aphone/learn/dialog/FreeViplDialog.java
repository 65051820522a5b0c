/*
 * Centered dialog that fills two text lines from string resources and reports a tap on its get
 * button to a listener. initView looks up the views, and bindTexts, called from onActivityCreated,
 * needs them already assigned. A tap goes from onClick to notifyItemClick to the listener, and the
 * dialog does not dismiss itself.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.yhqk.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogItemClickListener;

public class FreeViplDialog extends CenterDialog implements View.OnClickListener
{
    private TextView appNameText;
    private TextView appAreaText;
    private DialogItemClickListener listener;

    /**
     * The argument goes in a Bundle, which the fragment manager restores when it recreates the
     * fragment, so use this factory instead of the constructor.
     */
    public static FreeViplDialog newInstance(ComDialog parcelable)
    {
        FreeViplDialog dialog = new FreeViplDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", parcelable);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.free_vip_dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        bindTexts();
    }

    private void bindTexts()
    {
        // For example, an app_name of "X" gives "使用XApp" and an app_area of "Y" gives "向Y中小学生".
        // getContext() is non-null only while the fragment is attached.
        String name = getContext().getResources().getString(R.string.app_name);
        appNameText.setText("使用" + name + "App");
        String area = getContext().getResources().getString(R.string.app_area);
        appAreaText.setText("向" + area + "中小学生");
    }

    @Override
    public void initView(View view)
    {
        appNameText = view.findViewById(R.id.tv_app_name);
        appAreaText = view.findViewById(R.id.tv_app_area);
        view.findViewById(R.id.tv_vip_get).setOnClickListener(this);
    }

    private void notifyItemClick(View view)
    {
        // With no listener set, the tap is ignored and the dialog stays open.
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
        if (id == R.id.tv_vip_get)
        {
            notifyItemClick(v);
        }
    }
}

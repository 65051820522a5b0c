/*
 * Centered input dialog for editing a name. Its title and starting text come from a ComDialog in
 * the arguments, and a confirmed name goes to a view model scoped to the activity. initView finds
 * the views and sets the listeners; onActivityCreated then gets the view model and fills the
 * fields, so the views must already exist. newEmptyInstance has no arguments, so the title and
 * text keep their layout values.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.yhqk.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.helper.ToastUtils;
import com.pelbelor.qiaokao.aphone.me.viewmodel.KeyNotebookInputViewModel;

public class KeyNotebookInputDialog extends CenterDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private EditText contentEdit;
    private ImageView clearImage;
    private KeyNotebookInputViewModel viewModel;

    public static KeyNotebookInputDialog newEmptyInstance() {
        return new KeyNotebookInputDialog();
    }

    public static KeyNotebookInputDialog newInstance(ComDialog comDialog) {
        KeyNotebookInputDialog fragment = new KeyNotebookInputDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", comDialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        fillFromArguments();
    }

    private void fillFromArguments() {
        // Null for newEmptyInstance, in which case nothing is filled.
        if (getArguments() != null) {
            ComDialog comDialog = getArguments().getParcelable("KEY_FIRST");

            // The ComDialog and its content are used without null checks, so newInstance needs a
            // ComDialog whose content is non-null.
            titleView.setText(comDialog.title);
            contentEdit.setText(comDialog.content);
            // Places the cursor after the last character; for example, 4 characters of content put
            // it at 4.
            contentEdit.setSelection(comDialog.content.length());
        }
    }

    private void initViewModel() {
        // Activity scope means every fragment of that activity gets the same view model instance.
        viewModel = ViewModelProviders.of(getActivity()).get(KeyNotebookInputViewModel.class);
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(R.id.tv_title);
        leftButton = rootView.findViewById(R.id.tv_left);
        rightButton = rootView.findViewById(R.id.tv_right);
        contentEdit = rootView.findViewById(R.id.et_content);
        clearImage = rootView.findViewById(R.id.img_clear);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        clearImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                dismiss();
                break;
            case R.id.img_clear:
                contentEdit.setText(null);
                break;
            case R.id.tv_right:
                String name = contentEdit.getText().toString();
                // Rejects empty and one-character names, keeping the dialog open: "A" shows the
                // toast, while "AB" is saved.
                if (TextUtils.isEmpty(name) || name.length() < 2) {
                    ToastUtils.showToastCenter("请输入2-10个字名称");
                    return;
                }
                //修改
                viewModel.saveName(name);
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.key_notebook_input_dialog;
    }
}

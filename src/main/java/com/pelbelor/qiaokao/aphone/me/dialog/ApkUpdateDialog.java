/*
 * Shows a new version's name and notes with cancel and update buttons; update opens the download
 * dialog. The version info goes through the fragment arguments and is read in onCreate, and
 * convertView uses it to fill the views. When the upgrade is marked forced, cancel is hidden, back
 * and outside taps no longer close the dialog, and the same flag is passed to the download dialog.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;
import com.pelbelor.yhqk.aphone.R;

import zhl.common.base.dialog.BaseFragmentDialog;
import zhl.common.base.dialog.DialogViewHolder;

public class ApkUpdateDialog extends BaseFragmentDialog implements View.OnClickListener {
    private static final String VERSION_KEY = "APK_VERSION";
    ApkVersionInfoEntity versionInfo;
    private TextView cancelButton;
    private TextView updateButton;
    private TextView versionText;
    private TextView contentText;

    public static ApkUpdateDialog newInstance(ApkVersionInfoEntity versionInfo) {
        Bundle data = new Bundle();
        ApkUpdateDialog mInstance = new ApkUpdateDialog();
        data.putSerializable(VERSION_KEY, versionInfo);
        mInstance.setArguments(data);
        // Outside taps close the dialog by default; convertView turns this off for forced
        // upgrades.
        mInstance.setOutCancel(true);
        mInstance.setWidth(320);
        return mInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The field is set before the base class's onCreate runs.
        versionInfo = (ApkVersionInfoEntity) getArguments().getSerializable(VERSION_KEY);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_apk_update;
    }

    @Override
    public void convertView(DialogViewHolder holder, BaseFragmentDialog dialog) {
        cancelButton = holder.getView(R.id.btn_cancel);
        updateButton = holder.getView(R.id.btn_update);
        versionText = holder.getView(R.id.tv_version);
        contentText = holder.getView(R.id.tv_content);
        //处理业务逻辑
        cancelButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        versionText.setText("新版本：" + versionInfo.version_name);
        contentText.setText(versionInfo.content);
        // Only the value 1 means forced; any other value keeps cancel visible.
        if (versionInfo.if_forced_upgrade == 1){
            //隐藏取消键
            cancelButton.setVisibility(View.GONE);
            setOutCancel(false);
            setCancelable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消，就是取消了
            case R.id.btn_cancel:
                dismiss();
                break;
            // 下载新版本并进行更新
            case R.id.btn_update:
                if (versionInfo != null) {
                    // showThrottled drops a second show within one second, and newInstance reuses
                    // a download dialog that is still alive.
                    ApkDownloadDialog.newInstance(versionInfo, versionInfo.if_forced_upgrade == 1).showThrottled(getActivity());
                }
                // Closes in every case, including when versionInfo is null.
                dismiss();
                break;
        }
    }
}

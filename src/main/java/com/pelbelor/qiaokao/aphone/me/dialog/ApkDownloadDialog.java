/*
 * Downloads a new app package through Volley into a temporary file and shows progress. The user
 * can pause, resume, retry or cancel, and on success the suffix is stripped from the file and
 * control passes to the update service. One static instance is shared: newInstance returns it
 * until it is cleared on completion, cancel, failure to start or destroy. convertView binds the
 * views and calls setupViews, which creates the queue and starts the request. The isActive flag is
 * cleared by dismiss and onDestroy, and it keeps late network callbacks from touching the views.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.FileDownloadRequest;
import com.android.volley.toolbox.Volley;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;
import com.pelbelor.qiaokao.aphone.common.event.ApkUpdateEvent;
import com.pelbelor.qiaokao.aphone.common.service.ApkUpdateService;
import com.pelbelor.yhqk.aphone.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.base.dialog.BaseFragmentDialog;
import zhl.common.base.dialog.DialogViewHolder;
import zhl.common.utils.DensityUtils;

public class ApkDownloadDialog extends BaseFragmentDialog implements View.OnClickListener {
    private static final String TAG = "ApkDownloadDialog";
    @BindView(R.id.tv_title_value)
    TextView tv_title_value;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.btn_pause)
    Button btn_pause;
    @BindView(R.id.btn_cancel)
    Button btn_cancel;
    private RequestQueue requestQueue;
    /**
     * While this is non-null, newInstance returns it and ignores new arguments, so a second call
     * with other version info keeps the first dialog.
     */
    private static ApkDownloadDialog instance;
    /**
     * Epoch milliseconds of the last show that showThrottled accepted; it starts at 0, so the
     * first call always passes.
     */
    long lastShowTime = 0L;
    private ApkVersionInfoEntity versionInfo;
    private FileDownloadRequest.ProgressListener progressListener;
    private FileDownloadRequest downloadRequest;
    /**
     * Appended to the package path while the download runs; the success listener removes it by
     * string replace to get the final name.
     */
    private static final String TEMP_SUFFIX = "_zhldl3344_temp";
    /**
     * Taken from the first progress callback while still zero, then kept, so percentages after a
     * pause and restart use the first length.
     */
    private long totalBytes = 0L;
    private String progressFormat = "已下载(%.2f/%.2fMB)";
    private String progressText = "";
    /**
     * Set again by showThrottled; every callback checks it before updating views.
     */
    private boolean isActive = true;
    private boolean forceUpdate = false;
    /**
     * Put on every download request so that cancelAll can stop it on pause or cancel.
     */
    private String requestTag = "apk_download";

    public static ApkDownloadDialog newInstance(ApkVersionInfoEntity versionInfo, boolean forceUpdate) {
        if (instance == null) {
            instance = new ApkDownloadDialog();
            Bundle data = new Bundle();
            data.putSerializable("argument_0", versionInfo);
            data.putBoolean("argument_1", forceUpdate);
            instance.setArguments(data);
            // The non-cancelable flags are set only when the instance is first created.
            if (forceUpdate) {
                instance.setOutCancel(false);
                instance.setCancelable(false);
            }
            return instance;
        } else {
            return instance;
        }
    }

    @Override
    public void convertView(DialogViewHolder holder, BaseFragmentDialog fragment) {
        tv_tip = holder.getView(R.id.tv_tip);
        tv_title_value = holder.getView(R.id.tv_title_value);
        pb = holder.getView(R.id.pb);
        btn_pause = holder.getView(R.id.btn_pause);
        btn_cancel = holder.getView(R.id.btn_cancel);
        setupViews();
        bindListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_apk_download;
    }

    public static void deleteTempFile() {
        // Removes a leftover temporary file so a fresh download starts from an empty path.
        File destFile = new File(DensityUtils.getRootPath() + "/zhlyhqkstu/apk/zhlyhqkstu.apk" + TEMP_SUFFIX);
        if (destFile.exists())
            destFile.delete();
    }

    //每秒只能触发一次
    public void showThrottled(FragmentActivity activity) {
        long now = System.currentTimeMillis();
        // Example: a show accepted at t=5000 ms makes a call at 5800 return (800 < 1000), while a
        // call at 6000 shows the dialog and sets lastShowTime to 6000.
        if ((now - lastShowTime) < 1000) {
            return;
        } else {
            lastShowTime = now;
            // Re-enables the callbacks that an earlier dismiss turned off.
            isActive = true;
            if (activity != null) {
                show(activity.getSupportFragmentManager(), TAG);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the two values newInstance stored under argument_0 and argument_1.
        versionInfo = (ApkVersionInfoEntity) getArguments().getSerializable("argument_0");
        forceUpdate = getArguments().getBoolean("argument_1");
    }

    public void setupViews() {
        // A new queue is created each time the views are set up; pause and cancel act on this
        // queue by tag.
        requestQueue = Volley.newRequestQueue(App.getOauthApplicationContext());
        if (forceUpdate) {
            // A forced update leaves only the pause/retry button.
            btn_cancel.setVisibility(View.GONE);
        } else {
            btn_cancel.setVisibility(View.VISIBLE);
        }
        // 更新文本
        if (versionInfo != null && !DensityUtils.isEmpty(versionInfo.app_url)) {
            tv_title_value.setText("APP正在下载，请您耐心等待");
            // The old temporary file is removed before the request is issued.
            deleteTempFile();
            startDownload();
        } else {
            showToast("启动下载失败，下载列表为空");
            // No request is made; only the static reference is released, so the next newInstance
            // builds a new dialog.
            clearInstance();
        }
    }

    public void bindListeners() {
        btn_pause.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void startDownload() {
        // Same path that deleteTempFile removes.
        final String tmpPath = DensityUtils.getRootPath() + "/zhlyhqkstu/apk/zhlyhqkstu.apk" + TEMP_SUFFIX;
        //开始下载
        downloadRequest = new FileDownloadRequest(
                Request.Method.GET,
                versionInfo.app_url,
                tmpPath,
                true,
                new Response.Listener<File>() {
                    @Override
                    public void onResponse(File response) {
                        this.moveAndFinish(response);
                    }

                    public void moveAndFinish(File tempFile) {
                        // Example: a temp file named a.apk_zhldl3344_temp maps to a.apk; replace
                        // removes every occurrence of the suffix in the path.
                        final File destFile = new File(tempFile.getAbsolutePath().replace(TEMP_SUFFIX, ""));
                        if (destFile != null && destFile.isFile() && destFile.exists()) {

                            // An existing file at the final path is removed so the rename can take
                            // its place.
                            destFile.delete();
                        }
                        //去掉临时文件后缀
                        tempFile.renameTo(destFile);
                        onDownloadComplete();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only while the dialog is shown: the pause button gets the retry label,
                        // which sends the next press into onClick's retry branch.
                        if (isActive) {
                            btn_pause.setText(getActivity().getResources().getString(R.string.loading_retry));
                            tv_tip.setText("下载失败，请重试");
                        }
                    }
                });
        progressListener = new FileDownloadRequest.ProgressListener() {
            @Override
            public void onProgress(boolean done, long contentLength, long offset) {
                // 已经取消了
                if (!isActive)
                    return;
                if (totalBytes == 0L) {
                    // Captured once, so later callbacks reuse the same total.
                    totalBytes = contentLength;
                }
                // Example: offset 3145728 of totalBytes 12582912 gives 25.0.
                float percent = (float) 100 * offset / totalBytes;
                //只在进度增加时更新
                if (percent > pb.getProgress()) {
                    // 更新进度条，更新文本
                    pb.setProgress((int) percent);
                    // Bytes are shown as MB with two decimals, e.g. 3145728 of 12582912 bytes
                    // gives 3.00/12.00MB.
                    progressText = String.format(progressFormat, (float) offset / (1024 * 1024), (float) totalBytes / (1024 * 1024));
                    tv_tip.setText(progressText);
                    // Restores the pause label, which also replaces the retry label once a
                    // restarted download reports progress.
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_pass));
                }
            }
        };
        //设置网络请求的回调接口
        downloadRequest.setProgressListener(progressListener);
        downloadRequest.setTag(requestTag);
        //发出网络请求
        requestQueue.add(downloadRequest);
    }

    private void onDownloadComplete() {
        if (isActive) {
            pb.setProgress(100);
            dismiss();
        }
        // Released even if the dialog was already closed, so a later newInstance creates a fresh
        // dialog.
        instance = null;
        // After the fragment is detached, getActivity is null, so the event and the update check
        // are skipped.
        if (getActivity() != null) {
            EventBus.getDefault().post(new ApkUpdateEvent());
            // The cast requires the hosting activity to be a BaseActivity.
            ApkUpdateService.checkAndUpdate((BaseActivity) getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // The button label holds the state: the pause label means running, the continue label
        // means paused, and any other label (retry) means the last attempt failed.
        switch (v.getId()) {
            case R.id.btn_pause:
                // 判断当前按钮是暂停还是开始，暂停有可能是失败，失败是重新下载
                String text = "" + ((Button) v).getText();
                // 暂停
                if (text.equals(getActivity().getResources().getString(R.string.loading_pass))) {
                    //直接停止任务
                    requestQueue.cancelAll(requestTag);
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_continue));
                }
                // 继续
                else if (text.equals(getActivity().getResources().getString(R.string.loading_continue))) {
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_pass));
                    // Builds a new request on the same temporary path; the bar only moves forward,
                    // because onProgress updates it only when the percentage rises.
                    startDownload();
                }
                // 失败
                else {
                    startDownload();
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_pass));
                }
                // Shows the last progress text again, which replaces the failure message after a
                // retry.
                tv_tip.setText(progressText);
                break;
            case R.id.btn_cancel:
                // dismiss clears isActive before the request is canceled, so its callbacks no
                // longer touch the views.
                dismiss();
                cancelDownload();
                break;
        }
    }

    private void cancelDownload() {
        requestQueue.cancelAll(requestTag);
        clearInstance();
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Releases the shared instance and silences the callbacks when the fragment is destroyed
        // for any reason.
        instance = null;
        isActive = false;
        progressListener = null;
        super.onDestroy();
    }

    private void clearInstance() {
        instance = null;
    }

    @Override
    public void dismiss() {
        isActive = false;
        progressListener = null;
        // Uses the state-loss variant so that closing after the activity has saved its state does
        // not throw.
        super.dismissAllowingStateLoss();
    }
}

package com.pelbelor.qiaokao.aphone.me.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.android.a.a.g;
import com.android.a.a.v;
import com.android.a.p;
import com.android.a.q;
import com.android.a.w;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;
import com.pelbelor.qiaokao.aphone.common.event.ApkUpdateEvent;
import com.pelbelor.qiaokao.aphone.common.service.ApkUpdateService;
import com.pelbelor.yhqk.aphone.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.base.dialog.BaseFragmentDialog;
import zhl.common.base.dialog.DialogHolder;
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
    private p requestQueue;
    private static ApkDownloadDialog instance;
    long lastShowTime = 0L;
    private ApkVersionInfoEntity versionInfo;
    private q.c_2 progressListener;
    private g downloadRequest;
    private static final String TEMP_SUFFIX = "_zhldl3344_temp";
    private long totalBytes = 0L;
    private String progressFormat = "已下载(%.2f/%.2fMB)";
    private String progressText = "";
    private boolean isActive = true;
    private boolean forceUpdate = false;
    private String requestTag = "apk_download";

    public static ApkDownloadDialog newInstance(ApkVersionInfoEntity versionInfo, boolean forceUpdate) {
        if (instance == null) {
            instance = new ApkDownloadDialog();
            Bundle data = new Bundle();
            data.putSerializable("argument_0", versionInfo);
            data.putBoolean("argument_1", forceUpdate);
            instance.setArguments(data);
            if (forceUpdate) {
                instance.b(false);
                instance.setCancelable(false);
            }
            return instance;
        } else {
            return instance;
        }
    }

    @Override
    public void a(DialogHolder holder, BaseFragmentDialog fragment) {
        tv_tip = holder.a(R.id.tv_tip);
        tv_title_value = holder.a(R.id.tv_title_value);
        pb = holder.a(R.id.pb);
        btn_pause = holder.a(R.id.btn_pause);
        btn_cancel = holder.a(R.id.btn_cancel);
        setupViews();
        bindListeners();
    }

    @Override
    public int a() {
        return R.layout.dialog_apk_download;
    }

    public static void deleteTempFile() {
        File destFile = new File(DensityUtils.b() + "/zhlyhqkstu/apk/zhlyhqkstu.apk" + TEMP_SUFFIX);
        if (destFile.exists())
            destFile.delete();
    }

    //每秒只能触发一次
    public void showThrottled(FragmentActivity activity) {
        long now = System.currentTimeMillis();
        if ((now - lastShowTime) < 10_00) {
            return;
        } else {
            lastShowTime = now;
            isActive = true;
            if (activity != null) {
                show(activity.getSupportFragmentManager(), TAG);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionInfo = (ApkVersionInfoEntity) getArguments().getSerializable("argument_0");
        forceUpdate = getArguments().getBoolean("argument_1");
    }

    public void setupViews() {
        requestQueue = v.a(App.getOauthApplicationContext());
        if (forceUpdate) {
            btn_cancel.setVisibility(View.GONE);
        } else {
            btn_cancel.setVisibility(View.VISIBLE);
        }
        // 更新文本
        if (versionInfo != null && !DensityUtils.c((Object) versionInfo.app_url)) {
            tv_title_value.setText("APP正在下载，请您耐心等待");
            deleteTempFile();
            startDownload();
        } else {
            a("启动下载失败，下载列表为空");
            clearInstance();
        }
    }

    public void bindListeners() {
        btn_pause.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void startDownload() {
        final String tmpPath = DensityUtils.b() + "/zhlyhqkstu/apk/zhlyhqkstu.apk" + TEMP_SUFFIX;
        //开始下载
        downloadRequest = new g(
                0,
                versionInfo.app_url,
                tmpPath,
                true,
                new q.b_2<File>() {
                    @Override
                    public void onResponse(File response) {
                        this.moveAndFinish(response);
                    }

                    public void moveAndFinish(File tempFile) {
                        final File destFile = new File(tempFile.getAbsolutePath().replace(TEMP_SUFFIX, ""));
                        if (destFile != null && destFile.isFile() && destFile.exists()) {

                            destFile.delete();
                        }
                        //去掉临时文件后缀
                        tempFile.renameTo(destFile);
                        onDownloadComplete();
                    }
                },
                new q.a_2() {
                    @Override
                    public void onErrorResponse(w error) {
                        if (isActive) {
                            btn_pause.setText(getActivity().getResources().getString(R.string.loading_retry));
                            tv_tip.setText("下载失败，请重试");
                        }
                    }
                });
        progressListener = new q.c_2() {
            @Override
            public void a(boolean done, long contentLength, long offset) {
                // 已经取消了
                if (!isActive)
                    return;
                if (totalBytes == 0L) {
                    totalBytes = contentLength;
                }
                float percent = (float) 100 * offset / totalBytes;
                //只在进度增加时更新
                if (percent > pb.getProgress()) {
                    // 更新进度条，更新文本
                    pb.setProgress((int) percent);
                    progressText = String.format(progressFormat, (float) offset / (1024 * 1024), (float) totalBytes / (1024 * 1024));
                    tv_tip.setText(progressText);
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_pass));
                }
            }
        };
        //设置网络请求的回调接口
        downloadRequest.a(progressListener);
        downloadRequest.a((Object) requestTag);
        //发出网络请求
        requestQueue.a(downloadRequest);
    }

    private void onDownloadComplete() {
        if (isActive) {
            pb.setProgress(100);
            dismiss();
        }
        instance = null;
        if (getActivity() != null) {
            EventBus.getDefault().d(new ApkUpdateEvent());
            ApkUpdateService.checkAndUpdate((BaseActivity) getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pause:
                // 判断当前按钮是暂停还是开始，暂停有可能是失败，失败是重新下载
                String text = "" + ((Button) v).getText();
                // 暂停
                if (text.equals(getActivity().getResources().getString(R.string.loading_pass))) {
                    //直接停止任务
                    requestQueue.a(requestTag);
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_continue));
                }
                // 继续
                else if (text.equals(getActivity().getResources().getString(R.string.loading_continue))) {
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_pass));
                    startDownload();
                }
                // 失败
                else {
                    startDownload();
                    btn_pause.setText(getActivity().getResources().getString(R.string.loading_pass));
                }
                tv_tip.setText(progressText);
                break;
            case R.id.btn_cancel:
                dismiss();
                cancelDownload();
                break;
        }
    }

    private void cancelDownload() {
        clearInstance();
        dismiss();
    }

    @Override
    public void onDestroy() {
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
        super.dismissAllowingStateLoss();
    }
}

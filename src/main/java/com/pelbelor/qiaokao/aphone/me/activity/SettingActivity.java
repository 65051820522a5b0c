/*
 * Shows the cached video size and the version, plus two rows that each open a confirm dialog
 * before acting. Clearing deletes the video folder, zeroes the stored size and posts
 * VideoUpdateEvent. Signing out calls App.loginOut, posts LoginOutEvent and closes the screen.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.event.VideoUpdateEvent;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.event.LoginOutEvent;
import com.pelbelor.qiaokao.aphone.common.helper.FileCleaner;
import com.pelbelor.qiaokao.aphone.common.helper.VideoCache;
import com.pelbelor.qiaokao.aphone.me.dialog.ActionDialog;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

import zhl.common.utils.DensityUtils;

/**
 * Settings: the video cache (its size; clearing it deletes the cached files and tells the
 * screens with VideoUpdateEvent), the version, and signing out (LoginOutEvent).
 */
public class SettingActivity extends QKBaseActivity {
    private TextView cacheView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_setting_activity);
        setTitleText("设置");
        cacheView = findViewById(R.id.tv_cache_size);
        // The size is read once here; after that the label changes only in clearCache.
        cacheView.setText(FileCleaner.formatFileSize(VideoCache.getCacheSize()));
        ((TextView) findViewById(R.id.tv_version)).setText("V" + DensityUtils.getVersionCode(this));
        findViewById(R.id.view_clear_cache).setOnClickListener(v -> confirm("确定清除视频缓存吗？", this::clearCache));
        findViewById(R.id.view_logout).setOnClickListener(v -> confirm("确定退出登录吗？", this::logout));
    }

    /**
     * Runs action only when the dialog reports confirm; onCancel does nothing.
     */
    private void confirm(String message, Runnable action) {
        ActionDialog.newInstance(message).setActionListener(new ActionDialog.ActionListener() {
            @Override
            public void onConfirm() {
                action.run();
            }

            @Override
            public void onCancel() {
            }
        }).show(getSupportFragmentManager());
    }

    private void clearCache() {
        // Deletes the folder under the root path and resets the stored size. The label is then set
        // to zero directly rather than read back from the cache.
        FileCleaner.delete(DensityUtils.getRootPath() + "/zhlyhqkstu/tsd");
        VideoCache.clearCacheSize();
        cacheView.setText(FileCleaner.formatFileSize(0));
        EventBus.getDefault().post(new VideoUpdateEvent());
        showToast("清除成功");
    }

    private void logout() {
        // The app is signed out before the event is posted, so subscribers run after loginOut.
        App.loginOut();
        EventBus.getDefault().post(new LoginOutEvent());
        finish();
    }
}

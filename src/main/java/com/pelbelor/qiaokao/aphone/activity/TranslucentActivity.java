/*
 * Decides where a launch goes. When it is started on top of an existing task without a showTag, it
 * handles a view link at once and closes. Otherwise it stores the push payload and the link query
 * in SpUtils for MainActivity.dispatchStoredJump, and then shows a re-login prompt if a showTag is
 * present, or opens SplashActivity on first launch and GuideActivity after that. A stored push
 * payload carries a timestamp and is cleared once it is more than a minute old.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.dialog.CommonDialogBuilder;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.helper.MessageJumper;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.yhqk.aphone.R;

import zhl.common.utils.DensityUtils;
import zhl.common.utils.JsonHp;

public class TranslucentActivity extends AppCompatActivity {

    /**
     * Any showTag other than -1 makes onCreate show the re-login dialog with msg.
     */
    public static void start(Context context, int showTag, String msg) {
        Intent intent = new Intent(context, TranslucentActivity.class);
        intent.putExtra("showTag", showTag);
        intent.putExtra("hint_msg", msg);
        context.startActivity(intent);
    }

    /**
     * With no extras, the launch goes through the normal routing to the splash or guide screen.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, TranslucentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root start means the app is already running, and -1 means no re-login was asked
        // for; this path handles only the view link, and the "hyw_jump" extra is not read.
        if (!isTaskRoot() && getIntent().getIntExtra("showTag", -1) == -1) {
            handleJumpIntent();
            finish();
            return;
        }
        setContentView(R.layout.activity_translucent);
        // -1 marks a missing showTag.
        int showTag = getIntent().getIntExtra("showTag", -1);
        String msg = this.getIntent().getStringExtra("hint_msg");


        //消息跳转
        String opContent = getIntent().getStringExtra("hyw_jump");
        if (! TextUtils.isEmpty(opContent)) {
            // The timestamp is stored with the payload so that the check below and MainActivity
            // can let it expire.
            SpUtils.putString(this, "KEY_MESSAGE_JUMP_INFO", opContent);
            SpUtils.putLong(this, "KEY_MESSAGE_JUMP_TIME", System.currentTimeMillis());
        }
        long jumpTime = SpUtils.getLong(this, "KEY_MESSAGE_JUMP_TIME", 0L);
        // Entries older than 60000 ms are dropped, for example a payload stored 90 seconds ago; a
        // payload stored just above always passes.
        if (System.currentTimeMillis() - jumpTime > 1000 * 60) {
            SpUtils.remove(this, "KEY_MESSAGE_JUMP_INFO");
            SpUtils.remove(this, "KEY_MESSAGE_JUMP_TIME");
        }

        // Runs before either branch, so the link data is kept even when the re-login dialog is
        // shown.
        saveAdInfoFromIntent();
        if (showTag != -1) {
            showReloginDialog(msg);
        } else {
            boolean isFirstLaunch = SpUtils.isFirstLaunch(getApplicationContext());
            if (isFirstLaunch) {
                SplashActivity.start(this);
            } else {
                GuideActivity.start(this);
            }
            finish();
        }
    }

    /**
     * 获取广告配置信息
     */
    private void saveAdInfoFromIntent() {
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())
                && getIntent().getData() != null) {
            //获取uri的query部分
            String query = getIntent().getData().getQuery();
            if (!TextUtils.isEmpty(query)) {
                // This is a substring match on the whole query, so a query such as "x=metadata"
                // also takes the decode path, where handleDataParam finds no "data" parameter and
                // does nothing.
                if (query.contains("data")) {
                    handleDataParam();
                } else {
                    // The raw query is kept for MainActivity, which parses it as JSON.
                    SpUtils.putString(this, "KEY_OPEN_AD_INFO", query);
                }
            }
        }
    }

    /**
     * 处理 ACTION_VIEW 启动时的跳转
     */
    private void handleJumpIntent() {
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())
                && getIntent().getData() != null) {
            //获取uri的query部分
            String query = getIntent().getData().getQuery();
            if (!TextUtils.isEmpty(query)) {
                if (query.contains("data")) {
                    handleDataParam();
                } else {
                    // A query that is not JSON leaves jumpOpEntity null, so the link goes nowhere.
                    JumpOpEntity jumpOpEntity = null;
                    try {
                        jumpOpEntity = JsonHp.getGson().fromJson(query, JumpOpEntity.class);
                    } catch (Exception e) {
                    }
                    if (jumpOpEntity != null) {
                        MessageJumper.dispatchJump(this, jumpOpEntity, false);
                        // The stored link is blanked after dispatch so that MainActivity does not
                        // dispatch it again.
                        SpUtils.putString(this, "KEY_OPEN_AD_INFO", "");
                    }
                }
            }
        }
    }

    /**
     * 处理 data参数
     */
    private void handleDataParam() {
        try {
            // getQueryParameter returns the URL-decoded value, and DensityUtils.decode then gives
            // the JSON text.
            String data = getIntent().getData().getQueryParameter("data");
            if (!TextUtils.isEmpty(data)) {
                String realData = DensityUtils.decode(data);
                JumpOpEntity jumpOpEntity = JsonHp.getGson().fromJson(realData, JumpOpEntity.class);
                if (jumpOpEntity != null) {
                    MessageJumper.dispatchJump(this, jumpOpEntity, false);
                    // Any exception from decoding or parsing is swallowed, so a bad link just does
                    // nothing.
                    SpUtils.putString(this, "KEY_OPEN_AD_INFO", "");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示被踢的提示信息
     *
     * @param msg 提示信息
     */
    private void showReloginDialog(String msg) {
        CommonDialogBuilder builder = new CommonDialogBuilder(this);
        // The dialog cannot be cancelled, so only one of the two buttons closes it.
        builder.setMessage(msg)
                .setTitle("提示")
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        App.loginOut();
                        // Sends a finish broadcast with content "all" before opening
                        // WelcomeActivity.
                        Intent intent = new Intent("com.pelbelor.finish");
                        intent.putExtra("content", "all");
                        sendBroadcast(intent);
                        WelcomeActivity.start(TranslucentActivity.this);
                        finish();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        // Cancelling only closes this screen and keeps the current login.
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}

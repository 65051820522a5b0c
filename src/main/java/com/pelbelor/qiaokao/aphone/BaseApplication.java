/*
 * A base application delegate that keeps the real Application in a static field. On onCreate it
 * applies any saved server selection, starts crash reporting and registers eye-protection
 * lifecycle callbacks. The static resource helpers read through that field, so they need onCreate
 * to have run. Trim and low-memory callbacks are forwarded to Glide's cache.
 */
package com.pelbelor.qiaokao.aphone;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.tencent.bugly.crashreport.CrashReport;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.AppUrls;

/**
 * app入口
 */

public class BaseApplication extends OauthApplicationLike {

    private static Application instance;

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initAppType, which reads it through get().
        instance = getApplication();

        initAppType();
        //bugly
        initBugly();
        //护眼
        initEye();
    }

    public static Application get() {
        return instance;
    }

    public static int getDrawableIdByName(String name) {
        return instance.getResources().getIdentifier(name, "drawable", instance.getPackageName());
    }

    public static int getStatusBarHeight() {
        Resources resources = instance.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenHeight() {
        return instance.getResources().getDisplayMetrics().heightPixels;
    }

    private void initLeakCanary() {
    }

    /**
     * 初始化bugly
     */
    private void initBugly() {
        // The last argument is the debug flag, which is left off here.
        CrashReport.initCrashReport(getApplication().getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(getApplication()).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getApplication()).clearMemory();
    }

    private void initEye() {
        instance.registerActivityLifecycleCallbacks(EyeShieldManager.getInstance().setApplication(instance));
    }

    private void initAppType() {
        //节点服务器
        if (AppUrls.enableServerSwitch) {
            int type = SpUtils.getServerType(get().getApplicationContext());
            String address = SpUtils.getServerAddress(get().getApplicationContext());
            // Type 0 or an empty address leaves the defaults unchanged. Types 1 to 3 each replace
            // one URL field. Any other nonzero type sets serverType without changing a URL.
            if (type != 0 && !TextUtils.isEmpty(address)) {
                AppUrls.serverType = type;
                if (type == 3) {
                    AppUrls.typeThreeServerUrl = address;
                } else if (type == 2) {
                    AppUrls.typeTwoServerUrl = address;
                } else if (type == 1) {
                    AppUrls.typeOneServerUrl = address;
                }
            }
        }
    }
}

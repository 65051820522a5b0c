package com.pelbelor.ui.webview.core;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Prepares Tencent's X5 web engine for the app's web views at start-up; where the engine can't
 * load, the web views use the system WebView.
 */
public class WebViewInitializer {
    private static final String TAG = "WebViewInitializer";

    public static void init(Context context) {
        // The application context, so the engine's setup holds no activity.
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                // The outcome is only logged; nothing here waits for it or retries.
                Log.i(TAG, "X5 core loaded: " + x5Loaded);
            }
        });
    }
}

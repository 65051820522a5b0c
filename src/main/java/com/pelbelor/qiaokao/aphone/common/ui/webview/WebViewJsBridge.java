package com.pelbelor.qiaokao.aphone.common.ui.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.pelbelor.qiaokao.aphone.common.event.CloseEvent;
import com.pelbelor.ui.webview.ComWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * The script object "zhlWebView" of the practice pages: a page that is done closes the practice
 * screens.
 */
public class WebViewJsBridge {
    private final Activity activity;
    private final ComWebView webView;

    public WebViewJsBridge(Activity activity, ComWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void closeWebView() {
        // Script calls arrive off the main thread; posting runs the check and the event there.
        webView.post(() -> {
            // Nothing is posted once the screen is already finishing, so a repeat call while
            // closing sends no second event.
            if (!activity.isFinishing()) {
                EventBus.getDefault().post(new CloseEvent());
            }
        });
    }
}

package com.pelbelor.ui.webview.support;

import com.tencent.smtt.sdk.WebView;

/**
 * Told when a ComWebView's page has finished loading.
 */
public interface ComWebViewListener {
    /**
     * Called after the view's default handling, and only when a listener is set.
     */
    void onPageFinished(WebView webView, String url);
}

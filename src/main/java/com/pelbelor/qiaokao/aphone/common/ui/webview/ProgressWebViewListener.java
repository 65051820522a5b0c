package com.pelbelor.qiaokao.aphone.common.ui.webview;

import com.tencent.smtt.sdk.WebView;

/**
 * What a CommonWebView tells its screen: the page's loading, title and errors, and what the page
 * asks of the title bar through its script bridge. Each screen overrides what it shows.
 */
public interface ProgressWebViewListener {
    /**
     * All methods have empty defaults, so a screen overrides only what it needs.
     */
    default void onPageStarted(WebView webView, String url) {
    }

    default void onReceivedTitle(WebView webView, String title) {
    }

    default void onPageFinished(WebView webView, String url) {
    }

    /**
     * true while a page loads, false once it has finished.
     */
    default void onLoadStateChanged(WebView webView, boolean loading) {
    }

    /**
     * Only the description and failing url arrive; the error code is not passed on.
     */
    default void onReceivedError(WebView webView, String description, String failingUrl) {
    }

    /**
     * A link that is not a web page (e.g. tel:), not loaded in the view.
     */
    default void onUrlIntercepted(WebView webView, String url, String scheme) {
    }

    /**
     * The bridge calls from here on always arrive on the main thread.
     */
    default void updateRightButton(WebView webView, String rightTitle, String rightUrl) {
    }

    default void setTitleVisible(WebView webView, boolean show) {
    }

    default void setSelfControlKey(WebView webView, String ctrlKey) {
    }

    default void onSelfControlEvent(WebView webView, String key, String value) {
    }
}

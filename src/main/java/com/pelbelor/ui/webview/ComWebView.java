package com.pelbelor.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.pelbelor.ui.webview.sonic.SonicEntity;
import com.pelbelor.ui.webview.support.ComWebViewListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 web view of the app's own pages (the system WebView where the X5 core is missing):
 * JavaScript and storage on once init() runs, the page's end told to a ComWebViewListener, and a
 * page's window.close() finishing the attached activity.
 */
public class ComWebView extends WebView {
    private Activity activity;
    private SonicEntity sonicEntity;
    private ComWebViewListener listener;

    public ComWebView(Context context) {
        super(context);
    }

    public ComWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this runs the view keeps default settings and clients; listener and activity are read
     * at callback time, so they may be set later.
     */
    public void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The default handling runs first; without a listener the page's end goes
                // unreported.
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                // With no activity attached, a page's window.close() does nothing.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * The page this view was opened for.
     */
    public void setSonicEntity(SonicEntity sonicEntity) {
        this.sonicEntity = sonicEntity;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setComWebViewListener(ComWebViewListener listener) {
        this.listener = listener;
    }
}

/*
 * Wraps the X5 WebView for the web screens with JavaScript and DOM storage on. Web links load in
 * the view, and any other scheme is handed to the listener without loading. Page start, finish,
 * error and title go to the ProgressWebViewListener given to setProgressWebViewListener. The
 * PageBridge lets the page's script set the screen's right text and right button, the title bar's
 * visibility and the self-control key. Each callback is dropped while no listener is set, or, for
 * the right text, while the activity is not a CommonWebViewActivity.
 */
package com.pelbelor.qiaokao.aphone.common.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 web view of the web screens (the system WebView where the X5 core is missing): page
 * events go to a ProgressWebViewListener, and the page's script object "zhlWebView" drives the
 * screen's title bar.
 */
public class CommonWebView extends WebView {
    /**
     * Null until set; every use checks it, so events before setProgressWebViewListener are lost.
     */
    private ProgressWebViewListener listener;
    private Activity baseActivity;

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // Needed for the page's script and for its calls into PageBridge.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(view, url);
                    // The loading flag goes true on start and false on finish, each after the
                    // matching start or finish call.
                    listener.onLoadStateChanged(view, true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(view, url);
                    listener.onLoadStateChanged(view, false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onReceivedError(view, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A url without a scheme yields null here, which matches neither test and so is
                // intercepted.
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    // false lets the view load http and https pages itself.
                    return false;
                }
                if (listener != null) {
                    listener.onUrlIntercepted(view, url, scheme);
                }
                // true keeps the view from loading the url, whether or not a listener took it.
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }
            }
        });
        // Pages reach the bridge's methods through the script object "zhlWebView".
        addJavascriptInterface(new PageBridge(), "zhlWebView");
    }

    public void setProgressWebViewListener(ProgressWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * The screen the page may set the right-hand text of.
     */
    public void setBaseActivity(Activity activity) {
        this.baseActivity = activity;
    }

    public void load(String url) {
        loadUrl(url);
    }

    /**
     * Calls from the page's script; they come on the bridge's thread and run on the main one.
     */
    private class PageBridge {
        @JavascriptInterface
        public void setRightText(String text) {
            // The activity and listener are read when the posted task runs, not when the script
            // calls, so a change in between takes effect.
            post(() -> {
                // Only a CommonWebViewActivity has setRightText; other screens or a null activity
                // ignore the call.
                if (baseActivity instanceof CommonWebViewActivity) {
                    ((CommonWebViewActivity) baseActivity).setRightText(text);
                }
            });
        }

        @JavascriptInterface
        public void updateRightButton(String rightTitle, String rightUrl) {
            post(() -> {
                if (listener != null) {
                    listener.updateRightButton(CommonWebView.this, rightTitle, rightUrl);
                }
            });
        }

        @JavascriptInterface
        public void setTitleVisible(boolean show) {
            post(() -> {
                if (listener != null) {
                    listener.setTitleVisible(CommonWebView.this, show);
                }
            });
        }

        @JavascriptInterface
        public void setSelfControlKey(String key) {
            post(() -> {
                if (listener != null) {
                    listener.setSelfControlKey(CommonWebView.this, key);
                }
            });
        }

        @JavascriptInterface
        public void onSelfControlEvent(String key, String value) {
            post(() -> {
                if (listener != null) {
                    listener.onSelfControlEvent(CommonWebView.this, key, value);
                }
            });
        }
    }
}

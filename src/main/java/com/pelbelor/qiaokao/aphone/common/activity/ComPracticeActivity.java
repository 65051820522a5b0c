/*
 * Shows a web practice page whose settings come from a WebEntity passed under PARAM_URL, either in
 * the launch intent or in saved state. Before each page load it writes a token cookie and sends a
 * bearer Authorization header. It loads preloadUrl first and url last, and registers a JS bridge
 * named "zhlWebView" between the two loads. Lifecycle calls are forwarded to the web view, and the
 * page is told about each resume. EventBus events pass a chosen notebook to the page or close the
 * activity. The back key is handed to the page's keyback() when the entity asks for it and a page
 * has finished loading.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.event.CloseEvent;
import com.pelbelor.qiaokao.aphone.common.helper.UrlUtils;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewJsBridge;
import com.pelbelor.qiaokao.aphone.me.entity.SelectKeyNoteBookEntity;
import com.pelbelor.qiaokao.aphone.me.event.NoteBookSelectEvent;
import com.pelbelor.ui.webview.ComWebView;
import com.pelbelor.ui.webview.sonic.SonicEntity;
import com.pelbelor.ui.webview.support.ComWebViewListener;
import com.pelbelor.ui.webview.support.EscapeUtils;
import com.pelbelor.yhqk.aphone.R;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DensityUtils;

/**
 * 公共刷题页，有标题
 */
public class ComPracticeActivity extends QKBaseActivity {
    /**
     * One key serves both the intent extra and the saved-state bundle, so a recreated activity
     * reads the entity back under the same name.
     */
    public static final String PARAM_URL = "param_url";
    private View titleBar;
    private ComWebView webView;
    /**
     * Set only by the onPageFinished listener and never reset, so once any load finishes the back
     * key stays intercepted.
     */
    private boolean pageLoaded;
    private WebEntity webEntity;
    /**
     * Filled once in initWebView with the token current at that moment; every loadUrlWithCookie
     * call reuses it.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    /**
     * A context that is not a BaseActivity, such as the application context, needs
     * FLAG_ACTIVITY_NEW_TASK for startActivity to work.
     */
    public static void start(Context mContext, WebEntity webEntity) {
        Intent intent = new Intent(mContext, ComPracticeActivity.class);
        intent.putExtra(PARAM_URL, webEntity);
        if (!(mContext instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Runs on every resume, including the first one right after onCreate, so the page may not
        // have loaded yet when this script is sent.
        runScript("javascript:onWebViewResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//硬件加速
        // Must run before the next lines, which dereference webEntity; the activity requires a
        // WebEntity under PARAM_URL.
        readArguments(savedInstanceState);
        SonicEntity sonicEntity = new SonicEntity(webEntity.url);
        setContentView(R.layout.com_priatice_webview_activity);
        initWebView(sonicEntity);
    }

    private void initWebView(SonicEntity sonicEntity) {
        // The header value is "bearer " followed by the access token that App holds at creation
        // time.
        headers.put("Authorization", "bearer " + App.getToken().access_token);

        webView = findViewById(R.id.web_view);
        titleBar = findViewById(R.id.view_title);
        if (webEntity.showTitle) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        // The preload URL is loaded before the bridge and init calls; the main url is loaded last,
        // after the listener is set.
        loadUrlWithCookie(webEntity.preloadUrl);
        //增加js回调java代码的方法
        webView.addJavascriptInterface(new WebViewJsBridge(this,webView), "zhlWebView");
        webView.init();
        webView.setSonicEntity(sonicEntity);
        webView.attachActivity(this);
        webView.setComWebViewListener(new ComWebViewListener() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                pageLoaded = true;
            }
        });
        loadUrlWithCookie(webEntity.url);
    }

    /**
     * Writes the cookie first so that it is in place when the request goes out with the
     * Authorization header.
     */
    public void loadUrlWithCookie(String url) {
        syncCookie(getApplicationContext(), url);
        webView.loadUrl(url, headers);
    }

    /**
     * 为webview提供cookie
     */
    private void syncCookie(Context context, String url) {
        //设置cookie,保存Token
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookie string in the form "token=<access_token>", set for the domain that
        // DensityUtils.getDomain returns.
        String token = "token=" + App.getToken().access_token;
        try {
            CookieSyncManager.createInstance(context).startSync();
            cookieManager.setAcceptCookie(true);
            String oldCookie = cookieManager.getCookie(url);
            if (!TextUtils.isEmpty(oldCookie)) {
                // Nothing is reset when the stored cookie string equals the token cookie, either
                // as stored or after UTF-8 URL-decoding.
                if (oldCookie.equals(token) || URLDecoder.decode(oldCookie, "utf-8").equals(token)) {
                    return;
                }
            }
            // Otherwise every session and persistent cookie is cleared, not just this domain's,
            // before the token is written.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(DensityUtils.getDomain(url), token);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            // The catch repeats the reset path, so an error from decoding (for example a malformed
            // percent sequence) still ends with the token cookie written.
            e.printStackTrace();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(DensityUtils.getDomain(url), token);
            CookieSyncManager.getInstance().sync();
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so a recreated activity uses the entity
        // stored in onSaveInstanceState.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (args != null) {
            webEntity = args.getParcelable(PARAM_URL);
            webEntity.url = UrlUtils.formatUrl(webEntity.url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PARAM_URL, webEntity);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event handler runs against a finishing
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The web view is destroyed first, then every view is removed from the decor view.
        webView.destroy();
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All three conditions must hold; otherwise the default handling runs, which for the back
        // key finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webEntity.interceptBack
                && pageLoaded) {
            onBackKeyPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Script URLs go through loadUrl without the headers, so they run inside the current page.
     */
    public void runScript(String url) {
        webView.loadUrl(url);
    }

    /**
     * 笔记本返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void keyNoteBookSelectEvent(NoteBookSelectEvent keyNoteBookSelectEvent) {

        //执行js 进行笔记本选择
        SelectKeyNoteBookEntity noteBookEntity = new SelectKeyNoteBookEntity();
        // Only catalog_id is filled; the JSON is escaped by EscapeUtils and passed to
        // handleKeySelect as a double-quoted JS string.
        noteBookEntity.catalog_id = keyNoteBookSelectEvent.noteBook.id;
        String keySelectJsonStr = new Gson().toJson(noteBookEntity);

        String url = "javascript:handleKeySelect(\"" + EscapeUtils.escape(keySelectJsonStr) + "\")";
        runScript(url);
    }

    /**
     * 执行js里的返回事件
     */
    private void onBackKeyPressed() {
        String url = "javascript:keyback()";
        runScript(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCloseEvent(CloseEvent closeEvent) {
        // Any CloseEvent finishes every registered instance, whatever the event holds.
        finish();
    }
}

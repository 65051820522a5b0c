/*
 * Shows a URL in a CommonWebView, with a title bar that can be hidden. The start methods pass the
 * URL, a NEED_NAVIGATION flag and an optional TITLE as extras. onCreate binds views with
 * ButterKnife before setting up the title bar and the web view, since the webView field is filled
 * by that binding. The title text starts from TITLE and is replaced whenever the page reports its
 * own title. The right-hand text button sends its label to the page's onRightClicked. Back first
 * steps through the web history. The nested KeyboardHelper resizes the content view as the soft
 * keyboard opens and closes.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.smtt.sdk.WebView;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.helper.UrlUtils;
import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebView;
import com.pelbelor.qiaokao.aphone.common.ui.webview.ProgressWebViewListener;
import com.pelbelor.yhqk.aphone.R;

import zhl.common.base.BaseActivity;

public class CommonWebViewActivity extends QKBaseActivity {
    /**
     * Assigned by the generated binding class when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.web_view)
    CommonWebView webView;
    private TextView rightTextView;
    private String url;
    //软键盘助手
    private KeyboardHelper keyboardHelper;

    /**
     * Passing showToolbar false hides the title bar; a non-activity context gets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String url, boolean showToolbar) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NEED_NAVIGATION", showToolbar);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same intent as start(context, url, true).
     */
    public static void startWithNavigation(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NEED_NAVIGATION", true);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The given title shows until the page reports its own title through onReceivedTitle.
     */
    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NEED_NAVIGATION", true);
        intent.putExtra("TITLE", title);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_activity);
        // Must come before initTitleBar and initToolbar, because webView is null until bound.
        ButterKnife.bind(this);
        initTitleBar();
        initToolbar();
        Log.d("currentThread-", Thread.currentThread().getName());
    }

    private void initTitleBar() {
        rightTextView = findViewById(R.id.plat_tv_right);
        // With no NEED_NAVIGATION extra the bar is shown, because the default is true.
        findViewById(R.id.plat_title_bar).setVisibility(getIntent().getBooleanExtra("NEED_NAVIGATION", true) ? View.VISIBLE : View.GONE);
        View closeView = findViewById(R.id.plat_close_btn);
        // The close button is optional in the layout, but the right text view is used without a
        // null check.
        if (closeView != null) {
            closeView.setOnClickListener(this::onCloseClick);
        }
        rightTextView.setOnClickListener(this::onRightClick);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onRightClick(View v) {
        // The label text goes between double quotes as the JS argument, so the page receives
        // whatever the button currently shows.
        String url = "javascript:onRightClicked(\"" + rightTextView.getText().toString() + "\")";
        webView.loadUrl(url);
    }

    /**
     * The right button stays hidden until the first call, which makes it visible.
     */
    public void setRightText(String text) {
        if (rightTextView.getVisibility() != View.VISIBLE) {
            rightTextView.setVisibility(View.VISIBLE);
        }
        rightTextView.setText(text);
    }

    private void initToolbar() {

        webView.setProgressWebViewListener(new ProgressWebViewListener() {
            @Override
            public void onPageStarted(WebView webView, String url) {

            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // Overwrites the TITLE extra each time the page reports a title.
                titleView.setText(title);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }

            @Override
            public void onLoadStateChanged(WebView webView, boolean loading) {

            }

            @Override
            public void onReceivedError(WebView webView, String description, String failingUrl) {

            }

            @Override
            public void onUrlIntercepted(WebView webView, String url, String scheme) {

            }
        });

        url = getIntent().getStringExtra("URL");
        // With no TITLE extra this sets null, and the title stays empty until the page reports
        // one.
        titleView.setText(getIntent().getStringExtra("TITLE"));

        url = UrlUtils.formatUrl(url);
        // The activity is handed to the web view before the load starts.
        webView.setBaseActivity(this);
        webView.load(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void initBase() {
        // Locks the screen to portrait when called.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the web history while the web view can go back; only with no history
        // does the default back finish the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        // The web view's onResume is forwarded only above HONEYCOMB and only once webView is
        // bound.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && null != webView) {
            webView.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 此帮助类是为了解决键盘弹出、收回时界面不刷新的问题。
     */
    public static class KeyboardHelper {

        // 为了兼容所有机型，需要使用FrameLayout的LayoutParams;
        private FrameLayout.LayoutParams contentParams;

        // Content视图
        private View contentView;

        // 视图树监听器
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        /**
         * Starts at 0, so the first layout pass always adjusts the height.
         */
        private int lastVisibleHeight;

        /**
         * Creating the helper registers its layout listener at once.
         */
        public static KeyboardHelper attach(Activity act) {
            return new KeyboardHelper(act);
        }

        private KeyboardHelper(Activity act) {
            // Takes the first child of the content frame, which is the activity's own layout, so
            // this must run after setContentView.
            FrameLayout content = act.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustContentHeight();
                }
            };
            addLayoutListener();
            // The cast holds because the parent, android.R.id.content, is a FrameLayout.
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        private void removeLayoutListener() {
            if (layoutListener != null) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }

        // 注意调用本方法
        public void addLayoutListener() {
            if (layoutListener != null) {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }

        private void adjustContentHeight() {
            // Example: root 2000 and visible 1200 give a difference of 800, which is over 500 (a
            // quarter), so height becomes 1200; visible 1900 gives 100, so height returns to 2000.
            int visibleHeight = getVisibleHeight();
            if (visibleHeight != lastVisibleHeight) {
                int rootViewHeight = contentView.getRootView().getHeight();
                int heightDifference = rootViewHeight - visibleHeight;
                if (heightDifference > (rootViewHeight / 4)) {
                    // 键盘弹出
                    contentParams.height = rootViewHeight - heightDifference;
                } else {
                    // 键盘收回
                    contentParams.height = rootViewHeight;
                }
                contentView.requestLayout();
                // Stored so that the layout pass triggered by requestLayout, which sees the same
                // height, returns without acting.
                lastVisibleHeight = visibleHeight;
            }
        }

        /**
         * The visible frame leaves out system bars and the keyboard, so its height shrinks when
         * the keyboard opens.
         */
        private int getVisibleHeight() {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            return rect.bottom - rect.top;
        }
    }
}

/*
 * Binds the webView field of CommonWebViewActivity to R.id.web_view and clears it on unbind. The
 * one-argument constructor searches the activity's decor view.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebView;
import com.pelbelor.yhqk.aphone.R;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
    private CommonWebViewActivity target;

    @UiThread
    public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View source) {
        this.target = target;

        // Throws if no view with that id exists or it is not a CommonWebView.
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", CommonWebView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CommonWebViewActivity target = this.target;
        // A second unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}

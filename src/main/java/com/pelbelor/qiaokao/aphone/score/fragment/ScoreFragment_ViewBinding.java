/*
 * Connects ScoreFragment's webView field to the CommonWebView with id webView, and nulls that
 * field on unbind.
 */
package com.pelbelor.qiaokao.aphone.score.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebView;

public class ScoreFragment_ViewBinding implements Unbinder {
    private ScoreFragment target;

    @UiThread
    public ScoreFragment_ViewBinding(ScoreFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not a CommonWebView.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", CommonWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScoreFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}

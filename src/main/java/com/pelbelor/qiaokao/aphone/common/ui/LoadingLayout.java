/*
 * A full-size overlay with three children (a progress spinner, an error text and an empty text),
 * of which show keeps exactly one visible. It starts in the loading state. Callers switch with
 * showLoading, showError and showEmpty, set the retry action with setErrorClickListener, and call
 * attach so it sits above sibling content.
 */
package com.pelbelor.qiaokao.aphone.common.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelor.yhqk.aphone.R;

/**
 * Covers a screen's content while it loads, when loading failed (a tap retries) or when there is
 * nothing to show.
 */
public class LoadingLayout extends FrameLayout {
    private final ProgressBar loadingView;
    private final TextView errorView;
    private final TextView emptyView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps on the cover do not reach the content under it.
        setClickable(true);
        loadingView = new ProgressBar(context);
        // The texts fill the whole layout, so a tap anywhere on the error state reaches its
        // listener.
        errorView = addText(R.string.loading_error);
        emptyView = addText(R.string.loading_empty);
        // The spinner is added last and centred, at its own size.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showLoading();
    }

    private TextView addText(int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setErrorClickListener(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    public void attach(Activity activity) {
        // The activity or fragment is not used; both forms only raise the layout among its
        // siblings.
        coverContent();
    }

    public void attach(Fragment fragment) {
        coverContent();
    }

    /**
     * Where the layout overlaps the content (a frame or relative parent), it is drawn above it.
     */
    private void coverContent() {
        if (getParent() instanceof FrameLayout || getParent() instanceof RelativeLayout) {
            bringToFront();
        }
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showError() {
        show(errorView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    private void show(View state) {
        // Each view is compared with the one asked for, so showing one state always hides the
        // other two; GONE also stops hidden texts from taking taps.
        loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        errorView.setVisibility(state == errorView ? VISIBLE : GONE);
        emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
    }
}

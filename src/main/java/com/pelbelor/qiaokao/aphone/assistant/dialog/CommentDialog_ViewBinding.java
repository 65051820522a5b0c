/*
 * Binds CommentDialog's views from the given root with Butter Knife helpers. The constructor finds
 * each required view and stores typed references in the dialog's fields. It also keeps the four
 * clickable views and gives each a debouncing listener that forwards to onViewClicked. unbind may
 * run once: it clears the dialog's fields and detaches every listener, and a second call throws.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.yhqk.aphone.R;

/**
 * Binds the comment list, the count and the close button; the close, input, emotion and count
 * views send their clicks through a debouncing listener to onViewClicked.
 */
public class CommentDialog_ViewBinding implements Unbinder {
    private CommentDialog target;

    private View closeView;
    private View inputView;
    private View emotionView;
    private View countView;

    @UiThread
    public CommentDialog_ViewBinding(final CommentDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the string only names the
        // field or method in that error message.
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.video_tv_comment_count, "field 'videoTvCommentCount' and method 'onViewClicked'");
        target.videoTvCommentCount = Utils.castView(view, R.id.video_tv_comment_count, "field 'videoTvCommentCount'", TextView.class);
        // The raw view is kept apart from the dialog's typed field so unbind can remove its
        // listener without going through the dialog.
        countView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has moved on, so
        // a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_img_close, "field 'videoImgClose' and method 'onViewClicked'");
        target.videoImgClose = Utils.castView(view, R.id.video_img_close, "field 'videoImgClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // view_input and view_emotion have no field and are bound only for their click. All four
        // views share onViewClicked, which receives the clicked view to tell them apart.
        view = Utils.findRequiredView(source, R.id.view_input, "method 'onViewClicked'");
        inputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_emotion, "method 'onViewClicked'");
        emotionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentDialog target = this.target;
        // Taking and clearing target first makes a second unbind throw instead of calling methods
        // on the views it already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleView = null;
        target.videoTvCommentCount = null;
        target.videoImgClose = null;

        countView.setOnClickListener(null);
        countView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        inputView.setOnClickListener(null);
        inputView = null;
        emotionView.setOnClickListener(null);
        emotionView = null;
    }
}

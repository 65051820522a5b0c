package com.pelbelor.qiaokao.aphone.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Dialog that shows its layout in the middle of the screen. Subclasses give the layout and bind
 * its views in initView. Width and height are in dp, or -1 (match parent) / -2 (wrap content); a
 * wrapped width is the layout's own when it gives one in dp.
 */
public abstract class CenterDialog extends DialogFragment {

    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Already in pixels, taken from the inflated layout's params. It is 0 or negative when the
     * layout says match_parent or wrap_content.
     */
    private int layoutWidth;

    public abstract int getLayoutId();

    public void initView(View view) {
    }

    public int getDialogWidth() {
        return width;
    }

    public int getDialogHeight() {
        return height;
    }

    /**
     * In dp, or -1 or -2. It takes effect only if set before onStart lays out the window.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, so it belongs here and not in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against a parent so that the layout's own width is read; the window takes it.
        View view = inflater.inflate(getLayoutId(), new FrameLayout(inflater.getContext()), false);
        // The layout's width is kept for onStart, which sizes the window after the view exists.
        layoutWidth = view.getLayoutParams().width;
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Transparent, so only the layout's own background and shape show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The layout width is used only for a wrapped width and a positive layout width, and
            // is not converted again. Example: the layout says 280dp, so at density 2 layoutWidth
            // is 560 and the window gets 560px.
            params.width = getDialogWidth() == ViewGroup.LayoutParams.WRAP_CONTENT && layoutWidth > 0 ? layoutWidth : toPixels(getDialogWidth());
            params.height = toPixels(getDialogHeight());
            params.gravity = getGravity();
            window.setAttributes(params);
        }
    }

    private int toPixels(int size) {
        // dp to pixels, rounded. 300 at density 2.0 gives 600. -1, -2 and 0 pass through
        // unchanged.
        return size > 0 ? (int) (size * getResources().getDisplayMetrics().density + 0.5f) : size;
    }

    public void show(FragmentManager manager) {
        // The tag is the simple class name, so two dialogs of one class share a tag.
        show(manager, getClass().getSimpleName());
    }
}

/*
 * Asks the user to confirm turning the eye shield off. The close icon and cancel just dismiss.
 * Confirm dismisses and then calls the OnConfirmListener given to newInstance. onCreateView binds
 * the views, centres the window at full width and wrapped height, and then calls onClosed and
 * bindListeners, both only when the window exists.
 */
package com.pelbelor.eyeshield;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.yhqk.aphone.R;

/**
 *关闭护眼卫士dialog
 */
public class EyeShieldCloseDialog extends DialogFragment implements View.OnClickListener {


    private Dialog dialog;
    private TextView titleView;
    private ImageView closeIcon;
    private TextView hintView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Set directly on the instance, not stored in arguments. A fragment the framework recreates
     * has it null, and confirm then only dismisses.
     */
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * The listener is attached by field assignment. No arguments bundle is set.
     */
    public static EyeShieldCloseDialog newInstance(OnConfirmListener onConfirmListener) {
        EyeShieldCloseDialog eyeShieldCloseDialog = new EyeShieldCloseDialog();
        eyeShieldCloseDialog.listener = onConfirmListener;
        return eyeShieldCloseDialog;
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_eye_shield_close, container, false);
        titleView = v.findViewById(R.id.tv_title);
        closeIcon = v.findViewById(R.id.iv_close);
        hintView = v.findViewById(R.id.tv_hint);
        cancelView = v.findViewById(R.id.tv_cancel);
        confirmView = v.findViewById(R.id.tv_confirm);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            onClosed();
            // The buttons get their click listeners here, so if the window is null, clicks do
            // nothing.
            bindListeners();
        }
        return v;
    }

    public void bindListeners() {
        closeIcon.setOnClickListener(this);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private SpannableStringBuilder buildHint(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.eye_shield_dialog_hint));
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chinese_class_learn_gray_color_eye)), 4, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.iv_close || id == R.id.tv_cancel) {
            // Close and cancel behave the same: both dismiss without calling the listener.
            dismissAllowingStateLoss();
        }
        if (id == R.id.tv_confirm) {
            // The dismissal is requested before the listener runs.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onConfirm();
            }

        }

    }

    /**
     * Has no body here. onCreateView calls it after sizing the window and before binding
     * listeners.
     */
    public void onClosed() {

    }
}

/*
 * Shows a thin strip docked at the top-left or top-right of the screen at a given vertical offset.
 * A happy or tired icon reflects the time since EyeShieldAlarms.lastAlarmTime. side chooses the
 * visible half, the window gravity and the slide animation; offsetY becomes the window's y.
 * Tapping the visible strip opens EyeProtectTipsDialog with the whole minutes since the last
 * alarm. Tapping a close icon dismisses the strip and notifies OnCloseListener.
 */
package com.pelbelor.eyeshield;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbelor.yhqk.aphone.R;
import zhl.common.utils.DensityUtils;

/**
 * 护眼卫士弹出框
 */
public class EyeShieldDialog extends DialogFragment implements View.OnClickListener {

    private LinearLayout leftLayout, rightLayout;
    private ImageView leftClose, rightClose;
    private ImageView leftIcon, rightIcon;
    /**
     * side is compared with Gravity.LEFT, and any other value, Gravity.RIGHT included, means the
     * right side. offsetY is copied into the window's y attribute.
     */
    private int side, offsetY;
   private OnCloseListener listener;

    public interface OnCloseListener {
        void onClose();
    }
    /**
     * The values live in fields, not arguments. A framework-recreated fragment gets side 0 (the
     * right side), offset 0 and no listener.
     */
    public static EyeShieldDialog newInstance(int side, int offsetY, OnCloseListener listener) {
        EyeShieldDialog eyeShieldDialog = new EyeShieldDialog();
        eyeShieldDialog.side = side;
        eyeShieldDialog.offsetY = offsetY;
        eyeShieldDialog.listener = listener;
        return eyeShieldDialog;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NotitleEyeDialog);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_eye_shield, container, false);
        leftLayout = v.findViewById(R.id.ll_left);
        rightLayout = v.findViewById(R.id.ll_right);
        leftClose = v.findViewById(R.id.iv_close_left);
        rightClose = v.findViewById(R.id.iv_close_right);
        leftIcon = v.findViewById(R.id.iv_icon_left);
        rightIcon = v.findViewById(R.id.iv_icon_right);
        // The icon is chosen once when the view is created. The strict > means exactly
        // FIFTEEN_MINUTES still shows the happy icon. A lastAlarmTime of 0 makes timeSub the whole
        // epoch time, so the icon is tired.
        long timeSub = System.currentTimeMillis() - EyeShieldAlarms.lastAlarmTime;
        if (timeSub > EyeShieldAlarms.FIFTEEN_MINUTES) {
            leftIcon.setImageResource(R.drawable.eye_shield_tired_icon);
            rightIcon.setImageResource(R.drawable.eye_shield_tired_icon);

        } else {
            leftIcon.setImageResource(R.drawable.eye_shield_happy_icon);
            rightIcon.setImageResource(R.drawable.eye_shield_happy_icon);
        }
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        leftClose.setOnClickListener(this);
        rightClose.setOnClickListener(this);
        // Both halves are inflated; only the one matching side is shown.
        if (side == Gravity.LEFT) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            // The attributes are edited in place and written back with setAttributes, which makes
            // the changes take effect.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (side == Gravity.LEFT) {
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                dialogWindow.setWindowAnimations(R.style.NotitleDialogDefaultLeftEye);
            } else {
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                dialogWindow.setWindowAnimations(R.style.NotitleDialogDefaultRightEye);
            }

            // The width is the full screen width and the height is 50 dp converted to pixels.
            lp.width = DensityUtils.getScreenWidth(getContext());
            lp.height = DensityUtils.dip2px(getContext(), 50f);
            // With TOP gravity, y counts down from the top edge.
            lp.y = offsetY;

            dialogWindow.setAttributes(lp);
        }

    }

    @Override public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ll_left || id == R.id.ll_right) {
            int total = 0;
            if (EyeShieldAlarms.lastAlarmTime != 0) {
                // Truncates to whole minutes. For example, 1,250,000 ms becomes 1,250 s, then 20
                // minutes, which the tips dialog files under "type15_30". When lastAlarmTime is 0,
                // total stays 0 instead of an epoch-sized value.
                total = (int) ((System.currentTimeMillis() - EyeShieldAlarms.lastAlarmTime) / 1000 / 60);
            }
            if (getActivity() != null) {
                EyeProtectTipsDialog dialog = EyeProtectTipsDialog.newInstance(total);
                // The strip is not dismissed, so it stays up under the tips dialog.
                dialog.show(getActivity().getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
            }
        }
        if (id == R.id.iv_close_left || id == R.id.iv_close_right ) {
            // The dismissal is requested before the listener is told.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onClose();
            }

        }
    }
}

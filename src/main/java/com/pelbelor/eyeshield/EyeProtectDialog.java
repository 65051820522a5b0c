/*
 * Asks the user to take a break. The layout is picked from the host activity's requested
 * orientation. onStart centres the window, wraps it to its content and lets a touch outside cancel
 * it. The exit icon just closes the dialog. The see-far button closes it and then starts the eye
 * shield service through EyeShieldAlarms, passing the manager's application and this fragment's
 * activity.
 */
package com.pelbelor.eyeshield;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.pelbelor.yhqk.aphone.R;

/**
 * 护眼服弹出框
 */

public class EyeProtectDialog extends DialogFragment implements View.OnClickListener {

    Button seeFarButton;
    ImageView exitIcon;

    /**
     * The arguments bundle carries no values.
     */
    public static EyeProtectDialog newInstance() {
        EyeProtectDialog eyeProtectDialog = new EyeProtectDialog();
        Bundle args = new Bundle();
        eyeProtectDialog.setArguments(args);
        return eyeProtectDialog;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NiceEyeDialog);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v;
        // Only an exact SCREEN_ORIENTATION_LANDSCAPE selects the landscape layout. Any other
        // requested value, or a detached fragment, falls to the portrait layout.
        int orientation =  getActivity() != null ? getActivity().getRequestedOrientation() : Configuration.ORIENTATION_PORTRAIT;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            v = inflater.inflate(R.layout.dialog_eye_protect_landscape, null);
        } else {
            v = inflater.inflate(R.layout.dialog_eye_protect, null);
        }
        seeFarButton = v.findViewById(R.id.btn_see_far);
        exitIcon = v.findViewById(R.id.iv_exit);
        seeFarButton.setOnClickListener(this);
        exitIcon.setOnClickListener(this);
        return v;
    }

    @Override public void onStart() {
        super.onStart();
        // The window is set up in onStart, once the dialog is being shown, rather than when the
        // view is inflated.
        getDialog().setCanceledOnTouchOutside(true);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override public void onClick(View v) {
        int id = v.getId();
        // These are two separate checks on distinct ids, so at most one branch runs per click.
        if (id == R.id.iv_exit) {
            dismissAllowingStateLoss();

        }
        if (id == R.id.btn_see_far) {
            dismissAllowingStateLoss();
            // getActivity() may be null if the fragment is already detached. That value is passed
            // through as is.
            EyeShieldAlarms.startEyeShieldService(EyeShieldManager.getInstance().application, getActivity());

        }

    }
}

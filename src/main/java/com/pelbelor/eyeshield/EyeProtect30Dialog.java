/*
 * Shows a break reminder with the FullEyeDialog style. The layout is picked from the host
 * activity's requested orientation, a clock time ten minutes ahead is written into it, and the
 * exit icon closes the dialog.
 */
package com.pelbelor.eyeshield;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.yhqk.aphone.R;

public class EyeProtect30Dialog extends DialogFragment implements View.OnClickListener {

    ImageView exitIcon;
    TextView timeView;

    /**
     * The arguments bundle carries no values.
     */
    public static EyeProtect30Dialog newInstance() {
        EyeProtect30Dialog dialog30 = new EyeProtect30Dialog();
        Bundle bundle = new Bundle();
        dialog30.setArguments(bundle);
        return dialog30;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullEyeDialog);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v;
        // Reads the orientation the activity requested, not the current configuration. Only an
        // exact SCREEN_ORIENTATION_LANDSCAPE picks the landscape layout. Other values, and the
        // fallback used when the fragment is detached, give the portrait layout.
        int orientation =  getActivity() != null ? getActivity().getRequestedOrientation() : Configuration.ORIENTATION_PORTRAIT;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            v = inflater.inflate(R.layout.dialog_eye_protect_30_landscape, null);
        } else {
            v = inflater.inflate(R.layout.dialog_eye_protect_30, null);
        }
        exitIcon = v.findViewById(R.id.iv_exit);
        timeView = v.findViewById(R.id.time_come);
        // Adds 600,000 ms (10 × 60 × 1000) to now before formatting with "HH:mm". A dialog opened
        // at 14:52 therefore shows 15:02.
        String date = DisplayUtils.formatTime(System.currentTimeMillis() + 10 * 60 * 1000, "HH:mm");
        timeView.setText(date);
        exitIcon.setOnClickListener(this);
        return v;
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.iv_exit) {
            // The state-loss variant avoids an exception if the click arrives after the activity
            // has saved its state.
            dismissAllowingStateLoss();
        }
    }
}

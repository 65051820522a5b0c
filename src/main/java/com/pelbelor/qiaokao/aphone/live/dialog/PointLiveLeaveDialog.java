/*
 * A centred dialog that confirms leaving a live room. The stay button only closes the dialog; the
 * leave button closes it and then calls the listener given to newInstance, if there is one.
 */
package com.pelbelor.qiaokao.aphone.live.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.yhqk.aphone.R;

/**
 * Asks before the student leaves a live room; leaving calls the listener.
 */
public class PointLiveLeaveDialog extends CenterDialog {
    private LeaveListener listener;

    public interface LeaveListener {
        void onLeave();
    }

    public static PointLiveLeaveDialog newInstance(LeaveListener listener) {
        PointLiveLeaveDialog dialog = new PointLiveLeaveDialog();
        // The listener is kept in a field, not in the arguments Bundle.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_point_leave_dialog;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_stay).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_leave).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener's leave action
            // starts with the dialog already closing.
            dismiss();
            if (listener != null) {
                listener.onLeave();
            }
        });
    }

    /**
     * A shortcut that shows the dialog on the activity's support fragment manager.
     */
    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager());
    }
}

package com.pelbelor.qiaokao.aphone.live.phone;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Turns the phone's call states into call events: an answered call (off hook), the end of an
 * answered call (hang up), and a ringing call that ends unanswered (disconnect).
 */
public class PhoneCallMonitor extends PhoneStateListener {
    private PhoneCallListener callListener;
    /**
     * Starts as idle, so a first idle report after registering raises no event.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    public void setCallListener(PhoneCallListener callListener) {
        this.callListener = callListener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        int previous = lastState;
        // Stored before the listener check, so states seen while no listener is set still count as
        // the previous state.
        lastState = state;
        if (callListener == null || state == previous) {
            return;
        }
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            callListener.onAnswer();
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (previous == TelephonyManager.CALL_STATE_OFFHOOK) {
                callListener.onHangUp();
            } else {
                // Idle after ringing means the call ended unanswered. Ringing itself raises no
                // event.
                callListener.onDisconnect();
            }
        }
    }

    public interface PhoneCallListener {
        void onHangUp();

        void onDisconnect();

        void onAnswer();
    }
}

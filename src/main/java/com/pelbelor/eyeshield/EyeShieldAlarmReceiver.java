/*
 * Runs when the eye shield alarm fires. It first sets the floating icon to the tired image. It
 * then returns early, in order, if EyeShieldManager.isNeedCheck() is true, if the feature is
 * switched off (default on), if the user is not logged in, or if the app came to the front under 2
 * s ago. Otherwise it compares the time since EyeShieldAlarms.lastAlarmTime with FIFTEEN_MINUTES
 * and THIRTY_MINUTES. If nearer FIFTEEN_MINUTES, it hides the other dialog, shows EyeProtectDialog
 * and schedules another one-shot alarm. If not, it cancels the alarm, sets alarmDirty and shows
 * EyeProtect30Dialog instead.
 */
package com.pelbelor.eyeshield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.yhqk.aphone.R;

/**
 * 闹铃广播,弹出护眼服或者护眼卫士
 */

public class EyeShieldAlarmReceiver extends BroadcastReceiver {

    /**
     * Dialogs are kept in static fields so the other type can be dismissed: the system makes a new
     * receiver for every broadcast.
     */
    private static EyeProtectDialog eyeProtectDialog;
    private static EyeProtect30Dialog eyeProtect30Dialog;
    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs before any early return, so the icon changes even when no dialog ends up
        // shown.
        if (EyeShieldManager.getInstance().floatView != null) {
            EyeShieldManager.getInstance().floatView.setIconResource(R.drawable.eye_shield_tired_icon);
        }
        if (EyeShieldManager.isNeedCheck()) {
            return;
        }
        boolean isOpenEyeShield = SpUtils.getBoolean(EyeShieldManager.getInstance().application, "KEY_IS_OPEN_EYE_SHIELD", true);
        if (!isOpenEyeShield) {
            return;
        }
        boolean isLogin = SpUtils.getBoolean(EyeShieldManager.getInstance().application, "KEY_APP_IS_LOGIN", false);
        if (!isLogin) {
            return;
        }
        // Compares against the app-to-front time saved in preferences. For example, a value
        // written 1,500 ms ago is under 2,000 and skips this broadcast.
        long lastFrontTime  = SpUtils.getLong(context, "KEY_APP_TO_FRONT", 0L);
        //如果两秒内,闹铃不弹出
        if (System.currentTimeMillis() - lastFrontTime < 2000) {
            return;
        }
        long timeSub = System.currentTimeMillis() - EyeShieldAlarms.lastAlarmTime;
        //15min
        if (Math.abs(timeSub - EyeShieldAlarms.FIFTEEN_MINUTES)  < Math.abs(timeSub - EyeShieldAlarms.THIRTY_MINUTES)) {
            //已弹出过1800弹窗
            if (eyeProtect30Dialog != null && eyeProtect30Dialog.getDialog() != null && eyeProtect30Dialog.getDialog().isShowing()) {
                eyeProtect30Dialog.dismissAllowingStateLoss();
            }
            if (eyeProtectDialog == null) {
                eyeProtectDialog = EyeProtectDialog.newInstance();
            }
            if (EyeShieldManager.getInstance().getTopActivity() != null) {
                // The tag is the current time, so each show uses a new tag. Without a top activity
                // nothing is shown, but the next alarm is still scheduled.
                eyeProtectDialog.show(EyeShieldManager.getInstance().getTopActivity().getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
            }

            // Schedules another one-shot alarm aimed at this same receiver.
            EyeShieldAlarms.scheduleOnceAlarm(EyeShieldManager.getInstance().application, 0, EyeShieldAlarmReceiver.class);
        } else {
            // Cancels the pending alarm for this receiver and sets EyeShieldAlarms.alarmDirty
            // before swapping dialogs.
            EyeShieldAlarms.cancelAlarm(EyeShieldManager.getInstance().application, EyeShieldAlarmReceiver.class);
            EyeShieldAlarms.alarmDirty = true;

            if (eyeProtectDialog != null && eyeProtectDialog.getDialog() != null && eyeProtectDialog.getDialog().isShowing()) {
                eyeProtectDialog.dismissAllowingStateLoss();
            }

            if (eyeProtect30Dialog == null) {
                eyeProtect30Dialog = EyeProtect30Dialog.newInstance();
            }
            if (EyeShieldManager.getInstance().getTopActivity() != null) {
                // Unlike the other dialog, this one uses the fixed tag "eye30".
                eyeProtect30Dialog.show(EyeShieldManager.getInstance().getTopActivity().getSupportFragmentManager(), "eye30");
            }

        }
    }
}

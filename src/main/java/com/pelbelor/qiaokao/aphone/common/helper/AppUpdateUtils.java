/*
 * Schedules a service through AlarmManager to start right away and then again every interval, and
 * cancels it. Both methods build an equal PendingIntent, with request code 0 and the same service
 * intent. That match is how cancel finds the alarm that setRepeating set.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service now and then again every interval (the update check), and stops it.
 */
public class AppUpdateUtils {

    public static void startPollingService(Context context, int intervalSeconds, Class<?> serviceClass) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device. Seconds turn into milliseconds as a long, so
        // 3600 gives 3600000 with no int overflow for large intervals.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                intervalSeconds * 1000L, pendingIntent(context, serviceClass));
    }

    public static void stopService(Context context, Class<?> serviceClass) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, serviceClass));
        // Cancelling the alarm stops only future starts, so a service that is already running is
        // stopped as well.
        context.stopService(new Intent(context, serviceClass));
    }

    private static PendingIntent pendingIntent(Context context, Class<?> serviceClass) {
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and updates its extras
        // instead of making a new one.
        return PendingIntent.getService(context, 0, new Intent(context, serviceClass), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

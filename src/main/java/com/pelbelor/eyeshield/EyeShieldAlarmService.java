/*
 * A started service, with no binding, that schedules the RTC_WAKEUP alarm handled by
 * EyeShieldAlarmReceiver and then stops itself.
 */
package com.pelbelor.eyeshield;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 护眼服务：从现在起重新计时，15分钟后由闹铃弹出提醒
 */
public class EyeShieldAlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EyeShieldAlarms.scheduleAlarm(this, AlarmManager.RTC_WAKEUP, EyeShieldAlarmReceiver.class);
        stopSelf(startId);
        // Not sticky, so a killed service is not recreated; the alarm is already set by then.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

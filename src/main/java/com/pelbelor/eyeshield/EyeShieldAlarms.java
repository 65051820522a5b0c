/*
 * Static helpers that schedule and cancel a 15-minute reminder, delivered as a broadcast to a
 * receiver class through AlarmManager, and static flags for whether one is pending and when it was
 * last scheduled. scheduleAlarm stamps lastAlarmTime, which the float view reads to choose its
 * icon. startEyeShieldService drops the pending reminder before starting EyeShieldAlarmService.
 * handleActivityStart uses the stored background time to decide whether to do that.
 */
package com.pelbelor.eyeshield;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.yhqk.aphone.R;

public class EyeShieldAlarms {
	public static boolean alarmDirty;
	public static boolean alarmActive;
	public static long lastAlarmTime;

	/**
	 * 900,000 ms; the float view shows its tired icon once this much time has passed since
	 * lastAlarmTime.
	 */
	public static final long FIFTEEN_MINUTES = 1000 * 60 * 15;
	public static final long THIRTY_MINUTES = 1000 * 60 * 30;

	private static final long REPEAT_INTERVAL = 1000 * 60 * 15;

	public static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public static void setAlarm(Context context, int pendingIntentCode, int alarmType, long triggerAtTime, Class<?> receiver) {
		AlarmManager alarmManager = getAlarmManager(context);
		Intent intent = new Intent(context, receiver);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pendingIntentCode, intent, 0);
		alarmManager.set(alarmType, triggerAtTime, pendingIntent);
	}

	public static void cancelAlarm(Context context, Class<?> receiver) {
		AlarmManager alarmManager = getAlarmManager(context);
		Intent intent = new Intent(context, receiver);
		// Request code 0 and the same receiver Intent match the PendingIntent that scheduleAlarm
		// and scheduleOnceAlarm build, so cancel removes that alarm; an alarm set through setAlarm
		// with another code is not matched.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmManager.cancel(pendingIntent);
		alarmActive = false;
	}

	public static void scheduleAlarm(Context context, int alarmType, Class<?> receiver) {
		AlarmManager alarmManager = getAlarmManager(context);
		lastAlarmTime = System.currentTimeMillis();
		Intent intent = new Intent(context, receiver);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

		// Above KitKat one exact alarm fires 900,000 ms after lastAlarmTime; on KitKat and below a
		// repeating alarm fires every 15 minutes from that point.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(alarmType, (lastAlarmTime + EyeShieldAlarms.REPEAT_INTERVAL), pendingIntent);
		} else {
			alarmManager.setRepeating(alarmType, lastAlarmTime + REPEAT_INTERVAL, REPEAT_INTERVAL, pendingIntent);
		}
		alarmActive = true;
		alarmDirty = false;
	}

	public static void scheduleOnceAlarm(Context context, int alarmType, Class<?> receiver) {
		AlarmManager alarmManager = getAlarmManager(context);
		Intent intent = new Intent(context, receiver);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		// Only above KitKat is an alarm set; the flags below change either way.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(alarmType, System.currentTimeMillis() + REPEAT_INTERVAL, pendingIntent);
		}
		alarmActive = true;
		alarmDirty = false;
	}

	public static void handleActivityStart(Context context, Activity reference, boolean checkBackgroundTime) {
		if(checkBackgroundTime){
			long backgroundTime = SpUtils.getLong(context, "KEY_APP_IN_BG", 0L);
			// KEY_APP_IN_BG holds elapsedRealtime from when the app went to the background.
			// Leaving at 100,000 and returning at 125,000 gives 25,000, so nothing happens.
			// Returning at 140,000 gives 40,000, over 30 seconds, so the service restarts.
			if (SystemClock.elapsedRealtime() - backgroundTime > 30000) {
				startEyeShieldService(context, reference);
			}
		}else{
			startEyeShieldService(context, reference);
		}
	}

	public static void startEyeShieldService(Context context, Activity reference) {
		Intent intent;
		try {
			if (EyeShieldManager.getInstance().floatView != null) {
				EyeShieldManager.getInstance().floatView.setIconResource(R.drawable.eye_shield_happy_icon);
			}
			EyeShieldAlarms.cancelAlarm(context, EyeShieldAlarmReceiver.class);
			intent = new Intent(context, EyeShieldAlarmService.class);
			reference.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.pelbelor.livelib.support;

import android.util.Log;

import java.util.Locale;

/**
 * Debug log of the live library; arguments fill %s placeholders.
 */
public class LiveLog {
    private static final String TAG = "livelib";

    public static void log(String msg, Object... args) {
        // Without args msg is logged as is, so a '%' in it needs no escaping.
        Log.d(TAG, args.length == 0 ? msg : String.format(Locale.CHINA, msg, args));
    }
}

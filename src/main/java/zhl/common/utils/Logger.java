/*
 * Writes to the Android log at info or debug level, under the fixed tag "zhl" or a given one;
 * String.valueOf turns a null message into "null".
 */
package zhl.common.utils;

import android.util.Log;

/**
 * Log output under one tag, or under the caller's tag.
 */
public class Logger {
    private static final String TAG = "zhl";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

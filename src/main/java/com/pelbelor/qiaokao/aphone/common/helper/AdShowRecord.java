package com.pelbelor.qiaokao.aphone.common.helper;

import com.pelbelor.qiaokao.aphone.App;

/**
 * When the ads of a type were last asked for: they are asked for again after an hour.
 */
public class AdShowRecord {
    /**
     * 3600 seconds, the same unit as the stored times.
     */
    public static final int REQUEST_INTERVAL_SECONDS = 60 * 60;

    public static void saveRequestTime(int requestType, int adType) {
        // Stored in seconds, to match the interval.
        SpUtils.putLong(App.getContext(), key(requestType, adType), System.currentTimeMillis() / 1000);
    }

    public static boolean needRequest(int requestType, int adType) {
        // A type that was never saved reads 0, so its first request is due at once.
        long last = SpUtils.getLong(App.getContext(), key(requestType, adType), 0L);
        return System.currentTimeMillis() / 1000 - last >= REQUEST_INTERVAL_SECONDS;
    }

    private static String key(int requestType, int adType) {
        return "KEY_AD_REQUEST_TIME_" + requestType + "_" + adType;
    }
}

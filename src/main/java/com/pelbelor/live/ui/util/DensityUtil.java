/*
 * Static helpers that forward size conversions and screen dimensions to DensityUtils and format
 * second counts as clock text.
 */
package com.pelbelor.live.ui.util;

import android.content.Context;

import java.util.Locale;

import zhl.common.utils.DensityUtils;

/**
 * Sizes (DensityUtils') and the overlay's time texts.
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    /** Seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatTime(int seconds) {
        // Negative input shows as 00:00.
        if (seconds < 0) seconds = 0;
        // For example, 3725 gives h=1, m=2, s=5, so "1:02:05", while 125 gives h=0 and "02:05".
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}

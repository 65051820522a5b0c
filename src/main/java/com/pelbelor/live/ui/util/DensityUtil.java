package com.pelbelor.live.ui.util;

import android.content.Context;

import java.util.Locale;

/**
 * Sizes and the overlay's number and time texts.
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 12345 gives "1.2万"; below 10000 the number itself. */
    public static String formatCount(int count) {
        if (count < 10000) return String.valueOf(count);
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }

    /** Seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatTime(int seconds) {
        if (seconds < 0) seconds = 0;
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}

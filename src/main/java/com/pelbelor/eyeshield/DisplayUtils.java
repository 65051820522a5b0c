/*
 * Formats a millisecond timestamp as text with the given SimpleDateFormat pattern in the device's
 * default locale, building a fresh formatter on each call.
 */
package com.pelbelor.eyeshield;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 显示用的格式化工具（尺寸换算见 DensityUtils）
 */
public class DisplayUtils {

    public static String formatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}

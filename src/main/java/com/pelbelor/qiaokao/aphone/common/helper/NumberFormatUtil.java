package com.pelbelor.qiaokao.aphone.common.helper;

import java.util.Locale;

/**
 * Counts as shown in lists: 9999 stays "9999", 12345 becomes "1.2万".
 */
public class NumberFormatUtil {

    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Rounded to one decimal place: 15000 gives "1.5万", 99999 gives "10.0万".
        return String.format(Locale.US, "%.1f万", count / 10000.0);
    }
}

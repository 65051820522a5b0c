package com.pelbelor.qiaokao.aphone.common.helper;

import java.util.Locale;

/**
 * A count as the lists show it: 9999 stays, 12000 becomes "1.2万".
 */
public class CountFormatter {
    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000f).replace(".0万", "万");
    }
}

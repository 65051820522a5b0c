package zhl.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * Formats a server time, given in seconds, with the pattern.
     */
    public static String format(long timeSeconds, String pattern) {
        // Seconds times 1000: 86400 gives one day after the epoch. Locale.CHINA fixes the month
        // and weekday names; the time zone is the device's.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeSeconds * 1000L));
    }
}

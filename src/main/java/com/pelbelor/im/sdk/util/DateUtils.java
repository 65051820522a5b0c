/*
 * Converts a calendar date and time to epoch milliseconds, and formats milliseconds as text, both
 * in the default time zone.
 */
package com.pelbelor.im.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    /**
     * month is zero-based as in Calendar, so 0 means January; seconds and milliseconds come out as
     * zero.
     */
    public static long toMillis(int year, int month, int date, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new GregorianCalendar(year, month, date, hour, minute).getTime());
        return calendar.getTimeInMillis();
    }

    public static String formatTime (long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMillis));
    }
}

package com.quadevel.jsedu.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String DATE_PATTERN = "yyyy/MM/dd";

    public static String formatDate(Date date) {
        // A new formatter per call, because SimpleDateFormat must not be shared between threads.
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date);
    }

    /** Today, the given number of months back. */
    public static Calendar getMonthBefore(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return calendar;
    }

    /** The day part (yyyy/MM/dd) of a time stamp that starts with it. */
    public static String formatCircleDate(String time) {
        // Keeps the first 10 characters; a shorter string comes back as it is.
        return time.length() > DATE_PATTERN.length() ? time.substring(0, DATE_PATTERN.length()) : time;
    }

    /** A duration in seconds as mm:ss. */
    public static String formatTime(int seconds) {
        // E.g. 125 gives "02:05"; 100 minutes or more print with three digits.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}

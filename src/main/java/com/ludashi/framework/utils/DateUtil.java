package com.ludashi.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    /** "yyyy-MM-dd" in the local time zone. */
    public static String formatDate(Date date) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe; Locale.US keeps ASCII
        // digits.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Parses text with the pattern; null on failure. */
    public static Date parse(String text, String pattern) {
        try {
            // parse may stop at the end of a match and ignore trailing text.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Calendar days from timeMillis to now: 0 for today, 1 for yesterday, negative for later days. */
    public static int daysBetweenNow(long timeMillis) {
        // Rounding absorbs daylight-saving days: a 23-hour day is 0.958 days and rounds to 1.
        return (int) Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(timeMillis)) / 86400000.0);
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

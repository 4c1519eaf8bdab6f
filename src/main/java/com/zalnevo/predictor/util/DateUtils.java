package com.zalnevo.predictor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Adds the difference between UTC+8 and the default zone's current offset, so formatting in the
     * default zone shows UTC+8 wall-clock time.
     */
    public static long getBeijingTimeMillis() {
        long currentTimeMillis = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        currentTimeMillis = currentTimeMillis - zone.getOffset(currentTimeMillis) + 8 * 3600 * 1000;
        return currentTimeMillis;
    }

    /**
     * Returns an empty string for a null or invalid pattern.
     */
    public static String formatBeijingTime(String pattern) {
        try {
            if (pattern == null) {
                return "";
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
            String dateString = dateFormat.format(new Date(getBeijingTimeMillis()));
            return dateString;
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Formats the current time with a new SimpleDateFormat on each call, so no formatter instance is
 * shared between threads.
 */
package com.torderix.offlineqrcode;

import java.text.SimpleDateFormat;

public class DateUtil2 {
    public static String currentDate() {
        final SimpleDateFormat format = new SimpleDateFormat("");
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return format.format(calendar.getTime());
    }
}

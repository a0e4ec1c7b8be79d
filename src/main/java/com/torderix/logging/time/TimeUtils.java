/*
 * Formats the current time or a given Date with a new SimpleDateFormat on each call, in the
 * default time zone.
 */
package com.torderix.logging.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类，依赖{@link SimpleDateFormat}
 */
public class TimeUtils {

    public static long timestampNumber() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The 17-digit yyyyMMddHHmmssSSS string fits in a long and is parsed as one number.
        return Long.parseLong(dateFormat.format(calendar.getTime()));
    }


    public static String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date);
    }
}

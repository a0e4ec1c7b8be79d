/*
 * Formats the current system time with a new SimpleDateFormat on each call, so callers never share
 * a formatter instance.
 */
package com.torderix.newsdk.qrcode.generator;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NowFormatter {

    public static String formatNow() {
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return simpleDateFormat.format(calendar.getTime());
    }
}

/*
 * Formats the current time or a given Date with a pattern, and reformats date strings. Each call
 * builds its own SimpleDateFormat, which keeps calls independent across threads, as
 * SimpleDateFormat instances are not thread-safe.
 */
package com.torderix.metro.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings.
 */
public class TimeUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrDate() {
        return getCurrDate(DEFAULT_PATTERN);
    }

    public static String getCurrDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" date (or a millisecond time stamp) with the pattern; an
     * unparsable input is returned as given.
     */
    public static String getDateFormat(String date, String pattern) {
        // Null or empty input gives "" rather than the input itself.
        if (StringUtil.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return out.format(new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            try {
                // Second attempt: the whole trimmed text as milliseconds since the epoch; text
                // that fits neither format comes back unchanged.
                return out.format(new Date(Long.parseLong(date.trim())));
            } catch (NumberFormatException ignored) {
                return date;
            }
        }
    }
}

/*
 * Opens date and time picker dialogs that report the user's choice through one shared listener
 * interface, and parses server time strings into a Date or epoch milliseconds. The picker methods
 * seed their initial values from a single static Calendar. The timestamp parser delegates to the
 * Date parser and turns its null into 0.
 */
package com.lansalix.metrolib.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * Created once when the class loads and never refreshed, so each dialog opens at that moment's
     * date and time, not at the moment it is shown.
     */
    private static Calendar c = Calendar.getInstance(Locale.CHINA);


    /**
     * Same as showDatePickerDialog, except the picker's maximum is set to the current time, so
     * future dates cannot be selected.
     */
    public static void showDatePickerDialogWithMaxDate(Activity activity, int style, final OnDateTimeSelectedListener listener)
    {
        final DatePickerDialog dialog = new DatePickerDialog(activity, style, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // As in DatePicker, month is zero-based: January arrives as 0 and December as 11.
                listener.onDateSelected(view, year, month, day);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    public static void showDatePickerDialog(Activity activity, int style, final OnDateTimeSelectedListener listener)
    {
        DatePickerDialog dialog = new DatePickerDialog(activity, style, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                listener.onDateSelected(view, year, month, day);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        dialog.show();
    }

    public static void showTimePickerDialog(Activity activity, int style, final OnDateTimeSelectedListener listener)
    {
        new TimePickerDialog(activity,  style,  new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                listener.onTimeSelected(view, hourOfDay, minute);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),true).show(); // 此处为24小时制显示时间
    }

    /**
     * Both callbacks must be implemented even when a caller only opens one kind of dialog.
     */
    public interface OnDateTimeSelectedListener
    {
        void onDateSelected(DatePicker view, int year, int month, int day);

        void onTimeSelected(TimePicker view, int hourOfDay, int minute);
    }

    /**
     * A null or empty pattern falls back to year-month-day hours:minutes:seconds. The text is
     * always read as GMT+8 whatever the device zone, so a server time of 08:00:00 becomes 00:00:00
     * UTC. Any parse exception, such as text not matching the pattern, yields null.
     */
    public static Date parseServerTimeToDate(String serverTime, String pattern)
    {
        Date date = null;

        if (pattern == null || pattern.isEmpty())
        {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }

        // A new formatter is built on each call because SimpleDateFormat is not thread-safe, so no
        // instance is shared between callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINESE);

        //设置时区
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        try {
            date = simpleDateFormat.parse(serverTime);
        } catch (Exception e) {
            // 解析失败时返回 null
        }

        return date;
    }

    /**
     * Returns 0 when parsing fails, which callers cannot tell apart from the epoch instant itself.
     */
    public static Long parseServerTimeToTs(String serverTime, String pattern)
    {
        Date date = parseServerTimeToDate(serverTime, pattern);

        if (date != null)
        {
            return date.getTime();
        }

        return 0L;
    }
}

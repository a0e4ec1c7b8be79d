/*
 * Writes reminder events to the device calendar through the CalendarContract provider and removes
 * them again. addEvent first finds or creates one local calendar keyed by a fixed account name,
 * type and owner. It then inserts an event tagged with the caller's customAppUri, and
 * deleteEventByUri later finds the event by that same tag. queryCalendarId must match the account
 * values that createCalendar writes, or each addEvent would create another calendar. Missing
 * input, a failed lookup or a failed insert ends as 0 or false.
 */
package com.torderix.yisdk.jsbridge.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.torderix.yisdk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarHelper {
    /**
     * 删除日历事件
     */
    public static int deleteEventByUri(Context context, String customAppUri) {
        if (context == null) {
            return 0;
        }
        int rtn = 0;
        String[] projection = new String[]{
                CalendarContract.Events._ID
        };
        // Matches the value that addEvent stored through Events.CUSTOM_APP_URI.
        String selection = "((customAppUri = ?))";
        String[] selectionArgs = new String[]{customAppUri};

        ContentResolver contentResolver = context.getContentResolver();
        Cursor eventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, projection, selection, selectionArgs, null);
        // Only the first matching row is deleted, so other events with the same customAppUri
        // remain. The result is the provider's deleted-row count, or 0 when nothing matched.
        if (eventCursor != null && eventCursor.moveToNext()) {
            int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
            rtn = contentResolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null);
        }
        if (eventCursor != null) {
            eventCursor.close();
        }

        return rtn;
    }

    private static long parseDateTime(String dateTime) {
        // The text must match yyyy-MM-dd HH:mm:ss and is read in the device's default time zone. A
        // parse failure is printed and yields 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long timestamp = 0;
        try {
            Date date = simpleDateFormat.parse(dateTime);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static boolean addEvent(Context context, String customAppUri, String title, String dateTime) {
        boolean rtn = false;
        // All three strings must be non-empty; otherwise nothing is touched and false is returned.
        if (context == null || TextUtils.isEmpty(customAppUri) || TextUtils.isEmpty(title) || TextUtils.isEmpty(dateTime)) {
            return rtn;
        }
        long calId = getOrCreateCalendarId(context);
        // -1 means no calendar could be found or created.
        if (calId < 0) {
            return false;
        }
        long startMillis = parseDateTime(dateTime);
        // parseDateTime returns 0 on failure, so anything below 1 is rejected rather than treated
        // as the epoch.
        if (startMillis < 1) {
            return rtn;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        // Each event lasts one second: a start of T ms ends at T + 1000.
        values.put(CalendarContract.Events.DTEND, startMillis + 1000);
        // The event title is fixed text; the caller's title goes into the description.
        values.put(CalendarContract.Events.TITLE, "代办事项");
        values.put(CalendarContract.Events.DESCRIPTION, title);
        values.put(CalendarContract.Events.CALENDAR_ID, calId);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        values.put(CalendarContract.Events.CUSTOM_APP_URI, customAppUri);


        Uri.Builder uriBuilder = CalendarContract.Events.CONTENT_URI.buildUpon();
        // The event is inserted as a sync adapter for the same local account that owns the
        // calendar from getOrCreateCalendarId.
        uriBuilder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        uriBuilder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "jsbridge@account.example");
        uriBuilder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);

        Uri uri = uriBuilder.build();
        Uri result = context.getContentResolver().insert(uri, values);

        long eventId = -1;

        // A null insert result leaves eventId at -1; any parsed id of 0 or more counts as success.
        if (result != null) {
            eventId = ContentUris.parseId(result);
        }
        if (eventId > -1) {
            rtn = true;
        }

        return rtn;
    }

    private static long getOrCreateCalendarId(Context context) {
        // An existing calendar is reused. Only a miss (-1) leads to creation, and creation can
        // itself return -1.
        long id = queryCalendarId(context);
        if (id < 0) {
            return createCalendar(context);
        }
        return id;
    }

    private static long queryCalendarId(Context context) {
        long calId = -1;
        String[] calendar_projection = new String[]{CalendarContract.Calendars._ID};

        // Account name, local account type and owner must all match the values createCalendar
        // writes; if several calendars match, the first row wins.
        String selection = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND ("
                + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND ("
                + CalendarContract.Calendars.OWNER_ACCOUNT + " = ?))";
        String[] selectionArgs = new String[]{"jsbridge@account.example", CalendarContract.ACCOUNT_TYPE_LOCAL, "jsbridge@account.example"};

        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, calendar_projection, selection, selectionArgs, null);

        if (cursor != null && cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID);
            calId = cursor.getLong(columnIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        return calId;
    }

    private static long createCalendar(Context context) {
        // The display name comes from the app-name resource, while the internal name and the
        // account are fixed.
        String calendarName = context.getString(R.string.yi_app_name);
        TimeZone timeZone = java.util.TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, "jsbridge");
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "jsbridge@account.example");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "jsbridge@account.example");
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // Only a sync adapter may insert calendars, so the URI carries CALLER_IS_SYNCADAPTER plus
        // the account name and type.
        Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
        builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "jsbridge@account.example");
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        Uri uri = builder.build();

        Uri result = context.getContentResolver().insert(uri, values);
        long id = -1;
        if (result != null) {
            id = ContentUris.parseId(result);
        }
        return id;
    }
}

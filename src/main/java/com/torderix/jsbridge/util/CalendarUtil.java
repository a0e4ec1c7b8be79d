/*
 * Adds and removes reminder events in the device calendar through the CalendarContract provider.
 * addCalendarEvent looks up a local calendar by its fixed account name, creating it on first use.
 * It then parses the date string with the pattern yyyy-MM-dd HH:mm:ss and inserts a one-second
 * event that stores the given URL in CUSTOM_APP_URI. removeCalendarEvent later finds an event by
 * that same URL and deletes it. The account name, type and owner are shared by the lookup, the
 * creation and the insert, so all three must change together.
 */
package com.torderix.jsbridge.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.torderix.jsbridge.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtil {
  private static final String CALENDARS_ACCOUNT_NAME = "calendar@app.example";
  private static final String CALENDARS_NAME = "jsbridge";
  private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
  private static final String EVENT_TIMEZONE = "Asia/Shanghai";
  private static final String EVENT_TITLE = "代办事项";

  /**
   * add events to calendar
   *
   * @param context context
   * @param excuteUrl performTask call excuteUrl
   * @param content event description
   * @param date event time
   * @return add calendar event result
   */
  public static boolean addCalendarEvent(Context context, String excuteUrl, String content,
      String date) {
    // Returns false for a null context or any empty argument, for a failed calendar lookup and
    // creation, or for an unparseable date.
    boolean succ = false;
    if (context == null ||
        TextUtils.isEmpty(excuteUrl) ||
        TextUtils.isEmpty(content) ||
        TextUtils.isEmpty(date)) {
      return succ;
    }

    //get calendar id
    long calId = getCalendarId(context);
    // A negative id means both the lookup and the creation of the calendar failed.
    if (calId < 0) {
      return succ;
    }
    long timeMillis = str2Date(date);
    // str2Date returns 0 when parsing fails, which this check rejects.
    if (timeMillis < 1) {
      return succ;
    }

    ContentValues eventValues = new ContentValues();

    eventValues.put(CalendarContract.Events.DTSTART, timeMillis);
    // The event ends one second after it starts; for example, a start of 1000000 ms gives an end
    // of 1001000 ms.
    eventValues.put(CalendarContract.Events.DTEND, timeMillis + 1000);
    eventValues.put(CalendarContract.Events.TITLE, EVENT_TITLE);
    eventValues.put(CalendarContract.Events.DESCRIPTION, content);
    eventValues.put(CalendarContract.Events.CALENDAR_ID, calId);
    eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, EVENT_TIMEZONE);
    // removeCalendarEvent matches on this column, so the URL serves as the event's key.
    eventValues.put(CalendarContract.Events.CUSTOM_APP_URI, excuteUrl);

    //add calendar event
    Uri addUri = CalendarContract.Events.CONTENT_URI.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.ACCOUNT_TYPE_LOCAL)
        .build();
    // If insert returns null, the method returns false.
    Uri insertUri = context.getContentResolver().insert(addUri, eventValues);
    // parseId gives -1 when the URI has no last path segment, so both checks lead to false.
    succ = insertUri != null && ContentUris.parseId(insertUri) > -1;
    return succ;
  }

  /**
   * Returns the number of rows deleted, which is 0 for a null context, a failed query or no
   * matching event.
   */
  public static int removeCalendarEvent(Context context, String excuteUrl) {
    if (context == null) {
      return 0;
    }
    int count = 0;
    String[] projection = new String[]{
        CalendarContract.Events._ID
    };
    String selection = "((" + CalendarContract.Events.CUSTOM_APP_URI + " = ?))";
    // Passing the same URL that was given to addCalendarEvent selects that event.
    String[] selectionArgs = new String[]{excuteUrl};
    ContentResolver cr = context.getContentResolver();
    Cursor cursor =
        cr.query(CalendarContract.Events.CONTENT_URI, projection, selection, selectionArgs,
            null);
    if (cursor == null) {
      return count;
    }
    //only the first matching event is deleted
    if (cursor.moveToNext()) {
      int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
      Uri deleteUri =
          ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
      count = cr.delete(deleteUri, null, null);
    }
    cursor.close();
    return count;
  }

  /**
   * 获取日历账户id
   *
   * @param context 上下文
   * @return 日历账户id
   */
  private static long getCalendarId(Context context) {
    //验证账户是否已经存在
    long calanderId = checkCalendarAccount(context);
    // Any id of 0 or more counts as found; -1 from the lookup triggers creation.
    if (calanderId >= 0) {
      return calanderId;
    } else {
      //addAccount
      return createCalendarAccount(context);
    }
  }

  /**
   * 验证账户是否以存在
   *
   * @param context 上下文
   * @return 日历账户id，不存在时为-1
   */
  private static long checkCalendarAccount(Context context) {
    long calanderId = -1;
    Cursor cursor = null;
    String[] queryCol = new String[] {
        CalendarContract.Calendars._ID
    };

    // Matches the three fields that createCalendarAccount writes, so a calendar it created is
    // found on later calls.
    String whereClause = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND ("
        + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND ("
        + CalendarContract.Calendars.OWNER_ACCOUNT + " = ?))";

    String[] selectionArgs =
        new String[] { CALENDARS_ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL,
            CALENDARS_ACCOUNT_NAME
        };

    try {
      cursor =
          context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, queryCol,
              whereClause, selectionArgs, null);

      // Takes the first matching calendar only and keeps -1 when none matches.
      if (cursor != null && cursor.moveToNext()) {
        calanderId =
            cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
      }
    } finally {
      // Runs even if the query throws, so the cursor is always closed.
      if (cursor != null) {
        cursor.close();
      }
    }

    return calanderId;
  }

  /**
   * 创建账户
   *
   * @param context 上下文
   * @return 新建的日历账户id，失败时为-1
   */
  private static long createCalendarAccount(Context context) {
    long calanderId = -1;
    // The display name comes from the app_name string resource.
    String appName = context.getString(R.string.app_name);
    TimeZone timeZone = TimeZone.getDefault();

    //create account
    ContentValues value = new ContentValues();
    value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

    value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
    value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
    value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, appName);
    value.put(CalendarContract.Calendars.VISIBLE, 1);
    value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
    value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
        CalendarContract.Calendars.CAL_ACCESS_OWNER);
    value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
    // Stores the device's time zone id at the moment the calendar is created.
    value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
    value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
    value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

    Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
    // The provider accepts calendar inserts only from a sync-adapter caller, with the account name
    // and type repeated in the URI.
    calendarUri = calendarUri.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME,
            CALENDARS_ACCOUNT_NAME)
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.ACCOUNT_TYPE_LOCAL)
        .build();

    Uri result = context.getContentResolver().insert(calendarUri, value);
    // A null result becomes -1, which addCalendarEvent treats as failure.
    calanderId = result == null ? -1 : ContentUris.parseId(result);
    return calanderId;
  }

  /**
   * str to date(long type)
   * @param str date(str type)
   * @return date(long type)
   */
  private static long str2Date(String str) {
    // Parses in the device's default time zone, with Locale.CHINA fixing the locale used for the
    // pattern.
    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
    long dateTime = 0;
    try {
      // A ParseException leaves 0, the failure value that addCalendarEvent rejects.
      dateTime = sdf.parse(str).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return dateTime;
  }
}

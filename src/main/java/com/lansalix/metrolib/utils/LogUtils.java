/*
 * Wraps android.util.Log at the verbose, debug, info, warn and error levels. Every method first
 * checks MetroLib.isAllowDebug() and returns without logging when it is false, so even errors
 * vanish in that mode. Messages go under the library tag, with any caller tag appended after a
 * full-width colon.
 */
package com.lansalix.metrolib.utils;

import android.util.Log;

import com.lansalix.metrolib.MetroLib;

public class LogUtils {

    /**
     * Used alone when no tag is passed, or as a prefix: a tag of "Net" produces
     * "STIG_MetroLib：Net".
     */
    public static final String LIB_TAG = "STIG_MetroLib";

    public static void v(String msg)
    {
        // The debug flag is read on every call, so changing it takes effect for the next log line.
        if (!MetroLib.isAllowDebug()) { return; }

        Log.v(LIB_TAG, msg);
    }

    public static void v(String tag, String msg)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        // The caller's tag is combined with the library tag and a full-width colon rather than
        // used on its own, which keeps all library output under one prefix.
        Log.v(LIB_TAG + "：" + tag, msg);
    }

    public static void v(String msg, Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        // The Throwable overloads pass the exception to Log so its stack trace is printed after
        // the message.
        Log.v(LIB_TAG, msg, tr);
    }

    public static void v(String tag, String msg, Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.v(LIB_TAG + "：" + tag, msg, tr);
    }

    public static void d(String msg)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.d(LIB_TAG, msg);
    }

    public static void d(String tag, String msg)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.d(LIB_TAG + "：" + tag, msg);
    }

    public static void d(String msg, Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.d(LIB_TAG, msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.d(LIB_TAG + "：" + tag, msg, tr);
    }

    public static void i(String msg)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.i(LIB_TAG, msg);
    }

    public static void i(String tag, String msg)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.i(LIB_TAG + "：" + tag, msg);
    }

    public static void i(String msg, Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.i(LIB_TAG, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.i(LIB_TAG + "：" + tag, msg, tr);
    }

    public static void w(String msg)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.w(LIB_TAG, msg);
    }

    public static void w(String tag, String msg)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.w(LIB_TAG + "：" + tag, msg);
    }

    public static void w(String msg, Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.w(LIB_TAG, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.w(LIB_TAG + "：" + tag, msg, tr);
    }

    /**
     * The only overload without a message: the warning shows just the throwable under the library
     * tag.
     */
    public static void w(Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.w(LIB_TAG, tr);
    }

    /**
     * Error logging obeys the same debug gate, so failures are not recorded when debugging is off.
     */
    public static void e(String msg)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.e(LIB_TAG, msg);
    }

    public static void e(String tag, String msg)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.e(LIB_TAG + "：" + tag, msg);
    }

    public static void e(String msg, Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.e(LIB_TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        if (!MetroLib.isAllowDebug()) { return; }

        Log.e(LIB_TAG + "：" + tag, msg, tr);
    }
}

package com.torderix.newsdk.qrcode.business;

import android.util.Log;

/**
 * The SDK's debug log: writes to logcat only while BwtTravelSdk.setDebug(true) is in force.
 */
public class DebugLogger {
    private static final String TAG = "BwtTravelSdk";
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }
}

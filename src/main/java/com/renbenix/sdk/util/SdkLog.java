/*
 * Logging wrapper that writes to Android's Log only when SdkConfig.isDebug() is true. Messages
 * without a tag use "RENBENIX_". LOG_LEVEL equals Log.ERROR, so the level check in the error
 * methods always passes, and debug mode alone decides whether they print.
 */
package com.renbenix.sdk.util;

import android.util.Log;

import com.renbenix.sdk.config.SdkConfig;

/**
 * SDK日志工具类
 *
 *
 */
public class SdkLog {

    private static final int LOG_LEVEL = Log.ERROR;

    public static void debug(String msg) {
        if (SdkConfig.isDebug()) {
            Log.d("RENBENIX_", msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (SdkConfig.isDebug()) {
            // A null message is dropped here, unlike in the other methods.
            if (msg != null) {
                Log.d(tag, msg);
            }
        }

    }

    public static void logException(Throwable tr) {
        if (SdkConfig.isDebug()) {
            if (Log.ERROR >= LOG_LEVEL) {
                Log.e("RENBENIX_", "", tr);
            }
        }
    }

    public static void error(String msg) {
        if (SdkConfig.isDebug()) {
            if (Log.ERROR >= LOG_LEVEL) {
                Log.e("RENBENIX_", msg);
            }
        }
    }

    public static void error(String tag, String msg) {
        if (SdkConfig.isDebug()) {
            if (Log.ERROR >= LOG_LEVEL) {
                Log.e(tag, msg);
            }
        }
    }

    public static void info(String tag, String msg) {
        if (SdkConfig.isDebug()) {
            Log.i(tag, msg);
        }
    }
}

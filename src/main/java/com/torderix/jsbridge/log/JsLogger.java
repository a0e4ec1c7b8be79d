/*
 * Wraps the Orhanobut Logger with a fixed tag and a switch that can be flipped at runtime. init
 * registers an Android log adapter whose isLoggable reads the static debug flag on every call, so
 * isDebug can turn output on or off even after init. The d, json and e methods forward to Logger
 * with their arguments.
 */
package com.torderix.jsbridge.log;

import android.content.Context;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import org.json.JSONObject;

public class JsLogger {

    private static final String TAG = "BWTJSBridge";
    /**
     * Starts true, so logging is on until isDebug(false) is called.
     */
    private static boolean sIsDebug = true;

    /**
     * Call before logging; Logger.addLogAdapter adds one more adapter on each call.
     */
    public static void init(Context context) {
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .tag(TAG)
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                // Ignores priority and tag and reads the flag at log time, so a later isDebug call
                // takes effect at once.
                return sIsDebug;
            }
        });
    }

    public static void isDebug(boolean debug) {
        sIsDebug = debug;
    }


    public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void json(JSONObject jsonObject) {
        // A null object logs a fixed debug line instead of calling toString.
        if (jsonObject == null) {
            d("param is null");
        } else {
            Logger.json(jsonObject.toString());
        }
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Logger.e(throwable, message, args);
    }

    public static void e(String message, Object... args) {
        Logger.e(message, args);
    }
}

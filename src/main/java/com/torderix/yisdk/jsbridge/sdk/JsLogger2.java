/*
 * Static logging front end over FileLogger2. setup hands the built configuration to
 * FileLogger2.init, and the logging methods then format their input and pass it to FileLogger2
 * under a fixed tag. Messages built with java.util.Formatter take printf-style patterns, so a
 * pattern whose specifiers do not match its arguments throws instead of logging. The methods after
 * logDebug only forward to the methods above or to FileLogger2.warning.
 */
package com.torderix.yisdk.jsbridge.sdk;

import android.content.Context;
import android.util.Log;

import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.lib.core.util.PathUtils;
import com.torderix.logger.core.FileLogger2;
import com.torderix.logger.core.LoggerConfig2;
import com.torderix.logging.format.LogFormatter;
import com.torderix.logging.sink.AndroidLogger;

import java.util.Formatter;

import org.json.JSONObject;

public class JsLogger2 {
    private static boolean debugEnabled = true;

    /**
     * In debug mode a logcat printer is added, the level is WARN and setEnabled gets true.
     * Otherwise no logcat printer is added, the level is VERBOSE and setEnabled gets false. Files
     * go under the bwtCashierSDK directory that PathUtils resolves for the context.
     */
    public static void setup(Context context) {
        LoggerConfig2.Builder builder = new LoggerConfig2.Builder(context);
        if (SdkEnvironment.getInstance().isDebug()) {
            builder.addPrinter(new AndroidLogger());
        }
        builder.setFileEnabled(true)// 启用后台写入文件功能
                .setPath(PathUtils.getDirectory(context, "bwtCashierSDK"))// 设置存放日志的路径
                .setFormatter(new LogFormatter())// 设置日志格式化
                .setLevel(SdkEnvironment.getInstance().isDebug() ? Log.WARN : Log.VERBOSE)
                .setEnabled(SdkEnvironment.getInstance().isDebug());
        FileLogger2.init(builder.build());
    }

    public static void logApi(String func, Object... args) {
        // func is itself the format pattern: logApi("pay(%s)", "42") records "pay(42)" under the
        // tag "api Called!".
        String params = new Formatter().format(func, args).toString();
        FileLogger2.verbose("api Called!", params);
    }

    public static void logError(Throwable throwable, String msg, Object... args) {
        String params = new Formatter().format(msg, args).toString();
        FileLogger2.verboseThrowable(params, throwable);
    }

    public static void logJson(JSONObject json) {
        // A null object is logged as the text "param is null" instead of throwing.
        FileLogger2.verbose("json", json == null ? "param is null" : json.toString());
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logDebug(String format, Object... args) {
        // The formatted text is written at error level under the tag "json".
        FileLogger2.error("json", new Formatter().format(format, args).toString());
    }

    // The API modules and the dispatcher log under these names: each is one of the forms above.
    public static void logRequest(JSONObject json) {
        logJson(json);
    }

    public static void logParams(JSONObject json) {
        logJson(json);
    }

    public static void logArgs(JSONObject json) {
        logJson(json);
    }

    public static void log(JSONObject json) {
        logJson(json);
    }

    public static void debug(String format, Object... args) {
        logDebug(format, args);
    }

    public static void warn(String msg) {
        FileLogger2.warning("json", msg);
    }

    public static void error(Throwable throwable, String msg, Object... args) {
        logError(throwable, msg, args);
    }

    public static void setDebug(boolean enabled) {
        setDebugEnabled(enabled);
    }
}

/*
 * Answers general-purpose page requests under the "util" module: a debug switch, a capability
 * check against the dispatcher's registry, file logging at three levels, opening system settings,
 * adding and removing calendar events, and toggling the container's loading flag. The debug flag
 * is static, so one setDebug call affects every container in the process until it is changed
 * again. Handlers that report a result do so before returning, with no asynchronous step.
 */
package com.torderix.yisdk.jsbridge.api;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.logger.core.FileLogger2;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.annotation.JsApi;
import com.torderix.yisdk.jsbridge.dispatch.JsBridgeDispatcher;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;
import com.torderix.yisdk.jsbridge.util.CalendarHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UtilApi {
    private static final String MODULE_NAME = "util";
    private static final Map<String, String> mStorageMap = new HashMap<String, String>();
    private static final String SP_FILE_NAME = "sp_bwtjsbridge";
    private static final String TAG = "BWTJSbridge_util";
    /**
     * Starts false and is shared process-wide; setDebug writes it and also passes it to JsLogger2,
     * and the isDebug handler reads it back.
     */
    private static boolean isDebug = false;

    public static String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * optBoolean falls back to false, so a call without "debug" turns debugging off rather than
     * leaving it unchanged.
     */
    @JsApi
    public static void setDebug(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        isDebug = args.optBoolean("debug", false);
        JsLogger2.setDebug(isDebug);
        callback.success();
    }

    /**
     * Returns the stored flag as {"isDebug": value}, reflecting only what setDebug last set in
     * this process.
     */
    @JsApi
    public static void isDebug(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        Map<String, Object> res = new HashMap<String, Object>();
        res.put("isDebug", isDebug);
        callback.successWithData(res);
    }

    @JsApi
    public static void setStorage(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
    }

    @JsApi
    public static void removeStorage(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
    }

    @JsApi
    public static void clearStorage(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
    }

    @JsApi
    public static void getStorage(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
    }

    @JsApi
    public static void scan(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
    }


    @JsApi
    public static void setLocalNotification(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
    }

    @JsApi
    public static void cancelLocalNotification(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
    }

    /**
     * An absent "api" becomes an empty string and is checked like any other name; the answer is
     * {"canIUse": boolean} taken from JsBridgeDispatcher.isRegistered.
     */
    @JsApi
    public static void canIUse(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        String api = args.optString("api");
        Map<String, Object> res = new HashMap<String, Object>();
        res.put("canIUse", JsBridgeDispatcher.isRegistered(api));
        callback.successWithData(res);
    }

    /**
     * level defaults to "info", and matching is exact and case-sensitive, so only "error" and
     * "warning" select those levels while "ERROR" or "debug" are written as info. Success is
     * reported after the write call returns, whatever the level.
     */
    @JsApi
    public static void logFile(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        String level = args.optString("level", "info");
        String msg = args.optString("msg");
        if (TextUtils.equals(level, "error")) {
            FileLogger2.errorWithDetails(TAG, "com.torderix.sdk.cashier.jsbridge.api.UtilApi", "logFile", msg);
        } else if (TextUtils.equals(level, "warning")) {
            FileLogger2.warningWithDetails(TAG, "com.torderix.sdk.cashier.jsbridge.api.UtilApi", "logFile", msg);
        } else {
            FileLogger2.infoWithDetails(TAG, "com.torderix.sdk.cashier.jsbridge.api.UtilApi", "logFile", msg);
        }
        callback.success();
    }

    /**
     * killApplePay and reviveApplePay fail unconditionally with a fixed message, so pages receive
     * an explicit failure.
     */
    @JsApi
    public static void killApplePay(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        callback.fail("不支持");
    }

    @JsApi
    public static void reviveApplePay(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        callback.fail("不支持");
    }

    @JsApi
    public static void buryingPoint(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        args.optString("name");
        callback.success();
    }

    @JsApi
    public static void cameraImage(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
    }

    @JsApi
    public static void albumImage(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
    }

    /**
     * Launches the general system settings screen from the WebView's context; success means the
     * start request returned, not that the user changed anything.
     */
    @JsApi
    public static void openSetting(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        view.getContext().startActivity(intent);
        callback.success();
    }

    /**
     * The three strings go to CalendarHelper.addEvent unparsed, and its boolean result alone
     * chooses between success and the fixed failure message.
     */
    @JsApi
    public static void setCalendar(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        String calendarId = args.optString("calendarId");
        String calendarText = args.optString("calendarText");
        String calendarTime = args.optString("calendarTime");
        boolean result = CalendarHelper.addEvent(view.getContext(), calendarId, calendarText, calendarTime);
        if (result) {
            callback.success();
        } else {
            callback.fail("添加日历失败");
        }
    }

    /**
     * deleteEventByUri returns a count; zero, as for an id with no stored event, is reported as a
     * failure.
     */
    @JsApi
    public static void cancelCalendar(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        String calendarId = args.optString("calendarId");
        int count = CalendarHelper.deleteEventByUri(view.getContext(), calendarId);
        if (count > 0) {
            callback.success();
        } else {
            callback.fail("删除失败");
        }
    }

    /**
     * Sets the container's loading flag to true; cancelLongPressQRCode sets the same flag back to
     * false, and both report success at once.
     */
    @JsApi
    public static void openLongPressQRCode(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        boolean res = true;
        webContainer.setLoading(res);
        callback.success();
    }

    @JsApi
    public static void cancelLongPressQRCode(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {
        JsLogger2.logArgs(args);
        webContainer.setLoading(false);
        callback.success();
    }

    @JsApi
    public static void share(JsContainer webContainer, WebView view, JSONObject args, JsCallback callback) {

    }

}

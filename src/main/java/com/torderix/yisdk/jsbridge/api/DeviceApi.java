/*
 * Exposes the "device" module's calls. Query handlers read Bluetooth, NFC, network, brightness and
 * device details and answer through the callback with a map. Action handlers vibrate, ring, send
 * SMS, dial, hide the keyboard or change screen settings, then succeed. The monitor calls only
 * store their callback id on the container's event bridge under an event name and send no result
 * themselves.
 */
package com.torderix.yisdk.jsbridge.api;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.torderix.sdk.error.Singleton;
import com.torderix.app.util.NetworkUtils;
import com.torderix.app.util.PhoneUtils2;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.yisdk.R;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.annotation.JsApi;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceApi {


    private static final String MODULE_NAME = "device";

    public static String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * status is 1 when Bluetooth is enabled and 0 otherwise.
     */
    @JsApi
    public static void getBluetoothStatus(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        Map<String, Object> data = new HashMap<>();
        data.put("status", PhoneUtils2.isBluetoothEnabled() ? 1 : 0);
        callback.succeed(data);
    }

    /**
     * pixelRatio is the display density and the screen sizes are in pixels. navigationBarHeight is
     * the jsbridge_nav_bar_height dimension, which getDimension returns in pixels as a float.
     */
    @JsApi
    public static void getDeviceInfo(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        Map<String, Object> data = new HashMap<>();
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        // This is the same id getDeviceId returns, read from the shared Singleton instance.
        data.put("deviceId", Singleton.getSharedInstance().getValue());
        data.put("pixelRatio", metrics.density);
        data.put("screenWidth", metrics.widthPixels);
        data.put("screenHeight", metrics.heightPixels);
        data.put("navigationBarHeight", view.getResources().getDimension(R.dimen.jsbridge_nav_bar_height));
        data.put("version", Build.VERSION.RELEASE);
        data.put("platform", "android");
        callback.succeed(data);
    }

    @JsApi
    public static void getDeviceId(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        Map<String, Object> data = new HashMap<>();
        data.put("deviceId", Singleton.getSharedInstance().getValue());
        callback.succeed(data);
    }

    @JsApi
    public static void getNetworkStatus(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        Map<String, Object> data = new HashMap<>();
        String type = NetworkUtils.getNetworkType(view.getContext());
        // The type string maps to 0 for "offLine", 2 for "wifi" and 1 for any other value.
        data.put("status", TextUtils.equals("offLine", type) ? 0 : (TextUtils.equals("wifi", type) ? 2 : 1));
        callback.succeed(data);
    }

    /**
     * status is 1 when NFC is enabled and 0 otherwise.
     */
    @JsApi
    public static void getNFCStatus(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        Map<String, Object> data = new HashMap<>();
        data.put("status", PhoneUtils2.isNfcEnabled(view.getContext()) ? 1 : 0);
        callback.succeed(data);
    }

    /**
     * Returns the brightness as BrightnessTools reads it for the view's context.
     */
    @JsApi
    public static void getScreenBrightness(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        Map<String, Object> data = new HashMap<>();
        int brightness = BrightnessTools.getScreenBrightness(view.getContext());
        data.put("brightness", brightness);
        callback.succeed(data);
    }

    /**
     * Vibrates for 3000 ms, three times as long as makeShortVibrate.
     */
    @JsApi
    public static void makeLongVibrate(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(3000);
        callback.succeed();
    }

    @JsApi
    public static void makeRing(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        // soundId defaults to "1" when absent and is passed to playRingtone as a string.
        String soundId = param.optString("soundId", "1");
        PhoneUtils2.playRingtone(view.getContext(), soundId);
        callback.succeed();
    }


    /**
     * Vibrates for 1000 ms.
     */
    @JsApi
    public static void makeShortVibrate(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
        callback.succeed();
    }

    @JsApi
    public static void messageSend(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        // A missing phone or text becomes an empty string and is passed on as is.
        String phone = param.optString("phone");
        String text = param.optString("text");
        PhoneUtils2.sendSms(view.getContext(), phone, text);
        callback.succeed();
    }

    /**
     * Stores this call's callback id under "OnBluetoothStateChange"; like the other monitor calls,
     * it never calls succeed or fail here.
     */
    @JsApi
    public static void monitorBluetoothStatus(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        webContainer.getEventBridge().putExtra("OnBluetoothStateChange", callback.getCallbackId());
    }

    /**
     * Stores the callback id under "OnNetChanged".
     */
    @JsApi
    public static void monitorNetworkStatus(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        webContainer.getEventBridge().putExtra("OnNetChanged", callback.getCallbackId());
    }

    /**
     * Stores the callback id under "OnScreenShoot".
     */
    @JsApi
    public static void monitorScreenShoot(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        webContainer.getEventBridge().putExtra("OnScreenShoot", callback.getCallbackId());
    }

    /**
     * Stores the callback id under "OnNFCStateChange".
     */
    @JsApi
    public static void monitorNFCStatus(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        webContainer.getEventBridge().putExtra("OnNFCStateChange", callback.getCallbackId());
    }

    @JsApi
    public static void closeKeyboard(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        // Waits 200 ms on the view's message queue before hiding the keyboard, and succeeds only
        // after that, from the UI thread.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                PhoneUtils2.hideKeyboard(webContainer.getActivity());
                callback.succeed();
            }
        }, 200);
    }

    @JsApi
    public static void phoneCall(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        // An empty string is dialled as is when phone is missing.
        String phone = param.optString("phone");
        PhoneUtils2.dial(view.getContext(), phone);
        callback.succeed();
    }

    @JsApi
    public static void setKeepScreenOn(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        String always = param.optString("always", "true");
        // always defaults to "true". Boolean.parseBoolean accepts only "true", ignoring case, so
        // "yes" or "1" clears FLAG_KEEP_SCREEN_ON.
        boolean keepOn = Boolean.parseBoolean(always);
        if (keepOn) {
            webContainer.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            webContainer.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        callback.succeed();
    }

    @JsApi
    public static void setScreenBrightness(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        // optInt falls back to the current reading when brightness is missing or not numeric, so
        // that reading is applied again. A numeric string such as "120" is accepted as 120.
        int brightness = param.optInt("brightness", BrightnessTools.getScreenBrightness(view.getContext()));
        BrightnessTools.adjustScreenBrightness(webContainer.getActivity(), brightness);
        callback.succeed();
    }

}

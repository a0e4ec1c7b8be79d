/*
 * Bridge handlers for device features, each taking the container, WebView, JSON parameters and
 * callback. Query handlers build a map of values and pass it to applySuccess. Action handlers act
 * through DeviceUtil, BrightnessTools or system services and then report success with no data. The
 * monitor handlers instead store the callback's port under an event name on the container's
 * WebControl and do not answer at once, leaving later events to be delivered through that port.
 */
package com.torderix.jsbridge.api;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.R;
import com.torderix.jsbridge.annotation.JsNativeMethod;
import com.torderix.jsbridge.bridge.Callback;
import com.torderix.jsbridge.bridge.IBridgeImpl;
import com.torderix.jsbridge.log.JsLogger;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.metro.tools.DeviceUtil;
import com.torderix.metro.tools.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @descrption 设备相关接口
 */
public class DeviceApi implements IBridgeImpl {

    private static final String MODULE_NAME = "device";


    /**
     * Returns the device token stored in SharePreference; getDeviceInfo reports the same value, so
     * both calls agree.
     */
    @JsNativeMethod
    public static void getDeviceId(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        Map<String, Object> result = new HashMap<>();
        result.put("deviceId", SharePreference.getInstance().getDeviceToken());
        callback.applySuccess(result);
    }


    /**
     * Screen sizes come from the WebView's display metrics in pixels. pixelRatio is the float
     * density, e.g. 3.0 on a 480-dpi screen, and navigationBarHeight is the library's dimension
     * resource converted to pixels as a float.
     */
    @JsNativeMethod
    public static void getDeviceInfo(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        Resources resources = wv.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Map<String, Object> result = new HashMap<>();
        result.put("brand", android.os.Build.BRAND);
        result.put("model", android.os.Build.MODEL);
        result.put("deviceId", SharePreference.getInstance().getDeviceToken());
        result.put("pixelRatio", dm.density);
        result.put("screenWidth", dm.widthPixels);
        result.put("screenHeight", dm.heightPixels);
        result.put("statusBarHeight", DeviceUtil.getStatusBarHeight(wv.getContext()));
        result.put("navigationBarHeight", resources.getDimension(R.dimen.jsbridge_nav_bar_height));

        result.put("version", android.os.Build.VERSION.RELEASE);
        result.put("platform", "android");
        result.put("battery", DeviceUtil.getBattery(wv.getContext()));

        callback.applySuccess(result);
    }

    /**
     * A missing phone key gives an empty string, which is passed on as is; success is reported
     * without checking whether the call started.
     */
    @JsNativeMethod
    public static void phoneCall(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        String phone = param.optString("phone");
        DeviceUtil.phoneCall(wv.getContext(), phone);
        callback.applySuccess();
    }

    /**
     * As in phoneCall, a missing phone or text becomes an empty string, and success does not
     * depend on the send outcome.
     */
    @JsNativeMethod
    public static void messageSend(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        String phone = param.optString("phone");
        String text = param.optString("text");
        DeviceUtil.sendMessage(wv.getContext(), phone, text);
        callback.applySuccess();
    }

    /**
     * The work is posted to the WebView's UI thread with a 200 ms delay, and the callback is
     * answered only after the keyboard hide has run there.
     */
    @JsNativeMethod
    public static void closeKeyboard(final IWebContainer webContainer, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        wv.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.hideInputKeyboard(webContainer.getCurActivity());
                callback.applySuccess();
            }
        }, 200);
    }

    /**
     * soundId defaults to the string "1" when the key is absent and is passed to
     * DeviceUtil.startRing untouched.
     */
    @JsNativeMethod
    public static void makeRing(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        String soundId = param.optString("soundId", "1");
        DeviceUtil.startRing(wv.getContext(), soundId);
        callback.applySuccess();
    }

    /**
     * Vibrates for 1000 ms, while makeLongVibrate uses 3000 ms; both use the system Vibrator
     * service, which needs the VIBRATE permission.
     */
    @JsNativeMethod
    public static void makeShortVibrate(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        Vibrator vibrator = (Vibrator) wv.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void makeLongVibrate(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        Vibrator vibrator = (Vibrator) wv.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(3000);
        callback.applySuccess();
    }

    /**
     * The boolean is sent as 1 for enabled and 0 otherwise, the same encoding getNFCStatus uses.
     */
    @JsNativeMethod
    public static void getBluetoothStatus(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        Map<String, Object> result = new HashMap<>();
        result.put("status", DeviceUtil.isBluetoothnabled() ? 1 : 0);
        callback.applySuccess(result);
    }

    @JsNativeMethod
    public static void monitorBluetoothStatus(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        container.getWebControl().addPort("OnBluetoothStateChange", callback.getPort());
    }

    @JsNativeMethod
    public static void getNetworkStatus(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        Map<String, Object> result = new HashMap<>();
        String netType = NetUtil.getNetType(wv.getContext());
        //0：无网络或者网络故障 1：联网状态下 2：WIFI
        int status;
        // Mapping: "offLine" gives 0, "wifi" gives 2, and any other value, including null, gives
        // 1. TextUtils.equals is case-sensitive, so "WIFI" would also give 1.
        if (TextUtils.equals("offLine", netType)) {
            status = 0;
        } else {
            if (TextUtils.equals("wifi", netType)) {
                status = 2;
            } else {
                status = 1;
            }
        }
        // The key is spelled netWorkType, and pages must read that exact name.
        result.put("netWorkType", status);
        callback.applySuccess(result);
    }

    @JsNativeMethod
    public static void monitorNetworkStatus(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        container.getWebControl().addPort("OnNetChanged", callback.getPort());
    }

    @JsNativeMethod
    public static void getNFCStatus(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        Map<String, Object> result = new HashMap<>();
        result.put("status", DeviceUtil.isNFCEnabled(wv.getContext()) ? 1 : 0);
        callback.applySuccess(result);
    }

    @JsNativeMethod
    public static void monitorNFCStatus(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        container.getWebControl().addPort("OnNFCStateChange", callback.getPort());

    }

    @JsNativeMethod
    public static void getScreenBrightness(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        Map<String, Object> result = new HashMap<>();
        result.put("brightness", BrightnessTools.getScreenBrightness(wv.getContext()));
        callback.applySuccess(result);
    }

    @JsNativeMethod
    public static void setScreenBrightness(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        // A missing or non-numeric brightness falls back to the current brightness, so the call
        // then reapplies the present level.
        int brightness = param.optInt("brightness", BrightnessTools.getScreenBrightness(wv.getContext()));
        BrightnessTools.adjustScreenBrightness(container.getCurActivity(), brightness);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void setKeepScreenOn(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        // always is read as a string, so a JSON true becomes "true". Boolean.parseBoolean accepts
        // only "true", ignoring case, so "1" or "yes" clear the flag, while a missing key keeps
        // the screen on.
        String isOn = param.optString("always", "true");
        if (Boolean.parseBoolean(isOn)) {
            container.getCurActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            container.getCurActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void monitorScreenShoot(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        container.getWebControl().addPort("OnScreenShoot", callback.getPort());
    }

    public static String getModuleName() {
        return MODULE_NAME;
    }
}

/*
 * Answers JavaScript queries about the app, the device and the runtime, and performs a few runtime
 * actions: launching another app by URI, clearing the WebView cache, and reading or writing the
 * clipboard. Most methods build a map of values and pass it to the Callback in one step.
 * getAppInfo keeps two pieces of static state. One is a config map filled once from an asset file
 * and package info; the other is a public key retried until it is non-empty. Both are therefore
 * shared by every call in the process. becomeActive and becomeBackground register the callback
 * port under an app event name rather than answering.
 */
package com.torderix.jsbridge.api;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.annotation.JsNativeMethod;
import com.torderix.jsbridge.bridge.Callback;
import com.torderix.jsbridge.bridge.IBridgeImpl;
import com.torderix.jsbridge.log.JsLogger;
import com.torderix.yisdk.jsbridge.util.AppEnvUtils;
import com.torderix.keymodule.KeyManager;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 容器api，获取容器参数信息，对容器进行相关操作
 */
public class RuntimeApi implements IBridgeImpl {

    private static final String MODULE_NAME = "runtime";
    /**
     * 版本号
     */
    private static final String VERSION_NAME = "1.0.0";
    /**
     * 缓存参数
     */
    private static final Map<String, String> sConfigMap = new HashMap<>(7);
    /**
     * Cached public key from KeyManager; getAppInfo fetches it again on each call while it is null
     * or empty.
     */
    private static String sPublicKey;


    /**
     * 获取App的相关版本信息
     *
     * @param container          JsBridge容器对象
     * @param webView            WebView对象
     * @param jsonParam          JS中传递过来的json数据{
     *                           }
     * @param nativeCallbackPort assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void getAppVersion(IWebContainer container, WebView webView,
                                     JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        Map<String, Object> map = new HashMap<>();
        // Version name and version code are both read through the WebView's context.
        map.put("version", CommonUtil.getBwtVersion(webView.getContext()));
        map.put("versionCode", CommonUtil.getVersionCode(webView.getContext()));
        nativeCallbackPort.applySuccess(map);
    }

    /**
     * 通过第三方URI Scheme跳转某些App
     *
     * @param container          JsBridge容器对象
     * @param webView            WebView对象
     * @param jsonParam          JS中传递过来的json数据{
     *                           scheme: 可用于跳转第三方App的URI Scheme
     *                           }
     * @param nativeCallbackPort assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void launchApp(IWebContainer container, WebView webView,
                                 JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        // A missing scheme becomes an empty string and is parsed as-is; the ACTION_VIEW intent
        // goes to whatever activity handles that URI.
        Uri uri = Uri.parse(jsonParam.optString("scheme"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Only ActivityNotFoundException is turned into a failure reply. Any other exception from
        // startActivity propagates to the caller, and neither reply is sent.
        try {
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            nativeCallbackPort.applyFail("未找到可打开的应用");
            return;
        }
        nativeCallbackPort.applySuccess();
    }

    /**
     * 获取原生侧bridge的版本号
     *
     * @param container          JsBridge容器对象
     * @param webView            WebView对象
     * @param jsonParam          JS中传递过来的json数据{
     *                           }
     * @param nativeCallbackPort assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void getBridgeVersion(IWebContainer container, WebView webView,
                                        JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        Map<String, Object> map = new HashMap<>();
        // The bridge version is the fixed VERSION_NAME constant, not read from the package.
        map.put("version", VERSION_NAME);
        nativeCallbackPort.applySuccess(map);
    }

    /**
     * 获取webView版本号（返回固定版本号）
     *
     * @param container          JsBridge容器对象
     * @param webView            WebView对象
     * @param jsonParam          JS中传递过来的json数据{
     *                           }
     * @param nativeCallbackPort assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void getWebviewVersion(IWebContainer container, WebView webView,
                                         JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        Map<String, Object> map = new HashMap<>();
        // Uses the same constant as getBridgeVersion, so both queries return the same value.
        map.put("version", VERSION_NAME);
        nativeCallbackPort.applySuccess(map);
    }

    /**
     * 获取保存的位置信息 lng。lat
     *
     * @param container          JsBridge容器对象
     * @param webView            WebView对象
     * @param jsonParam          JS中传递过来的json数据{
     *                           }
     * @param nativeCallbackPort assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void getLocation(IWebContainer container, WebView webView,
                                   JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        Map<String, Object> map = new HashMap<>();

        // Reads the private preferences file "torderix_location". Values are stored as strings,
        // and a missing key yields the string "0", so the page receives "0" rather than a number
        // or null.
        SharedPreferences sp = webView.getContext().getSharedPreferences("torderix_location",
                Context.MODE_PRIVATE);

        map.put("lng", sp.getString("lng", "0"));
        map.put("lat", sp.getString("lat", "0"));
        nativeCallbackPort.applySuccess(map);
    }

    /**
     * 当APP从后台到前台
     *
     * @param container JsBridge容器对象
     * @param webView   WebView对象
     * @param jsonParam JS中传递过来的json数据{
     *                  }
     * @param callback  assistwv端，通知JS端回调方法的call port
     */
    @JsNativeMethod
    public static void becomeActive(IWebContainer container, WebView webView,
                                    JSONObject jsonParam, Callback callback) {
        JsLogger.json(jsonParam);
        // No reply is sent now; the port is handed to the web control under "OnForeground".
        container.getWebControl().addPort("OnForeground",
                callback.getPort());

    }

    /**
     * 当APP 程序 从前台退到后台时触发
     *
     * @param container
     * @param webView
     * @param jsonParam
     * @param callback
     */
    @JsNativeMethod
    public static void becomeBackground(IWebContainer container, WebView webView,
                                        JSONObject jsonParam, Callback callback) {
        JsLogger.json(jsonParam);
        // Same as becomeActive, with the port stored under "OnBackground".
        container.getWebControl().addPort("OnBackground",
                callback.getPort());

    }

    /**
     * 清除webView 缓存
     *
     * @param container
     * @param webView
     * @param jsonParam
     * @param nativeCallbackPort
     */
    @JsNativeMethod
    public static void clearCache(IWebContainer container, WebView webView,
                                  JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        // Passing true also removes the disk cache files, not only the in-memory cache.
        webView.clearCache(true);
        nativeCallbackPort.applySuccess();
    }

    /**
     * 获取剪贴板中内容
     *
     * @param container
     * @param webView
     * @param jsonParam
     * @param nativeCallbackPort
     */
    @JsNativeMethod
    public static void getClipboard(IWebContainer container, WebView webView,
                                    JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        // 从系统服务中获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) webView.getContext()
                .getSystemService(
                        Context.CLIPBOARD_SERVICE);
        // 从剪贴板管理器中获取ClipData
        ClipData clipData = cm != null ? cm.getPrimaryClip() : null;
        // 获取ClipData中的ClipDataItem
        ClipData.Item item = clipData != null ? clipData.getItemAt(0) : null;
        // 获取文本内容
        String main_bwt_address = item != null && item.getText() != null
                ? item.getText().toString() : null;
        Map<String, Object> map = new HashMap<>();
        map.put("value", main_bwt_address);
        // Success is sent even when the value is null.
        nativeCallbackPort.applySuccess(map);
    }

    /**
     * 保存文本到剪贴板
     *
     * @param container
     * @param webView
     * @param jsonParam value: 保存到剪贴板的数据
     * @param nativeCallbackPort
     */
    @JsNativeMethod
    public static void setClipboard(IWebContainer container, WebView webView,
                                    JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        // A missing value becomes an empty string, which is still copied.
        String value = jsonParam.optString("value");
        AppEnvUtils.copyToClipboard(webView.getContext(), value);
        nativeCallbackPort.applySuccess();
    }

    /**
     * 获取当前定位城市信息
     *
     * @param container
     * @param webView
     * @param jsonParam
     * @param nativeCallbackPort
     */
    @JsNativeMethod
    public static void getCityInfo(IWebContainer container, WebView webView,
                                   JSONObject jsonParam, Callback nativeCallbackPort) {
        JsLogger.json(jsonParam);
        Map<String, Object> map = new HashMap<>();
        // City id and name are passed through exactly as SharePreference stores them.
        map.put("cityId", SharePreference.getInstance().getCurrCityId());
        map.put("cityName", SharePreference.getInstance().getCurrCityName());
        nativeCallbackPort.applySuccess(map);
    }

    /**
     * 获取App基本信息
     *
     * @param container
     * @param webView
     * @param jsonParam
     * @param callback
     */
    @JsNativeMethod
    public static void getAppInfo(IWebContainer container, WebView webView,
                                  JSONObject jsonParam, Callback callback) {
        JsLogger.json(jsonParam);

        // bundleId acts as the marker. Once it is put, even with a null value, containsKey returns
        // true, so the asset file, package info and icon are read only on the first call in the
        // process.
        if (!sConfigMap.containsKey("bundleId")) {
            //读取配置文件
            Map<String, String> configMap = AppEnvUtils.loadAssetJsonMap(webView.getContext(),
                    "bwtconfig.json");
            sConfigMap.put("bundleId", configMap.get("bundleId"));
            sConfigMap.put("appName", configMap.get("appName"));
            sConfigMap.put("appId", configMap.get("appId"));
            sConfigMap.put("appKey", configMap.get("appKey"));
            sConfigMap.put("version", AppEnvUtils.getVersionName(webView.getContext()));
            // build is the package versionCode converted to a string.
            sConfigMap.put("build",
                    String.valueOf(AppEnvUtils.getPackageInfo(webView
                            .getContext()).versionCode));
            //Logo
            Drawable logo = webView.getContext().getPackageManager().getApplicationIcon(
                    AppEnvUtils.getPackageInfo(webView.getContext()).applicationInfo);
            //Drawable转Base64
            String drawableBase64 = AppEnvUtils.drawableToBase64(logo);
            sConfigMap.put("appLogo", drawableBase64);
        }

        // Unlike the config map, the key is retried whenever the cached value is empty, so an
        // empty fetch is repeated on the next call.
        if (TextUtils.isEmpty(sPublicKey)) {
            sPublicKey = KeyManager.getPublicKey(webView.getContext());
        }

        Map<String, Object> map = new HashMap<>();
        map.put("publicKey", sPublicKey);
        map.put("bundleId", sConfigMap.get("bundleId"));
        map.put("version", sConfigMap.get("version"));
        map.put("build", sConfigMap.get("build"));
        map.put("appName", sConfigMap.get("appName"));
        map.put("appLogo", sConfigMap.get("appLogo"));
        map.put("appId", sConfigMap.get("appId"));
        map.put("appKey", sConfigMap.get("appKey"));

        // Each permission flag is the negation of isPermissionDenied, so true means the permission
        // is not denied.
        map.put("albumAuthorized", !AppEnvUtils.isPermissionDenied(webView.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE));
        map.put("cameraAuthorized", !AppEnvUtils.isPermissionDenied(webView.getContext(),
                Manifest.permission.CAMERA));
        map.put("locationAuthorized", !AppEnvUtils.isPermissionDenied(webView.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION));
        map.put("microphoneAuthorized", !AppEnvUtils.isPermissionDenied(webView.getContext(),
                Manifest.permission.RECORD_AUDIO));
        // Notification, Bluetooth and location-service states are reported directly, without
        // negation.
        map.put("notificationAuthorized",
                AppEnvUtils.areNotificationsEnabled(webView.getContext()));
        map.put("bluetoothEnabled", DeviceUtil.isBluetoothnabled());
        map.put("locationEnabled", AppEnvUtils.isLocationEnabled(webView.getContext()));
        // WifiManager is taken from the application context, and the Wi-Fi state is read fresh on
        // each call rather than cached.
        WifiManager wifiManager = (WifiManager) webView.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnable = wifiManager.isWifiEnabled();
        map.put("wifiEnabled", wifiEnable);
        callback.applySuccess(map);
    }

    /**
     * 获取模块名
     */
    public static String getModuleName() {
        return MODULE_NAME;
    }

}

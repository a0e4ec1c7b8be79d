/*
 * Bridge handlers for the "runtime" module. getAppInfo reads static app settings from the asset
 * bwtconfig.json once into a static cache. On every call it adds fresh permission, radio and debug
 * state. Other handlers answer simple questions: bridge and app versions, a stored location, and
 * clipboard contents. Some handlers only act, such as clearing the cache or launching another app
 * by URI. The event handlers reply at once with nothing. They file the callback id with the
 * container's event bridge under an event name, so later native events can reach the page.
 */
package com.torderix.yisdk.jsbridge.api;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.app.core.util.AppVersionUtils;
import com.torderix.app.util.PhoneUtils2;
import com.torderix.yisdk.jsbridge.JsBridgeConfig;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.annotation.JsApi;
import com.torderix.yisdk.jsbridge.model.JsNotifyData;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;
import com.torderix.yisdk.jsbridge.util.AppEnvUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RuntimeApi {
    private static final String MODULE_NAME = "runtime";
    /**
     * This is a process-wide cache shared by every container, filled on the first getAppInfo call.
     * It holds eleven keys, so the map grows past its initial capacity of 7.
     */
    private static final Map<String, String> sConfigMap = new HashMap<>(7);

    private static String sPublicKeyGateway;
    private static String sPublicKey;
    /**
     * getWebviewVersion and getBridgeVersion both return this constant, not the real WebView or
     * app version.
     */
    private static final String VERSION_NAME = "1.0.0";

    @JsApi
    public static void getAppInfo(final JsContainer container, final WebView webView, final JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        // The guard checks only for the "bundleId" key. HashMap keeps a key even with a null
        // value, so the asset is read once per process, even when its bundleId is missing.
        if (!sConfigMap.containsKey("bundleId")) {
            Map<String, String> map = AppEnvUtils.loadAssetJsonMap(webView.getContext(), "bwtconfig.json");
            // Only the exact string "true" turns on debug. A missing or null "debug" gives false,
            // and the release domains are used.
            boolean isDebug = TextUtils.equals("true", map.get("debug"));
            sConfigMap.put("bundleId", map.get("bundleId"));
            sConfigMap.put("appName", map.get("appName"));
            sConfigMap.put("appId", map.get("appId"));
            sConfigMap.put("appKey", map.get("appKey"));
            // For example, with "debug":"true" in the asset, apiDomain is taken from
            // apiDomainDebug and apiDomainGateway from extendApiDomainDebug.
            sConfigMap.put("apiDomain", isDebug ? map.get("apiDomainDebug") : map.get("apiDomain"));
            sConfigMap.put("appIdGateway", map.get("extendAppId"));
            sConfigMap.put("apiDomainGateway", isDebug ? map.get("extendApiDomainDebug") : map.get("extendApiDomain"));
            sConfigMap.put("version", AppEnvUtils.getVersionName(webView.getContext()));
            // versionCode is an int and is stored as a string through the "" concatenation, so the
            // page gets "42", not 42.
            sConfigMap.put("build", "" + AppEnvUtils.getPackageInfo(webView.getContext()).versionCode);
            // The launcher icon is encoded to Base64 only once and then kept in the cache for
            // every later call.
            sConfigMap.put("appLogo", AppEnvUtils.drawableToBase64(webView.getContext().getPackageManager().getApplicationIcon(AppEnvUtils.getPackageInfo(webView.getContext()).applicationInfo)));
            sConfigMap.put("extendPublicKeyFileName", map.get("extendPublicKeyFileName"));
        }
        // the public keys are never loaded here, so both stay null
        if (TextUtils.isEmpty(sPublicKey)) {
        }
        if (TextUtils.isEmpty(sPublicKeyGateway)) {
            String extendPublicKeyFileName = sConfigMap.get("extendPublicKeyFileName");
            if (!TextUtils.isEmpty(extendPublicKeyFileName)) {
            }
        }
        // The result map is built new on each call. Config values come from the cache, but
        // permission, Bluetooth, location, Wi-Fi and debug flags are read live.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("apiDomain", sConfigMap.get("apiDomain"));
        resultMap.put("apiDomainGateway", sConfigMap.get("apiDomainGateway"));
        resultMap.put("appIdGateway", sConfigMap.get("appIdGateway"));
        resultMap.put("publicKeyGateway", sPublicKeyGateway);
        resultMap.put("publicKey", sPublicKey);
        resultMap.put("bundleId", sConfigMap.get("bundleId"));
        resultMap.put("version", sConfigMap.get("version"));
        resultMap.put("build", sConfigMap.get("build"));
        resultMap.put("appName", sConfigMap.get("appName"));
        resultMap.put("appLogo", sConfigMap.get("appLogo"));
        resultMap.put("appId", sConfigMap.get("appId"));
        resultMap.put("appKey", sConfigMap.get("appKey"));
        // isPermissionDenied is negated, so true here means the permission is granted.
        resultMap.put("albumAuthorized", !AppEnvUtils.isPermissionDenied(webView.getContext(), "android.permission.READ_EXTERNAL_STORAGE")); // 是否允许访问相册，如果允许为：true/授权通过、false/授权失败
        resultMap.put("cameraAuthorized", !AppEnvUtils.isPermissionDenied(webView.getContext(), "android.permission.CAMERA")); // 摄像机是否授权：true/授权通过、false/授权失败
        resultMap.put("locationAuthorized", !AppEnvUtils.isPermissionDenied(webView.getContext(), "android.permission.ACCESS_FINE_LOCATION")); // 是否允许定位（应用授权）：true/授权通过、false/授权失败
        resultMap.put("microphoneAuthorized", !AppEnvUtils.isPermissionDenied(webView.getContext(), "android.permission.RECORD_AUDIO")); // 麦克风是否授权：true/授权通过、false/授权失败
        resultMap.put("notificationAuthorized", AppEnvUtils.areNotificationsEnabled(webView.getContext())); // 是否打开了推送权限：true/授权通过、false/授权失败
        resultMap.put("bluetoothEnabled", PhoneUtils2.isBluetoothEnabled()); // 是否打开了蓝牙：true/ 打开、false/关闭
        resultMap.put("locationEnabled", AppEnvUtils.isLocationEnabled(webView.getContext())); // 是否打开了系统定位：true/开启、false/关闭
        // The WifiManager is taken from the application context, not from the WebView's own
        // context.
        resultMap.put("wifiEnabled", ((WifiManager) webView.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()); // WIFI 是否开启：true/开启、false/关闭
        // Channel type and the debug flag come from the JsBridgeConfig singleton, so they can
        // differ from the bwtconfig.json debug setting.
        resultMap.put("channelType", JsBridgeConfig.getInstance().getRiskType()); // 渠道类型
        resultMap.put("h5Debug", JsBridgeConfig.getInstance().isEnabled()); // 是否在调试模式
        callback.callSuccess(resultMap);
    }

    @JsApi
    public static void getWebviewVersion(JsContainer container, WebView webView, JSONObject params, JsCallback callBack) {
        JsLogger2.logParams(params);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("version", VERSION_NAME);
        callBack.callSuccess(resultMap);
    }

    @JsApi
    public static void getAppVersion(JsContainer container, WebView webView, JSONObject params, JsCallback callback) {
        JsLogger2.logParams(params);
        Map<String, Object> resultMap = new HashMap<>();
        // Unlike the two version handlers, this one reads the installed package's versionName and
        // versionCode.
        resultMap.put("version", AppVersionUtils.getVersionName(webView.getContext()));
        resultMap.put("versionCode", AppVersionUtils.getVersionCode(webView.getContext()));
        callback.callSuccess(resultMap);
    }

    @JsApi
    public static void getBridgeVersion(final JsContainer container, WebView webView, JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("version", VERSION_NAME);
        callback.callSuccess(resultMap);
    }

    @JsApi
    public static void getLocation(final JsContainer container, WebView webView, JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        Map<String, Object> resultMap = new HashMap<>();
        // The coordinates are read as strings from the "torderix_location" preferences. If they
        // were never written, the page gets "0" for both lng and lat.
        SharedPreferences sp = webView.getContext().getSharedPreferences("torderix_location", Context.MODE_PRIVATE);
        resultMap.put("lng", sp.getString("lng", "0")); // 经度
        resultMap.put("lat", sp.getString("lat", "0")); // 纬度
        callback.callSuccess(resultMap);
    }

    @JsApi
    public static void getCityInfo(final JsContainer container, WebView webView, JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        // This always succeeds with an empty map; the page gets no city fields.
        Map<String, Object> resultMap = new HashMap<>();
        callback.callSuccess(resultMap);
    }

    /**
     * 获取当前接口模块名称
     */
    public static String getModuleName() {
        return MODULE_NAME;
    }

    @JsApi
    public static void clearCache(JsContainer container, WebView webView, JSONObject params, JsCallback callback) {
        JsLogger2.logParams(params);
        // Passing true also deletes the WebView's cached files on disk, not only the in-memory
        // cache.
        webView.clearCache(true);
        callback.callSuccess();
    }

    @JsApi
    public static void setClipboard(JsContainer container, WebView webView, JSONObject params, JsCallback callback) {
        JsLogger2.logParams(params);
        // A missing "value" becomes "", so the clipboard is set to empty text.
        AppEnvUtils.copyToClipboard(webView.getContext(), params.optString("value"));
        callback.callSuccess();
    }

    @JsApi
    public static void getClipboard(JsContainer container, WebView webView, JSONObject params, JsCallback callback) {
        JsLogger2.logParams(params);
        // Each step checks for null, so no clipboard service, no clip, or a non-text first item
        // all end with "value" set to null.
        ClipboardManager clipboard = (ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = null;
        if (clipboard != null) {
            clip = clipboard.getPrimaryClip();
        }
        String content = null;
        ClipData.Item item = null;
        if (clip != null) {
            // 从数据集中获取（粘贴）第一条文本数据
            item = clip.getItemAt(0);
        }
        if (item != null && item.getText() != null) {
            content = item.getText().toString();
        }
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("value", content);
        callback.callSuccess(resultMap);
    }

    @JsApi
    public static void launchApp(JsContainer container, WebView webView, JSONObject params, JsCallback callback) {
        JsLogger2.logParams(params);
        String scheme = params.optString("scheme");
        // The scheme string is used as a full URI for an ACTION_VIEW intent, so the system picks
        // the app that handles it.
        Uri uri = Uri.parse(scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        webView.getContext().startActivity(intent);
        callback.callSuccess();
    }

    @JsApi
    public static void callNativeNotify(JsContainer container, WebView webView, JSONObject params, JsCallback callback) {
        JsLogger2.logParams(params);
        String type = params.optString("type");
        // org.json optString turns a nested object into its JSON text, so "params" arrives as a
        // string in either case.
        String paramsStr = params.optString("params");
        JsNotifyData jsNotifyData = new JsNotifyData();
        jsNotifyData.setText(type);
        jsNotifyData.setPayload(paramsStr);
        callback.callSuccess();
    }

    @JsApi
    public static void becomeActive(final JsContainer container, WebView webView, JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        // becomeActive and onBwtActive both register under the same "OnForeground" key on the
        // event bridge.
        container.getEventBridge().putExtra("OnForeground", callback.getCallbackId());
    }

    @JsApi
    public static void becomeBackground(final JsContainer container, WebView webView, JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        container.getEventBridge().putExtra("OnBackground", callback.getCallbackId());
    }

    @JsApi
    public static void onBwtActive(final JsContainer container, WebView webView, JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        container.getEventBridge().putExtra("OnForeground", callback.getCallbackId());
    }

    @JsApi
    public static void registNativeNotify(final JsContainer container, WebView webView, JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        String type = params.optString("type");
        // The event key is built from the page's type. For example, type "login" gives
        // "OnNativeEvent-login", and a missing type gives "OnNativeEvent-".
        container.getEventBridge().putExtra("OnNativeEvent-" + type, callback.getCallbackId());
    }
}

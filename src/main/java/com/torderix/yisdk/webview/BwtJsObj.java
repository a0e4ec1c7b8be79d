/*
 * Connects JavaScript running in a WebView to native Android behaviour on the host Activity. Each
 * method exposed with @JavascriptInterface does one of three things: it acts on the Activity
 * directly (window flags, brightness, settings screens, finishing), it reads or writes native
 * stores, caches and signing helpers and returns a string or number, or it wraps its arguments in
 * a model object and passes it to the ActionListener's handleAction. Forwarding methods check the
 * listener for null and drop the request when none is set. Some state set from either side is read
 * back later: JS stores a callback tag and a native callback name, the host stamps a current id
 * through setCurrentId, and nativeCallWebView attaches that id to each callback action it
 * forwards.
 */
package com.torderix.yisdk.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.torderix.sdk.core.RuntimeFlags;
import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.a.a.response.AccessData;
import com.torderix.auth.check.AuthCache;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.StringCache;
import com.torderix.qrcode.callback.Functions;
import com.hjy.encryption.Rsa;
import com.torderix.sdk.support.DeviceInfo;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderix.logger.core.FileLogger2;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.core.lib.util.AppUtils;
import com.torderix.app.util.NetworkUtils;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.app.util.StringUtil2;
import com.torderix.libs.sdk.util.UserIdMapper;
import com.torderix.yisdk.H5UrlConfig;
import com.torderix.yisdk.YiSdkManager;
import com.torderix.yisdk.webview.common.ActionListener;
import com.torderix.yisdk.webview.common.model.CreateUser;
import com.torderix.yisdk.webview.common.model.DdhQrCode;
import com.torderix.yisdk.webview.common.model.EmptyInfo;
import com.torderix.yisdk.webview.common.model.GetInfoAction;
import com.torderix.yisdk.webview.common.model.HeaderBtn;
import com.torderix.yisdk.webview.common.model.JsCallAction;
import com.torderix.yisdk.webview.common.model.JsCallbackAction;
import com.torderix.yisdk.webview.common.model.KeepScreenOffAction;
import com.torderix.yisdk.webview.common.model.PermissionAction;
import com.torderix.yisdk.webview.common.model.ServiceInfo;
import com.torderix.yisdk.webview.common.model.TitleAction;
import com.torderix.yisdk.webview.common.model.TokenInfo;

import java.util.HashMap;
import java.util.Map;

public class BwtJsObj {
    private static final String TAG = "";
    //首页地址信息
    private static final String HP_CURRENT_ADDRESS = "hp_current_address";

    private static final String HP_CURRENT_LAT = "hp_current_lat";

    private static final String HP_CURRENT_LON = "hp_current_lon";

    /**
     * Every debug line in this class passes through here, with TAG prefixed to the message before
     * it reaches SdkUtils.logDebug.
     */
    private static void log(String message) {
        SdkUtils.logDebug(TAG + message);
    }

    /**
     * Wraps the message with the method name, for example method "isNetWorkConnect" and message
     * "1" give "[method:isNetWorkConnect]:1".
     */
    private static void logwithMethodName(String method, String message) {
        log(String.format("[method:%s]:%s", method, message));
    }

    private String SP_SITE_DETAILS_RESULT = "sp_sitedetails_result";

    private String SP_SITE_DETAILS = "sp_site_details";
    /**
     * Used as the context for intents, for window changes and for posting work to the UI thread.
     */
    private Activity mActivity;
    /**
     * May be null, and setWebviewCallback can replace it at any time; every forwarding method
     * re-checks it on each call.
     */
    private ActionListener mWebviewCallback;

    /**
     * Serializes the small result maps that getConstant, getAppInfo and getDeviceInfo return to
     * JavaScript as JSON strings.
     */
    private final Gson mGson;

    public BwtJsObj(Activity activity, ActionListener callback) {
        mActivity = activity;
        mWebviewCallback = callback;
        mGson = new Gson();
    }

    /**
     * Written only by webViewSignUp and read back by the host through getJsObjTag; each call
     * overwrites the previous value.
     */
    private String mJsObjTag;
    /**
     * Written only by setNativeCallBack and exposed through getNativeCallBack; the latest call
     * wins.
     */
    private String mNativeCallBack;
    private String mRouterCallBack;
    /**
     * Set by the host through setCurrentId; nativeCallWebView copies whatever value it holds at
     * that moment into each JsCallbackAction.
     */
    private long mCurrentId;


    public static final int REQ_CAODE_CASHIER_PAY = 1099;

    public static final int REQ_CAODE_PARKING_PAY = 1226;

    /**
     * 二维码扫描
     */
    public static final int REQ_CODE_QR_SCAN = 1225;


    /**
     * These three lifecycle methods are empty, so calling them has no effect.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }


    /**
     * Forwards a text header button, with the JS function name and its parameters carried
     * unchanged inside the HeaderBtn for the listener to act on.
     */
    @JavascriptInterface
    public void setHeaderBtn(String text, String jsObjFuncName, String jsObjFuncParams) {
        logwithMethodName("setHeaderBtn", ObjectUtils.concat("btnText:", text, ",functionName:", jsObjFuncName, ",params:", jsObjFuncParams));
        SdkLog.logDebug("-->setHeaderBtn:" + text + " " + jsObjFuncName + " " + jsObjFuncParams);
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new HeaderBtn(text, jsObjFuncName, jsObjFuncParams));
        }
    }

    /**
     * The first argument is treated as an image URL: it goes in as the fourth HeaderBtn
     * constructor argument, and the text slot is left empty.
     */
    @JavascriptInterface
    public void setHeaderRightImageBtn(String text, String jsObjFuncName, String jsObjFuncParams) {
        logwithMethodName("setHeaderRightImageBtn", ObjectUtils.concat("imageUrl:", text, ",functionName:", jsObjFuncName, ",params:", jsObjFuncParams));
        SdkLog.logDebug("-->setHeaderBtn:" + text + " " + jsObjFuncName + " " + jsObjFuncParams);
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new HeaderBtn("", jsObjFuncName, jsObjFuncParams, text));
        }
    }

    /**
     * Wraps the title in a TitleAction; the title is changed only if the listener applies it.
     */
    @Deprecated
    @JavascriptInterface
    public void setWebviewTitle(String title) {
        logwithMethodName("", title);
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new TitleAction(title));
        }
    }

    /**
     * The EmptyInfo is built with no arguments, so the listener receives no data from the page
     * here.
     */
    @Deprecated
    @JavascriptInterface
    public void getCoordinates() {
        logwithMethodName("getCoordinates", "");
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new EmptyInfo());
        }
    }

    /**
     * Sends the same argument-free EmptyInfo as getCoordinates.
     */
    @JavascriptInterface
    public void positionCity() {
        logwithMethodName("positionCity", "");
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new EmptyInfo());
        }
    }


    /**
     * Bridge methods run on a WebView background thread, so the window flag changes are posted
     * with runOnUiThread. The value "1" adds FLAG_KEEP_SCREEN_ON, any other integer such as "0"
     * clears it, and an empty or null value does nothing. A non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    @JavascriptInterface
    public void setScreenAlwaysLight(String param) {
        logwithMethodName("setScreenAlwaysLight", param);
        if (!TextUtils.isEmpty(param)) {
            if (Integer.parseInt(param) == 1) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
            }
        }
    }

    /**
     * Returns nothing to JavaScript; any answer about the position permission has to come back
     * through the listener that handles the PermissionAction.
     */
    @JavascriptInterface
    public void getPositionStatus() {
        logwithMethodName("getPositionStatus", "");
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new PermissionAction());
        }

    }

    @JavascriptInterface
    public String getBluetoothStatus() {
        String status = SdkUtils.isBluetoothEnabled() ? "" : "";
        logwithMethodName("getBluetoothStatus", status);
        return status;
    }



    @JavascriptInterface
    public String getNFCStatus() {
        String status = SdkUtils.isNfcEnabled() ? "" : "";
        logwithMethodName("getNFCStatus", status);
        return status;
    }

    /**
     * Reports connectivity as 1 or 0 instead of a boolean and logs that number as text.
     */
    @JavascriptInterface
    public int isNetWorkConnect() {
        int available = NetworkUtils.isNetworkConnected(mActivity) ? 1 : 0;
        logwithMethodName("isNetWorkConnect", "" + available);

        return available;

    }

    /**
     * 255 is the top of Android's 0–255 screen brightness range. The call is posted to the UI
     * thread because bridge calls arrive off the main thread.
     */
    @JavascriptInterface
    public void lightMaximum() {
        logwithMethodName("lightMaximum", "");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrightnessTools.adjustScreenBrightness(mActivity, 255);
            }
        });
    }

    /**
     * Does not undo lightMaximum by itself; it forwards a KeepScreenOffAction and does nothing
     * when no listener is set.
     */
    @JavascriptInterface
    public void lightRestore() {
        logwithMethodName("lightRestore", "");
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new KeepScreenOffAction());
        }
    }

    /**
     * The level is not used to choose a log level; both values are written together into the
     * single debug log.
     */
    @JavascriptInterface
    public void writeLogToNative(String level, String msg) {
        logwithMethodName("writeLogToNative", ObjectUtils.concat("level:", level, ", msg:", msg));
    }


    /**
     * Expects an object such as {"pageCode":"wifi"}. "wifi" opens the Wi-Fi settings through
     * openWifiSetting, "setting" opens the general settings, and any other code is ignored.
     * Malformed JSON, or JSON that is not an object, makes Gson throw. A missing pageCode makes
     * get return null, so the getAsString call fails.
     */
    @JavascriptInterface
    public void openSysPage(String json) {
        FileLogger2.verbose("", "openSysPage-->json " + json);
        JsonObject jsonNode = new JsonParser().parse(json).getAsJsonObject();
        if (jsonNode == null)
            return;
        String pageCode = jsonNode.get("pageCode").getAsString();

        if (TextUtils.isEmpty(pageCode))
            return;

        // Switching on a null String would throw, so the isEmpty check above must come first.
        switch (pageCode) {
            case "wifi":
                openWifiSetting(mActivity);
                break;
            case "setting":
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * Starts activities on the Activity passed in, not on mActivity. Above API 14 it tries the
     * Wi-Fi settings screen and falls back to the general settings if startActivity throws, for
     * example when no activity handles the action. On older versions it targets the settings app's
     * WirelessSettings component directly with request code 0.
     */
    @JavascriptInterface
    public void openWifiSetting(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                activity.startActivity(wifiSettingsIntent);
            } catch (Exception e) {
                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(settingsIntent);
            }
        } else {
            Intent intent = new Intent("/");
            ComponentName cm = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(cm);
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivityForResult(intent, 0);
        }
    }


    /**
     * Passes the pair to the UserIdMapper singleton; this class keeps no copy of the mapping.
     */
    @JavascriptInterface
    public void transformUserId(String refCode, String transformedUserId) {
        logwithMethodName("transformUserId", ObjectUtils.concat("memberId:", refCode, ", userId:", transformedUserId));
        UserIdMapper.getInstance().transform(refCode, transformedUserId);
    }

    /**
     * An empty or null URL is ignored, and anything else goes straight to AppUtils.openUrl.
     */
    @JavascriptInterface
    public void openUrlInThirdParty(String url) {
        FileLogger2.verbose("", "openUrlInThirdParty-->url " + url);
        if (!TextUtils.isEmpty(url))
            AppUtils.openUrl(mActivity, url);
    }


    /**
     * Only records the tag; nothing is sent to the listener until the host reads it with
     * getJsObjTag.
     */
    @JavascriptInterface
    public void webViewSignUp(String callbackTag) {
        FileLogger2.verbose("", "webViewSignUp-->tag " + callbackTag);
        mJsObjTag = callbackTag;
    }

    /**
     * Replaces any callback name stored earlier; the host reads it with getNativeCallBack.
     */
    @JavascriptInterface
    public void setNativeCallBack(String NativeCallBack) {
        FileLogger2.verbose("", "setNativeCallBack--> " + NativeCallBack);
        mNativeCallBack = NativeCallBack;
    }


    /**
     * Expects an object with string fields tag, functionName and params, for example
     * {"tag":"a","functionName":"f","params":"{}"}. params must be a JSON string and not a nested
     * object, because getAsString on an object throws. A missing field yields null from get and
     * then an exception. The action carries the mCurrentId in effect at this moment, so the host
     * has to call setCurrentId before the page makes this call if the id is to match.
     */
    @JavascriptInterface
    public void nativeCallWebView(String paramString) {
        FileLogger2.verbose("", "nativeCallWebView-->json " + paramString);
        JsonObject jsonNode = new JsonParser().parse(paramString).getAsJsonObject();

        if (jsonNode == null)
            return;

        String tag = jsonNode.get("tag").getAsString();
        String functionName = jsonNode.get("functionName").getAsString();
        String params = jsonNode.get("params").getAsString();
        JsCallbackAction jsCallbackAction = new JsCallbackAction(tag, functionName, params, mCurrentId);
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(jsCallbackAction);
        }
    }

    /**
     * Returns a one-entry JSON object whose H5PlatFormServer key holds the domain read from
     * H5UrlConfig.
     */
    @JavascriptInterface
    public String getConstant() {
        Map<String, Object> map = new HashMap<>();
        map.put("H5PlatFormServer", H5UrlConfig.getInstance().getDomain());
        String jsonString = mGson.toJson(map);
        logwithMethodName("getConstant", jsonString);
        return jsonString;
    }


    /**
     * Always logs and then returns null to JavaScript.
     */
    @JavascriptInterface
    public String getUserInfo() {
        logwithMethodName("getUserInfo", "Not Implemented method");
        return null;
    }


    /**
     * Always logs and then returns null, the same as getUserInfo.
     */
    @JavascriptInterface
    public String getCityInfo() {
        logwithMethodName("getCityInfo", "Not Implemented method");
        return null;
    }

    /**
     * Expects {"key":...,"value":...} with both fields present as strings; an empty key skips the
     * save. Pairs stored here are read back through nativeGetStorage with the same key.
     */
    @JavascriptInterface
    public void nativeSetStorage(String paramString) {
        logwithMethodName("nativeSetStorage", paramString);
        JsonObject jsonNode = new JsonParser().parse(paramString).getAsJsonObject();
        if (jsonNode == null)
            return;

        String key = jsonNode.get("key").getAsString();

        String value = jsonNode.get("value").getAsString();

        if (!TextUtils.isEmpty(key)) {
            DataHelper2.saveH5Pair(key, value);
        }
    }


    /**
     * A null or empty key returns the initial result without a lookup. Otherwise it returns
     * whatever DataHelper2.getH5Value gives for that key, and the key and value are logged
     * together.
     */
    @JavascriptInterface
    public String nativeGetStorage(String paramString) {
        String result = "";
        if (!TextUtils.isEmpty(paramString)) {
            result = DataHelper2.getH5Value(paramString);
        }
        logwithMethodName("nativeGetStorage", String.format(" {key:%s, value:%s}", paramString, result));
        return result;

    }

    /**
     * Logs and returns; no picture is selected.
     */
    @JavascriptInterface
    public void nativeSelectPic(String param1, String param2) {
        logwithMethodName("nativeSelectPic", "Not Implemented method");
    }

    /**
     * Logs and returns; no scan is started.
     */
    @JavascriptInterface
    public void nativeScan(String param1, String param2) {
        logwithMethodName("nativeScan", "Not Implemented method");
    }


    /**
     * The checks run in order: both arguments must be non-empty, AuthCache must hold an AccessData
     * for the user, and that entry must have a non-empty public key. A failure at any step gives a
     * ResultPair with an empty first value and the reason in the second. Only the first value
     * reaches JavaScript, so a caller sees an empty string on failure, for example when the user
     * has no cached rule, and the reason appears only in the log.
     */
    @JavascriptInterface
    public String encryptRandom(String userK, String password) {
        Functions.BiFunction<String, String, ResultPair> func = (userId, originStr) -> {
            if (!ObjectUtils.allNotEmpty(new String[]{userId, originStr})) {
                return new ResultPair("", "request params is null");
            }

            AccessData sAuthRst = AuthCache.getInstance().getRule(userId);
            if (ObjectUtils.isNull(sAuthRst)) {
                return new ResultPair("", "this user's SessionAuthResult  is null");
            }

            String accessPublicSecret = sAuthRst.getAccessPublicSecret();

            if (StringUtil2.isEmpty(accessPublicSecret)) {
                return new ResultPair("", "this user's SessionAuthResult -- publickey   is null");
            }
            // On success the password is RSA-encrypted with the user's cached public key, and the
            // encrypted text is what JavaScript gets back.
            return new ResultPair(Rsa.encryptByPublicKey(password, accessPublicSecret), "encryptRandom success!");
        };

        ResultPair result = func.apply(userK, password);

        logwithMethodName("encryptRandom", ObjectUtils.concat("userId:", userK, ", result:", (String) result.first, ",reason:", (String) result.second));
        return (String) result.first;
    }


    /**
     * Returns the public key cached for the user in AuthCache, or an empty string when there is no
     * entry or the key is empty; the result is logged either way.
     */
    @JavascriptInterface
    public String getPublicSecret(String userId) {
        Functions.Supplier<String> func = () -> {
            AccessData sAuthRst = AuthCache.getInstance().getRule(userId);
            if (ObjectUtils.isNull(sAuthRst)) {
                return "";
            }

            String accessPublicSecret = sAuthRst.getAccessPublicSecret();

            if (StringUtil2.isEmpty(accessPublicSecret)) {
                return "";
            }
            return accessPublicSecret;
        };

        String ret = func.get();
        logwithMethodName("getPublicSecret", "userId:" + userId + ",return  result: " + ret);
        return ret;
    }

    /**
     * Passes all eight arguments unchanged to YiSdkManager.buildSignedUrl and returns its result,
     * logging the call before and after.
     */
    @JavascriptInterface
    public String cgyxSignWithPlatFormPublicKey(String userId, final String body, String timestamp, String nonce, String appSecret, String webUrl, String signType, String version) {
        logwithMethodName("cgyxSignWithPlatFormPublicKey", ObjectUtils.concat("userId:", userId, ", bodyStr:",
                body, ", timestamp:", timestamp, ", nonce:", nonce, ", version:", appSecret, ", sequence:", webUrl,
                ", signType:", signType, ", random:", version));
        String ret = YiSdkManager.getInstance().buildSignedUrl(userId, body, timestamp, nonce, appSecret
                , webUrl, signType, version);
        logwithMethodName("cgyxSign-result:", ret);
        return ret;
    }


    /**
     * Same arguments and logging as cgyxSignWithPlatFormPublicKey, but delegates to signParams.
     */
    @JavascriptInterface
    public String cgyxSign(String userId, final String body, String timestamp, String nonce, String appSecret, String webUrl, String signType, String version) {
        logwithMethodName("", ObjectUtils.concat("userId:", userId, ", bodyStr:",
                body, ", timestamp:", timestamp, ", nonce:", nonce, ", version:", appSecret, ", sequence:", webUrl,
                ", signType:", signType, ", random:", version));
        String ret = YiSdkManager.getInstance().signParams(userId, body, timestamp, nonce, appSecret
                , webUrl, signType, version);
        logwithMethodName("cgyxSign-result:", ret);
        return ret;
    }


    /**
     * Turns the boolean from verifyParams into 1 for verified and 0 otherwise.
     */
    @JavascriptInterface
    public int cgyxVerify(String userId, String serverPublicKey,  String returnUrl, String timestamp, String nonce, String appSecret, String sign) {
        int result = YiSdkManager.getInstance().verifyParams(userId, serverPublicKey, returnUrl, timestamp, nonce, appSecret, sign) ? 1 : 0;
        logwithMethodName("cgyxVerify", "" + result);
        return result;
    }


    /**
     * Forwards all seven arguments unchanged in a GetInfoAction. The success and fail callback
     * names are plain strings for the listener to use later; nothing is returned here.
     */
    @JavascriptInterface
    public void getQrCode(String qrEncryptedParams, String userK, String cardID, String qrReqTokenMapParams, String isqrcode, String successCallBack, String failCallBack) {
        logwithMethodName("getQrCode", ObjectUtils.concat("userId:", userK, ", cardId:",
                cardID, ", serviceScope:", qrEncryptedParams, ", successCallBack:", successCallBack, ", failCallBack:", failCallBack));
        FileLogger2.verbose("", "getQrCode-->" + userK + " " + cardID + " " + qrEncryptedParams + " " + qrReqTokenMapParams + " " + isqrcode);
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new GetInfoAction(qrEncryptedParams, userK, cardID, qrReqTokenMapParams, isqrcode, successCallBack, failCallBack));
        }
    }

    /**
     * Builds a map of a fixed appVersion, the package name and the scope value from StringCache,
     * then serializes it twice, once to log and once to return; both produce the same JSON.
     */
    @JavascriptInterface
    public String getAppInfo() {
        Map<String, Object> map = new HashMap<>();

        map.put("appVersion", "0200");
        map.put("bundleId", mActivity.getPackageName());
        map.put("appId", StringCache.getServiceScopeValue());
        logwithMethodName("getAppInfo", mGson.toJson(map));
        return mGson.toJson(map);
    }

    /**
     * systemVersion is the numeric API level as a string, for example "33" on API 33. deviceId
     * comes from DeviceInfo.getDeviceUniqueId, a different helper from the one getDeviceId uses,
     * so the two ids need not match.
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("sdkVersion", "2.0.0");
        map.put("", "1.14.11");
        map.put("deviceType", "Android");
        map.put("systemVersion", Build.VERSION.SDK_INT + "");
        map.put("deviceId", DeviceInfo.getDeviceUniqueId(mActivity));
        map.put("bundleId", mActivity.getPackageName());
        logwithMethodName("getDeviceInfo", mGson.toJson(map));
        return mGson.toJson(map);
    }

    /**
     * Uses AppUtils.getDeviceId rather than the DeviceInfo helper used in getDeviceInfo.
     */
    @JavascriptInterface
    public String getDeviceId() {
        String deviceId = AppUtils.getDeviceId(mActivity);
        logwithMethodName("getDeviceId", deviceId);
        return deviceId;
    }

    public String getRouterCallBack() {
        return mRouterCallBack;
    }

    /**
     * The id set here is stamped onto every JsCallbackAction that nativeCallWebView builds until
     * the next call.
     */
    public void setCurrentId(long currentId) {
        mCurrentId = currentId;
    }

    public String getNativeCallBack() {
        return mNativeCallBack;
    }

    public String getJsObjTag() {
        return mJsObjTag;
    }

    /**
     * The new listener applies to all later bridge calls; passing null turns forwarding off.
     */
    public void setWebviewCallback(ActionListener callback) {
        mWebviewCallback = callback;
    }


    /**
     * Wraps the user id and both callback names in a ServiceInfo; the city list itself is not
     * returned here.
     */
    @JavascriptInterface
    public void getCityList(String userId, String successCallBack, String failCallBack) {
        logwithMethodName("getCityList", ObjectUtils.concat("userId:", userId, ", successCallBack:",
                successCallBack, ", failCallBack:", failCallBack));
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new ServiceInfo(userId, successCallBack, failCallBack));
        }
    }

    /**
     * Returns whatever RuntimeFlags.getAccessIdOrCallback gives back for the user. The runnable is
     * handed over so it can forward a JsCallAction with the user and callback id later. The
     * listener null check runs when the runnable runs, not when this method is called.
     */
    @JavascriptInterface
    public String getAccessId(String userK, String callbackId) {
        logwithMethodName("getAccessId", ObjectUtils.concat("userId:", userK, ", activeId:", callbackId));
        Runnable r = () -> {
            if (null != mWebviewCallback) {
                logwithMethodName("getAccessId-do-Callback", ObjectUtils.concat("userId:", userK, ", activeId:", callbackId));
                mWebviewCallback.handleAction(new JsCallAction(userK, callbackId));
            }
        };


        return RuntimeFlags
                .getInstance()
                .getAccessIdOrCallback(userK, r);


    }

    /**
     * Finishes the host Activity, which closes the page.
     */
    @JavascriptInterface
    public void closeWebView() {
        mActivity.finish();
    }

    /**
     * Forwards the user, the app key and both callback names in a four-argument JsCallAction;
     * authentication happens in the listener.
     */
    @JavascriptInterface
    public void sessionAuth(String userK, String appKey, String successCallBack, String failCallBack) {
        logwithMethodName("sessionAuth", ObjectUtils.concat("userId:", userK, ", cityId:", appKey, ", successCallBack:", successCallBack, ", failCallBack:", failCallBack));
        FileLogger2.verbose("", "getSdkAuth-->" + userK + " " + appKey);
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new JsCallAction(userK, appKey, successCallBack, failCallBack));
        }
    }

    /**
     * sessionAuth鉴权失败，h5调用的方法
     */
    @JavascriptInterface
    public void sessionAuthInvalid() {
        // Clears the SdkEnvironment cache, which is the same action clearSDKCache performs.
        logwithMethodName("sessionAuthInvalid", "");
        SdkEnvironment.getInstance().clearCache();
    }

    /***
     * 创建用户
     */
    @JavascriptInterface
    public void openForCreateUser(String useK) {
        // This one-argument overload sends an empty open-city id, so both overloads produce a
        // CreateUser; JavaScript picks between them by the number of arguments it passes.
        logwithMethodName("openForCreateUser", useK);
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new CreateUser(useK, ""));
        }
    }

    /***
     * 创建用户
     * openForCreateUser V2
     */
    @JavascriptInterface
    public void openForCreateUser(String useK, String openCityId) {
        // Passes the open-city id through unchanged.
        logwithMethodName("openForCreateUser V2", ObjectUtils.concat("userId:", useK, ", openCityId:", openCityId));
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new CreateUser(useK, openCityId));
        }
    }

    /***
     * ddh 授权
     */
    @JavascriptInterface
    public void sendDDHAuthInfo(String json) {

        // The raw JSON is forwarded as it is; JsonUtils.formatJson is used only to make the log
        // readable.
        String code = ObjectUtils.isNull(json) ? "" : "";
        String msg = ObjectUtils.isNull(json) ? "" : "";

        logwithMethodName("sendDDHAuthInfo", "" + json);
        logwithMethodName("sendDDHAuthInfo", ObjectUtils.concat("code:", code, ", msg:", msg, ", authResult:",
                JsonUtils.formatJson(json)));

        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new TokenInfo(code, msg, json));
        }
    }

    /**
     * Forwards all seven strings unchanged in a DdhQrCode; extra1 and extra2 are not logged.
     */
    @JavascriptInterface
    public void getDDHQrCode(String userMobile, String payType, String accountId, String cityName, String merchantId, String extra1, String extra2) {
        logwithMethodName("", ObjectUtils.concat("metroUid:", userMobile, ", payType:", payType,
                ", type:", accountId, ", city:", cityName, ", merchinatId:", merchantId));
        if (mWebviewCallback != null) {
            mWebviewCallback.handleAction(new DdhQrCode(userMobile, payType, accountId, cityName, merchantId, extra1, extra2));
        }
    }

    /**
     * An empty or null URL opens nothing. Otherwise a BwtQrCodeWebviewActivity is started with the
     * URL under the "url" extra and 1 under the "action" extra.
     */
    @JavascriptInterface
    public void openNewWebview(String url) {
        logwithMethodName("", url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mActivity, BwtQrCodeWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("action", 1);
            mActivity.startActivity(intent);
        }
    }

    /***
     * 打开系统设置页
     */
    @JavascriptInterface
    public void openSettingPage() {
        // The settings screen opens only when ObjectUtils.canOpenSettings approves; otherwise the
        // call does nothing.
        if (ObjectUtils.canOpenSettings(mActivity)) {
            mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }


    /**
     * 清除sdk缓存
     */
    @JavascriptInterface
    public void clearSDKCache() {
        // Clears the SdkEnvironment cache, the same as sessionAuthInvalid.
        logwithMethodName("clearSDKCache", "");
        SdkEnvironment.getInstance().clearCache();
    }

    /**
     * 清除存储的码
     **/
    @JavascriptInterface
    public void clearNativeStorage() {
        // Delegates to DataHelper2.clearRideCodeH5 and returns nothing.
        logwithMethodName("clearNativeStorage", "");
        DataHelper2.clearRideCodeH5();

    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void nativeCallPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        logwithMethodName("nativeCallPhone", phone);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("" + phone));
        mActivity.startActivity(intent);
    }

    /**
     * Uses the value returned by StringCache.getCityIdValue as the RSA public key, then logs and
     * returns the encrypted text.
     */
    @JavascriptInterface
    public String rsaEncryptByPublicKey(String data) {
        String encrypted = Rsa.encryptByPublicKey(data, StringCache.getCityIdValue());
        logwithMethodName("rsaEncryptByPublicKey", encrypted);
        return encrypted;
    }

    /**
     * Always returns false, whatever data is passed.
     */
    @JavascriptInterface
    public boolean nativeVerifySign(String data) {
        logwithMethodName("nativeVerifySign", "Not Implemented method");
        return false;
    }

}

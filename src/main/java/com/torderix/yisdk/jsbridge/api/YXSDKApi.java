/*
 * Exposes native Android features to web pages as JavaScript bridge calls. Each method marked
 * @JsApi gets the calling container, its WebView, the JSON arguments and a JsCallback, reads its
 * fields with optString (a missing field becomes ""), checks them, then calls an SDK helper or
 * platform API and answers through success or fail. Several methods answer nothing at once and
 * instead register the callback id under an event name on the container's event bridge. Handlers
 * that need features of BwtYXHybirdActivity (permissions, the DDH helper, the Guangzhou metro
 * helper) go through runInHybridActivity, which takes a branch for that activity and a fallback
 * branch that reports failure. The only shared mutable state is the static saved screen brightness
 * used by lightMaximum and lightRestore.
 */
package com.torderix.yisdk.jsbridge.api;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.qrcode.SdkAuthManager;
import com.torderix.newsdk.qrcode.bwtinterface.SessionAuthCallBack;
import com.torderix.qrcode.sdk.callback.ListCallback;
import com.torderix.qrcode.sdk.callback.ObjectCallback;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.StringCache;
import com.torderix.qrcode.callback.Functions.BiFunction;
import com.torderix.a.a.response.QrcodeData;
import com.torderix.a.a.response.AccessData;
import com.torderix.auth.check.AuthCache;
import com.torderix.sdk.core.AppConfig;
import com.torderix.newsdk.qrcode.business.ParamUtil;
import com.torderix.sdk.support.DeviceInfo;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.LocationHelper;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.core.support.result.AuthResult;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.app.util.NetworkUtils;
import com.torderix.app.util.PhoneUtils2;
import com.torderix.app.util.QrCodeUtils;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.app.util.StringUtil2;
import com.torderix.libs.sdk.util.UserIdMapper;
import com.torderix.yisdk.H5UrlConfig;
import com.torderix.yisdk.YiSdkManager;
import com.torderix.yisdk.config.Settings2;
import com.torderix.yisdk.net.api.QrCodeApi;
import com.torderix.yisdk.sign.ThirdSignHelper;
import com.torderix.yisdk.extra.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.extra.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.extra.ddh.UQrCodeRes;
import com.torderix.yisdk.extra.gzmetro.DefaultGzAPIResultCallback;
import com.torderix.yisdk.extra.gzmetro.GzInitObj;
import com.torderix.yisdk.extra.gzmetro.GzMetroHelper;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.annotation.JsApi;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;
import com.torderix.yisdk.webview.WebViewHelper;
import com.torderix.metro.base.webview.common.LocationResult;
import com.torderix.yisdk.yisdkinterface.OnOpenUserCallBack;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YXSDKApi {

    /**
     * Module identifier handed out by getModuleName; no handler in this class reads it.
     */
    private static final String MODULE_NAME = "yxsdk";

    /**
     * Brightness saved by lightMaximum and reapplied by lightRestore; it is static, so all
     * containers share one saved value. It starts at 255, so calling lightRestore before any
     * lightMaximum sets the brightness to 255.
     */
    private static int sScreenBrightness = 255;

    public static String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * js与原生交互的测试join.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void writeLogToNative(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        // The reply is always {"writeLogToNative":"true"}, whatever the request holds; the
        // arguments are only logged.
        Map<String, String> map = new HashMap<>();
        map.put("writeLogToNative", Boolean.toString(true));
        jsCallback.success(map);
    }

    /**
     * 打开Activity.
     */
    @JsApi
    public static void openNewWebview(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        // optString returns "" for an absent or null url, so the emptiness check below covers both
        // cases.
        String url = param.optString("url");
        // With an empty url no activity is started, but success is still sent below, so the
        // callback alone doesn't tell JS whether a page opened.
        if (!TextUtils.isEmpty(url)) {
            // Launches the hybrid container activity; the url and action 1 travel as intent
            // extras.
            Intent intent = new Intent(jsContainer.getActivity(), BwtYXHybirdActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("action", 1);
            jsContainer.getActivity().startActivity(intent);
        }
        jsCallback.success();
    }

    /**
     * 在旧版WebView页面中打开地址
     */
    @JsApi
    public static void openOldWebview(JsContainer jsContainer, WebView view, JSONObject param,
            JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        String url = param.optString("url");
        if (!TextUtils.isEmpty(url)) {
            // Same flow as openNewWebview, but the target is BwtQrCodeWebviewActivity rather than
            // the hybrid container.
            Intent intent = new Intent(jsContainer.getActivity(),
                    BwtQrCodeWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("action", 1);
            jsContainer.getActivity().startActivity(intent);
        }
        jsCallback.success();
    }

    /**
     * 获取界面版本号.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getAppInfo(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        Activity activity = jsContainer.getActivity();

        Map<String, String> mapTemp = new HashMap<>();
        // appVersion is a fixed literal, not read from the package manager; only bundleId and
        // appId vary per install.
        mapTemp.put("appVersion", "0200");
        mapTemp.put("bundleId", activity.getPackageName());
        // appId is whatever StringCache currently holds as the service-scope value.
        mapTemp.put("appId", StringCache.getServiceScopeValue());

        jsCallback.success(mapTemp);
    }

    /**
     * 获取sdk里面定义好的常量.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getConstant(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        Activity activity = jsContainer.getActivity();
        // The same scheme value from the "app_scheme" config key is sent under both AliSignScheme
        // and appScheme.
        String schema = AppConfig.getString(activity.getApplicationContext(), "app_scheme");

        Map<String, String> mapTemp = new HashMap<>();
        mapTemp.put("H5PlatFormServer", H5UrlConfig.getInstance().getDomain());
        mapTemp.put("AliSignScheme", schema);
        mapTemp.put("appScheme", schema);

        // Unlike getAppInfo, this passes a JSON string built by JsonUtils rather than the map
        // itself.
        jsCallback.success(JsonUtils.toJson(mapTemp));
    }

    /**
     * 获取设备id.
     */
    @JsApi
    public static void getDeviceId(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        Activity activity = jsContainer.getActivity();
        // The local named bundleId holds the device unique id, not the package name.
        String bundleId = DeviceInfo.getDeviceUniqueId(activity);

        Map<String,String> data = new HashMap<String,String>();
        data.put("deviceId", bundleId);

        jsCallback.success(data);
    }

    /**
     * 获取设备及sdk版本信息.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getDeviceInfo(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        Map<String, String> data = new HashMap<>();
        // sdkVersion and yxsdkVersion are fixed literals in this method.
        data.put("sdkVersion", "2.0.0");
        data.put("yxsdkVersion", "1.14.11");
        data.put("deviceType", "Android");
        // systemVersion carries the API level as text, for example "33" on a device whose SDK_INT
        // is 33.
        data.put("systemVersion", "" + Build.VERSION.SDK_INT);
        data.put("deviceId", DeviceInfo.getDeviceUniqueId(jsContainer.getActivity()));
        data.put("bundleId", jsContainer.getActivity().getPackageName());
        // The full response is written to the debug log before it is sent.
        logwithMethodName("getDeviceInfo", JsonUtils.toJson(data));
        jsCallback.success(data);
    }

    /**
     * 根据memberId签名
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void cgyxSign(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // The JSON field "bodyStr" is read into randomString; all eight fields default to "" when
        // absent.
        String memberId = param.optString("memberId");
        String randomString = param.optString("bodyStr");
        String timestamp = param.optString("timestamp");
        String nonce = param.optString("nonce");
        String random = param.optString("random");
        String version = param.optString("version");
        String sequence = param.optString("sequence");
        // The key is "SignType" with a capital S, and org.json lookups are case-sensitive, so
        // "signType" would be read as "".
        String signType = param.optString("SignType");

        // Argument order differs from the read order: random is passed last, after signType.
        String signature = YiSdkManager.getInstance().signParams(memberId, randomString, timestamp,
                nonce, version, sequence, signType, random);
        Map<String, String> data = new HashMap<>();
        data.put("signature", signature);

        jsCallback.success(data);
    }

    /**
     * 根据userId验签
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void cgyxVerify(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        String userId = param.optString("userId");
        String randomString = param.optString("bodyStr");
        String timestamp = param.optString("timestamp");
        String nonce = param.optString("nonce");
        String signature = param.optString("signature");
        String version = param.optString("version");
        String sequence = param.optString("sequence");

        // Verifies with userId and the supplied signature; there is no signType or random field in
        // this request.
        boolean verifySign = YiSdkManager.getInstance().verifyParams(userId, signature,
                randomString, timestamp, nonce, version, sequence);
        Map<String, String> data = new HashMap<>();
        // The boolean result becomes "1" for a valid signature and "0" otherwise.
        data.put("verify", verifySign ? "1" : "0");

        jsCallback.success(data);
    }

    /**
     * 保证Activity永远不会锁屏
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void secureActivity(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("secureActivity called!");

        // The first lambda runs with the BwtYXHybirdActivity; the second is the fallback that
        // fails the call with "container is not right".
        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            PhoneUtils2.keepScreenOn(bwtYXHybirdActivity);
            jsCallback.success();
        }, () -> {
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 取消secureActivity的设置
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void clearSecureActivity(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("clearSecureActivity called!");

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            PhoneUtils2.cancelKeepScreenOn(bwtYXHybirdActivity);
            jsCallback.success();
        }, () -> {
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 获取定位权限状态
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getPositionStatus(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // 获取是否属于BwtYXHybirdActivity
        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity)-> {
            // A result of 1 is the only case answered at once with status "1"; any other value
            // starts a permission request.
            int position = bwtYXHybirdActivity.checkLocationPermission();
            if(position == 1) {
                Map<String, String> data = new HashMap<>();
                data.put("status", "1");
                jsCallback.success(data);
                return;
            }

            // 等待权限返回结果来回调jsbridge
            bwtYXHybirdActivity.putPermissionCallback(BwtYXHybirdActivity.PermissionKey.FINE_LOACTION, jsCallback);
            bwtYXHybirdActivity.requestLocationPermission();
        }, ()-> {
            jsCallback.fail("is not Acitivity");
        });
    }

    /**
     * 保持常亮
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void setScreenAlwaysLight(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // Only the exact string "1" turns keep-screen-on on; any other value, including a missing
        // field, clears it.
        String always = param.optString("always");
        Activity activity = jsContainer.getActivity();
        // Checked before runOnUiThread, because the window calls below need a live activity.
        if (activity == null) {
            jsCallback.fail("called failed!");
            return;
        }

        // Window flags are changed on the UI thread; when this runs off that thread the change is
        // posted, so success below can reach JS before the flag is applied.
        activity.runOnUiThread(() -> {
            if (ObjectUtils.isEqual(always, "1")) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
        jsCallback.success();
    }

    /**
     * 跳转到系统设置界面.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void openSettingPage(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        Activity activity = jsContainer.getActivity();
        // Opens the system Settings app; the callback reports success once the intent is started.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
        jsCallback.success();
    }

    /**
     * 清除缓存.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void clearSDKCache(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // Clears the SDK environment cache; no arguments are read.
        SdkEnvironment.getInstance().clearCache();
        jsCallback.success();
    }

    /**
     * 清除原生存储.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void clearNativeStorage(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // Clears the H5 storage written by nativeSetStorage through DataHelper2.
        DataHelper2.clearRideCodeH5();
        jsCallback.success();
    }

    /**
     * 存储键值对.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void nativeSetStorage(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // Absent key or value fields are passed on as "", since there is no emptiness check here.
        String key = param.optString("key");
        String value = param.optString("value");
        DataHelper2.saveH5Pair(key, value);
        jsCallback.success();
    }

    /**
     * 读取键值对.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void nativeGetStorage(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        String key = param.optString("key");
        String value = "";
        // An empty key skips the storage lookup and the reply value stays "".
        if (!TextUtils.isEmpty(key)) {
            value = DataHelper2.getH5Value(key);
        }
        Map<String, String> data = new HashMap<>();
        // A null from storage is normalised to "", so JS always receives a string under "value".
        data.put("value", value == null ? "" : value);
        jsCallback.success(data);
    }

    /**
     * 根据userId签名
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void cgyxSignWithPlatFormPublicKey(JsContainer jsContainer, WebView view,
            JSONObject param, final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // Reads the same fields as cgyxSign but keyed by userId, and hands them to buildSignedUrl;
        // that result is returned under "signature".
        String userId = param.optString("userId");
        String randomString = param.optString("bodyStr");
        String timestamp = param.optString("timestamp");
        String nonce = param.optString("nonce");
        String random = param.optString("random");
        String version = param.optString("version");
        String sequence = param.optString("sequence");
        String signType = param.optString("SignType");

        String signature = YiSdkManager.getInstance().buildSignedUrl(userId, randomString,
                timestamp, nonce, version, sequence, signType, random);
        Map<String, String> data = new HashMap<>();
        data.put("signature", signature);

        jsCallback.success(data);
    }

    /**
     * 使用用户会话公钥加密字符串.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void encryptRandom(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        final String memberId = param.optString("memberId");
        final String originStr = param.optString("originStr");

        // Both memberId and originStr must be non-empty, or the call fails before any cache
        // lookup.
        if (!ObjectUtils.allNotEmpty(memberId, originStr)) {
            jsCallback.fail("参数为空!");
            return;
        }

        // The lambda is cast to BiFunction and applied at once, giving a ResultPair whose first is
        // the encrypted text (or "") and whose second is a status message.
        ResultPair result = ((BiFunction<String, String, ResultPair>) (userId, str) -> {
            if (!ObjectUtils.allNotEmpty(userId, str)) {
                return new ResultPair<>("", "request params is null");
            }
            // The public key comes from the AccessData that AuthCache holds for this user; a user
            // with no cached entry yields "" plus the message "this user's SessionAuthResult  is
            // null".
            AccessData authResult = AuthCache.getInstance().getRule(userId);
            if (ObjectUtils.isNull(authResult)) {
                return new ResultPair<>("", "this user's SessionAuthResult  is null");
            }
            String publicKey = authResult.getAccessPublicSecret();
            if (StringUtil2.isEmpty(publicKey)) {
                return new ResultPair<>("", "this user's SessionAuthResult -- publickey   is null");
            }
            return new ResultPair<>(ParamUtil.encrypt(originStr, publicKey), "encryptRandom success!");
        }).apply(memberId, originStr);

        // An empty first means a failure branch was taken, so its message becomes the fail text;
        // otherwise the cipher text is returned under "encryptRandom".
        if (ObjectUtils.isEmpty((String) result.first)) {
            jsCallback.fail((String) result.second);
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("encryptRandom", result.first);
            jsCallback.success(data);
        }
    }

    /**
     * 根据userId生成二维码.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getQrCode(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        final String userId = param.optString("userId");
        final String cardId = param.optString("cardId");
        final String serviceScope = param.optString("serviceScope");

        // userId, cardId and serviceScope are all required; any empty one fails with "参数为空!" and
        // no request is made.
        if (!ObjectUtils.allNotEmpty(userId, cardId, serviceScope)) {
            jsCallback.fail("参数为空!");
            return;
        }

        // The two trailing arguments are passed as empty strings; the answer arrives
        // asynchronously through the ObjectCallback.
        SdkEnvironment.getInstance().requestQrCode(userId, cardId, serviceScope, "", "",
                new ObjectCallback() {
                    @Override
                    public void onSuccess(QrcodeData qrcodeData) {
                        // The error level stored for this user and card pair is passed to the QR
                        // image builder together with the code data and activity.
                        String errorCode = DataHelper2.getErrorLevel(userId, cardId);
                        // The base64 QR image is wrapped by WebViewHelper.toWebResult, and that
                        // string is what JS receives.
                        String webResult = WebViewHelper.toWebResult(QrCodeUtils
                                .createQrCodeBase64(qrcodeData, jsContainer.getActivity(), errorCode));
                        jsCallback.success(webResult);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // SDK failures are turned into the resultCode/resultMsg JSON built by
                        // failData.
                        String data = failData(code, msg);
                        jsCallback.fail(data);
                    }
                });
    }

    /**
     * 动态打开用户卡.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void openForCreateUser(final JsContainer jsContainer, WebView view,
            JSONObject param, final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        final String memberId = param.optString("memberId");
        final String cityId = param.optString("cityId");

        // memberId and cityId must both be non-empty before appDredge is called.
        if (!ObjectUtils.allNotEmpty(memberId, cityId)) {
            jsCallback.fail("参数为空!");
            return;
        }

        // Success carries no data; failure carries the failData JSON with the SDK's code and
        // message.
        YiSdkManager.getInstance().appDredge(memberId, cityId, new OnOpenUserCallBack() {
            @Override
            public void onFail(String code, String msg) {
                String data = failData(code, msg);
                jsCallback.fail(data);
            }

            @Override
            public void onSuccess() {
                jsCallback.success();
            }
        });
    }

    /**
     * 查看NFC是否开启
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getNFCStatus(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // NFC state is reported as "1" when enabled and "0" otherwise.
        String status = SdkUtils.isNfcEnabled() ? "1" : "0";
        Map<String, String> data = new HashMap<>();
        data.put("status", status);

        jsCallback.success(data);
    }

    /**
     * 查看蓝牙是否开启
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getBluetoothStatus(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // Bluetooth state uses the same "1"/"0" encoding under "status".
        String status = SdkUtils.isBluetoothEnabled() ? "1" : "0";
        Map<String, String> data = new HashMap<>();
        data.put("status", status);
        jsCallback.success(data);
    }

    /**
     * 注册蓝牙状态变化通知
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void bluetoothStatusChanged(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        // Only stores this callback id under "OnBluetoothStateChange" on the event bridge; this
        // method neither logs nor calls success or fail.
        jsContainer.getEventBridge().putExtra("OnBluetoothStateChange", jsCallback.getCallbackId());
    }

    /**
     * 查看网络是否链接
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void isNetWorkConnect(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        Activity activity = jsContainer.getActivity();
        // Connectivity is checked against the container's activity; a null activity is not guarded
        // here.
        boolean connected = NetworkUtils.isNetworkConnected(activity);
        Map<String, String> data = new HashMap<>();
        // The int 1 or 0 is concatenated with "" to give the string "1" or "0".
        data.put("connect", (connected ? 1 : 0) + "");
        jsCallback.success(data);
    }

    /**
     * 设置导航左右按钮
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void setHeaderBtn(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        String btnText = param.optString("btnText");
        String params = param.optString("params");

        // Shows header button slot 0 with btnText as its label and no icon; the "params" field is
        // read but not used.
        jsContainer.getBridgeHost().setHeaderButton(true, 0, "", btnText);
        // The button's click event key "OnClickNbRight0" is bound to this callback id; this method
        // sends no immediate reply.
        jsContainer.getEventBridge().putExtra("OnClickNbRight0", jsCallback.getCallbackId());
    }

    /**
     * 设置导航左右按钮
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void setHeaderRightImageBtn(JsContainer jsContainer, WebView view,
            JSONObject param, final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        String icon = param.optString("imageUrl");
        String params = param.optString("params");

        // An empty imageUrl hides slot 0 and removes the "OnClickNbRight0" registration; a
        // non-empty one shows the icon and binds this callback. setHeaderBtn uses the same event
        // key.
        if (TextUtils.isEmpty(icon)) {
            jsContainer.getBridgeHost().setHeaderButton(false, 0, icon, params);
            jsContainer.getEventBridge().removeExtra("OnClickNbRight0");
        } else {
            jsContainer.getBridgeHost().setHeaderButton(true, 0, icon, params);
            jsContainer.getEventBridge().putExtra("OnClickNbRight0", jsCallback.getCallbackId());
        }
    }

    /**
     * 设置title
     * @param param
     */
    @JsApi
    public static void setWebviewTitle(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        String title = param.optString("title");
        // Only the title text is taken from JS; the other setTitle arguments are fixed as "",
        // false and "".
        jsContainer.getBridgeHost().setTitle(title, "", false, "");
        jsCallback.success();
    }

    /**
     * 屏幕亮度调到最大并保持常亮
     */
    @JsApi
    public static void lightMaximum(JsContainer jsContainer, WebView view, JSONObject param,
            JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // All three steps run on the UI thread in this order: the current brightness is saved
        // first, so adjusting to 255 doesn't overwrite what lightRestore will reapply.
        jsContainer.getActivity().runOnUiThread(() -> {
            // save current bright
            sScreenBrightness = BrightnessTools.getScreenBrightness(jsContainer.getActivity());
            jsContainer.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            BrightnessTools.adjustScreenBrightness(jsContainer.getActivity(), 255);
        });
        // Success is sent without waiting for the posted UI work to run.
        jsCallback.success();
    }

    /**
     * 恢复之前保存的屏幕亮度并取消常亮
     */
    @JsApi
    public static void lightRestore(JsContainer jsContainer, WebView view, JSONObject param,
            JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // Clears keep-screen-on and reapplies the brightness saved by the last lightMaximum, or
        // 255 if none ran.
        jsContainer.getActivity().runOnUiThread(() -> {
            jsContainer.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            BrightnessTools.adjustScreenBrightness(jsContainer.getActivity(), sScreenBrightness);
        });
        jsCallback.success();
    }

    @JsApi
    public static void lightRestoreWillResignActive(JsContainer jsContainer, WebView view,
            JSONObject param, JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        // Logs the request itself and then delegates, so the same parameters are logged twice.
        lightRestore(jsContainer, view, param, jsCallback);
    }


    /**
     * 使用SDK中的秘钥加密数据.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void rsaEncryptByPublicKey(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        String str = param.optString("str");

        // An empty "str" fails with "参数为空!" before encryption.
        if (ObjectUtils.isEmpty(str)) {
            jsCallback.fail("参数为空!");
            return;
        }

        // The key argument is the value StringCache returns from getCityIdValue; a non-empty
        // result is returned under "encrypt".
        String encryptStr = ParamUtil.encrypt(str, StringCache.getCityIdValue());
        if (ObjectUtils.isEmpty(encryptStr)) {
            jsCallback.fail(encryptStr);
            return;
        }

        Map<String, String> data = new HashMap<>();
        data.put("encrypt", encryptStr);

        jsCallback.success(data);
    }

    /**
     * 获取定位城市编码
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void positionCity(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // The answer is sent from the LocationHelper callback, not from this method's own thread
        // of control.
        LocationHelper.getInstance().locate(jsContainer.getActivity(), new LocationHelper.LocationCallback() {
            @Override
            public void locationCallBack(Location location) {
                // A null location fails with an empty message.
                if (location == null) {
                    jsCallback.fail("");
                } else {
                    // Latitude and longitude are turned into decimal strings, and the result
                    // object is passed to JS as JSON text.
                    LocationResult result = new LocationResult("01", location.getLatitude() + "",
                            location.getLongitude() + "");
                    jsCallback.success(JsonUtils.toJson(result));
                }
            }
        });
    }

    /**
     * memberId与userId进行映射
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void transformUserId(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // The JSON field "memberId" is read into userId and the field "userId" into accessId; both
        // go to the mapper unchecked, even when empty.
        final String userId = param.optString("memberId");
        final String accessId = param.optString("userId");

        UserIdMapper.getInstance().transform(userId, accessId);
        jsCallback.success();
    }

    /**
     * 给可用用userId获取accessId
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getAccessId(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        final String userId = param.optString("memberId");
        // An empty memberId fails before any auth lookup.
        if (ObjectUtils.isEmpty(userId)) {
            jsCallback.fail("参数为空!");
            return;
        }

        // first is unboxed as a Boolean; when true, the cached auth already holds the value and
        // fourth is returned as accessAppId with no network step.
        AuthResult result = SdkAuthManager.queryAuthStatus(userId);
        if ((Boolean) result.first) {
            Map<String, Object> data = new HashMap<>();
            data.put("accessAppId", result.fourth);
            jsCallback.success(data);
            return;
        }

        // Without a cached auth, a session auth is requested and the status is queried again on
        // success to read fourth; the string "Hybrid-getAccessId" is passed as the last argument.
        YiSdkManager.getInstance()
                .requestSessionAuth(userId, new SessionAuthCallBack() {
                    @Override
                    public void onSuccess() {
                        AuthResult authResult = SdkAuthManager.queryAuthStatus(userId);
                        Map<String, Object> data = new HashMap<>();
                        data.put("accessAppId", authResult.fourth);
                        jsCallback.success(data);
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        String data = failData(errCode, errMsg);
                        jsCallback.fail(data);
                    }
                }, "Hybrid-getAccessId");
    }

    /**
     * 关闭当前WebView.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void closeWebView(JsContainer jsContainer, WebView view, JSONObject param,
            JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // Finishes the hosting activity; no callback is sent.
        Activity activity = jsContainer.getActivity();
        activity.finish();
    }

    /**
     * 取cityList.
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getCityList(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        final String userId = param.optString("memberId");
        // The JSON field "phone" is read into cityId and passed as validateUser's second argument;
        // both it and memberId must be non-empty.
        final String cityId = param.optString("phone");

        if (!ObjectUtils.allNotEmpty(userId, cityId)) {
            jsCallback.fail("参数为空!");
            return;
        }

        QrCodeApi.validateUser(userId, cityId, new ListCallback() {
            @Override
            public void onFail(String code, String msg) {
                String data = failData(code, msg);
                jsCallback.fail(data);
            }

            @Override
            public void onSuccess(List<Object> cityList) {
                Map<String, String> data = new HashMap<>();
                // The list is serialised to a JSON string and nested as the "result" value, so JS
                // gets a string, not an array.
                data.put("result", JsonUtils.toJson(cityList));
                jsCallback.success(data);
            }
        });
    }

    /**
     * 调用电话
     *
     * @param param
     */
    @JsApi
    public static void nativeCallPhone(JsContainer jsContainer, WebView view, JSONObject param,
            JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        String phone = param.optString("phone");
        // ACTION_DIAL opens the dialer with the number filled in and doesn't place the call; an
        // empty phone gives the URI "tel:".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        jsContainer.getActivity().startActivity(intent);
        jsCallback.success();
    }

    /**
     * 使用浏览器打开url
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void openBrowser(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        String url = param.optString("url");
        // An empty url fails with "url is null"; otherwise the browser is launched and success
        // follows.
        if (TextUtils.isEmpty(url)) {
            jsCallback.fail("url is null");
        } else {
            CommonUtil.launchBrowser(jsContainer.getActivity(), url);
            jsCallback.success();
        }
    }

    /**
     * 截屏，目前只记录请求
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void takeScreenshot(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        // Only logs the request; no screenshot is taken and no reply is sent.
        JsLogger2.logRequest(param);
    }

    /**
     * 请求ddh授权信息
     *
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void needDDHAuthInfo(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // On the hybrid activity the callback is stored under GETDDHAUTHINFO on the UI thread; no
        // reply is sent here.
        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity)-> {
            bwtYXHybirdActivity.runOnUiThread(() -> {
                bwtYXHybirdActivity.putPermissionCallback(
                        BwtYXHybirdActivity.PermissionKey.GETDDHAUTHINFO, jsCallback);
            });
        }, ()->{
            jsCallback.fail("");
        });
    }

    /**
     * 获取ddh用的userid
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void onTapGetDDhInfo(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        // Binds this callback id to the "TapGetDDhInfo" event; no reply is sent here.
        jsContainer.getEventBridge().putExtra("TapGetDDhInfo", jsCallback.getCallbackId());
    }

    /**
     * 拿到ddh二维码
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void onReceiveDDHQrCode(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        // Binds this callback id to the "ReceiveDDHQrCode" event.
        jsContainer.getEventBridge().putExtra("ReceiveDDHQrCode", jsCallback.getCallbackId());
    }

    /**
     * 拿到ddh二维码错误
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void onReceiveDDHQrCodeError(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        // Binds this callback id to the "ReceiveDDHQrCodeError" event.
        jsContainer.getEventBridge().putExtra("ReceiveDDHQrCodeError", jsCallback.getCallbackId());
    }

    @JsApi
    public static void onBwtActive(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        // Delegates to RuntimeApi.onBwtActive with the same arguments, without logging here.
        RuntimeApi.onBwtActive(jsContainer, view, param, jsCallback);
    }

    @JsApi
    public static void onBwtAppear(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        // Delegates to PageApi.appear.
        PageApi.appear(jsContainer, view, param, jsCallback);
    }

    @JsApi
    public static void onBwtBackground(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        // Delegates to RuntimeApi.becomeBackground.
        RuntimeApi.becomeBackground(jsContainer, view, param, jsCallback);
    }

    @JsApi
    public static void onBwtDisappear(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        // Delegates to PageApi.disappear.
        PageApi.disappear(jsContainer, view, param, jsCallback);
    }

    @JsApi
    public static void ddhWXRepayment(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("ddhWXRepayment called!");

        // Class.forName throws ClassNotFoundException when the WeChat open SDK class is not on the
        // classpath, so the method fails with a message before WXAPIFactory is touched.
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
        } catch (ClassNotFoundException e) {
            jsCallback.fail("不支持微信,SDK未集成");
            return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(jsContainer.getActivity().getApplicationContext(), null);
        // Fails with "微信未安装" when the WeChat app is not installed; the app is registered only
        // after this check.
        if (!api.isWXAppInstalled()) {
            jsCallback.fail("微信未安装");
            return;
        }
        api.registerApp(Settings2.Values.appPrefix);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINIPROGRAM_USERNAME";
        // Asks WeChat to open the release build of the mini program at the given path; success is
        // sent after sendReq whatever sendReq returns.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        req.path = "/pages/papay/index";
        api.sendReq(req);
        jsCallback.success();
    }

    /**
     * ddh二维码
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getDDHQrCode(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        // 授权信息
        final String authResult = param.optString("authResult");
        final String metroUid = param.optString("metroUid");
        final String bizUserId = param.optString("bizUserId");
        final String payType = param.optString("payType");
        final String type = param.optString("type");
        final String city = param.optString("city");
        final String merchinatId = param.optString("merchinatId");

        // Checks run in order: DDH SDK present, helper non-null, then metroUid, city and payType
        // non-empty; the first failing check decides the message.
        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity)-> {
            IDDHGetQrCodeStart ddhStartHandle = bwtYXHybirdActivity.getDDHHelper();

            if(!BwtQrCodeWebviewActivity.isDdhSdkExist()) {
                jsCallback.fail("不支持ddh");
                return;
            }

            if(ObjectUtils.isNull(ddhStartHandle)) {
                jsCallback.fail("内部handle创建失败!");
                return;
            }

            if(!ObjectUtils.allNotEmpty(metroUid, city, payType)) {
                jsCallback.fail("请求参数为空");
                return;
            }

            // The builder maps city to setCityName, metroUid to setUserMobile and bizUserId to
            // setMetroUid.
            DDHQrCodeConfig config = new DDHQrCodeConfig();
            config.setCityName(city)
                    .setUserMobile(metroUid)
                    .setMetroUid(bizUserId);
            // start runs on the UI thread.
            bwtYXHybirdActivity.runOnUiThread(()->{
                ddhStartHandle.start(config);
            });
        }, ()->{
            jsCallback.fail("");
        });
    }

    /**
     * 传递ddh授权信息
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void sendDDHAuthInfo(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        final String authResult = param.optString("authResult");
        // An empty authResult fails at once, before the container check.
        if(ObjectUtils.isEmpty(authResult)){
            jsCallback.fail("授权信息获取失败!");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            IDDHGetQrCodeStart ddhStartHandle = bwtYXHybirdActivity.getDDHHelper();

            if(!BwtQrCodeWebviewActivity.isDdhSdkExist()) {
                jsCallback.fail("不支持ddh");
                return;
            }

            if(ObjectUtils.isNull(ddhStartHandle)) {
                jsCallback.fail("内部handle创建失败!");
                return;
            }

            bwtYXHybirdActivity.runOnUiThread(()->{
                // authResult is parsed from JSON into UQrCodeRes on the UI thread and handed to
                // the helper to continue the QR flow.
                ddhStartHandle.getQrCodeContinue(JsonUtils.fromJson(authResult, UQrCodeRes.class));
            });
        }, () -> {
            jsCallback.fail("is not BwtYXHybirdActivity");
        });
    }

    /**
     * ddh判断是否在地铁里面
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void ddhInTrip(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            // Unlike the other DDH calls, this one doesn't check isDdhSdkExist; only a null helper
            // fails it.
            IDDHGetQrCodeStart handle = bwtYXHybirdActivity.getDDHHelper();
            if(ObjectUtils.isNull(handle)) {
                jsCallback.fail("内部handle创建失败!");
                return;
            }
            // The card status int is sent as text under "result", for example 2 becomes "2".
            int status = handle.getCardStatus();
            JSONObject response = new JSONObject();

            try{
                response.put("result", status + "");
            }catch (JSONException jsonException){
                jsCallback.fail("exception");
                return;
            }
            jsCallback.success(response);
        }, () -> {
            jsCallback.fail("");
        });
    }

    /**
     * ddh重试
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void ddhReset(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            // A null helper or any exception from reset lands in the catch block and fails with
            // the exception's message.
            bwtYXHybirdActivity.runOnUiThread(()->{
                try {
                    bwtYXHybirdActivity.getDDHHelper().reset();
                    jsCallback.success();
                } catch (Exception e) {
                    jsCallback.fail(e.getMessage());
                }
            });

        }, () -> {
            jsCallback.fail("");
        });
    }

    /**
     * 注册ddh进出站通知
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void ddhInOutNotify(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        // Binds this callback id to "ReceiveDDHInOutStationNotice"; no reply is sent here.
        jsContainer.getEventBridge().putExtra("ReceiveDDHInOutStationNotice", jsCallback.getCallbackId());
    }

    /**
     * 生成广州地铁二维码
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getGzQrCode(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro getGzQrCode called!");

        // The null guard comes before any optString call, because reading fields from a null param
        // would throw; it answers with code "BWT_CASHIER_2000".
        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // The event key "ReceiveGzQrCode" is bound before the helper starts, and the same callback
        // is also passed straight to startQRCode.
        jsContainer.getEventBridge().putExtra("ReceiveGzQrCode", jsCallback.getCallbackId());

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            // with takes the activity's metro helper; the first lambda does the work, and the
            // second answers "is not support gzmetro".
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                helper.startQRCode(jsCallback);
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 广州地铁结束行程
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void gzFinishTrip(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro gzFinishTrip called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // userId must be non-empty before the helper is reached; the result is forwarded through
        // DefaultGzAPIResultCallback.
        final String userId = param.optString("userId");

        if(TextUtils.isEmpty(userId)) {
            jsCallback.fail("userId is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                helper.gzFinishTrip(userId, new DefaultGzAPIResultCallback(jsCallback));
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 获取广州地铁支付状态列表
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getGzPaymentList(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro getGzPaymentList called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // Same userId check as gzFinishTrip; the payment status list comes back through
        // DefaultGzAPIResultCallback.
        final String userId = param.optString("userId");

        if(TextUtils.isEmpty(userId)) {
            jsCallback.fail("userId is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                helper.getPaymentStatusList(userId, new DefaultGzAPIResultCallback(jsCallback));
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 获取协议链接
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getGzHyperLink(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro getGzHyperLink called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // linkType is required; it selects which link the helper fetches.
        final String linkType = param.optString("linkType");
        if(TextUtils.isEmpty(linkType)) {
            jsCallback.fail("linkType is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                helper.getHyperLink(linkType, new DefaultGzAPIResultCallback(jsCallback));
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 打开协议uri
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void openGzHyperLink(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro openGzHyperLink called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // Same linkType rule as getGzHyperLink; the helper opens the link instead of returning it.
        final String linkType = param.optString("linkType");
        if(TextUtils.isEmpty(linkType)) {
            jsCallback.fail("linkType is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                helper.openHyperLink(linkType, new DefaultGzAPIResultCallback(jsCallback));
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 获取多通道二维码状态列表
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getGzSupList(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro getGzSupList called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        final String userId = param.optString("userId");
        // status is optional and is forwarded as "" when absent; only userId is checked.
        final String status = param.optString("status");

        if(TextUtils.isEmpty(userId)) {
            jsCallback.fail("userId is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                helper.getSupList(userId, status, new DefaultGzAPIResultCallback(jsCallback));
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 获取多通道二维码补录记录数
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getGzSupplementRecordCount(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro getGzSupplementRecordCount called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // Only userId is required for the supplement record count.
        final String userId = param.optString("userId");

        if(TextUtils.isEmpty(userId)) {
            jsCallback.fail("userId is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                helper.getSupplementRecordCount(userId, new DefaultGzAPIResultCallback(jsCallback));
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 获取多通道二维码补录行程列表
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getGzTripList(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro getGzTripList called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        final String userId = param.optString("userId");
        final String page = param.optString("page");
        // The JSON key is all lower case "pagesize"; page and pageSize are forwarded as strings
        // without numeric parsing.
        final String pageSize = param.optString("pagesize");

        if(TextUtils.isEmpty(userId)) {
            jsCallback.fail("userId is null");
            return;
        }

        if(TextUtils.isEmpty(page)) {
            jsCallback.fail("page is null");
            return;
        }

        if(TextUtils.isEmpty(pageSize)) {
            jsCallback.fail("pagesize is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                helper.getTripList(userId, page, pageSize, new DefaultGzAPIResultCallback(jsCallback));
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 广州地铁多通道二维码补录行程
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void gzMakeupTrip(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro gzMakeupTrip called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // The trade number is read from the snake-case key "trade_no"; all three fields are
        // required and are checked in read order.
        final String tradeNo = param.optString("trade_no");
        final String orderType = param.optString("orderType");
        final String waterNo = param.optString("waterNo");

        if(TextUtils.isEmpty(tradeNo)) {
            jsCallback.fail("tradeNo is null");
            return;
        }

        if(TextUtils.isEmpty(orderType)) {
            jsCallback.fail("orderType is null");
            return;
        }

        if(TextUtils.isEmpty(waterNo)) {
            jsCallback.fail("waterNo is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                // The helper receives orderType, waterNo, tradeNo, which is not the order they
                // were read in.
                helper.makeupTrip(orderType, waterNo, tradeNo, new DefaultGzAPIResultCallback(jsCallback));
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 广州地铁获取sgin参数
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void getGzSignParam(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro getGzSignParam called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // userId and channel are both required, userId checked first.
        final String userId = param.optString("userId");
        final String channel = param.optString("channel");

        if(TextUtils.isEmpty(userId)) {
            jsCallback.fail("userId is null");
            return;
        }

        if(TextUtils.isEmpty(channel)) {
            jsCallback.fail("channel is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                helper.getSignParam(userId, channel, new DefaultGzAPIResultCallback(jsCallback));
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 广州地铁第三方支付渠道的解签约
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void gzTerminateChannel(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro gzTerminateChannel called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // Same two required fields as getGzSignParam, passed to terminateChannel.
        final String userId = param.optString("userId");
        final String channel = param.optString("channel");

        if(TextUtils.isEmpty(userId)) {
            jsCallback.fail("userId is null");
            return;
        }

        if(TextUtils.isEmpty(channel)) {
            jsCallback.fail("channel is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                helper.terminateChannel(userId, channel, new DefaultGzAPIResultCallback(jsCallback));
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 广州初始化sdk
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void initGzSDK(final JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("GuangZhouMetro initGzSDK called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // Six fields are read, and each must be non-empty; the first empty one is named in the
        // fail message.
        final String partnerid = param.optString("partnerid");
        final String appid = param.optString("appid");
        final String appkey = param.optString("appkey");
        final String phoneNum = param.optString("phoneNum");
        final String partnerUserid = param.optString("partnerUserid");
        final String workspaceType = param.optString("workspaceType");

        if(TextUtils.isEmpty(partnerid)) {
            jsCallback.fail("partnerid is null");
            return;
        }

        if(TextUtils.isEmpty(appid)) {
            jsCallback.fail("appid is null");
            return;
        }

        if(TextUtils.isEmpty(appkey)) {
            jsCallback.fail("appkey is null");
            return;
        }

        if(TextUtils.isEmpty(phoneNum)) {
            jsCallback.fail("phoneNum is null");
            return;
        }

        if(TextUtils.isEmpty(partnerUserid)) {
            jsCallback.fail("partnerUserid is null");
            return;
        }

        if(TextUtils.isEmpty(workspaceType)) {
            jsCallback.fail("workspaceType is null");
            return;
        }

        jsContainer.runInHybridActivity(jsContainer, (bwtYXHybirdActivity) -> {
            GzMetroHelper.with(bwtYXHybirdActivity.getGzMetroHelper(), (helper) -> {
                // 只接受0或1，其余情况使用默认值1
                int type = 1;
                try {
                    // Parsing examples: "0" gives 0 and "1" gives 1, while "2", "-1" or "abc" keep
                    // the default 1; a NumberFormatException is ignored for that reason.
                    final int typeInt = Integer.parseInt(workspaceType);
                    if(typeInt <= 1 && typeInt >= 0) {
                        type = typeInt;
                    }
                } catch (NumberFormatException e) {

                }

                GzInitObj initObj = new GzInitObj();
                initObj.setPartnerid(partnerid);
                initObj.setAppid(appid);
                // The JSON field "appkey" is stored as the app secret, and "phoneNum" as the
                // mobile.
                initObj.setAppsecret(appkey);
                initObj.setMobile(phoneNum);
                initObj.setPartnerUserid(partnerUserid);
                initObj.setType(type);
                // initSDK receives the raw JsCallback rather than a DefaultGzAPIResultCallback
                // wrapper.
                helper.initSDK(initObj, jsCallback);
            }, ()->{
                jsCallback.fail("is not support gzmetro");
            });
        }, () ->{
            jsCallback.fail("container is not right");
        });
    }

    /**
     * 第三方签名
     * @param param js调用原生时传递的参数.
     */
    @JsApi
    public static void thirdSign(JsContainer jsContainer, WebView view, JSONObject param,
            final JsCallback jsCallback) {
        JsLogger2.logRequest(param);
        log("thirdSign called!");

        if(ObjectUtils.isNull(param)) {
            jsCallback.fail("BWT_CASHIER_2000","参数为空");
            return;
        }

        // ThirdSignHelper reads and answers on its own; a JSONException from it becomes a fail
        // with code "BWT_CASHIER_2000".
        try {
            ThirdSignHelper.sign(jsContainer, view, param, jsCallback);
        } catch (JSONException e) {
            jsCallback.fail("BWT_CASHIER_2000", "输入参数错误!");
        }
    }

    private static void log(String msg) {
        // Every message gets the "YXSDKAPI: " prefix before going to the SDK debug log.
        SdkUtils.logDebug("YXSDKAPI: " + msg);
    }

    private static void logwithMethodName(String method, String msg) {
        // For example, method "getDeviceInfo" and msg "{}" are logged as "YXSDKAPI:
        // [method:getDeviceInfo]:{}".
        log(String.format("[method:%s]:%s", method, msg));
    }

    private static String failData(String code, String message) {
        // Builds the failure payload from the two values, for example code "E1" and message
        // "timeout" give a JSON object with resultCode "E1" and resultMsg "timeout"; key order
        // follows HashMap iteration and is not fixed.
        Map<String, String> failMap = new HashMap<>();
        failMap.put("resultCode", code);
        failMap.put("resultMsg", message);
        return JsonUtils.toJson(failMap);
    }
}

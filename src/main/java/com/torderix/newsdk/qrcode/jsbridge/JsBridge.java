/*
 * Exposes native helpers to JavaScript running in a WebView: storage, hashing, AES and RSA
 * helpers, signing and verification, request headers, version strings and two flows that reach
 * native code. Most methods read a value from StringCache or CryptoConfig and pass it to a helper,
 * so the cached values shared with the rest of the SDK decide the keys and types used. onAppAuth
 * and protogenesisRequest block the calling bridge thread on a CountDownLatch until a callback
 * releases it, then return a JSON string. getQrCodeByQrCodeAuth returns nothing and reports back
 * by naming JavaScript functions that CoreExecutor calls. response hands parsed JSON to
 * responseCallback on the main thread.
 */
package com.torderix.newsdk.qrcode.jsbridge;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.torderix.newsdk.qrcode.AuthCallbackHolder;
import com.torderix.newsdk.qrcode.CryptoConfig;
import com.torderix.newsdk.qrcode.bwtinterface.AuthApplyCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.business.AesUtils2;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.MainThreadRunner;
import com.torderix.newsdk.qrcode.business.Md5Utils;
import com.torderix.newsdk.qrcode.business.ParamUtil;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.auth.QrCodeFetcher;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.ValueConsumer;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.torderix.newsdk.qrcode.request2.RequestBuilder2;
import com.torderix.newsdk.qrcode.request2.RequestQueue;
import com.torderix.newsdk.qrcode.request.RequestFacade;
import com.torderix.newsdk.qrcode.request.util.NonceGenerator;
import com.torderix.newsdk.qrcode.request.util.SignUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Receives each JSON object that JavaScript sends through response; it must be set before the
     * first call, because dispatchResponse calls it without a null check.
     */
    ValueConsumer<JSONObject> responseCallback;

    public void setResponseCallback(ValueConsumer<JSONObject> responseCallback) {
        this.responseCallback = responseCallback;
    }

    /**
     * If the text is not valid JSON, the stack trace is printed and null is still passed to the
     * callback. The work is posted to the main thread because calls on JavascriptInterface methods
     * arrive on a WebView background thread.
     */
    @JavascriptInterface
    public void response(String json) {
        JSONObject jsObject = null;
        try {
            jsObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsBridge that = this;
        final JSONObject response = jsObject;
        MainThreadRunner.postToMainThread(() -> that.dispatchResponse(response));
    }


    private void dispatchResponse(JSONObject response) {
        responseCallback.accept(response);
    }

    /**
     * save data for h5
     *
     * @param key  数据键
     * @param data 待保存数据内容
     */
    @JavascriptInterface
    public void saveSecureH5Data(String key, String data) {
        DataHelper2.save(key, data);
    }

    @JavascriptInterface
    public String getSecureH5Data(String key) {
        return DataHelper2.get(key);
    }

    /**
     * Hashes the nonce cache followed by the sign cache in that order, so swapping them gives a
     * different digest.
     */
    @JavascriptInterface
    public String getHeaderMD5() {
        return Md5Utils.md5(StringCache.getNonceCache() + StringCache.getSignCache());

    }

    @JavascriptInterface
    public String getMD5(String value) {
        return Md5Utils.md5(value);
    }

    /**
     * Encrypts with AES, turns the bytes into single-line Base64 and then URL-encodes it, so
     * characters such as plus, slash and equals survive in a query string.
     */
    @JavascriptInterface
    public String toURLEncodedWithBase64FromAESEncrypt(String key, String data) {
        String base64 = base64FromAESEncrypt(key, data);
        return SignUtils.urlEncode(base64);
    }

    @JavascriptInterface
    public String base64FromAESEncrypt(String key, String data) {
        byte[] encrypted = AesUtils2.encrypt(key, data);
        // NO_WRAP keeps line breaks out of the Base64 text.
        return CryptoUtils.encodeToString(encrypted, Base64.NO_WRAP);
    }

    @JavascriptInterface
    public String getRandomNumbers() {
        return SignUtils.generateRandomDigits();
    }

    /**
     * Uses the pending cache value as the AES key, so the result depends on what that cache holds
     * at call time.
     */
    @JavascriptInterface
    public String getApiKey(String data) {
        String aesKey = StringCache.getPendingCache();
        return toURLEncodedWithBase64FromAESEncrypt(aesKey, data);
    }

    /**
     * Blocks until the adapter, which holds both the map and the latch, counts the latch down; the
     * returned JSON is whatever authParams contains at that moment.
     */
    @JavascriptInterface
    public String onAppAuth(String transTraceId, String appId, String signType, String userId) {
        CountDownLatch syncLatch = new CountDownLatch(1);
        Map authParams = new HashMap();
        AuthApplyCallBack callback = new AuthCallbackAdapter(this, authParams, syncLatch);

        OnAppAuthCallBack authCallBack = AuthCallbackHolder.getInstance().getAuthCallBack();
        // When no app callback is registered, null is returned at once and the latch is never
        // awaited.
        if (CheckUtils.isNull(authCallBack)) {
            return null;
        }

        authCallBack.onAppAuth(transTraceId, appId, signType, userId, callback);

        try {
            // On interruption the stack trace is printed and the map is serialised as it stands,
            // which may be empty.
            syncLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return JsonUtils.toJson(authParams);
    }

    @JavascriptInterface
    public String rsaEncryptByPublicKey(String data) {
        // Uses the same session cache value that getPlatFormPublicKey returns as the RSA key.
        return ParamUtil.encrypt(data, StringCache.getSessionCache());
    }

    @JavascriptInterface
    public String rsaEncryptByKey(String data, String key) {
        return ParamUtil.encrypt(data, key);
    }

    @JavascriptInterface
    public String genSequence() {
        return NonceGenerator.generateNonce();
    }

    @JavascriptInterface
    public String getAppId() {
        return StringCache.getOrderCache();
    }

    @Deprecated
    @JavascriptInterface
    public String getUserSecret25(String appId, String reqPath) {
        return QrCodeUtils.readConfigValue(appId, reqPath);
    }

    @JavascriptInterface
    public String getTerminalInfo() {
        return JsonUtils.toJson(DataHelper2.getTerminalInfo());
    }

    @JavascriptInterface
    public String getSdkRequestHeaders(String method, String path, String methodParams) {
        return JsonUtils.toJson(RequestFacade.buildRequestHeaders(method, path, methodParams));
    }

    @JavascriptInterface
    public String signByPrivateKey(String key, String data) {
        // The token cache value passed here is the same one getSignType returns and verifyCer
        // uses.
        return QrCodeUtils.signData(key, data, StringCache.getTokenCache());
    }

    @JavascriptInterface
    public String getPlatFormPublicKey() {
        return StringCache.getSessionCache();
    }

    @JavascriptInterface
    public String getTravelUrl() {
        return CryptoConfig.getToken();
    }

    @JavascriptInterface
    public String getSignType() {
        return StringCache.getTokenCache();
    }

    @JavascriptInterface
    public boolean verifyCer(String key, String data, String signature) {
        return QrCodeUtils.verifySignature(key, data, signature, StringCache.getTokenCache());
    }

    @JavascriptInterface
    public String decryptFromBase64(String key, String base64) {
        return AesUtils2.decrypt(key, base64);
    }

    /**
     * A null params string gives an empty map; otherwise the JSON is parsed into a map with the
     * type from MapTypeToken. The request is queued and this thread waits until either callback
     * fires, then returns the response or the error as JSON.
     */
    @JavascriptInterface
    public String protogenesisRequest(String appId, String paramsString, String url) {
        Map<String, String> paramsMap;
        if (CheckUtils.isNull(paramsString)) {
            paramsMap = new HashMap<>();
        } else {
            paramsMap = JsonUtils.fromJson(paramsString, new MapTypeToken(this).getType());
        }

        CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array lets the lambdas store the result, since a captured local cannot be
        // reassigned.
        String[] re = {null};
        Request request = RequestBuilder2.newRequest(url,
                paramsMap,
                appId,
                result -> captureResult(re, countDownLatch, result),
                throwable -> captureError(re, countDownLatch, throwable));
        // The queue is initialised with the application context on every call before the request
        // is added.
        RequestQueue queue = RequestQueue.getInstance().init(AppContextHolder.getInstance().getApplicationContext());
        queue.add(request);

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return re[0];

    }

    /**
     * The result is written before countDown, and CountDownLatch makes that write visible to the
     * thread returning from await.
     */
    private static void captureResult(String[] result, CountDownLatch countDownLatch, Object response) {
        result[0] = JsonUtils.toJson(response);
        countDownLatch.countDown();
    }

    private static void captureError(String[] result, CountDownLatch countDownLatch, VolleyError error) {
        result[0] = JsonUtils.toJson(error);
        countDownLatch.countDown();
    }

    /**
     * Runs four checks in order: userId, cardId, the raw cert text and the parsed cert. The first
     * failure sends code 9999 with a message to the function named by errorCallBack and stops. If
     * all pass, the shared result map and both callback names go to QrCodeCallback.
     */
    @JavascriptInterface
    public void getQrCodeByQrCodeAuth(String requestInfoStr, String lng, String lat,
                                      String certInfoStr, String successCallBack, String errorCallBack) {
        RequestInfoWrapper requestInfoWrapper = new RequestInfoWrapper(JsonUtils.fromJson(requestInfoStr, RequestInfo.class));
        Map result = new HashMap();
        // Every path starts with isSuccess set to the string false; only later code can change it.
        result.put(JsResultKeys.isSuccessKey, Boolean.toString(false));
        if (TextUtils.isEmpty(requestInfoWrapper.userId)) {
            result.put(JsResultKeys.errorCodeKey, "9999");
            result.put(JsResultKeys.errorMsgKey, "userId为空");
            CoreExecutor.getInstance().callJsFunction(errorCallBack, JsonUtils.toJson(result));
            return;
        }

        if (TextUtils.isEmpty(requestInfoWrapper.cardId)) {
            result.put(JsResultKeys.errorCodeKey, "9999");
            result.put(JsResultKeys.errorMsgKey, "cardId为空");
            CoreExecutor.getInstance().callJsFunction(errorCallBack, JsonUtils.toJson(result));
            return;
        }

        if (TextUtils.isEmpty(certInfoStr)) {
            result.put(JsResultKeys.errorCodeKey, "9999");
            result.put(JsResultKeys.errorMsgKey, "CertInfo为空");
            CoreExecutor.getInstance().callJsFunction(errorCallBack, JsonUtils.toJson(result));
            return;
        }
        // Text that is not empty can still parse to null, so the parsed object is checked as well.
        CertInfo certInfo = JsonUtils.fromJson(certInfoStr, CertInfo.class);

        if (CheckUtils.isNull(certInfo)) {
            result.put(JsResultKeys.errorCodeKey, "9999");
            result.put(JsResultKeys.errorMsgKey, "CertInfoObj为空");
            CoreExecutor.getInstance().callJsFunction(errorCallBack, JsonUtils.toJson(result));
            return;
        }
        String key = "DynamicJavascriptInterfaceImpl" + SignUtils.generateRandomDigits();


        QrCodeFetcher.getInstance().getQrCodeWithCertInfo(requestInfoWrapper, certInfo, null,
                new QrCodeCallback(this, result, successCallBack, errorCallBack));
    }

    /**
     * Both version methods return fixed strings, so a version change means editing these literals.
     */
    @JavascriptInterface
    public String getSdkVersion() {
        return "2.12.4";
    }

    @JavascriptInterface
    public String getVersion() {
        return "0200";
    }


}

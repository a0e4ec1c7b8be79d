/*
 * Bridge handlers for the "qdsdk" module, which forward page calls to a QDMetroHelper. Every
 * handler goes through invokeTemplateMethod. It runs the given action only when the container
 * resolves to a hybrid activity and that activity's SDK handler yields a helper; in every other
 * case it replies to the page with an error. initQDSDK and sendQdAuthInfo first check their
 * required string parameters. The other handlers pass their params and the JS callback to the
 * helper without checks, so the helper reports results and events through that callback.
 */
package com.torderix.yisdk.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.qrcode.callback.Functions;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.extra.qd.QDMetroHelper;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.annotation.JsApi;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;

import org.json.JSONObject;

public class QingDaoSDKApi {
    private static final String MODULE_NAME = "qdsdk";

    /**
     * Each message gets the "QDSDKAPI: " prefix, so all debug output of this module can be
     * filtered together.
     */
    private static void log(String msg) {
        SdkUtils.logDebug("QDSDKAPI: " + msg);
    }

    /**
     * 获取当前接口模块名称
     */
    public static String getModuleName() {
        return MODULE_NAME;
    }

    @JsApi
    public static void initQDSDK(final JsContainer container, final WebView webView, final JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        log("initQDSDK called!");

        final String merchant = params.optString("merchant");
        final String url = params.optString("url");
        final String publicKey = params.optString("publicKey");

        // The checks run in the order merchant, url, publicKey, and only the first empty one is
        // reported. For example, if merchant and url are both missing, the page gets only
        // "merchant is null ".
        if (TextUtils.isEmpty(merchant)) {
            callback.callError("merchant is null ");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.callError("url is null ");
            return;
        }
        if (TextUtils.isEmpty(publicKey)) {
            callback.callError("publicKey is null ");
            return;
        }

        // The lambda captures the checked values; it runs only if invokeTemplateMethod finds a
        // helper.
        invokeTemplateMethod(container, callback, (qdMetroHelper) -> {
            log("qdMetroHelper.initSDK():merchant:" + merchant + ",url:" + url + ",publicKey:" + publicKey);
            qdMetroHelper.initSDK(merchant, url, publicKey, callback);
        });
    }

    @JsApi
    public static void sendQdAuthInfo(final JsContainer container, final WebView webView, final JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        log("sendQdAuthInfo called!");

        final String token = params.optString("token");

        if (TextUtils.isEmpty(token)) {
            callback.callError("token is null ");
            return;
        }

        invokeTemplateMethod(container, callback, (qdMetroHelper) -> {
            log("qdMetroHelper.setUserInfo():token:" + token);
            qdMetroHelper.setUserInfo(token, callback);
        });
    }

    /**
     * Unlike the other handlers, this one logs no params and reads none; it only hands the
     * callback to the helper.
     */
    @JsApi
    public static void bluetoothStatusChanged(final JsContainer container, final WebView webView, final JSONObject params, final JsCallback callback) {
        invokeTemplateMethod(container, callback, qdMetroHelper -> {
            log("qdMetroHelper.addDeviceCheckListener()");
            qdMetroHelper.addDeviceCheckListener(callback);
        });
    }

    @JsApi
    public static void sartGetQdQrCode(final JsContainer container, final WebView webView, final JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        log("sartGetQdQrCode called!");

        final String time = params.optString("time");
        final String payChannel = params.optString("payChannel");
        // optBoolean gives false when "forceRefresh" is absent or not a boolean, so a missing flag
        // means no forced refresh.
        final Boolean forceRefresh = params.optBoolean("forceRefresh");

        invokeTemplateMethod(container, callback, (qdMetroHelper) -> {
            log("qdMetroHelper.start():time:" + time + ",payChannel:" + payChannel + ",forceRefresh:" + forceRefresh);
            qdMetroHelper.start(time, payChannel, forceRefresh, callback);
        });
    }

    @JsApi
    public static void stopGetQdQrCode(final JsContainer container, final WebView webView, final JSONObject params, final JsCallback callback) {
        JsLogger2.logParams(params);
        log("stopGetQdQrCode called!");

        invokeTemplateMethod(container, callback, (qdMetroHelper) -> {
            log("qdMetroHelper.stop()");
            qdMetroHelper.stop(callback);
        });
    }

    @JsApi
    public static void onReceiveQdQrCode(final JsContainer container, final WebView webView, final JSONObject params, final JsCallback callback) {
        invokeTemplateMethod(container, callback, (qdMetroHelper) -> {
            log("qdMetroHelper.addCodeSuccessCallback()");
            qdMetroHelper.addCodeSuccessCallback(callback);
        });
    }

    @JsApi
    public static void onReceiveQdQrCodeError(final JsContainer container, final WebView webView, final JSONObject params, final JsCallback callback) {
        invokeTemplateMethod(container, callback, (qdMetroHelper) -> {
            log("qdMetroHelper.addCodeFailCallback()");
            qdMetroHelper.addCodeFailCallback(callback);
        });
    }

    /**
     * This is the shared gate for all the handlers. The consumer gets the helper only after both
     * lookups succeed. Each failure sends its own error text, so the page can tell a wrong
     * container from a missing SDK handler.
     */
    private static void invokeTemplateMethod(final JsContainer container, final JsCallback callback, Functions.Consumer2<QDMetroHelper> consumer) {
        container.runInHybridActivity(container, (hybrid) -> {
            // The helper comes from the hybrid activity's SDK handler. The third lambda sends the
            // "qd-sdk Handler is null" error instead of running the consumer.
            QDMetroHelper.with(hybrid.getSdkHandler(), consumer, () -> {
                callback.callError("qd-sdk Handler is null");
            });
        }, () -> {
            callback.callError("container is not right");
        });
    }

}

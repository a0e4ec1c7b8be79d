/*
 * Routes web-page requests for the TJMetroHelper business (user session, pay channels, ride QR
 * codes, trip records and invoices) to the helper held by the current hybrid activity. Each
 * handler logs its raw arguments and rejects a missing required string with an immediate fail.
 * Otherwise it hands a lambda to invokeTemplateMethod, which finds the activity and helper and
 * lets the helper answer the same JsCallback. The only shared state touched here is the listener
 * in SignListenerHolder, which signPayChannel sets for payWay "41" before the signing call starts.
 */
package com.torderix.yisdk.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.qrcode.callback.Functions.Consumer2;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.extra.tj.TJMetroHelper;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.annotation.JsApi;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;
import com.torderix.yisdk.sign.SignContinueListener;
import com.torderix.yisdk.sign.SignListenerHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bridge methods exposed to web pages under the "draneria" module. Each one checks its own required
 * arguments, then runs its work through invokeTemplateMethod, so every call reports exactly one
 * result to its callback.
 */
public class TianJinSDKApi {

    private static final String MODULE_NAME = "draneria";


    public static String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * Requires both userId and token; optString yields an empty string for an absent key, so
     * missing and empty values are rejected alike. Checks run in order and stop at the first
     * failure, so with both absent only "userId is null " is reported.
     */
    @JsApi
    public static void setUserInfo(final JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
       JsLogger2.logArgs(args);
        log("setUserInfo called!");
        final String userId   = args.optString("userId");
        final String token = args.optString("token");
        if (TextUtils.isEmpty(userId)) {
            callback.fail("userId is null ");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.fail("token is null ");
            return;
        }

        // The lambda captures both strings and the page's callback, so the helper reports success
        // or failure straight back to the page.
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.setUserInfo(userId,token,callback));
    }

    /**
     * Takes no arguments; once the activity and helper are found, the helper alone decides the
     * result.
     */
    @JsApi
    public static void cleanUserInfo(final JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("cleanUserInfo called!");
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.cleanUserInfo(callback));
    }

    /**
     * payWay is checked before pwId, so a call missing both fails with the payWay message only.
     */
    @JsApi
    public static void unSignPayChannel(JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("unSignPayChannel called!");
        String payWay = args.optString("payWay");
        String pwId = args.optString("pwId");
        if (TextUtils.isEmpty(payWay)) {
            callback.fail("payWay is null ");
            return;
        }
        if (TextUtils.isEmpty(pwId)) {
            callback.fail("pwId is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.unSignPayChannel(payWay,pwId,callback));
    }

    /**
     * Only pwId is required here.
     */
    @JsApi
    public static void setDefaultPayChannel(JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("setDefaultPayChannel called!");
        String pwId = args.optString("pwId");
        if (TextUtils.isEmpty(pwId)) {
            callback.fail("pwId is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.setDefaultPayChannel(pwId,callback));
    }

    /**
     * Both appId and publicKey must be non-empty; they are forwarded as raw strings with no format
     * check in this method.
     */
    @JsApi
    public static void initRideSdk(JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("initWithAppId called!");
        String appId = args.optString("appId");
        String publicKey = args.optString("publicKey");

        if (TextUtils.isEmpty(appId)) {
            callback.fail("appId is null ");
            return;
        }
        if (TextUtils.isEmpty(publicKey)) {
            callback.fail("publicKey is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.initRideSdk(appId,publicKey,callback));
    }

    /**
     * Argument-free query; args are only logged, and the list reaches the page through the
     * helper's use of the callback.
     */
    @JsApi
    public static void getPayChannelList(final JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("getPayChannelList called!");
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.getPayChannelList(callback));
    }

    /**
     * Same shape as getPayChannelList, differing only in the helper method called.
     */
    @JsApi
    public static void getAllPayChannelList(JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("getAllPayChannelList called!");
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.getAllPayChannelList(callback));
    }

    /**
     * Needs payWay and scheme; it alone among these handlers also passes the container's activity
     * to the helper.
     */
    @JsApi
    public static void signPayChannel(final JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("signPayChannel called!");
        final String payWay = args.optString("payWay");
        final String scheme = args.optString("scheme");
        if (TextUtils.isEmpty(payWay)) {
            callback.fail("payWay is null ");
            return;
        }
        if (TextUtils.isEmpty(scheme)) {
            callback.fail("scheme is null ");
            return;
        }
        // For payWay "41" a continue-listener is stored in SignListenerHolder before signing
        // starts, so it is already in place when onSignContinue is invoked later. Other payWay
        // values leave whatever listener the holder already has.
        if ("41".equals(payWay)) {
            SdkUtils.logDebug("onWechatRe business start 1");
            SignListenerHolder.setListener(new SignContinueListener() {
                @Override
                public void onSignContinue() {

                    // The activity and helper are looked up again when the listener fires rather
                    // than captured now, so the helper current at that moment receives
                    // weChatPaySignSuccess. Lookup failures report to the original callback with
                    // the same messages invokeTemplateMethod uses.
                    webContainer.runInHybridActivity(webContainer, yxHybridActivity -> TJMetroHelper.with(yxHybridActivity.getTJMetroHelper(), BWTYXHandler -> {
                        BWTYXHandler.weChatPaySignSuccess();
                    }, () -> {
                        callback.fail("tj-sdk Handler is null");
                    }), () -> callback.fail("container is not right"));
                }
            });
        }
        // Runs for every payWay, including "41" after its listener is registered.
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.signPayChannel(webContainer.getActivity(),payWay,scheme,callback));
    }

    @JsApi
    public static void getInvoiceUrl(final JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("getInvoiceUrl called!");
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.getInvoiceUrl(callback));
    }

    /**
     * tripId must be non-empty and is forwarded unchanged.
     */
    @JsApi
    public static void tripPay(JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("tripPay called!");
        String tripId = args.optString("tripId");
        if (TextUtils.isEmpty(tripId)) {
            callback.fail("tripId is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.tripPay(tripId,callback));
    }

    /**
     * openQrCodeBusiness, getQrCode and queryQrCodeStatus take no arguments and differ only in
     * which helper method receives the callback.
     */
    @JsApi
    public static void openQrCodeBusiness(JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("openQrCodeBusiness called!");
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.openQrCodeBusiness(callback));
    }

    @JsApi
    public static void getQrCode(JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("getQrCode called!");
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.getQrCode(callback));
    }

    @JsApi
    public static void queryQrCodeStatus(JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("queryQrCodeStatus called!");
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.queryQrCodeStatus(callback));
    }

    /**
     * page and limit stay strings and are only checked for emptiness, so a value such as "0" or
     * "-1" passes and reaches the helper unchanged.
     */
    @JsApi
    public static void getTripRecordList(JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("getTripRecordList called!");
        String page = args.optString("page");
        final String limit = args.optString("limit");
        if (TextUtils.isEmpty(page)) {
            callback.fail("page is null ");
            return;
        }
        if (TextUtils.isEmpty(limit)) {
            callback.fail("limit is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.getTripRecordList(page,limit,callback));
    }

    /**
     * Same tripId rule as tripPay.
     */
    @JsApi
    public static void getTripRecordDetail(JsContainer webContainer, WebView view, JSONObject args, final JsCallback callback) {
        JsLogger2.logArgs(args);
        log("getTripRecordDetail called!");
        String tripId = args.optString("tripId");
        if (TextUtils.isEmpty(tripId)) {
            callback.fail("tripId is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, tjMetroHelper -> tjMetroHelper.getTripRecordDetail(tripId,callback));
    }

    /**
     * Shared path for every handler: asks the container to run an action in its hybrid activity,
     * with a fallback that fails the callback with "container is not right". Inside, the
     * activity's TJMetroHelper goes to TJMetroHelper.with along with the handler's code and a
     * fallback failing with "tj-sdk Handler is null". Either fallback or the helper itself reports
     * the outcome.
     */
    private static void invokeTemplateMethod(final JsContainer webContainer, final JsCallback callback,
                                             final Consumer2<TJMetroHelper> code) {
        webContainer.runInHybridActivity(webContainer, yxHybridActivity -> TJMetroHelper.with(yxHybridActivity.getTJMetroHelper(), code, () -> {
            callback.fail("tj-sdk Handler is null");
        }), () -> callback.fail("container is not right"));
    }

    /**
     * Adds the "TJSDKAPI: " prefix so these entries can be picked out in the debug log.
     */
    private static void log(String content) {
        SdkUtils.logDebug("TJSDKAPI: " + content);
    }

    private static String failData(String resultCode, String resultMsg) {
        Map<String, Object> data = new HashMap<>();
        data.put("resultCode", resultCode);
        data.put("resultMsg", resultMsg);
        return JsonUtils.toJson(data);
    }
}

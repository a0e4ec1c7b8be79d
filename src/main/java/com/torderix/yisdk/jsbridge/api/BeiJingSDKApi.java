/*
 * Exposes the "bjsdk" module's calls to the page. Each handler logs its parameters and reads the
 * required fields with optString, so a missing key reads as an empty string; it fails with
 * "<field> is null " on the first empty one. Valid calls go through invokeTemplateMethod, which
 * needs the container's activity to be a BwtYXHybirdActivity and hands its BJMetroHelper to the
 * matching helper method together with the callback, which then owns the result. thridRepayment
 * dispatches through BeijingPayFactory instead.
 */
package com.torderix.yisdk.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.qrcode.callback.Functions;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.extra.bj.BJMetroHelper;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.annotation.JsApi;
import com.torderix.yisdk.jsbridge.api.bj.BeijingPayFactory;
import com.torderix.yisdk.jsbridge.api.bj.IBeijingPay;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;
import com.torderix.yisdk.sign.SignListenerHolder;
import com.torderix.yisdk.sign.SignContinueListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BeiJingSDKApi {

    private static final String MODULE_NAME = "bjsdk";

    public static String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * All four of appId, appSecret, cityCode and industryNo are required, checked in that order,
     * so with appId and cityCode both empty only "appId is null " is reported.
     */
    @JsApi
    public static void initWithAppId(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("initWithAppId called!");
        String appId = param.optString("appId");
        String appSecret = param.optString("appSecret");
        String cityCode = param.optString("cityCode");
        String industryNo = param.optString("industryNo");
        if (TextUtils.isEmpty(appId)) {
            callback.fail("appId is null ");
            return;
        }
        if (TextUtils.isEmpty(appSecret)) {
            callback.fail("appSecret is null ");
            return;
        }
        if (TextUtils.isEmpty(cityCode)) {
            callback.fail("cityCode is null ");
            return;
        }
        if (TextUtils.isEmpty(industryNo)) {
            callback.fail("industryNo is null ");
            return;
        }
        // The lambda captures the validated strings and passes them to the helper in the same
        // order, along with the callback.
        invokeTemplateMethod(webContainer, callback, helper -> helper.initWithAppId(appId, appSecret, cityCode, industryNo, callback));
    }

    /**
     * payChannelId is required before the helper is asked to open the business.
     */
    @JsApi
    public static void openQrCodeBusiness(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("openQrCodeBusiness called!");
        String payChannelId = param.optString("payChannelId");
        if (TextUtils.isEmpty(payChannelId)) {
            callback.fail("payChannelId is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, helper -> helper.openQrCodeBusiness(payChannelId, callback));
    }

    /**
     * Takes no parameters; the helper alone answers through the callback.
     */
    @JsApi
    public static void queryQrCodeBusinessStatus(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("queryQrCodeBusinessStatus called!");
        invokeTemplateMethod(webContainer, callback, helper -> helper.queryQrCodeBusinessStatus(callback));
    }

    /**
     * Takes no parameters; the helper returns the channel list through the callback.
     */
    @JsApi
    public static void getAllPayChannelList(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("getAllPayChannelList called!");
        invokeTemplateMethod(webContainer, callback, helper -> helper.getAllPayChannelList(callback));
    }

    /**
     * payChannelType is required, and the container's activity is passed as well because the
     * helper's signing method takes one.
     */
    @JsApi
    public static void signPayChannel(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("signPayChannel called!");
        String payChannelType = param.optString("payChannelType");
        if (TextUtils.isEmpty(payChannelType)) {
            callback.fail("payChannelType is null ");
            return;
        }

        // Only the exact string "41" installs a sign-continue listener; every other type goes
        // straight to the helper.
        if ("41".equals(payChannelType)) {
            SdkUtils.logDebug("onWechatRe business start 1");
            // The listener is stored in SignListenerHolder before the helper call, so it is in
            // place if signing continues. When it fires, it looks up the hybrid activity again and
            // calls the helper's sign-success method.
            SignListenerHolder.setListener(new SignContinueListener() {
                @Override
                public void onSignContinue() {
                    // Failures at this later point go to the same callback, with the same two
                    // messages that invokeTemplateMethod uses.
                    webContainer.runInHybridActivity(webContainer, webView -> BJMetroHelper.with(
                            webView.getBJMetroHelper(), helper -> helper.weChatPaySignSuccess(),
                            () -> callback.fail("bj-sdk Handler is null")),
                            () -> callback.fail("container is not right"));

                }
            });
        }
        // Runs for every type, including "41", after any listener has been set.
        invokeTemplateMethod(webContainer, callback, helper -> helper.signPayChannel(webContainer.getActivity(), payChannelType, callback));
    }

    /**
     * newPayChannelId is required before switching.
     */
    @JsApi
    public static void changePayChannel(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("changePayChannel called!");
        String newPayChannelId = param.optString("newPayChannelId");
        if (TextUtils.isEmpty(newPayChannelId)) {
            callback.fail("newPayChannelId is null ");
            return;
        }

        invokeTemplateMethod(webContainer, callback, helper -> helper.changePayChannel(newPayChannelId, callback));
    }

    /**
     * payChannelId is required before the agreement is cancelled.
     */
    @JsApi
    public static void cancelPayChannelAgreement(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("cancelPayChannelAgreement called!");
        String payChannelId = param.optString("payChannelId");
        if (TextUtils.isEmpty(payChannelId)) {
            callback.fail("payChannelId is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, helper -> helper.cancelPayChannelAgreement(payChannelId, callback));
    }

    /**
     * Takes no parameters.
     */
    @JsApi
    public static void queryAbnormalTripRecordsList(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("queryAbnormalTripRecordsList called!");
        invokeTemplateMethod(webContainer, callback, helper -> helper.queryAbnormalTripRecordsList(callback));
    }

    /**
     * offSet is passed on as a string without parsing; only emptiness is checked here.
     */
    @JsApi
    public static void queryMatchedRecordsList(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("queryMatchedRecordsList called!");
        String offSet = param.optString("offSet");
        if (TextUtils.isEmpty(offSet)) {
            callback.fail("offSet is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, helper -> helper.queryMatchedRecordsList(offSet, callback));
    }

    @JsApi
    public static void queryMatchingRecordsList(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("queryMatchingRecordsList called!");
        invokeTemplateMethod(webContainer, callback, helper -> helper.queryMatchingRecordsList(callback));
    }

    /**
     * exitHashValue is required and is passed to the helper's detail query.
     */
    @JsApi
    public static void queryTripRecordDetails(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("queryMatchedRecordsList called!");
        String exitHashValue = param.optString("exitHashValue");
        if (TextUtils.isEmpty(exitHashValue)) {
            callback.fail("exitHashValue is null ");
            return;
        }

        invokeTemplateMethod(webContainer, callback, helper -> helper.queryTripRecordDetails(exitHashValue, callback));
    }

    /**
     * Applies the same exitHashValue check as the detail query and passes the value to the
     * verification variant.
     */
    @JsApi
    public static void queryVerificationTripRecordDetails(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("queryVerificationTripRecordDetails called!");
        String exitHashValue = param.optString("exitHashValue");
        if (TextUtils.isEmpty(exitHashValue)) {
            callback.fail("exitHashValue is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, helper -> helper.queryVerificationTripRecordDetails(exitHashValue, callback));
    }

    /**
     * exitHashValue is required and is handed to the helper's repayment method.
     */
    @JsApi
    public static void unionPayCloudQuickPassRepayment(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("queryMatchedRecordsList called!");
        String exitHashValue = param.optString("exitHashValue");
        if (TextUtils.isEmpty(exitHashValue)) {
            callback.fail("exitHashValue is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, helper -> helper.unionPayCloudQuickPassRepayment(exitHashValue, callback));
    }

    /**
     * Takes no parameters; the helper clears its user data and answers through the callback.
     */
    @JsApi
    public static void cleanUserInfo(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("cleanUserInfo called!");
        invokeTemplateMethod(webContainer, callback, helper -> helper.cleanUserInfo(callback));
    }

    /**
     * addressType is required and is passed on as a string.
     */
    @JsApi
    public static void getInvoiceURL(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("queryMatchedRecordsList called!");
        String addressType = param.optString("addressType");
        if (TextUtils.isEmpty(addressType)) {
            callback.fail("addressType is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, helper -> helper.getInvoiceURL(addressType, callback));
    }

    /**
     * Both openId and token are required, with openId checked first.
     */
    @JsApi
    public static void setUserOpenId(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("setUserOpenId called!");
        String openId = param.optString("openId");
        String token = param.optString("token");
        if (TextUtils.isEmpty(openId)) {
            callback.fail("openId is null ");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.fail("token is null ");
            return;
        }
        invokeTemplateMethod(webContainer, callback, helper -> helper.setUserOpenId(openId, token, callback));
    }

    /**
     * Takes no parameters; the helper builds the image and answers through the callback.
     */
    @JsApi
    public static void generateTransportCodeImage(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("generateTransportCodeImage called!");
        invokeTemplateMethod(webContainer, callback, helper -> helper.generateTransportCodeImage(callback));
    }

    /**
     * Skips BJMetroHelper and picks an IBeijingPay by paymentType, handing it the container,
     * callback and pid, so this call does not need a hybrid activity.
     */
    @JsApi
    public static void thridRepayment(final JsContainer webContainer, final WebView view, final JSONObject param, final JsCallback callback) {
        JsLogger2.log(param);
        log("thridRepayment called!");
        String paymentType = param.optString("paymentType");
        String pid = param.optString("pid");
        // errorMsg records the first problem so that fail is called once, at the end. On the pay
        // path it stays null and pay owns the callback. For example, with both paymentType and pid
        // empty, only "paymentType is null " is sent.
        String errorMsg = null;
        if (TextUtils.isEmpty(paymentType)) {
            errorMsg = "paymentType is null ";
        } else if (TextUtils.isEmpty(pid)) {
            errorMsg = "pid is null ";
        } else {
            // A null from the factory means the type is not supported; it is reported as
            // "unsupported pay type :" followed by the given type.
            IBeijingPay pay = BeijingPayFactory.create(paymentType);
            if (pay != null) {
                pay.pay(webContainer, callback, pid);
            } else {
                errorMsg = "unsupported pay type :" + paymentType;
            }
        }
        if (errorMsg != null) {
            callback.fail(errorMsg);
        }

    }


    /**
     * Serializes a map with the keys resultCode and resultMsg to a JSON string through JsonUtils.
     */
    private static String failData(String resultCode, String msg) {
        Map<String, Object> e = new HashMap<>();
        e.put("resultCode", resultCode);
        e.put("resultMsg", msg);
        return JsonUtils.toJson(e);
    }


    /**
     * The shared path for helper calls fails with "container is not right" when the container's
     * activity is missing or is not a BwtYXHybirdActivity. Otherwise BJMetroHelper.with receives
     * the activity's helper, the consumer, and a fallback that fails with "bj-sdk Handler is
     * null".
     */
    private static void invokeTemplateMethod(JsContainer webContainer, JsCallback callback, Functions.Consumer2<BJMetroHelper> consumer) {
        webContainer.runInHybridActivity(webContainer, activity -> BJMetroHelper.with(activity.getBJMetroHelper(), consumer,
                () -> callback.fail("bj-sdk Handler is null")), () -> callback.fail("container is not right"));
    }


    /**
     * Prefixes each message with "BJSDKAPI: " and writes it through SdkUtils.logDebug.
     */
    private static void log(String msg) {
        SdkUtils.logDebug("BJSDKAPI: " + msg);
    }


}

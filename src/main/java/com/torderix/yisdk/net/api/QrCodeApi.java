/*
 * Sends the QR-code service's HTTP requests through the shared Volley request queue: a city list
 * with or without a user, a card pre-validation, a member status query, a one-sided trip change
 * and a UnionPay QR code. Every sending method checks connectivity before building anything, and
 * when offline it hands a Volley NoConnectionError to the error listener without sending. Most
 * requests derive a per-call key by encrypting a fresh nonce, build a JSON body, get headers for
 * that body from HeaderUtils and add identity headers before queueing a SignedRequest. The two
 * city-list entry points share sendMemberRequest and turn its outcomes into ListCallback calls
 * through a pair of handlers each.
 */
package com.torderix.yisdk.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.qrcode.AuthSdk;
import com.torderix.qrcode.sdk.callback.ListCallback;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.sdk.error.StringCache;
import com.torderix.sdk.header.HeaderManager;
import com.torderix.sdk.header.HeaderUtils;
import com.torderix.newsdk.qrcode.request.util.NetworkChecker;
import com.torderix.a.a.c.sign.SignHelper;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.torderix.request.RequestError;
import com.torderix.request.RequestManager;
import com.torderix.request.SignedRequest;
import com.torderix.a.a.response.CityListResponse2;
import com.torderix.newsdk.qrcode.business.AesUtils;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.yisdk.extra.ddh.QrCodeStatusResult;
import com.torderix.yisdk.extra.ddh.UQrCodeResult;
import com.torderix.yisdk.net.model.qrcode.PreValidateResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码功能接口管理
 */
public class QrCodeApi {

    /**
     * Prefers the context from AuthSdk, otherwise the one in AppContextHolder; every request later
     * calls getApplicationContext on the result, so one of the two must be set before any request
     * is sent.
     */
    private static Context getContext() {
        return AuthSdk.getAppContext() != null ? AuthSdk.getAppContext() : AppContextHolder.get();
    }

    /* ===========================
     * 1. 获取城市列表 (City List)
     * Request: 不带用户参数
     * =========================== */
    public static void fetchDefault(final ListCallback listCallback) {
        // Sends no user: the mobile becomes an empty string, so nothing is encrypted for it, and
        // both the user_id value and the userId header are null.
        sendMemberRequest(null, null,
            response -> handleResult(listCallback, response),
            error -> handleError(listCallback, error));
    }

    /**
     * Checks in a fixed order: no parsed response gives SERVER_EXCEPTION's code and message, a
     * failure flag gives the server's own code and message, and a success flag with no result
     * still fails with the server's code and message; only a present result reaches onSuccess with
     * its city list.
     */
    private static void handleResult(ListCallback listCallback, CityListResponse2 response) {
        // 1.1 parse response failed
        if (ObjectUtils.isNull(response)) {
            ErrorCode error = ErrorCode.SERVER_EXCEPTION;
            listCallback.onFail(error.getCode(), error.getMessage());
            return;
        }

        // 1.2 server return error
        if (!response.isSuccessfull()) {
            listCallback.onFail(response.getErrcode(), response.getErrmsg());
            return;
        }

        // 1.3 server return no result
        if (ObjectUtils.isNull(response.getResult())) {
            listCallback.onFail(response.getErrcode(), response.getErrmsg());
            return;
        }

        // 1.4 return success
        listCallback.onSuccess(response.getResult().getCityList());
    }

    /**
     * Only a RequestError supplies its own code and message; null and every other VolleyError map
     * to SERVER_EXCEPTION. The offline NoConnectionError built in sendMemberRequest is a Volley
     * class, not a RequestError, so a lost connection reaches the callback as SERVER_EXCEPTION.
     */
    private static void handleError(ListCallback listCallback, VolleyError error) {
        String errorCode, errorMessage;
        // 1.1 analyze error
        if (ObjectUtils.isNull(error)) {
            // 1.1.1 no error object
            ErrorCode errorObject = ErrorCode.SERVER_EXCEPTION;
            errorCode = errorObject.getCode();
            errorMessage = errorObject.getMessage();

        } else if (error instanceof RequestError) {
            // 1.1.2 error instance of base error
            RequestError baseError = (RequestError) error;
            errorCode = baseError.getErrorCode();
            errorMessage = baseError.getErrorMessage();

        } else {
            // 1.1.3 not match error, set by default
            ErrorCode errorObject = ErrorCode.SERVER_EXCEPTION;
            errorCode = errorObject.getCode();
            errorMessage = errorObject.getMessage();
        }

        // 1.2 callback analyzed error
        listCallback.onFail(errorCode, errorMessage);
    }

    /* =============================
     * 2. 按用户获取城市列表 (Member City List)
     * Request: 请求参数：userId, mobile
     * ============================= */
    public static void validateUser(String userId, String mobile, final ListCallback listCallback) {
        // 2.1 parameter checked
        if (!ObjectUtils.isNotEmpty(new String[]{userId, mobile})) {
            // A failed parameter check sends nothing, and when no callback was given the
            // PARAMETER_ERROR report is skipped too, so the call ends silently.
            if (ObjectUtils.isNotNull(listCallback)) {
                listCallback.onFail(
                    ErrorCode.PARAMETER_ERROR.getCode(),
                    ErrorCode.PARAMETER_ERROR.getMessage());
            }
            return;
        }

        // 2.2 check passed
        sendMemberRequest(userId, mobile,
            response -> handleResponse(listCallback, response),
            error -> handleErrorResponse(listCallback, error));
    }

    // ==================== Private Helper Methods ====================

    /**
     * 发送城市列表请求的通用方法
     */
    private static void sendMemberRequest(String userId, String mobile,
                                          Response.Listener<CityListResponse2> listener,
                                          Response.ErrorListener errorListener) {
        // 4.1 network available
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            // Offline, the error listener is called synchronously on the caller's thread and
            // nothing is queued; with a null error listener the call just returns.
            if (errorListener != null) {
                errorListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        // 4.2 random number
        final String nonce = SignHelper.generateNonce();

        // 4.3 mobile
        String encryptMobile = TextUtils.isEmpty(mobile) ? "" : AesUtils.encrypt(mobile, nonce);

        // 4.4 key
        final String appKey = AesUtils.encrypt(nonce, StringCache.getCityIdValue());

        // 4.5 url
        final String url = ApiUrls.cityListUrl;

        // 4.6 request param
        Map<String, String> reqParamsMap = new HashMap<>();
        // HashMap accepts the null values that fetchDefault passes, so both keys are always in the
        // body; the mobile value is the AesUtils.encrypt output for the number with this call's
        // nonce, or an empty string when no mobile was given.
        reqParamsMap.put("user_id", userId);
        reqParamsMap.put("mobile_phone", encryptMobile);

        // 4.7 data
        final String data = HeaderUtils.toJson(reqParamsMap);

        // 4.8 headers
        Map<String, String> signedHeaders = HeaderUtils.getSignedHeaders(data, appKey);
        // These puts run after HeaderUtils has built the map, so they replace any entries of the
        // same name. The appKey handed to HeaderUtils is the nonce encrypted with the cached
        // city-id value, so it changes on every call, and accessAppId comes from the user id
        // stored in DataHelper2, not from the userId argument.
        signedHeaders.put("appId", StringCache.getServiceScopeValue());
        signedHeaders.put("accessAppId", DataHelper2.getAccessAppId(DataHelper2.getUserId()));
        signedHeaders.put("userId", userId);

        // 4.9 request
        Request<CityListResponse2> request = SignedRequest.create(
            url,
            CityListResponse2.class,
            signedHeaders,
            data,
            listener,
            errorListener,
            false,
            userId);
        // This method returns once the request is queued; the outcome arrives only through the
        // listener or the error listener.
        RequestManager.getInstance().getRequestQueue(getContext().getApplicationContext()).add(request);
    }

    /**
     * Applies the same order as handleResult: missing response, failure flag, missing result, then
     * success with the city list.
     */
    private static void handleResponse(ListCallback listCallback, CityListResponse2 response) {
        // 4.1 parse response failed
        if (ObjectUtils.isNull(response)) {
            ErrorCode errorObject = ErrorCode.SERVER_EXCEPTION;
            listCallback.onFail(errorObject.getCode(), errorObject.getMessage());
            return;
        }

        // 4.2 server return error
        if (!response.isSuccessfull()) {
            listCallback.onFail(response.getErrcode(), response.getErrmsg());
            return;
        }

        // 4.3 server return no result
        if (ObjectUtils.isNull(response.getResult())) {
            listCallback.onFail(response.getErrcode(), response.getErrmsg());
            return;
        }

        // 4.4 return success
        listCallback.onSuccess(response.getResult().getCityList());
    }

    /**
     * Same mapping as handleError: a RequestError keeps its code and message, while null or any
     * other error, including the offline NoConnectionError, becomes SERVER_EXCEPTION.
     */
    private static void handleErrorResponse(ListCallback listCallback, VolleyError error) {
        // 3.1 analyze error
        String errorCode, errorMessage;
        if (ObjectUtils.isNull(error)) {
            ErrorCode errorObject = ErrorCode.SERVER_EXCEPTION;
            errorCode = errorObject.getCode();
            errorMessage = errorObject.getMessage();

        } else if (error instanceof RequestError) {
            RequestError baseError = (RequestError) error;
            errorCode = baseError.getErrorCode();
            errorMessage = baseError.getErrorMessage();

        } else {
            // not match
            ErrorCode errorObject = ErrorCode.SERVER_EXCEPTION;
            errorCode = errorObject.getCode();
            errorMessage = errorObject.getMessage();
        }

        // 3.2 callback analyzed error
        listCallback.onFail(errorCode, errorMessage);
    }

    /* ======================================
     * 3. 预校验 (Pre-validate Request)
     * Request: 请求参数：用户编号、卡号、城市编号
     * ====================================== */
    public static void requestCardBinding(String userId, String userType, String cityId,
                                          Response.Listener<PreValidateResult> listener,
                                          Response.ErrorListener errorListener) {
        // 1.1 network available
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            // As in every request here, being offline reaches only the error listener,
            // synchronously, and nothing is queued.
            if (errorListener != null) {
                errorListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        // 1.2 random number
        final String nonce = SignHelper.generateNonce();

        // 1.3 key
        final String appKey = AesUtils.encrypt(nonce, StringCache.getCityIdValue());

        // 1.4 url
        final String url = ApiUrls.preValidateUrl;

        // 1.5 request param
        Map<String, String> reqParamsMap = new HashMap<>();
        reqParamsMap.put("user_id", userId);
        // The user_type and service_id values are constants sent on every call rather than taken
        // from the arguments.
        reqParamsMap.put("user_type", String.valueOf(1));
        reqParamsMap.put("service_id", "01");
        reqParamsMap.put("card_id", userType);

        // 1.6 data
        final String data = HeaderUtils.toJson(reqParamsMap);

        // 1.7 encrypt headers
        Map<String, String> encryptHeaders = HeaderUtils.getEncryptedHeaders(data, appKey);
        // Headers here come from getEncryptedHeaders rather than getSignedHeaders; the userId
        // argument is sent as both the userId and the memberId header, and accessAppId again comes
        // from the stored DataHelper2 user.
        encryptHeaders.put("appId", StringCache.getServiceScopeValue());
        encryptHeaders.put("accessAppId", DataHelper2.getAccessAppId(DataHelper2.getUserId()));
        encryptHeaders.put("userId", userId);
        encryptHeaders.put("memberId", userId);
        encryptHeaders.put("cityId", cityId);
        encryptHeaders.put("cardId", userType);

        // 1.8 request
        Request<PreValidateResult> request = SignedRequest.create(
            url,
            PreValidateResult.class,
            encryptHeaders,
            data,
            listener,
            errorListener,
            false,
            userId);
        RequestManager.getInstance().getRequestQueue(getContext().getApplicationContext()).add(request);
    }

    /* ======================================
     * 4. 会员状态查询 (Member Status Request)
     * Request: 请求参数：手机号、会员编号、城市编号
     * ====================================== */
    public static void requestQrCodeStatus(String mobilePhone, String jtgMemberId, String mobileTerminalId,
                                           String cityId, Response.Listener<QrCodeStatusResult> listener,
                                           Response.ErrorListener errorListener) {
        // 1.1 network available
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        // 1.2 random number
        final String nonce = SignHelper.generateNonce();

        // 1.3 mobile (result not used)
        if (!TextUtils.isEmpty(mobilePhone)) {
            AesUtils.encrypt(mobilePhone, nonce);
        }

        // 1.4 key
        final String appKey = AesUtils.encrypt(nonce, StringCache.getCityIdValue());

        // 1.5 url
        final String url = ApiUrls.memberStatusUrl;

        // 1.6 request param
        Map<String, String> reqParamsMap = new HashMap<>();
        // The mobile in the body is encrypted with this call's nonce, the same nonce whose
        // encrypted form becomes the appKey below.
        reqParamsMap.put("mobile_phone", AesUtils.encrypt(mobilePhone, nonce));
        reqParamsMap.put("member_id", jtgMemberId);
        reqParamsMap.put("city_id", cityId);

        // 1.7 data
        final String data = HeaderUtils.toJson(reqParamsMap);

        // 1.8 headers
        Map<String, String> signedHeaders = HeaderUtils.getSignedHeaders(data, appKey);
        signedHeaders.put("appId", StringCache.getServiceScopeValue());
        signedHeaders.put("accessAppId", DataHelper2.getAccessAppId(DataHelper2.getUserId()));
        // The member id serves as both the userId and the memberId header, and it is also the last
        // argument to SignedRequest.
        signedHeaders.put("userId", jtgMemberId);
        signedHeaders.put("memberId", jtgMemberId);
        signedHeaders.put("cityId", cityId);

        // 1.9 request
        Request<QrCodeStatusResult> request = SignedRequest.create(
            url,
            QrCodeStatusResult.class,
            signedHeaders,
            data,
            listener,
            errorListener,
            false,
            jtgMemberId);
        RequestManager.getInstance().getRequestQueue(getContext().getApplicationContext()).add(request);
    }

    /* =======================================
     * 5. 单边行程变更 (Unilateral Trip Change Request)
     * Request: 请求参数：方向、用户编号、城市编号、末次出站时限、二维码
     * ======================================= */
    public static void requestUQrCode(String payChannel, String jtgMemberId, String clientId, String cityId,
                                      String mobilePhone, String userId,
                                      Response.Listener<UQrCodeResult> listener,
                                      Response.ErrorListener errorListener) {
        // 1.1 network available
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        // 1.2 url
        final String url = ApiUrls.unilateralChangeUrl;

        // 1.3 request param
        Map<String, String> reqParamsMap = new HashMap<>();
        reqParamsMap.put("user_id", jtgMemberId);
        reqParamsMap.put("city_id", clientId);
        reqParamsMap.put("qrcode", mobilePhone);
        reqParamsMap.put("direction", payChannel);
        reqParamsMap.put("last_out_time_limit", cityId);

        // 1.4 data
        final String data = HeaderUtils.toJson(reqParamsMap);

        // 1.5 headers
        Map<String, String> encryptHeaders = HeaderUtils.getBaseHeaders(data);
        // Unlike the other requests there is no nonce or appKey here: headers come from
        // getBaseHeaders with the body alone, no user headers are added, and SignedRequest gets
        // null as its last argument.
        encryptHeaders.put("appId", StringCache.getServiceScopeValue());
        encryptHeaders.put("accessAppId", DataHelper2.getAccessAppId(DataHelper2.getUserId()));

        // 1.6 request
        Request<UQrCodeResult> request = SignedRequest.create(
            url,
            UQrCodeResult.class,
            encryptHeaders,
            data,
            listener,
            errorListener,
            false,
            null);
        RequestManager.getInstance().getRequestQueue(getContext().getApplicationContext()).add(request);
    }

    /* ========================================
     * 6. 银联二维码 (SHM QR Code Request)
     * Request: 请求参数：用户编号、卡号、城市编号
     * ======================================== */
    public static void requestUnionPayQrCode(String jtgUserMemberId, String cardId, String cityId,
                                             Response.Listener<UQrCodeResult> listener,
                                             Response.ErrorListener errorListener) {
        // 1.1 network available
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        // 1.2 random number
        final String nonce = SignHelper.generateNonce();

        // 1.3 key
        final String appKey = AesUtils.encrypt(nonce, StringCache.getCityIdValue());

        // 1.4 url
        final String url = ApiUrls.shmQrCodeUrl;

        // 1.5 request param
        Map<String, String> reqParamsMap = new HashMap<>();
        // The body carries only the fixed pay_channel value; the member, city and card reach the
        // server through the headers below.
        reqParamsMap.put("pay_channel", "unionPay");

        // 1.6 data
        final String data = HeaderUtils.toJson(reqParamsMap);

        // 1.7 encrypt headers
        Map<String, String> encryptHeaders = HeaderUtils.getEncryptedHeaders(data, appKey);
        encryptHeaders.put("appId", StringCache.getServiceScopeValue());
        encryptHeaders.put("accessAppId", DataHelper2.getAccessAppId(DataHelper2.getUserId()));
        // The member id is sent as both the userId and the memberId header and is passed as the
        // last argument to SignedRequest, as in the pre-validation request.
        encryptHeaders.put("userId", jtgUserMemberId);
        encryptHeaders.put("memberId", jtgUserMemberId);
        encryptHeaders.put("cityId", cityId);
        encryptHeaders.put("cardId", cardId);

        // 1.8 request
        Request<UQrCodeResult> request = SignedRequest.create(
            url,
            UQrCodeResult.class,
            encryptHeaders,
            data,
            listener,
            errorListener,
            false,
            jtgUserMemberId);
        RequestManager.getInstance().getRequestQueue(getContext().getApplicationContext()).add(request);
    }
}

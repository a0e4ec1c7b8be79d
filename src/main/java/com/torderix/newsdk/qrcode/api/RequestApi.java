/*
 * Builds and queues the SDK's network requests: session auth, city list, QR code auth apply, QR
 * code fetch and QR code rule. Each public method first takes the base URL from CryptoConfig's
 * token and returns without any callback if it is empty. It then reports NoConnectionError through
 * the error listener when the network is down. After that it builds parameters and headers and
 * adds the request to the shared RequestQueue. All but requestSessionAuth validate the wrapper's
 * session auth value first, and a failed check is reported through the success listener as a
 * response carrying an error code.
 */
package com.torderix.newsdk.qrcode.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.CryptoConfig;
import com.torderix.newsdk.qrcode.RideSdkCore;
import com.torderix.newsdk.qrcode.auth.QrCodeSdkAuth;
import com.torderix.newsdk.qrcode.business.AesUtils2;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.Md5Utils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.result.CheckResult;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.entity.BaseResponse;
import com.torderix.newsdk.qrcode.entity.CityListResponse;
import com.torderix.newsdk.qrcode.entity.QrCodeAuthResponse;
import com.torderix.newsdk.qrcode.entity.QrCodeResponse;
import com.torderix.newsdk.qrcode.entity.QrCodeRuleResponse;
import com.torderix.newsdk.qrcode.entity.SessionAuthResponse;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.ValueMapper;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.torderix.newsdk.qrcode.request2.RequestBuilder;
import com.torderix.newsdk.qrcode.request2.RequestQueue;
import com.torderix.newsdk.qrcode.request.RequestFacade;
import com.torderix.newsdk.qrcode.request.util.NetworkChecker;
import com.torderix.newsdk.qrcode.request.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ## *********************************************************************************************
 * ## <p>
 * ## 功能描述： 请求API
 * ## <p>
 * ## *********************************************************************************************
 */
public class RequestApi extends RequestFacade {

    /**
     * Wraps checkSessionAuth as a ValueMapper so each request method can apply it to the wrapper's
     * session auth value.
     */
    private static ValueMapper<String, Boolean> sessionAuthChecker = sessionAuthValue ->
            checkSessionAuth(sessionAuthValue);

    /**
     * Returns true when there is no session auth value, so requests without one go through
     * unchecked. Otherwise QrCodeUtils.checkSession decides, and a valid result also saves the
     * appId, appKey and appSecret it carries into QrCodeSdkAuth before returning.
     */
    private static Boolean checkSessionAuth(String sessionAuthValue) {
        if (CheckUtils.isNull(sessionAuthValue)) {
            return true;
        }

        CheckResult result = QrCodeUtils.checkSession(sessionAuthValue);
        if ((Boolean) result.valid) {
            QrCodeSdkAuth.saveCredentials((String) result.appId, (String) result.appKey, (String) result.appSecret);
        }
        return (Boolean) result.valid;
    }

    /**
     * Turns a blank response object into a session-expired error and delivers it through the
     * success listener, so callers must inspect the error code even in onResponse. A null listener
     * means nothing is delivered and nothing is logged.
     */
    private static <T extends BaseResponse> void failWithSessionExpired(Listener<T> listener, @NonNull T errorResp) {
        if (CheckUtils.isNull(listener)) {
            return;
        }

        errorResp.setErrcode("0003");
        errorResp.setErrmsg("会话授权过期");

        logMessage(errorResp.getClass().getSimpleName() + "会话授权失败!");
        listener.onResponse(errorResp);
    }


    /**
     * Used only by requestSessionAuth, where card fields go into the query string.
     */
    private static ValueMapper<RequestInfoWrapper, String> cardParamsMapper = request -> buildCardParams(request);

    /**
     * Builds a query fragment from the three card fields; each starts with '&' and is skipped when
     * empty. Example: ticketType "1", voucherType empty and voucherNo "A9" give "&ttp=1&vno=A9",
     * and a null wrapper gives "".
     */
    private static String buildCardParams(RequestInfoWrapper wrapper) {
        StringBuffer cardParams = new StringBuffer();
        if (wrapper == null) {
            return cardParams.toString();
        }

        if (CheckUtils.isNotEmpty(wrapper.ticketType)) {
            cardParams.append("&ttp=").append(wrapper.ticketType);
        }
        if (CheckUtils.isNotEmpty(wrapper.voucherType)) {
            cardParams.append("&vtp=").append(wrapper.voucherType);
        }
        if (CheckUtils.isNotEmpty(wrapper.voucherNo)) {
            cardParams.append("&vno=").append(wrapper.voucherNo);
        }
        return cardParams.toString();
    }

    /**
     * Puts the same three card fields as body keys ticket_type, voucher_type and voucher_no; empty
     * fields are left out, and a null wrapper or map changes nothing.
     */
    private static void putCardParams(RequestInfoWrapper wrapper, Map<String, String> params) {
        if (wrapper == null || params == null) {
            return;
        }
        if (CheckUtils.isNotEmpty(wrapper.ticketType)) {
            params.put("ticket_type", wrapper.ticketType);
        }
        if (CheckUtils.isNotEmpty(wrapper.voucherType)) {
            params.put("voucher_type", wrapper.voucherType);
        }
        if (CheckUtils.isNotEmpty(wrapper.voucherNo)) {
            params.put("voucher_no", wrapper.voucherNo);
        }
    }

    /**
     * Context comes from the RideSdkCore singleton; every request uses it for the network check
     * and to initialise the queue.
     */
    private static Context getAppContext() {
        return RideSdkCore.getInstance().getContext();
    }

    /**
     * Asks the server for session authorisation. Unlike the other requests, it carries its data in
     * the query string, builds headers from the given app credentials, and skips the session auth
     * check.
     */
    public static void requestSessionAuth(String appId, String appKey, String appSecret,
                                          RequestInfoWrapper requestInfoWrapper, String sessionKey,
                                          Listener<SessionAuthResponse> successListener,
                                          ErrorListener errListener) {
        String url = CryptoConfig.getToken();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!NetworkChecker.isNetworkAvailable(getAppContext())) {
            if (errListener != null) {
                errListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        // bid is the MD5 of the nonce cache followed by the sign cache, joined as strings.
        String bid = Md5Utils.md5(StringCache.getNonceCache() + StringCache.getSignCache());
        // ak is the pending cache encrypted with sessionKey via AesUtils2 and passed through
        // encodeRepeat with a count of 2. It is then URL-encoded because it goes into the query
        // string.
        String ak = CryptoUtils.encodeRepeat(AesUtils2.encrypt(StringCache.getPendingCache(), sessionKey), 2);
        ak = SignUtils.urlEncode(ak);
        String params = "?bid=" + bid + "&ak=" + ak;
        // cdid is added only for a non-empty cardId; the card fragment from buildCardParams
        // follows os=android.
        params += TextUtils.isEmpty(requestInfoWrapper.cardId) ? "" : "&cdid=" + requestInfoWrapper.cardId;
        params += "&os=android" + cardParamsMapper.apply(requestInfoWrapper);

        // Terminal info is serialised to JSON, then encrypted and encoded the same way as ak.
        String tif = CryptoUtils.encodeRepeat(AesUtils2.encrypt(JsonUtils.toJson(DataHelper2.getTerminalInfo()), sessionKey), 2);
        tif = SignUtils.urlEncode(tif);

        // The token is joined to the path with no separator added, so any slash must already end
        // the token.
        String requestUrl = url + "qrcode/sdk_auth" + params + "&tif=" + tif;
        Request request = RequestBuilder.newRequest(requestUrl, SessionAuthResponse.class,
                buildRequestHeaders(appId, appKey, appSecret),
                appId, successListener, errListener, true, null);

        // init is called with the application context on every request before adding; the queue
        // itself is a singleton.
        RequestQueue requestQueue = RequestQueue.getInstance().init(getAppContext().getApplicationContext());
        requestQueue.add(request);
    }


    public static void requestCityList(RequestInfoWrapper requestInfoWrapper, Listener<CityListResponse> successListener,
                                       ErrorListener errListener) {
        String url = CryptoConfig.getToken();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!NetworkChecker.isNetworkAvailable(getAppContext())) {
            if (errListener != null) {
                errListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        // A session auth value that QrCodeUtils rejects ends the call with a CityListResponse
        // marked as session expired.
        if (!sessionAuthChecker.apply(requestInfoWrapper.getKeySessionAuth())) {
            failWithSessionExpired(successListener, new CityListResponse());
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", requestInfoWrapper.userId);

        // The body string is built once and used both for the token headers and as the request
        // body, so the two always match.
        String postBody = mapToJson(paramsMap);

        Request request = RequestBuilder.newRequest(url + "appsdk/qrcode/region/list", CityListResponse.class,
                buildTokenHeaders(postBody), postBody, successListener, errListener, true, requestInfoWrapper);

        RequestQueue requestQueue = RequestQueue.getInstance().init(getAppContext().getApplicationContext());
        requestQueue.add(request);
    }

    /**
     * Applies for QR code authorisation; this is the only request here whose headers are built
     * with the session key.
     */
    public static void requestQrCodeAuth(RequestInfoWrapper requestInfoWrapper,
                                         String sessionKey,
                                         Listener<QrCodeAuthResponse> successListener,
                                         ErrorListener errListener) {
        String url = CryptoConfig.getToken();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!NetworkChecker.isNetworkAvailable(getAppContext())) {
            if (errListener != null) {
                errListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        if (!sessionAuthChecker.apply(requestInfoWrapper.getKeySessionAuth())) {
            failWithSessionExpired(successListener, new QrCodeAuthResponse());
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", requestInfoWrapper.userId);
        paramsMap.put("card_id", requestInfoWrapper.cardId);
        putCardParams(requestInfoWrapper, paramsMap);

        // Terminal info is encrypted as in requestSessionAuth but not URL-encoded, since it
        // travels in the body rather than the query string.
        String tif = CryptoUtils.encodeRepeat(AesUtils2.encrypt(JsonUtils.toJson(DataHelper2.getTerminalInfo()), sessionKey), 2);
        paramsMap.put("terminal_info", tif);

        String postBody = mapToJson(paramsMap);

        Request request = RequestBuilder.newRequest(url + "appsdk/qrcode/auth_apply", QrCodeAuthResponse.class,
                buildSessionHeaders(postBody, sessionKey), postBody, successListener, errListener, true, requestInfoWrapper);

        RequestQueue requestQueue = RequestQueue.getInstance().init(getAppContext().getApplicationContext());
        requestQueue.add(request);
    }

    public static void requestQrCode(RequestInfoWrapper requestInfoWrapper, Listener<QrCodeResponse> successListener,
                                     ErrorListener errListener) {
        String url = CryptoConfig.getToken();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!NetworkChecker.isNetworkAvailable(getAppContext())) {
            if (errListener != null) {
                errListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        if (!sessionAuthChecker.apply(requestInfoWrapper.getKeySessionAuth())) {
            failWithSessionExpired(successListener, new QrCodeResponse());
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", requestInfoWrapper.userId);
        // subuser_id is sent only when non-null, while card_id, lng and lat are put even when
        // null; how nulls appear in the body depends on mapToJson.
        if (requestInfoWrapper.subUserId != null) {
            paramsMap.put("subuser_id", requestInfoWrapper.subUserId);
        }
        paramsMap.put("card_id", requestInfoWrapper.cardId);
        paramsMap.put("lng", requestInfoWrapper.lng);
        paramsMap.put("lat", requestInfoWrapper.lat);
        putCardParams(requestInfoWrapper, paramsMap);
        String postBody = mapToJson(paramsMap);

        Request request = RequestBuilder.newRequest(url + "appsdk/qrcode/get", QrCodeResponse.class,
                buildTokenHeaders(postBody), postBody, successListener, errListener, true, requestInfoWrapper);

        RequestQueue requestQueue = RequestQueue.getInstance().init(getAppContext().getApplicationContext());
        requestQueue.add(request);
    }

    /**
     * Fetches the QR code rule for a user and card; unlike requestQrCode, it sends no card type or
     * voucher fields.
     */
    public static void requestQrCodeRule(RequestInfoWrapper requestInfoWrapper,
                                         Listener<QrCodeRuleResponse> successListener,
                                         ErrorListener errListener) {
        String url = CryptoConfig.getToken();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!NetworkChecker.isNetworkAvailable(getAppContext())) {
            if (errListener != null) {
                errListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }

        if (!sessionAuthChecker.apply(requestInfoWrapper.getKeySessionAuth())) {
            failWithSessionExpired(successListener, new QrCodeRuleResponse());
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", requestInfoWrapper.userId);
        paramsMap.put("card_id", requestInfoWrapper.cardId);
        String postBody = mapToJson(paramsMap);

        Request request = RequestBuilder.newRequest(url + "appsdk/qrcode/rule", QrCodeRuleResponse.class,
                buildTokenHeaders(postBody), postBody, successListener, errListener, true, requestInfoWrapper);

        RequestQueue requestQueue = RequestQueue.getInstance().init(getAppContext().getApplicationContext());
        requestQueue.add(request);
    }


    /**
     * Prefixes debug output from this class with a fixed tag so its lines can be told apart in the
     * log.
     */
    private static final void logMessage(String log) {
        QrCodeUtils.logDebug("{TorderixRideCodeApi}  " + log);
    }
}

/*
 * Runs the SDK's start-up check, session authorisation and QR-code authorisation, and shares their
 * state through static fields. checkAppAuth must succeed first, because authorizeSession and
 * authQrCode both fail with INIT_FAIL while the initialised flag is false. authorizeSession
 * validates the ticket and user, sends the request through RequestApi, and routes the response or
 * error to the callback; a successful response is stored by QrCodeSdkAuth.saveSessionAuth.
 * authQrCode checks initialisation, the stored session and the parameters in that order, then
 * hands off to QrAuthManager. handleErrorCode lets callers clear the persisted cache when the
 * server returns certain codes.
 */
package com.torderix.newsdk.qrcode.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.CryptoConfig;
import com.torderix.newsdk.qrcode.entity.helper.PersistenceHelper;
import com.torderix.newsdk.qrcode.api.RequestApi;
import com.torderix.newsdk.qrcode.bwtinterface.OnQrAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnQrRuleListener;
import com.torderix.newsdk.qrcode.bwtinterface.SessionAuthCallBack;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.SignatureUtils;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.entity.AuthStrInfo;
import com.torderix.newsdk.qrcode.entity.SessionAuthResponse;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.android.volley.VolleyError;
import com.torderix.newsdk.qrcode.function.TriConsumer;
import com.torderix.newsdk.qrcode.request2.ApiErrorResponse;
import com.torderix.newsdk.qrcode.AuthCallbackHolder;


public abstract class BaseQrRule {

    /**
     * Static, so every instance and the static methods share it. Only checkAppAuth sets it, and
     * once initSdk has returned true, later calls return early.
     */
    protected static boolean initialized;
    /**
     * Set by checkAppAuth before initSdk runs, so it keeps the context even when initialisation
     * fails.
     */
    protected static Context appContext;
    /**
     * Written by setNeedSessionAuth. Because it is static, a value set through one instance is
     * seen by all of them.
     */
    protected static boolean needSessionAuth;

    // Context
    public Context getContext() {
        return appContext;
    }

    // SDK初始化状态
    public boolean isInitialized() {
        return initialized;
    }

    // App key
    public static String getAppKey() {
        return AuthCallbackHolder.getAppKey();
    }

    public void setNeedSessionAuth(boolean needSessionAuth) {
        BaseQrRule.needSessionAuth = needSessionAuth;
    }

    /**
     * Passes the string to CryptoConfig.setToken; nothing is written to a log here.
     */
    public void logMessage(String message) {
        CryptoConfig.setToken(message);
    }

    /**
     * SDK初始化，返回初始化结果
     */
    public boolean checkAppAuth(Context context, String appKey, String key, String token) {
        // After a failed initSdk the flag stays false, so the next call repeats the whole
        // sequence, including reading the signing fingerprint.
        if (initialized) return initialized; // 避免重复初始化

        appContext = context;
        String packageName = context.getPackageName();
        String sha1 = SignatureUtils.getSha1Fingerprint(context, packageName);
        DebugLogger.log("-->packageName:" + packageName + "-->sha1:" + sha1);

        // The result decides the return value and the state every later call checks. The package
        // name and certificate SHA-1 read above are passed in with the caller's keys.
        initialized = QrCodeSdkAuth.initSdk(context, appKey, sha1, packageName, key, token);

        // Log System Info
        logSdkInfo();

        // Runs on every call that gets past the early return, so the SyncQrRule singleton is put
        // under "syncRule" again even when initialisation failed.
        AppContextHolder.init(context);
        AppContextHolder.getInstance().put("syncRule", SyncQrRule.getInstance());

        return initialized;
    }

    // Log system info
    public void logSdkInfo() {
        // Writes four fixed warning-level lines; none of the values are derived from state.
        Log.w("CONCURRENT sdk-info ", CheckUtils.concat(new String[]{"BUILD_TIMESTAMP: ", "20240104-111521"}));
        Log.w("CONCURRENT sdk-info ", CheckUtils.concat(new String[]{"PREFIX: ", "TRIP"}));
        Log.w("CONCURRENT sdk-info ", CheckUtils.concat(new String[]{"TAG: ", "CXSDK"}));
        Log.w("CONCURRENT sdk-info ", CheckUtils.concat(new String[]{"SDKVersion: ", "2.12.4"}));
    }

    // Session auth; the result is saved on success
    public static synchronized void authorizeSession(String os_ticket,
                                                     String userKey,
                                                     String appKey,
                                                     RequestInfoWrapper params,
                                                     String customDeviceId,
                                                     @NonNull SessionAuthCallBack callBack) {

        // Being static synchronized, this locks the class object, not an instance, so it does not
        // exclude a concurrent authQrCode call on a SyncQrRule instance.
        if (!initialized) {
            callBack.onFail(ErrorCode.INIT_FAIL.getCode(), ErrorCode.INIT_FAIL.getMessage());
            return;
        }

        // parameters are empty
        if (TextUtils.isEmpty(os_ticket) || TextUtils.isEmpty(userKey) || TextUtils.isEmpty(appKey)) {
            ErrorCode errorCode = ErrorCode.fromName("SESSION_AUTH_PARAMETER_IS_EMPTY");
            callBack.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        // AuthStrInfo is null
        AuthStrInfo authStrInfo = QrCodeUtils.createAuthStrInfo(os_ticket);
        // A null result means the ticket could not be parsed, and the user id below cannot be
        // read.
        if (authStrInfo == null) {
            ErrorCode errorCode = ErrorCode.fromName("SESSION_AUTH_AUTHSTRIFO_IS_NULL");
            callBack.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        // This id from the ticket must be non-empty and must equal params.userId. params is
        // dereferenced without a check, so a null params throws NullPointerException.
        String userId = authStrInfo.getUserId();

        // random or ticketUserId is empty
        if (TextUtils.isEmpty(customDeviceId) || TextUtils.isEmpty(userId)) {
            ErrorCode errorCode = ErrorCode.fromName("SESSION_AUTH_RANDOM_IS_NULL");
            callBack.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        // userId is different
        if (!CheckUtils.isEqual(params.userId, userId)) {
            callBack.onFail(ErrorCode.USERID_INCONFORMITY.getCode(), ErrorCode.USERID_INCONFORMITY.getMessage());
            return;
        }

        // Taken before the request is sent and handed to saveSessionAuth with the result.
        long startTime = System.currentTimeMillis();

        // Send session auth request
        RequestApi.requestSessionAuth(os_ticket, userKey, appKey, params, customDeviceId, response ->
                        onSessionAuthResponse(callBack, params, customDeviceId, startTime, response),
                throwable -> onSessionAuthThrowable(callBack, throwable));
    }

    /**
     * Has three outcomes: a null response maps to a platform error code; a success is stored and
     * then verified; a server failure passes the server's code and message through.
     */
    private static void onSessionAuthResponse(SessionAuthCallBack callBack, RequestInfoWrapper params,
                                              String customDeviceId, long startTime, SessionAuthResponse response) {
        if (response == null) {
            ErrorCode errorCode = ErrorCode.fromName("PLATFORM_RESPONSE_SESSIONAUTH_RESULT_ISNULL");
            callBack.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }
        if (response.isSuccessfull()) {
            ResultPair resultPair = QrCodeSdkAuth.saveSessionAuth(
                    params, customDeviceId, startTime, response.getSessionAuthResult());
            // The first element unboxes to the save verdict. The second is used only in the debug
            // log; the caller gets the generic verify-failed code.
            if ((boolean) resultPair.first) {
                callBack.onSuccess();
            } else {
                QrCodeUtils.logDebug("saveSessionAuth result: " + (String) resultPair.second);
                ErrorCode errorCode = ErrorCode.fromName("SESSION_AUTH_RESULT_VERIFY_FAILED");
                callBack.onFail(errorCode.getCode(), errorCode.getMessage());
            }
        } else {
            callBack.onFail(response.getErrcode(), response.getErrmsg());
        }
    }

    private static void onSessionAuthThrowable(SessionAuthCallBack callBack, VolleyError throwable) {
        QrCodeUtils.logDebug("var1:" + throwable.toString() + throwable.getMessage());
        // Server-side API errors keep their own code and message. Any other VolleyError is
        // reported as SESSION_AUTH_THROWABLE_ERROR.
        if (throwable instanceof ApiErrorResponse) {
            ApiErrorResponse apiErrorResponse = (ApiErrorResponse) throwable;
            // The Runnable runs at once on the same thread. This is the only branch that tolerates
            // a null callback.
            Runnable onPostCallback = () -> notifySessionFailure(callBack, apiErrorResponse);
            onPostCallback.run();
            return;
        }
        throwable.getCause();
        ErrorCode errorCode = ErrorCode.fromName("SESSION_AUTH_THROWABLE_ERROR");
        callBack.onFail(errorCode.getCode(), errorCode.getMessage());
    }

    private static void notifySessionFailure(SessionAuthCallBack callBack, ApiErrorResponse apiErrorResponse) {
        if (callBack != null) {
            callBack.onFail(apiErrorResponse.getErrcode(), apiErrorResponse.getErrmsg());
        }
    }

    /**
     * 发码授权
     */
    public synchronized void authQrCode(RequestInfoWrapper params, @NonNull OnQrAuthCallBack callBack) {
        // The lambda parameter shadows the static needSessionAuth field. Every call in this method
        // passes false.
        TriConsumer<Boolean, String, String> onFail =
                (needSessionAuth, errorCode, errorMsg) ->
                        notifyQrAuthFailure(callBack, needSessionAuth, errorCode, errorMsg);

        // 是否初始化成功
        if (!initialized) {
            onFail.accept(false, ErrorCode.INIT_FAIL.getCode(), ErrorCode.INIT_FAIL.getMessage());
            return;
        }

        // sessionKey check
        if (!QrCodeSdkAuth.checkSdkAuth(params.getKeySessionAuth())) {
            // The session is checked before the parameters, so a missing session is reported even
            // when userId or cardId is also empty.
            ErrorCode errorCode = ErrorCode.fromName("QR_AUTH_SESSION_INVALIDATE");
            onFail.accept(false, errorCode.getCode(), errorCode.getMessage());
            return;
        }

        // parameters are empty
        if (TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.cardId)) {
            ErrorCode errorCode = ErrorCode.fromName("QR_AUTH_PARAMETER_IS_EMPTY");
            onFail.accept(false, errorCode.getCode(), errorCode.getMessage());
            return;
        }

        // Past the guards, the result reaches callBack only through QrAuthManager; this method
        // returns without waiting.
        QrAuthManager.getInstance().requestQrCodeAuth(params, callBack);
    }

    private static void notifyQrAuthFailure(OnQrAuthCallBack callBack, Boolean needSessionAuth, String errorCode, String errorMsg) {
        if (callBack != null) {
            callBack.onFail(needSessionAuth, errorCode, errorMsg);
        }
    }

    // 发码规则同步
    protected synchronized void registerRuleListener(RequestInfoWrapper params, OnQrRuleListener listener) {
        // Used by SyncQrRule.startSyncAuth; the listener receives the outcome of the sync request.
        QrCodeSyncManager.getInstance().requestQrCodeSync(params, listener);
    }

    // "0002" and "0003" clear all local cache and return true; any other code returns false
    public static final boolean handleErrorCode(String errorCode) {
        // A switch on a null String throws NullPointerException. "1001" and "0001" return false
        // just as an unlisted code such as "9999" does; "0003" clears persistence and returns
        // true.
        switch (errorCode) {
            case "1001":
            case "0001":
                return false;

            case "0002":
            case "0003":
                QrCodeUtils.logDebug(String.format("XXXXX receive errorCode from server,[errorCode: %s] do clear local all cache !!!!!!", errorCode));
                PersistenceHelper.getInstance().clear();
                return true;
        }
        return false;
    }

}

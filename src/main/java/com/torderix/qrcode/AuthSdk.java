/*
 * Static entry point for the SDK's authentication: init must succeed first, since authQrCode and
 * authSession fail with INIT_FAIL while the initialized flag is false. init records the
 * application context, takes the signing SHA-1 fingerprint of the package and passes it with the
 * app id, secret and base URL to SdkAuthManager.initSdk, whose result becomes the flag.
 * authSession checks its inputs, parses the auth string and checks that its user id matches the
 * caller's, then sends the request through CityListService; a successful response is stored with
 * SdkAuthManager.saveSdkAuth. authQrCode later asks SdkAuthManager whether that stored session is
 * still valid before handing the request to QrCodeAuthManager. Every outcome reaches the caller
 * through a callback, with failures mapped to ErrorCode entries.
 */
package com.torderix.qrcode;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.qrcode.sdk.callback.AuthCallback2;
import com.torderix.qrcode.sdk.callback.StatusListener;
import com.torderix.qrcode.callback.Functions.Consumer3;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.app.listener.AppStatusListener;
import com.android.volley.VolleyError;
import com.torderix.request.RequestError;
import com.torderix.a.a.response.AccessResponse;
import com.torderix.a.a.response.SignedParams;
import com.torderix.sdk.core.api.CityListService;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.newsdk.qrcode.business.SignatureUtils;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.webbridge.WebViewBridge;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;

public class AuthSdk {
    /**
     * Written only by init; it stays false if SdkAuthManager.initSdk fails, so a later init call
     * runs the whole setup again.
     */
    protected static boolean initialized;
    /**
     * Static, so setEnabled called on any instance changes the value that every instance reads.
     */
    protected static boolean enabled;
    protected static boolean debugEnabled;
    /**
     * Set by init or setAppContext and read by other classes such as FileUploader, so those fail
     * with a null context until one of the two has run.
     */
    protected static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Listener may be null; in that case the result is silently dropped.
     */
    private static void notifyResult(StatusListener statusListener,
                                     Boolean result, String errorCode, String errorMessage) {
        if (statusListener != null) {
            statusListener.onResult(result, errorCode, errorMessage);
        }
    }


    /**
     * Synchronized on the class together with authSession, so the two never run at the same time.
     * Checks run in a fixed order (initialized, stored session validity, non-empty sdkAppId and
     * deviceId), and the first failure is reported with result false and the request is not sent.
     */
    public static synchronized void authQrCode(String sdkAppId, String deviceId,
                                               String bussScene,
                                               String authInfo,
                                               @NonNull StatusListener authStateListener) {
        // Wraps the listener so that every early exit below reports through the same null-checked
        // path.
        Consumer3<Boolean, String,String> notify = (result, errorCode,errorMsg) -> notifyResult(authStateListener,
                result, errorCode,errorMsg);

        if (!initialized) {
            notify.accept(false, ErrorCode.INIT_FAIL.getCode(),ErrorCode.INIT_FAIL.getMessage());
            return;
        }

        //1.校验sessionAuth是否过期.
        boolean sessionAuthValid = SdkAuthManager.checkSdkAuthStatus( sdkAppId);
        if (!sessionAuthValid) {
            ErrorCode error = ErrorCode.findByAlias("QR_AUTH_SESSION_INVALIDATE");
            notify.accept(false, error.getCode(),error.getMessage());
            return;
        }

        //2.检查参数有效性
        boolean paramValid = !TextUtils.isEmpty(sdkAppId) && !TextUtils.isEmpty(deviceId);
        if (!paramValid) {
            ErrorCode error = ErrorCode.findByAlias("QR_AUTH_PARAMETER_IS_EMPTY");
            notify.accept(false, error.getCode(),error.getMessage());
            return;
        }

        //3.开始请求授权
        QrCodeAuthManager.getInstance().requestQrCodeAuth(sdkAppId, deviceId,
                bussScene,authInfo, authStateListener);
    }


    /**
     * Fails fast through authCallback.onFail on the first problem, in this order: not initialized,
     * empty authStrinfo, sdkAppId or nonce, unparseable authStrinfo, empty randomToken, missing
     * user id in the parsed info, and a user id mismatch. Only when all of these pass is the
     * network request sent.
     */
    public static synchronized void authSession(String authStrinfo, String sdkAppId,
                                                String nonce, String openUserId,
                                                String sessionInfo,String randomToken, @NonNull AuthCallback2 authCallback) {
        if (!initialized) {
            authCallback.onFail(ErrorCode.INIT_FAIL.getCode(), ErrorCode.INIT_FAIL.getMessage());
            return;
        }

        //1.检查参数有效性
        boolean paramValid = !TextUtils.isEmpty(authStrinfo) && !TextUtils.isEmpty(sdkAppId)
                && !TextUtils.isEmpty(nonce);
        if (!paramValid) {
            ErrorCode errorCode = ErrorCode.findByAlias("SESSION_AUTH_PARAMETER_IS_EMPTY");
            authCallback.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        //1.检查放入的authsdkinfo是否合法. 主要在于用户身份需要合法
        SignedParams authStrinfoObj = SdkUtils.createAuthRequest(authStrinfo);
        if (authStrinfoObj == null) {
            ErrorCode errorCode = ErrorCode.findByAlias("SESSION_AUTH_AUTHSTRIFO_IS_NULL");
            authCallback.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }
        String createOpenUserId = authStrinfoObj.getUserId();
        //随机数
        if (TextUtils.isEmpty(randomToken)) {
            ErrorCode errorCode = ErrorCode.findByAlias("SESSION_AUTH_RANDOM_IS_NULL");
            authCallback.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        if (TextUtils.isEmpty(createOpenUserId)) {
            ErrorCode errorCode = ErrorCode.findByAlias("SESSION_AUTH_RANDOM_IS_NULL");
            authCallback.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        // The caller's openUserId must equal the one carried inside authStrinfo; for example "u1"
        // against "u2" stops here with USERID_INCONFORMITY.
        if (!ObjectUtils.isEqual(openUserId, createOpenUserId)) {
            ErrorCode errorCode = ErrorCode.USERID_INCONFORMITY;
            authCallback.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        // Taken before the request is sent and handed to saveSdkAuth together with the response.
        long startTime = System.currentTimeMillis();

        //2.发起session请求授权.
        CityListService.requestSessionAuth(authStrinfo, sdkAppId, nonce, sessionInfo, randomToken,
                response -> handleSessionAuthResponse(authCallback, createOpenUserId, sessionInfo, randomToken,
                        startTime, response), errorResponse -> handleError(authCallback, errorResponse));
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * A RequestError carries its own code and message, and they are forwarded as they are; any
     * other VolleyError collapses into the single SESSION_AUTH_THROWABLE_ERROR alias.
     */
    private static void handleError(AuthCallback2 authCallback, VolleyError errorResponse) {
        SdkUtils.logDebug("var1:" + errorResponse.toString() + errorResponse.getMessage());
        if (errorResponse instanceof RequestError) {
            RequestError requestError = (RequestError) errorResponse;
            Runnable callback = () -> notifyFail(authCallback, requestError);
            callback.run();
        } else {
            Throwable cause = errorResponse.getCause();
            ErrorCode error = ErrorCode.findByAlias("SESSION_AUTH_THROWABLE_ERROR");
            authCallback.onFail(error.getCode(), error.getMessage());
        }
    }

    /**
     * Three outcomes: a null response maps to its own alias; a server failure forwards the
     * response's errcode and errmsg unchanged; a server success still fails if saveSdkAuth rejects
     * the returned result.
     */
    private static void handleSessionAuthResponse(AuthCallback2 authCallback, String openUserId,
                                                  String nonce, String appSecret, long startTime,
                                                  AccessResponse response) {
        if (response == null) {
            ErrorCode errorCode = ErrorCode.findByAlias("PLATFORM_RESPONSE_SESSIONAUTH_RESULT_ISNULL");
            authCallback.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }
        if (response.isSuccessfull()) {
            //3.保存返回的sdkAuthInfo信息.
            ResultPair<Boolean, String> result = SdkAuthManager.saveSdkAuth(openUserId,
                    nonce, appSecret, startTime, response.getResult());
            // first says whether saveSdkAuth accepted the result, and second holds its
            // explanation, which is only logged.
            if (result.first) {
                authCallback.onSuccess();
            } else {
                SdkUtils.logDebug("saveSessionAuth result: " + result.second);
                ErrorCode errorCode = ErrorCode.findByAlias("SESSION_AUTH_RESULT_VERIFY_FAILED");
                authCallback.onFail(errorCode.getCode(), errorCode.getMessage());
            }
        } else {
            authCallback.onFail(response.getErrcode(), response.getErrmsg());
        }
    }

    private static void notifyFail(AuthCallback2 authCallback, RequestError errorResponse) {
        if (authCallback != null) {
            authCallback.onFail(errorResponse.getErrorCode(), errorResponse.getErrorMessage());
        }
    }


    /**
     * Returns at once when already initialized. Context holders and the web bridge are set up even
     * when initSdk returns false, and the method returns that same flag.
     */
    public static boolean init(Context appCtx, String appId,String appSecret,String baseUrl) {
        if (initialized) {
            return initialized;
        }
        AuthSdk.appContext = appCtx;
        String packageName = appCtx.getPackageName();
        // The fingerprint is computed for this app's own package and sent to initSdk along with
        // the package name.
        String sha1 = SignatureUtils.getSha1Fingerprint(appCtx, packageName);
        // 初始化 jsbridge
        JsLogger2.setup(appCtx);
        // print version
        SdkLog.logDebug( "buildTimeStamp20231225-195857COMMITID:42fe70c8");
        SdkLog.logDebug("-->packageName:" + packageName + "-->sha1:" + sha1);
        initialized = SdkAuthManager.initSdk(appCtx, appId, sha1, baseUrl, packageName, appSecret);

        AppContextHolder.init(appCtx);
        // Registers the shared AppStatusListener under the "syncRule" key.
        AppContextHolder.getInstance().put("syncRule", AppStatusListener.getInstance());

        //jsbride初始化
        WebViewBridge.init(appCtx);

        return initialized;
    }

    /**
     * Clears all local cache when the server reports error code 0002 or 0003.
     */
    public static final boolean handleErrorCode(String errorCode) {
        // Returns true only when the cache was cleared. "0001", "1001" and every other code fall
        // through to false; for example, "0003" clears the cache and returns true. A null
        // errorCode makes the string switch throw NullPointerException.
        switch (errorCode) {
            case "0002":
            case "0003":
                SdkUtils.logDebug(String.format("XXXXX receive errorCode from server," +
                        "[errorCode: %s] do clear local all cache !!!!!!", errorCode));
                SdkEnvironment.getInstance().clearAllCache();
                return true;
            case "0001":
            case "1001":
            default:
                return false;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getSdkVersion() {
        return "2.0.0";
    }


    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

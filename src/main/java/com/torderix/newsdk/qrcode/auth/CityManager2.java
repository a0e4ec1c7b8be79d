/*
 * Fetches the city list for a user and runs session authorization first when it is needed.
 * getCityList builds a task tag and enters doGetCityList. That method rejects the call if the SDK
 * is not initialized or the user id is empty. Otherwise it either requests the list directly or
 * authorizes and then runs doGetCityList again. Both kinds of failure reach the same
 * OnGetCityCallBack.
 */
package com.torderix.newsdk.qrcode.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.TaskChain;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.PairConsumer;

public class CityManager2 extends BaseQrRule {
    /**
     * Created on the first getInstance call and then shared by every later caller.
     */
    private static CityManager2 instance;

    public static CityManager2 getInstance() {
        if (instance == null) {
            instance = new CityManager2();
        }
        return instance;
    }

    public void getCityList(RequestInfoWrapper requestInfoWrapper, @NonNull OnAppAuthCallBack callBack, @NonNull OnGetCityCallBack listener) {
        String keyAuth = BaseQrRule.getAppKey();
        // The tag is only used in log lines. For example, app key "k1" gives "getCityList-k1".
        StringBuffer buffer = new StringBuffer("getCityList-").append(keyAuth);
        String taskTag = buffer.toString();
        log(String.format(">>> getCityList. <TAG:%s> ", taskTag));
        doGetCityList(requestInfoWrapper, callBack, listener, taskTag);
    }

    private void doGetCityList(RequestInfoWrapper requestInfoWrapper, @NonNull OnAppAuthCallBack callBack, @NonNull OnGetCityCallBack listener, String taskTag) {
        log(String.format("----- getCityList. <TAG:%s> param: [userId:%s]", taskTag, requestInfoWrapper.userId));
        // Early failures call the listener directly, not through CityCallbackWrapper, so only the
        // wrapper's own log lines are skipped.
        if (!BaseQrRule.initialized) {
            ErrorCode errorCode = ErrorCode.INIT_FAIL;
            log(String.format("<<< getCityList >_<|||. <TAG:%s> fail, errorCode:%s , reason:%s", taskTag, errorCode.getCode(), errorCode.getMessage()));
            listener.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }
        if (TextUtils.isEmpty(requestInfoWrapper.userId)) {
            ErrorCode errorCode = ErrorCode.PARAMETER_ERROR;
            log(String.format("<<< getCityList >_<|||. <TAG:%s> fail, errorCode:%s , reason:%s", taskTag, errorCode.getCode(), errorCode.getMessage()));
            listener.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        // When the session check fails, the list is not requested yet. The request is retried from
        // onSessionAuthSuccess, which runs every check here again.
        if (!QrCodeSdkAuth.checkSdkAuth(requestInfoWrapper.getKeySessionAuth())) {
            log(String.format("~~~~~ getCityList. <TAG:%s> forSessionAuth...", taskTag));
            authorizeThenGetCity(requestInfoWrapper, callBack, listener);
        } else {
            log(String.format("~~~~~ getCityList. <TAG:%s> SessionAuth... pass...", taskTag));
            // This is the only path that sends the request, and the listener is wrapped so its
            // result is logged under this task's tag.
            CityListManager.getInstance().requestCityList(requestInfoWrapper, new CityCallbackWrapper(this, taskTag, listener));
        }
    }

    /**
     * The OnAppAuthCallBack is only forwarded to the authentication call and is never invoked
     * here.
     */
    private void authorizeThenGetCity(RequestInfoWrapper requestInfoWrapper, @NonNull OnAppAuthCallBack callBack, @NonNull OnGetCityCallBack listener) {
        log(String.format("----- sessionAuthForGetCity. <TAG:%s> param: [cityId:%s]", requestInfoWrapper.getTag(), requestInfoWrapper.cardId));
        CityManager2 self = this;
        Runnable runnable = () -> self.onSessionAuthSuccess(requestInfoWrapper, callBack, listener);
        PairConsumer consumer = (PairConsumer<String, String>) (code, msg) -> onSessionAuthFailed(requestInfoWrapper, listener, code, msg);
        TaskChain chain = new TaskChain(0);
        // The failure consumer goes through chain.guard before it is handed to the authentication
        // call. The success runnable is passed without guarding.
        PairConsumer guardedConsumer = chain.guard(consumer);
        // The authentication is registered as the chain's fallback and started at once through
        // runFallback.
        chain.setFallback(() -> runSessionAuth(requestInfoWrapper, callBack, runnable, guardedConsumer)).runFallback();
    }

    private void onSessionAuthSuccess(RequestInfoWrapper requestInfoWrapper, OnAppAuthCallBack callBack, OnGetCityCallBack onGetCityCallBack) {
        log(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> Success...", requestInfoWrapper.getTag()));
        // The retry uses the wrapper's own tag rather than the "getCityList-" tag built in
        // getCityList.
        doGetCityList(requestInfoWrapper, callBack, onGetCityCallBack, requestInfoWrapper.getTag());
    }

    private static void onSessionAuthFailed(RequestInfoWrapper requestInfoWrapper, OnGetCityCallBack onGetCityCallBack, String code, String msg) {
        log(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", requestInfoWrapper.getTag(), code, msg));
        log(String.format("<<< getCityList >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", requestInfoWrapper.getTag(), code, msg));
        // The server's code and message appear only in the logs. The listener always receives
        // RULE_FAIL with a fixed message, whatever the cause.
        onGetCityCallBack.onFail(ErrorCode.RULE_FAIL.getCode(), "授权失败");
    }

    private static void runSessionAuth(RequestInfoWrapper requestInfoWrapper, OnAppAuthCallBack callBack, Runnable runnable, PairConsumer consumer) {
        log(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> do...", requestInfoWrapper.getTag()));
        QrCodeUtils.authenticateWithCallback(requestInfoWrapper, callBack, runnable, consumer);
    }

    static void log(String msg) {
        // Every log line of this flow gets a "BaseCity: " prefix so it can be picked out of the
        // debug output.
        QrCodeUtils.logDebug("BaseCity: " + msg);
    }
}

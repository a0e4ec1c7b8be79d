/*
 * Fetches a user's city list through a guarded flow. getCityList tags the call with the SDK
 * version. fetchCityList then checks initialization and the userId, resets stored location and
 * user data, and either requests the list directly or first runs session authorization. After
 * authorization succeeds, fetchCityList is entered again with the same arguments, so every check
 * repeats. Failures reach the caller's ListCallback.onFail and the list reaches onSuccess.
 */
package com.torderix.qrcode2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.qrcode.sdk.callback.AuthRequester;
import com.torderix.qrcode.sdk.callback.ListCallback;
import com.torderix.qrcode.AuthSdk;
import com.torderix.qrcode.CityListManager;
import com.torderix.qrcode.SdkAuthManager;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.sdk.support.TaskChain;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.qrcode.callback.Functions.BiConsumer;

import java.util.List;

/**
 * 控制器之：获取城市列表
 */
public class CityController {

    /**
     * Lazily created singleton; instances hold no fields, so all per-call data travels as
     * arguments.
     */
    private static CityController instance;

    public static CityController getInstance() {
        if (instance == null) {
            instance = new CityController();
        }
        return instance;
    }

    /**
     * Checks run in order, and each failure calls listener.onFail once and returns. An
     * uninitialized SDK gives INIT_FAIL, and a null or empty userId gives PARAMETER_ERROR.
     */
    private void fetchCityList(String userId, @NonNull AuthRequester requester, @NonNull ListCallback listener, String TAG) {
        logCity(String.format("----- getCityList. <TAG:%s> param: [userId:%s]", TAG, userId));
        ErrorCode error;
        // 第一步，判断是否已初始化成功
        if (!AuthSdk.isInitialized()) {
            error = ErrorCode.INIT_FAIL;
            logCity(String.format("<<< getCityList >_<|||. <TAG:%s> fail, errorCode:%s , reason:%s", TAG, error.getCode(), error.getMessage()));
            listener.onFail(error.getCode(), error.getMessage());
            return;
        }

        // 第二步，校验userId是否传值
        if (TextUtils.isEmpty(userId)) {
            error = ErrorCode.PARAMETER_ERROR;
            logCity(String.format("<<< getCityList >_<|||. <TAG:%s> fail, errorCode:%s , reason:%s", TAG, error.getCode(), error.getMessage()));
            listener.onFail(error.getCode(), error.getMessage());
            return;
        }

        // This reset happens before the authorization check, so it runs again on the second pass
        // after authorization succeeds.
        DataHelper2.clearLocation();
        DataHelper2.saveUserId(userId);

        // 第三步，判断sdk是否已经授权，如果未授权则进行授权，授权成功后再获取城市列表（若已经授权则不进行授权请求了，直接执行获取城市列表）
        if (!SdkAuthManager.checkSdkAuthStatus(userId)) {
            logCity(String.format("~~~~~ getCityList. <TAG:%s> forSessionAuth...", TAG));
            checkSessionAuth(userId, "", TAG, requester, listener);
            return;
        } else {
            logCity(String.format("~~~~~ getCityList. <TAG:%s> SessionAuth... pass...", TAG));
            // The wrapper only logs and forwards both outcomes unchanged to the caller's listener.
            CityListManager.getInstance().requestCityList(userId, TAG, new ListCallback() {
                @Override
                public void onFail(String errorCode, String errorMsg) {
                    logCity(String.format("<<< getCityList >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", TAG, errorCode, errorMsg));
                    listener.onFail(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(List<Object> list) {
                    logCity(String.format("<<< getCityList ^_^. <TAG:%s> ...", TAG));
                    listener.onSuccess(list);
                }

            });
        }
    }

    /**
     * The authorization's own code and message are only logged. The caller always receives
     * RULE_FAIL with a fixed message.
     */
    private static void failSessionAuth(String TAG, ListCallback listener, String errorCode, String errorMsg) {
        logCity(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", TAG, errorCode, errorMsg));
        logCity(String.format("<<< getCityList >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", TAG, errorCode, errorMsg));
        listener.onFail(ErrorCode.RULE_FAIL.getCode(), "授权失败");
    }

    /**
     * Restarts fetchCityList from the top, repeating the init and userId checks before the
     * authorization status is read again.
     */
    private void onSessionAuthPassed(String TAG, String userId, AuthRequester requester, ListCallback listener) {
        logCity(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> Success...", TAG));
        fetchCityList(userId, requester, listener, TAG);
    }

    /**
     * Builds the success and error callbacks and routes the error callback through the wrap of a
     * TaskChain created with argument 0. The chain's single task performs the authorization and is
     * started immediately.
     */
    private void checkSessionAuth(String userId, String cityId, String TAG, @NonNull AuthRequester authRequester, @NonNull ListCallback listCallback) {
        logCity(String.format("----- sessionAuthForGetCity. <TAG:%s> param: [cityId:%s]", TAG, cityId));
        Runnable onSuccessRunnable = () -> onSessionAuthPassed(TAG, userId, authRequester, listCallback);
        BiConsumer<String, String> onErrorRunnable = (code, message) -> failSessionAuth(TAG, listCallback, code, message);
        TaskChain chain = new TaskChain(0);
        BiConsumer<String, String> biConsumerErrResult = chain.wrap(onErrorRunnable);
        chain.task(() -> doSessionAuth(TAG, userId, cityId, authRequester, onSuccessRunnable, biConsumerErrResult)).start();
    }

    /**
     * SdkUtils.authorizeSession receives the chain-wrapped error consumer, not the raw
     * failSessionAuth lambda.
     */
    private static void doSessionAuth(String TAG, String userId, String cityId, AuthRequester authRequester, Runnable onSuccessRunnable, BiConsumer<String, String> onErrorRunnable) {
        logCity(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> do...", TAG));
        SdkUtils.authorizeSession(userId, cityId, authRequester, onSuccessRunnable, onErrorRunnable, TAG);
    }


    /**
     * Every line gets the "ControllerCity: " prefix and goes through SdkUtils.logDebug.
     */
    private static void logCity(String msg) {
        SdkUtils.logDebug("ControllerCity: " + msg);
    }

    /**
     * The tag is "getCityList-" plus the SDK version and appears in every log line of this call,
     * including those written after authorization.
     */
    public void getCityList(String userId, @NonNull AuthRequester requester, @NonNull ListCallback listener) {
        String TAG = new StringBuffer("getCityList-").append(AuthSdk.getSdkVersion()).toString();
        logCity(String.format(">>> getCityList. <TAG:%s> ", TAG));
        fetchCityList(userId, requester, listener, TAG);
    }

}

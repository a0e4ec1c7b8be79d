/*
 * Coalesces QR code authorization requests per user and city so that only one network call runs
 * per key while later callers wait in that key's listener queue. The first caller marks the key
 * pending and submits the fetch to a thread pool, and the fetch sends a fresh nonce and start time
 * to CityListService. A valid response is checked and stored through SdkAuthManager. Success and
 * failure pass through AuthHandler message codes 2 and 3 into synchronized handlers that drain the
 * queue and clear the key. Failures first go through a TaskChain wrapper built with
 * AppConfig::shouldRetry. On success, each waiter is checked against the locally stored
 * authorization, and the request can be submitted again.
 */
package com.torderix.qrcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torderix.sdk.core.AppConfig;
import com.torderix.sdk.core.api.CityListService;
import com.torderix.qrcode.callback.Functions;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.qrcode.sdk.callback.StatusListener;
import com.android.volley.VolleyError;
import com.torderix.request.RequestError;
import com.torderix.a.a.response.RuleConfigResponse;
import com.torderix.a.a.c.sign.SignHelper;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.support.TaskChain;
import com.torderix.sdk.core.support.result.AuthResult;
import com.torderix.sdk.core.support.result.ResultFive;
import com.torderix.newsdk.qrcode.business.tuple.ResultTriple;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 二维码授权管理，二维码授权会根据key做到队列
 */
public class QrCodeAuthManager {

    /**
     * Private, so the only instance is the one SingletonHolder creates on the first getInstance
     * call, which the JVM's class initialization makes thread-safe.
     */
    private QrCodeAuthManager(){

    }

    public static QrCodeAuthManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static QrCodeAuthManager INSTANCE = new QrCodeAuthManager();
    }

    /**
     * Bound to the main looper, but the senders below call handleMessage directly, so the handlers
     * run on whichever thread delivered the network result.
     */
    private AuthHandler mainHandler = new AuthHandler(Looper.getMainLooper());
    /**
     * Runs performAuthRequest for each newly pending key, at most 30 at once.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(30);
    /**
     * Listeners waiting per key, holding an entry only while the key is in pendingKeys. Both maps
     * are touched only from synchronized methods, which is why plain HashMap and HashSet are used.
     */
    private Map<String, Queue<StatusListener>> callbackQueues = new HashMap<>();
    /**
     * Keys with a request in flight; a second request for a key in this set only joins the queue
     * instead of calling the server again.
     */
    private Set<String> pendingKeys = new HashSet<>();

    /**
     * Returns null when either part is empty, and callers treat that as a parameter error. For
     * example, user "u1" and city "c2" give the key "2:u1c2".
     */
    private String buildKey(String userId, String cityId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cityId)) {
            return null;
        }
        return String.format("%d:%s%s", userId.length(), userId, cityId);
    }

    /**
     * Reports the server's own errcode and errmsg, always with needSDKAuth false.
     */
    private static void notifyResponseFailure(Functions.Consumer4 callback, RuleConfigResponse ruleConfigResponse, String key) {
        if (callback != null) {
            callback.accept(false, ruleConfigResponse.getErrcode(), ruleConfigResponse.getErrmsg(), key);
        }
    }

    private static void notifyErrorFailure(Functions.Consumer4 callback, RequestError requestError, String key) {
        if (callback != null) {
            callback.accept(false, requestError.getErrorCode(), requestError.getErrorMessage(), key);
        }
    }

    /**
     * A null response maps to the PLATFORM_RESPONSE_QRCODEAUTH_RESULT_ISNULL code, a successful
     * one is verified and saved, and any other one forwards the server error. All three outcomes
     * report to failCallback or onSuccess exactly once.
     */
    private static void handleAuthResponse(Functions.Consumer4 failCallback, String key, String userId, String cityId, long requestStartMills,
                                           String nonce, Runnable onSuccess, RuleConfigResponse ruleConfigResponse) {
        if (ObjectUtils.isNull(ruleConfigResponse)) {
            ErrorCode errorCode = ErrorCode.findByAlias("PLATFORM_RESPONSE_QRCODEAUTH_RESULT_ISNULL");
            failCallback.accept(false, errorCode.getCode(), errorCode.getMessage(), key);
            return;
        }

        // Both actions are built up front, but only the one matching isSuccess runs.
        Runnable successAction = () -> verifyAndSaveAuth(
                userId, cityId,
                requestStartMills, nonce, ruleConfigResponse,
                onSuccess, failCallback, key
        );

        Runnable failureAction = () -> notifyResponseFailure(failCallback, ruleConfigResponse, key);

        if (ruleConfigResponse.isSuccess()) {
            successAction.run();
        } else {
            failureAction.run();
        }
    }

    /**
     * Synchronized with requestQrCodeAuth, so no listener can join the queue while it is drained
     * and then be dropped. Every waiting listener gets the same needSessionAuth, code and message.
     */
    private synchronized void onAuthFailure(AuthResult<Boolean, String, String, String> result) {
        logAuth("******** qrCodeAuth fail in....");
        logAuth(String.format("QrCodeAuth [[callback]] Failed,  value:[ needSessionAuth:%s, errorCode:%s, errorMsg: %s, key: %s ] ",
                result.first, result.second, result.third, result.fourth));
        String key = result.fourth;
        // A key that is no longer pending was already finished by an earlier result, so a late
        // failure is ignored.
        if (!pendingKeys.contains(key)) return;
        pendingKeys.remove(key);
        Queue<StatusListener> queue = callbackQueues.remove(key);
        while (ObjectUtils.isNotEmpty(queue)) {
            StatusListener listener = queue.poll();
            listener.onResult(result.first, result.second, result.third);
        }
        logAuth("******** qrCodeAuth fail out....");
    }


    /**
     * Passes the error code to AuthSdk.handleErrorCode before the listeners hear it. Because
     * handleMessage is called directly, onAuthFailure runs synchronously on this thread.
     */
    private void sendAuthFailure(Boolean needSDKAuth, String errorCode, String errorMessage, String key) {
        Message message = mainHandler.obtainMessage();
        message.what = 3;
        message.obj = new AuthResult(needSDKAuth, errorCode, errorMessage, key);
        AuthSdk.handleErrorCode(errorCode);
        mainHandler.handleMessage(message);
    }

    private static void logAuth(String message) {
        SdkUtils.logDebug("QrCodeAuth: " + message);
    }

    /**
     * The start time and nonce from the outgoing request are passed to saveQrCodeAuth together
     * with the response result. If it returns false, the caller gets
     * QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL.
     */
    private static void verifyAndSaveAuth(String userId, String cityId, long requestStartMills, String nonce,
                                          RuleConfigResponse ruleConfigResponse,
                                          Runnable successCallback, Functions.Consumer4 failCallback,
                                          String key) {
        if (SdkAuthManager.saveQrCodeAuth(userId, cityId, requestStartMills, nonce, ruleConfigResponse.getResult())) {
            if (successCallback != null) {
                successCallback.run();
            }
        } else {
            if (failCallback != null) {
                ErrorCode errorCode = ErrorCode.findByAlias("QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL");
                failCallback.accept(false, errorCode.getCode(), errorCode.getMessage(), key);
            }
        }
    }

    /**
     * The key is rebuilt from the same user and city, so it equals the key registered in
     * requestQrCodeAuth, and the handlers find the right queue. The start time is read before the
     * request is sent.
     */
    private void fetchAuth(String userId, String cityId, Runnable successCallback, Functions.Consumer4<Boolean, String, String, String> returnFailCallback) {
        long requestStartMills = System.currentTimeMillis();
        String nonce = SignHelper.generateNonce();
        String key = buildKey(userId, cityId);
        CityListService.fetchQrCodeAuth(
                userId,
                cityId,
                nonce,
                ruleConfigResponse -> {
                    handleAuthResponse(
                            returnFailCallback,
                            key, userId, cityId, requestStartMills, nonce,
                            successCallback, ruleConfigResponse);
                },
                logUploadError -> {
                    handleAuthThrowable(key, userId, cityId, returnFailCallback, logUploadError);
                }
        );
    }

    /**
     * A RequestError carries its own code and message. Any other VolleyError is reported as
     * QR_AUTH_THROWABLE_ERROR with needSDKAuth false.
     */
    private static void handleAuthThrowable(String key, String userId, String cityId, Functions.Consumer4 failCallback, VolleyError logUploadError) {
        logAuth(String.format("----- qrCodeAuthForVolley throwable back.  key:[%s]  param: [userId:%s, cityId:%s] error: %s",
                key, userId, cityId, logUploadError.toString()));
        if (logUploadError instanceof RequestError) {
            Runnable runnable;

            RequestError requestError = (RequestError) logUploadError;
            runnable = () -> notifyErrorFailure(failCallback, requestError, key);
            runnable.run();
        } else {
            logUploadError.getCause();
            ErrorCode errorCode = ErrorCode.findByAlias("QR_AUTH_THROWABLE_ERROR");
            if (failCallback != null) {
                failCallback.accept(false, errorCode.getCode(), errorCode.getMessage(), key);
            }
        }
    }

    private void startAuthRequest(String tag, String userId, String cityId, Runnable successCallback,
                                  Functions.Consumer4<Boolean, String, String, String> returnFailCallback) {
        logAuth(String.format("==========qrCodeAuth do...========>>>>> <TAG:%s>", tag));
        fetchAuth(userId, cityId, successCallback, returnFailCallback);

    }

    /**
     * Moves the request off the caller's thread. dispatchAuthSuccess also uses it to run the same
     * request again while the key stays pending.
     */
    private void submitAuthTask(String userId, String cityId, String serviceScope, String tag, String key) {

        logAuth(String.format("----- doQrCodeAuth. <TAG:%s> key:[%s]  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, key, userId, cityId, serviceScope));
        executor.submit(() -> performAuthRequest(tag, key, userId, cityId, serviceScope));
    }

    /**
     * Success goes straight to sendAuthSuccessMessage. A failure reaches sendAuthFailure only
     * through the callback that taskChain.wrap returns, paired with AppConfig::shouldRetry, and
     * that wrapped callback, not failCallback, is the one handed to the request.
     */
    private void performAuthRequest(String tag, String key, String userId, String cityId, String serviceScope) {
        Runnable successCallback = () -> sendAuthSuccessMessage(tag, key, userId, cityId, serviceScope);

        Functions.Consumer4<Boolean, String, String, String> failCallback = (needSDKAuth, errorCode, errorMessage, failKey) -> sendAuthFailure(needSDKAuth, errorCode, errorMessage, failKey);

        Functions.Consumer4<Boolean, String, String, String> returnFailCallback;
        TaskChain taskChain = new TaskChain(1);
        returnFailCallback = taskChain.wrap(
                failCallback, AppConfig::shouldRetry);
        taskChain.task(() -> startAuthRequest(tag, userId, cityId, successCallback, returnFailCallback)).start();

    }

    /**
     * The five values are packed in the order userId, cityId, serviceScope, tag, key, which
     * onAuthSuccess and dispatchAuthSuccess read back as first to fifth.
     */
    private void sendAuthSuccessMessage(String tag, String key, String userId, String cityId, String serviceScope) {
        logAuth(String.format("~~~~~ doQrCodeAuth. success back . <TAG:%s> key:[%s]  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, key, userId, cityId, serviceScope));
        Message message = mainHandler.obtainMessage();
        message.what = 2;
        message.obj = new ResultFive(userId, cityId, serviceScope, tag, key);
        mainHandler.handleMessage(message);
    }

    /**
     * Each queued listener triggers a queryLocalAuth(userId, cityId, serviceScope) check. If first
     * is true, the head listener is polled and gets onStart. If first and third are both false,
     * the whole request is submitted again with the queue and key left in place. If first is false
     * and third is true, the head listener gets onResult with code second and the message from
     * ErrorCode.fromCode. The key is cleared only once the queue is empty.
     */
    public synchronized void onAuthSuccess(ResultFive<String, String, String, String, String> result) {
        String key = result.fifth;
        logAuth("******** qrCodeAuth success in....");
        logAuth(String.format("QrCodeAuth [[callback]] Success,  key: %s", key));

        // Built before the pending check; it only runs on the resubmit branch.
        Runnable runnable = () -> dispatchAuthSuccess(key, result);
        if (!pendingKeys.contains(key)) {
            return;
        }
        // Uses get, not remove, so that if the request is submitted again the same queue stays
        // registered, and callers arriving meanwhile still join it.
        Queue<StatusListener> queue = callbackQueues.get(key);
        while (ObjectUtils.isNotEmpty(queue)) {
            logAuth(String.format("~~~~~ QrCodeAuth Success, before callback onsuccess...  key: %s,  queue[size:%s]  ", key, queue.size()));
            // get qrCodeSyncAuth Result
            AuthResult resultTriple = SdkAuthManager.queryLocalAuth(result.first, result.second, result.third);
            if ((Boolean) resultTriple.first) {
                StatusListener listener = queue.poll();
                logAuth(String.format("~~~~~ QrCodeAuth Success, before callback onsuccess... dequeue  key: %s,  queue[size:%s]  ", key, queue.size()));
                if (!ObjectUtils.isNull(listener)) {
                    listener.onStart();
                }
            } else {
                if (!(Boolean) resultTriple.third) {
                    logAuth(String.format("~~~~~ QrCodeAuth Success,-----need qrAuth----...  key: %s,  queue[size:%s]  ", key, queue.size()));
                    // Returning here skips the removal below, so the key stays pending until the
                    // repeated request reports back.
                    runnable.run();
                    return;
                } else {
                    StatusListener statusListener = queue.poll();
                    ErrorCode errorCode = ErrorCode.fromCode((String) resultTriple.second);
                    statusListener.onResult(false, (String) resultTriple.second, errorCode.getMessage());
                }
            }
        }
        logAuth(String.format("QrCodeAuth Success,and all callback...  key: %s", key));
        // Reached only after every listener was polled, so the queue removed here is empty.
        callbackQueues.remove(key);
        pendingKeys.remove(key);
        logAuth("******** qrCodeAuth success out....");
    }

    private void dispatchAuthSuccess(String key, ResultFive<String, String, String, String, String> result) {
        logAuth(String.format("QrCodeAuth Success,--> doQrCodeAuth for backs...  key: %s", key));
        submitAuthTask(result.first, result.second, result.third, result.fourth, result.fifth);
    }

    /**
     * Code 2 with a ResultFive goes to onAuthSuccess, code 3 with an AuthResult goes to
     * onAuthFailure, and anything else is ignored. Being a static nested class, it reaches the
     * manager through getInstance.
     */
    private static class AuthHandler extends Handler {

        public AuthHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (msg.obj instanceof ResultFive) {
                        QrCodeAuthManager.getInstance().onAuthSuccess((ResultFive) msg.obj);
                    }
                    break;

                case 3:
                    if (msg.obj instanceof AuthResult) {
                        QrCodeAuthManager.getInstance().onAuthFailure((AuthResult) msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Synchronized, so the pendingKeys check and the registration below are atomic, and the result
     * handlers, which take the same lock, cannot run until both maps are filled.
     */
    public synchronized void requestQrCodeAuth(
            String userId,
            String cityId,
            String serviceScope,
            String tag,
            StatusListener listener
    ) {
        logAuth(String.format("******** requestQrCodeAuth in....  ... <TAG:%s>", tag));
        logAuth(String.format(" QrCodeAuth [[entrance]]  ... <TAG:%s>", tag));
        String key = buildKey(userId, cityId);
        // An empty user or city makes buildKey return null, so the caller is answered at once and
        // nothing is queued.
        if (TextUtils.isEmpty(key)) {
            logAuth(String.format("QrCodeAuth [[callback]] Failed <TAG:%s>,  value:[needSessionAuth:%s, errorCode:%s] ",
                    tag, false, "调用接口参数错误"));
            if (!ObjectUtils.isNull(listener)) {
                listener.onResult(false, ErrorCode.findByAlias("QR_AUTH_PARAMETER_IS_EMPTY").getCode(), "调用接口参数错误");
            }
            return;
        }
        // If two calls for user "u1" and city "c2" overlap, the first submits the request and the
        // second only adds its listener to the queue for "2:u1c2".
        if (pendingKeys.contains(key)) {
            // 取队列
            Queue<StatusListener> statusListenerQueue = callbackQueues.get(key);
            // A null listener is not queued, matching the null check on first entry.
            // onAuthFailure calls onResult on every polled entry.
            if (!ObjectUtils.isNull(statusListenerQueue) && !ObjectUtils.isNull(listener)
            ) {
                statusListenerQueue.add(listener);
            }
            logAuth(String.format(
                    "QrCodeAuth... <TAG:%s> _queue[size:%s], param:[key:%s, userId:%s, cityCode:%s ]  just wait",
                    tag, statusListenerQueue.size(), key, userId, cityId
            ));
            logAuth(String.format("QrCodeAuth... <TAG:%s> , param:[key:%s, userId:%s, cityCode:%s ]  just wait",
                    tag, key, userId, cityId));
            return;
        }
        pendingKeys.add(key);
        // A null listener leaves the queue empty, but the request is still sent and its result
        // still clears the key.
        Queue<StatusListener> queue = new ConcurrentLinkedQueue<>();
        if (!ObjectUtils.isNull(listener)) {
            queue.add(listener);
        }
        callbackQueues.put(key, queue);
        // Submitted only after the key and queue are registered, so the result handlers always
        // find them.
        submitAuthTask(userId, cityId, serviceScope, tag, key);
        logAuth(String.format("******** requestQrCodeAuth out....  ... <TAG:%s>", tag));
    }

}

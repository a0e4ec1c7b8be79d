/*
 * Coalesces QR-code auth requests by key. The first caller for a key starts one server request on
 * a thread pool, and later callers with the same key queue up behind it. The server reply or error
 * becomes either a success or a failure with an error code. Either outcome is dispatched through
 * MainThreadHandler into the singleton's synchronized onAuthSuccess or onAuthFailure, which answer
 * the waiting callbacks. pendingKeys and callbackQueuesByKey are the shared state: a key stays in
 * both from its first request until its queue is drained or failed. They are read and written only
 * inside synchronized methods.
 */
package com.torderix.newsdk.qrcode.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torderix.newsdk.qrcode.AuthCallbackHolder;
import com.torderix.newsdk.qrcode.api.RequestApi;
import com.torderix.newsdk.qrcode.bwtinterface.OnQrAuthCallBack;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.RetryChain;
import com.torderix.newsdk.qrcode.business.result.AuthFailureInfo;
import com.torderix.newsdk.qrcode.business.result.CheckResult;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.entity.QrCodeAuthResponse;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.android.volley.VolleyError;
import com.torderix.newsdk.qrcode.function.QuintConsumer;
import com.torderix.newsdk.qrcode.request2.ApiErrorResponse;
import com.torderix.newsdk.qrcode.request.util.SignUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QrAuthManager {

    /**
     * Bound to the main looper, but the post methods call its handleMessage directly. Dispatch
     * therefore runs on whichever thread reports the auth result.
     */
    private MainThreadHandler mainHandler = new MainThreadHandler(Looper.getMainLooper());

    /**
     * Each auth flow runs here, off the caller's thread. At most 30 flows run at once, and further
     * submissions wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(30);

    /**
     * Maps a key to the callbacks of every caller that arrived while its request was in flight. It
     * is a plain HashMap and, like pendingKeys, is touched only inside synchronized methods.
     */
    private Map<String, Queue<OnQrAuthCallBack>> callbackQueuesByKey = new HashMap<>();
    private Set<String> pendingKeys = new HashSet<>();

    private QrAuthManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's
     * class-initialization locking guarantees a single instance.
     */
    private static class SingletonHolder {
        private static QrAuthManager instance = new QrAuthManager();
    }

    public static QrAuthManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * An empty key fails the callback at once with QR_AUTH_PARAMETER_IS_EMPTY and starts nothing.
     * A null callback is accepted but not queued. For example, three calls with key K before the
     * server answers produce one request and a queue of three callbacks.
     */
    public synchronized void requestQrCodeAuth(RequestInfoWrapper wrapper,
                                               OnQrAuthCallBack onQrAuthCallBack) {
        logAuth(  String.format("******** requestQrCodeAuth in....  ... <TAG:%s>", wrapper.getTag()));
        logAuth( String.format(" QrCodeAuth [[entrance]]  ... <TAG:%s>", wrapper.getTag()));
        String key = wrapper.getKeyQrCodeAuth();
        if (TextUtils.isEmpty(key)) {
            logAuth(String.format("QrCodeAuth [[callback]] Failed <TAG:%s>,  value:[needSessionAuth:%s, errorCode:%s] ",
                    wrapper.getTag(), false, "调用接口参数错误" )
            );
            if (!CheckUtils.isNull(onQrAuthCallBack)) {
                onQrAuthCallBack.onFail(false,
                        ErrorCode.fromName("QR_AUTH_PARAMETER_IS_EMPTY").getCode(),
                        "调用接口参数错误");
            }
            return;
        }
        // Only the first caller for a key marks it pending, creates its queue and launches the
        // request.
        if (!pendingKeys.contains(key)) {
            pendingKeys.add(key);
            Queue<OnQrAuthCallBack> callbacks = new ConcurrentLinkedQueue<>();
            if (!CheckUtils.isNull(onQrAuthCallBack)) {
                callbacks.add(onQrAuthCallBack);
            }
            callbackQueuesByKey.put(key, callbacks);
            doQrCodeAuth( wrapper, key);
        } else {
            Queue<OnQrAuthCallBack> queue = callbackQueuesByKey.get(key);
            if (!CheckUtils.isNull(queue) && !CheckUtils.isNull(onQrAuthCallBack)) {
                queue.add(onQrAuthCallBack);
            }
            String info = JsonUtils.toJson(wrapper);
            logAuth( String.format("QrCodeAuth... <TAG:%s> _queue[size:%s], param:[key:%s, info:%s ]  just wait",
                    wrapper.getTag(), queue.size(), key, info));
            logAuth( String.format("QrCodeAuth... <TAG:%s> , param:[key:%s, info:%s ]  just wait",
                    wrapper.getTag(), key, info));
            return;
        }
        logAuth( String.format("******** requestQrCodeAuth out....  ... <TAG:%s>", wrapper.getTag()));
    }

    private void doQrCodeAuth(RequestInfoWrapper wrapper, String key) {
        logAuth(String.format("----- doQrCodeAuth. <TAG:%s> key:[%s]  param: %s",
                wrapper.getTag(), key,
                JsonUtils.toJson(wrapper)));
        // Both outcomes end in the post methods, which route through MainThreadHandler to
        // onAuthSuccess or onAuthFailure with this key.
        Runnable successTask = () -> postSuccessBack(wrapper,key);
        QuintConsumer<Boolean, String, String, String, RequestInfoWrapper> failCallback = (needSdkAuth,  errorCode,
                                                                                           errorMsg, failedKey,
                                                                                           failedWrapper) -> {
            postFailureBack(needSdkAuth, errorCode, errorMsg, failedKey, failedWrapper);
        };
        executor.submit(
                () -> {
                    // The fail path is wrapped by a RetryChain built with 1 and guarded by
                    // AuthCallbackHolder::isNetOrServerError. The whole flow is set as the chain's
                    // fallback and started through runFallback.
                    RetryChain retryChain = new RetryChain(1);
                    QuintConsumer<Boolean, String, String, String, RequestInfoWrapper> wrapWithRetry
                            = retryChain.guardWhen(failCallback, AuthCallbackHolder::isNetOrServerError);
                    Runnable task = () -> {
                        startAuthFlow(wrapper, successTask, wrapWithRetry);
                    };
                    retryChain.setFallback(task).runFallback();
                }
        );
    }

    private void postSuccessBack(RequestInfoWrapper wrapper, String key) {
        logAuth(String.format("~~~~~ doQrCodeAuth. success back . <TAG:%s> key:[%s]  param: %s",
                wrapper.getTag(), key,
                JsonUtils.toJson(wrapper)));
        // handleMessage is called directly instead of the message being sent. onAuthSuccess
        // therefore runs synchronously on the current thread, before this method returns.
        Message msg = mainHandler.obtainMessage();
        msg.what = MainThreadHandler.FLAG_SUCCCESS_CALLBACK;
        msg.obj = new ResultPair<>(wrapper, key);
        mainHandler.handleMessage(msg);
    }

    private void postFailureBack(Boolean needSdkAuth, String errorCode, String errorMsg, String key,
                                 RequestInfoWrapper wrapper) {
        Message msg = mainHandler.obtainMessage();
        msg.what = MainThreadHandler.FLAG_FAILED_CALLBACK;
        msg.obj = new AuthFailureInfo<>(needSdkAuth, errorCode, errorMsg, key,  wrapper);
        // The error code goes to BaseQrRule.handleErrorCode before any waiting callback sees the
        // failure.
        BaseQrRule.handleErrorCode(errorCode);
        mainHandler.handleMessage(msg);
    }

    private void startAuthFlow(
            RequestInfoWrapper wrapper,
            Runnable successCallback,
            QuintConsumer<Boolean, String, String, String, RequestInfoWrapper> failCallback) {
        logAuth(String.format("==========qrCodeAuth do...========>>>>> <TAG:%s>", wrapper.getTag() ));
        requestAuthFromServer(wrapper, successCallback, failCallback);
    }

    private void requestAuthFromServer(RequestInfoWrapper wrapper,
                                       Runnable successCallback,
                                       QuintConsumer<Boolean, String, String, String, RequestInfoWrapper> failCallback) {
        // The time is taken before the request is sent. It travels with the sequence into
        // saveQrCodeAuth together with the returned result.
        long authRequestTimeMillis = System.currentTimeMillis();
        String sequence = SignUtils.buildSequence();
        // The key is read from the wrapper the same way requestQrCodeAuth reads it, so it matches
        // the pending entry.
        String key = wrapper.getKeyQrCodeAuth();
        RequestApi.requestQrCodeAuth(wrapper, sequence,
                qrCodeAuthResponse -> {
                    handleAuthResponse(failCallback, key, wrapper, authRequestTimeMillis, sequence,
                            successCallback, qrCodeAuthResponse);
                },
                apiException -> {
                    handleAuthThrowable(failCallback, key, wrapper, apiException);
                });
    }

    /**
     * Splits into three outcomes. A null response fails with
     * PLATFORM_RESPONSE_QRCODEAUTH_RESULT_ISNULL, a response whose isSuccess is true is checked
     * and saved, and any other response fails with the server's own errcode and errmsg.
     */
    private static void handleAuthResponse(QuintConsumer<Boolean, String, String, String, RequestInfoWrapper> failCallback,
                                           String key, RequestInfoWrapper wrapper, long authRequestTimeMillis,
                                           String sequence, Runnable successCallback, QrCodeAuthResponse qrCodeAuthResponse) {
        if (CheckUtils.isNull(qrCodeAuthResponse)) {
            ErrorCode result_isnull = ErrorCode.fromName("PLATFORM_RESPONSE_QRCODEAUTH_RESULT_ISNULL");
            failCallback.accept(false, result_isnull.getCode(), result_isnull.getMessage(), key, wrapper);
            return;
        }
        Runnable task = () -> {
            checkAndSaveAuthResult(
                    wrapper,
                    authRequestTimeMillis,
                    sequence,
                    qrCodeAuthResponse,
                    successCallback,
                    failCallback,
                    key
            );
        };
        Runnable xtask = () -> {
            reportResponseError(
                    failCallback,
                    qrCodeAuthResponse,
                    key,
                    wrapper
            );
        };
        if (qrCodeAuthResponse.isSuccess()) {
            task.run();
        } else {
            xtask.run();
        }
    }

    private static void checkAndSaveAuthResult(RequestInfoWrapper wrapper,
                                               long authTime,
                                               String respSequence,
                                               QrCodeAuthResponse qrCodeAuthResponse,
                                               Runnable successCallback,
                                               QuintConsumer<Boolean, String, String, String, RequestInfoWrapper> failCallback,
                                               String key) {
        // Success is reported only if the result was saved. A false return turns a successful
        // server reply into a QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL failure.
        boolean saved = QrCodeSdkAuth.saveQrCodeAuth(wrapper, authTime,
                respSequence, qrCodeAuthResponse.getQrCodeAuthResult());
        if (saved) {
            if (null != successCallback) {
                successCallback.run();
            }
        } else {
            if (null != failCallback) {
                ErrorCode fail = ErrorCode.fromName("QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL");
                failCallback.accept(false, fail.getCode(), fail.getMessage(),  key, wrapper);
            }
        }
    }

    private static void reportResponseError(QuintConsumer<Boolean, String, String, String, RequestInfoWrapper> failCallback,
                                            QrCodeAuthResponse qrCodeAuthResponse, String key,
                                            RequestInfoWrapper wrapper) {
        if (null != failCallback) {
            failCallback.accept(false,
                    qrCodeAuthResponse.getErrcode(), qrCodeAuthResponse.getErrmsg(), key, wrapper);
        }
    }

    /**
     * An ApiErrorResponse has its errcode and errmsg forwarded unchanged. Any other VolleyError
     * becomes the generic QR_AUTH_THROWABLE_ERROR code. Every failure built in this class passes
     * needSdkAuth as false.
     */
    private static void handleAuthThrowable(QuintConsumer<Boolean, String, String, String, RequestInfoWrapper> failCallback,
                                            String key, RequestInfoWrapper wrapper, VolleyError apiException) {
        if (apiException instanceof ApiErrorResponse) {
            ApiErrorResponse exception = (ApiErrorResponse) apiException;
            Runnable task = () -> {
                reportAuthException(failCallback, exception, key,  wrapper);
            };
            task.run();
        } else {
            apiException.getCause();
            ErrorCode fail = ErrorCode.fromName("QR_AUTH_THROWABLE_ERROR");
            if (null != failCallback) {
                failCallback.accept(false, fail.getCode(), fail.getMessage(), key, wrapper);
            }
        }
    }

    private static void reportAuthException(QuintConsumer<Boolean, String, String, String, RequestInfoWrapper> failCallback,
                                            ApiErrorResponse exception, String key,
                                            RequestInfoWrapper wrapper) {
        if (null != failCallback) {
            failCallback.accept(false, exception.getErrcode(), exception.getErrmsg(), key, wrapper);
        }
    }

    /**
     * A key that is no longer pending has already had its waiters answered, so the call does
     * nothing.
     */
    public synchronized void onAuthSuccess(ResultPair<RequestInfoWrapper, String> message) {
        String key = message.second;
        logAuth( "******** qrCodeAuth success in....");
        logAuth( String.format("QrCodeAuth [[callback]] Success,  key: %s", key));
        Runnable doSomething = () -> {
            logAuth(String.format("QrCodeAuth Success,--> doQrCodeAuth for backs...  key: %s", key)
        );
            doQrCodeAuth(message.first, message.second);
        };
        if (!pendingKeys.contains(key)) {
            return;
        }
        Queue<OnQrAuthCallBack> backs = callbackQueuesByKey.get(key);
        // checkCodeAuth is repeated for each waiter. If it passes, the head callback succeeds. If
        // it fails with needQrAuth true, the head callback fails with the check's error code. If
        // it fails with needQrAuth false, a new flow starts and the method returns, leaving the
        // key pending and the rest queued. Example: queue of three with checks pass, pass,
        // fail(needQrAuth false) gives two successes, one callback still queued, and a new
        // request.
        while (CheckUtils.isNotEmpty(backs) ) {
            logAuth( String.format("~~~~~ QrCodeAuth Success, before callback onsuccess...  key: %s,  queue[size:%s]  ", key, backs.size()));
            CheckResult doCheck = QrCodeSdkAuth.checkCodeAuth( message.first );
            if ((Boolean) doCheck.passed) {
                OnQrAuthCallBack call = backs.poll();
                logAuth( String.format("~~~~~ QrCodeAuth Success, before callback onsuccess... dequeue  key: %s,  queue[size:%s]  ", key, backs.size()));
                if (!CheckUtils.isNull(call)) {
                    call.onSuccess();
                }
            } else {
                if (!(Boolean) doCheck.needQrAuth) {
                    logAuth( String.format("~~~~~ QrCodeAuth Success,-----need qrAuth----...  key: %s,  queue[size:%s]  ", key, backs.size()));
                    doSomething.run();
                    return;
                } else {
                    OnQrAuthCallBack call = backs.poll();
                    String reason = (String) doCheck.errorCode;
                    // The failure message is looked up from the check's error code through
                    // ErrorCode.fromCode.
                    call.onFail(false, reason,
                            ErrorCode.fromCode(reason).getMessage());
                }
            }
        }
        logAuth( String.format("QrCodeAuth Success,and all callback...  key: %s", key));
        // Both entries are cleared only once the queue is empty. The next request for this key
        // then starts a fresh flow instead of waiting.
        callbackQueuesByKey.remove(key);
        pendingKeys.remove(key);
        logAuth( "******** qrCodeAuth success out....");
    }

    /**
     * The key leaves both collections before any callback runs, and every waiter receives the same
     * failure values. A callback that requests the same key again re-enters the lock, finds the
     * key not pending and starts a new flow.
     */
    synchronized private void onAuthFailure(AuthFailureInfo<Boolean, String, String, String, RequestInfoWrapper> info) {
        logAuth( "******** qrCodeAuth fail in....");
        logAuth( String.format("QrCodeAuth [[callback]] Failed,  value:[ needSessionAuth:%s, errorCode:%s, errorMsg: %s, key: %s ] ",
                info.needSdkAuth, info.errorCode, info.errorMsg, info.key));
        String key = info.key;
        if (!pendingKeys.contains(key)) {
            return;
        }
        pendingKeys.remove(key);
        Queue<OnQrAuthCallBack> backs = callbackQueuesByKey.remove(key);
        while (CheckUtils.isNotEmpty(backs) ) {
            OnQrAuthCallBack call = backs.poll();
            call.onFail(info.needSdkAuth, info.errorCode, info.errorMsg);
        }
        logAuth( "******** qrCodeAuth fail out....");
    }
    private static void logAuth(String message) {
        QrCodeUtils.logDebug("QrCodeAuth: " + message);
    }

    /**
     * Routes the two message kinds to the singleton. Any other what value, or an obj of the wrong
     * type, is ignored.
     */
    private static class MainThreadHandler extends Handler {

        /**
         * These values are set on the messages built by postSuccessBack and postFailureBack and
         * matched in handleMessage.
         */
        final static int FLAG_SUCCCESS_CALLBACK = 2;
        final static int FLAG_FAILED_CALLBACK = 3;

        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case  FLAG_SUCCCESS_CALLBACK: {
                    if (msg.obj instanceof ResultPair) {
                        getInstance().onAuthSuccess((ResultPair) msg.obj);
                    }
                    break;
                }
                case  FLAG_FAILED_CALLBACK: {
                    if (msg.obj instanceof AuthFailureInfo) {
                        getInstance().onAuthFailure((AuthFailureInfo) msg.obj);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}

/*
 * Syncs QR code rules for a user, city and service scope, merging concurrent requests for the same
 * key and failing them after 10 seconds. The first caller registers a listener list, submits
 * runSyncRequest to a pool and schedules dispatchTimeout. Each response is handled in
 * handleSyncRules: it saves the error correction level, then either requests authorization through
 * QrCodeAuthManager when a forced refresh is needed or caches the rules. Results and the timeout
 * reach synchronized handlers through SyncHandler codes 2, 3 and 4. The first handler to see the
 * key cancels the other future, clears all four maps and notifies the listeners, and later
 * arrivals find the key gone and return.
 */
package com.torderix.qrcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torderix.sdk.core.AppConfig;
import com.torderix.sdk.core.api.CityListService;
import com.torderix.qrcode.callback.Functions;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.qrcode.sdk.callback.AuthListener;
import com.torderix.qrcode.sdk.callback.StatusListener;
import com.android.volley.VolleyError;
import com.torderix.request.RequestError;
import com.torderix.a.a.response.RuleListData;
import com.torderix.a.a.response.RuleListResponse;
import com.torderix.auth.check.AuthCache;
import com.torderix.a.a.c.sign.SignHelper;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.support.TaskChain;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.business.tuple.ResultTriple;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class QrCodeSyncManager {

    /**
     * Private, so the only instance is the one SingletonHolder builds lazily on the first
     * getInstance call.
     */
    private QrCodeSyncManager(){

    }

    public static QrCodeSyncManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static QrCodeSyncManager INSTANCE = new QrCodeSyncManager();
    }

    private SyncHandler mainHandler = new SyncHandler(Looper.getMainLooper());
    /**
     * One thread per in-flight key, up to 100; the scheduler below holds the matching 10-second
     * timers.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(100);
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(100);
    /**
     * Listeners per pending key; this map and the three below are changed only inside synchronized
     * methods and hold an entry exactly while the key is pending.
     */
    private Map<String, List<AuthListener>> callbackLists = new HashMap<>();
    /**
     * The scheduled dispatchTimeout for each key, cancelled when a result arrives first.
     */
    private Map<String, ScheduledFuture> timeoutFutures = new HashMap<>();
    /**
     * The submitted runSyncRequest task per key, cancelled with interruption when the timeout
     * wins.
     */
    private Map<String, Future> futures = new HashMap<>();
    private Set<String> pendingKeys = new HashSet<>();

    /**
     * The service scope is not checked and is appended as is. A null scope is formatted as the
     * text "null", so that key differs from one built with an empty scope. The user and city are
     * prefixed with their lengths, so user "1" and city "2201" do not share a key with user "12"
     * and city "201".
     */
    private String buildKey(String userId, String cityId, String serviceScope) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cityId)) {
            return null;
        }
        return String.format("%d:%s%d:%s%s", userId.length(), userId, cityId.length(), cityId, serviceScope);
    }

    /**
     * Code 2 with a ResultPair is a success, code 3 with a ResultTriple is a request failure, and
     * code 4 with a ResultTriple is the timeout. The timeout flag tells onSyncFailure which future
     * to cancel.
     */
    private static class SyncHandler extends Handler {

        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (msg.obj instanceof ResultPair) {
                        QrCodeSyncManager.getInstance().onSyncSuccess((ResultPair) msg.obj);
                    }
                    break;

                case 3:
                    if (msg.obj instanceof ResultTriple) {
                        QrCodeSyncManager.getInstance().onSyncFailure(false, (ResultTriple)msg.obj);
                    }
                    break;
                case 4:
                    if (msg.obj instanceof ResultTriple) {
                        QrCodeSyncManager.getInstance().onSyncFailure(true, (ResultTriple)msg.obj);
                    }

                default:
                    break;
            }
        }
    }

    private static void notifySyncErrorFailure(Functions.Consumer3 callback, RequestError requestError, String key) {
        if (callback != null) {
            callback.accept(requestError.getErrorCode(), requestError.getErrorMessage(), key);
        }
    }

    /**
     * A RequestError keeps its own code and message, and any other VolleyError becomes
     * QR_AUTH_THROWABLE_ERROR.
     */
    private static void handleSyncThrowable(Functions.Consumer3 failCallback, String key, VolleyError logUploadError) {
        if (logUploadError instanceof RequestError) {
            Runnable run = () -> {
                RequestError requestError = (RequestError) logUploadError;
                notifySyncErrorFailure(failCallback, requestError, key);
            };
            run.run();
        } else {
            logUploadError.getCause();
            ErrorCode errorCode = ErrorCode.findByAlias("QR_AUTH_THROWABLE_ERROR");
            if (failCallback != null) {
                failCallback.accept(errorCode.getCode(), errorCode.getMessage(), key);
            }
        }
    }

    /**
     * A null response maps to QRCODERULESYNC_RESULT_ISNULL, and an unsuccessful one forwards the
     * server's errcode and errmsg. Each success path here passes false to successCallback, so
     * listeners get onSuccess, never onNeedSessionAuth.
     */
    private void handleSyncRules(Functions.Consumer3 callback, String key, String userId, String cityId, String serviceScope, Functions.Consumer2 successCallback, RuleListResponse ruleListResponse) {
        if (ObjectUtils.isNull(ruleListResponse)) {
            callback.accept(ErrorCode.QRCODERULESYNC_RESULT_ISNULL.getCode(), ErrorCode.QRCODERULESYNC_RESULT_ISNULL.getMessage(), key);
            return;
        }
        if (ruleListResponse.isSuccessfull()) {
            RuleListData tmpRuleData = ruleListResponse.getResult();
            if (tmpRuleData != null) {
                DataHelper2.saveErrorLevel(userId, cityId, tmpRuleData.getErrorCorrectionLevel());
            }
            // 是否延迟刷新二维码
            boolean needForceRefresh = SdkUtils.needsForceRefresh(userId, cityId, tmpRuleData);
            if (needForceRefresh) {
                // 设置延迟时间并保存
                DataHelper2.saveQrRefreshTime(userId, cityId, tmpRuleData.getForceRefreshTime());
                String tag = "isNeedQrCodeAuth|" + SignHelper.generateNonce();

                // The auth manager keys by user and city only, so sync calls for different scopes
                // of the same user and city share one authorization request, which carries the
                // scope of whichever call started it.
                QrCodeAuthManager.getInstance().requestQrCodeAuth(userId, cityId, serviceScope, tag,
                        new StatusListener() {
                            @Override
                            public void onStart() {
                                logSync(String.format("<<< QrCodeAuth ^_^. {force_refresh_time RuleForceRefreshTime}. <TAG:%s> QrCodeAuth...success", tag));
                                if (successCallback != null) {
                                    successCallback.accept(false);
                                }
                            }

                            @Override
                            public void onResult(boolean needSDKAuth, String errorCode, String errorMessage) {
                                logSync(String.format("<<< QrCodeAuth >_<|||. {force_refresh_time RuleForceRefreshTime}. <TAG:%s> QrCodeAuth...failed, value: [needSDKAuth:%s, errorCode:%s, errorMsg:%s]", tag, needSDKAuth, errorCode, errorMessage));
                                if (callback != null) {
                                    // The auth failure's code and message are reported as a sync
                                    // failure under this sync key.
                                    callback.accept(errorCode, errorMessage, key);
                                }
                            }
                        }
                );
            } else {
                // 保存
                AuthCache.getInstance().syncQrCodeRule(userId, cityId, tmpRuleData);
                if (successCallback != null) {
                    successCallback.accept(false);
                }
            }
        } else {
            if (callback != null) {
                callback.accept(ruleListResponse.getErrcode(), ruleListResponse.getErrmsg(), key);
            }
        }
    }

    /**
     * Code 2 with the key and flag; calling handleMessage directly runs onSyncSuccess on the
     * current thread.
     */
    private void dispatchSyncSuccess(String key, Boolean isNeedSessionAuth) {
        Message message = mainHandler.obtainMessage();
        message.what = 2;
        message.obj = new ResultPair(key, isNeedSessionAuth);
        mainHandler.handleMessage(message);
    }

    /**
     * The key is rebuilt from the same three inputs, so failures report the key that
     * requestQrCodeSync registered.
     */
    private void fetchSync(String userId, String cityId, String serviceScope, Functions.Consumer2 successCallback, Functions.Consumer3 failCallback) {
        String key = buildKey(userId, cityId, serviceScope);
        System.currentTimeMillis();

        CityListService.fetchQrCodeRules(userId, cityId, (ruleListResponse) -> {
            handleSyncRules(failCallback, key, userId, cityId, serviceScope, successCallback, ruleListResponse);
        }, (logUploadError) -> handleSyncThrowable(failCallback, key, logUploadError));

    }
    /**
     * A timeout means the timer has already fired, so only the request future is cancelled. A
     * request failure cancels the timer instead. All state is removed before listeners run, so a
     * listener that calls requestQrCodeSync starts a fresh request; the monitor is reentrant on
     * the same thread.
     */
    private synchronized void onSyncFailure(boolean timeOut, ResultTriple<String, String, String> resultTriple) {
        logSync(String.format(" QrCodeSync [[callback]] Failed,  key: %s , ErrorCode: %s ,desc: %s", resultTriple.third, resultTriple.first, resultTriple.second));
        String key = resultTriple.third;
        if (!pendingKeys.contains(key)) {
            return;
        }
        Runnable cancelTimout = () -> cancelTimeout(key);
        Runnable cancelFuture = () -> cancelFuture(key);
        if (timeOut) {
            cancelFuture.run();
        } else {
            cancelTimout.run();
        }
        timeoutFutures.remove(key);
        futures.remove(key);
        List<AuthListener> listeners = callbackLists.get(key);
        callbackLists.remove(key);
        pendingKeys.remove(key);
        if (ObjectUtils.isNotEmpty(listeners)) {
            for (AuthListener authListener : listeners) {
                authListener.onFailure(resultTriple.first, resultTriple.second);
            }
            listeners.clear();
        }
    }

    private static void logSync(String message) {
        SdkUtils.logDebug("QrCodeSync: " + message);
    }

    /**
     * AuthSdk.handleErrorCode sees the code before the listeners do.
     */
    private void sendSyncFailureMessage(String errorCode, String errorMessage, String key) {
        Message message = mainHandler.obtainMessage();
        message.what = 3;
        message.obj = new ResultTriple(errorCode, errorMessage, key);
        AuthSdk.handleErrorCode(errorCode);
        mainHandler.handleMessage(message);
    }

    /**
     * cancel(true) interrupts the worker thread if the task is still running.
     */
    private void cancelFuture(String key) {
        Future future = futures.get(key);
        if (!ObjectUtils.isNull(future) && !future.isCancelled()) {
            future.cancel(true);
        }
    }

    private void cancelTimeout(String key) {
        ScheduledFuture<?> scheduledFuture = timeoutFutures.get(key);
        if (!ObjectUtils.isNull(scheduledFuture) && !scheduledFuture.isCancelled()) {
            scheduledFuture.cancel(true);
        }
    }

    /**
     * Runs on a scheduler thread 10000 ms after registration. If it gets there first, every
     * listener gets RULE_FAIL and the running request is cancelled.
     */
    private void dispatchTimeout(String key) {
        Message message = mainHandler.obtainMessage();
        message.what = 4;
        message.obj = new ResultTriple<>(ErrorCode.RULE_FAIL.getCode(), "请求超时", key);
        mainHandler.handleMessage(message);
    }
    /**
     * Only the timer is cancelled, because the request task has already produced this result. A
     * late timeout then finds the key gone and returns.
     */
    public synchronized void onSyncSuccess(ResultPair<String, Boolean> resultPair) {
        String key = resultPair.first;
        logSync(String.format(" QrCodeSync [[callback]] Success,  key: %s, isneedSessionAuth:%s", key, resultPair.second));
        if (!pendingKeys.contains(key)) {
            return;
        }
        ScheduledFuture scheduledFuture = timeoutFutures.get(key);
        if (!ObjectUtils.isNull(scheduledFuture) && !scheduledFuture.isCancelled()) {
            scheduledFuture.cancel(true);
        }
        timeoutFutures.remove(key);
        futures.remove(key);
        List<AuthListener> listeners = callbackLists.get(key);
        callbackLists.remove(key);
        pendingKeys.remove(key);
        if (ObjectUtils.isNotEmpty(listeners)) {
            for (AuthListener authListener : listeners) {
                // When true, listeners are sent to session authorization; otherwise they are told
                // of success.
                if (resultPair.second) {
                    // need SessionAuth
                    authListener.onNeedSessionAuth();
                } else {
                    authListener.onSuccess();
                }
            }
            listeners.clear();
        }
    }

    private void beginSync(String tag, String key, String userId, String cityId, String serviceScope, Functions.Consumer2<Boolean> successCallback, Functions.Consumer3<String, String, String> failCallback) {
        logSync(String.format("==========qrCodeSync do...========>>>>> <TAG:%s>  param: [key:%s, ThreadId: %s, timestamp:%s]", tag, key, Thread.currentThread().getId(), System.currentTimeMillis()));
        fetchSync(userId, cityId, serviceScope, successCallback, failCallback);

    }

    /**
     * Success goes straight to dispatchSyncSuccess. Failures reach sendSyncFailureMessage only
     * through the callback that taskChain.wrap returns with AppConfig::shouldRetry, and that
     * wrapped callback is the one passed on.
     */
    private void runSyncRequest(String key, String tag, String userId, String cityId, String serviceScope) {
        Functions.Consumer2<Boolean> successCallback = (result) -> dispatchSyncSuccess(key, result);

        Functions.Consumer3<String, String, String> failCallback = (errorCode, errorMessage, failKey) -> sendSyncFailureMessage(errorCode, errorMessage, failKey);

        Functions.Consumer3<String, String, String> returnFailCallback;
        TaskChain taskChain = new TaskChain(1);
        returnFailCallback = taskChain.wrap(failCallback, AppConfig::shouldRetry);
        taskChain.task(()-> beginSync(tag, key, userId, cityId, serviceScope, successCallback, returnFailCallback)).start();

    }

    /**
     * An empty user or city is answered at once with PARAMETER_ERROR. A pending key only gains the
     * listener. Otherwise the key is registered, the request is submitted and a 10-second timer is
     * started.
     */
    public synchronized void requestQrCodeSync(
            String userId,
            String cityId,
            String serviceScope,
            String tag,
            AuthListener authListener
    ) {
        logSync(String.format(" QrCodeSync [[entrance]]  ... <TAG:%s>", tag));
        String key = buildKey(userId, cityId, serviceScope);
        if (TextUtils.isEmpty(key)) {
            logSync(String.format(" QrCodeSync [[callback]] Failed  <TAG:%s>,params ill value[key:%s , ErrorCode:%s ,desc:%s]",
                    tag, key, ErrorCode.PARAMETER_ERROR.getCode(), "调用接口参数错误"));
            authListener.onFailure(ErrorCode.PARAMETER_ERROR.getCode(), "调用接口参数错误");
            return;
        }
        logSync(String.format("requestQrCodeSync... <TAG:%s> , param:[ key:%s, userId:%s, cityCode:%s,serviceScope:%s] ", tag, key, userId, cityId, serviceScope));
        if (pendingKeys.contains(key)) {
            List<AuthListener> listenerList = callbackLists.get(key);
            if (!ObjectUtils.isNull(listenerList) && !ObjectUtils.isNull(authListener)) {
                listenerList.add(authListener);
            }
            logSync(String.format("requestQrCodeSync... <TAG:%s> , param:[key:%s, userId:%s, cityCode:%s, serviceScope:%s]  just wait", tag, key, userId, cityId, serviceScope));
            return;
        }
        pendingKeys.add(key);
        // Holds the first caller's listener, or nothing if it is null; later callers append to
        // this same list.
        List<AuthListener> listener = new CopyOnWriteArrayList<>();
        if (!ObjectUtils.isNull(authListener)) {
            listener.add(authListener);
        }
        callbackLists.put(key, listener);
        // The task may finish before the futures are stored, but its result handlers need this
        // monitor, so they wait until this method returns and all maps are filled.
        Future<?> future = executor.submit(() -> runSyncRequest(key, tag, userId, cityId, serviceScope));
        timeoutFutures.put(key, scheduler.schedule(() -> dispatchTimeout(key), 10000, TimeUnit.MILLISECONDS));
        futures.put(key, future);
    }

}

/*
 * Coalesces QR-code rule synchronization per user and card: the first request for a key starts one
 * background fetch and a 10-second timeout, and later requests for the same key only add their
 * listener to that key's list. The fetch result, a failure or the timeout is turned into a Message
 * and passed to SyncHandler, which calls the synchronized onSessionAuthSuccess or onSyncFailure.
 * Whichever of these runs first for a key removes it from pendingKeys and the three maps and
 * notifies the waiting listeners; a later outcome for that key finds it gone and is dropped. The
 * four collections are read and changed only inside synchronized methods of the singleton.
 */
package com.torderix.newsdk.qrcode.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torderix.newsdk.qrcode.AuthCallbackHolder;
import com.torderix.newsdk.qrcode.api.RequestApi;
import com.torderix.newsdk.qrcode.request2.ApiErrorResponse;
import com.torderix.newsdk.qrcode.bwtinterface.OnQrRuleListener;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.RetryChain;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.business.tuple.ResultTriple;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.entity.QrCodeRuleResponse;
import com.torderix.newsdk.qrcode.entity.QrCodeRuleResult;
import com.torderix.newsdk.qrcode.entity.helper.PersistenceHelper;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.android.volley.VolleyError;
import com.torderix.newsdk.qrcode.function.TriConsumer;
import com.torderix.newsdk.qrcode.function.ValueConsumer;
import com.torderix.newsdk.qrcode.request.util.SignUtils;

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

    private     SyncHandler syncHandler = new SyncHandler(Looper.getMainLooper());

    private QrCodeSyncManager() {
    }

    public static QrCodeSyncManager getInstance() {
        return InstanceHolder.instance;
    }
    private static class InstanceHolder {
        private static  QrCodeSyncManager instance = new QrCodeSyncManager();
    }


    /**
     * Listeners waiting on each pending key, one CopyOnWriteArrayList per key, created by the
     * first request and removed along with the key when it completes.
     */
    private Map<String, List<OnQrRuleListener>> listenersByKey = new HashMap<>();

    /**
     * Timeout task per pending key, cancelled with interrupt when a fetch fails before the timeout
     * fires, or when it succeeds.
     */
    private Map<String, ScheduledFuture> timeoutFutures = new HashMap<>();

    private  ExecutorService executor=Executors.newFixedThreadPool(100);

    private  ScheduledExecutorService scheduler=Executors.newScheduledThreadPool(100);

    /**
     * Background fetch task per pending key, cancelled with interrupt when the timeout fires
     * first.
     */
    private  Map<String, Future> taskFutures = new HashMap<>();

    /**
     * Keys with a sync in flight. Membership decides whether a request starts a fetch or only
     * waits, and whether a completion is still acted on.
     */
    private Set<String> pendingKeys = new HashSet<>();

    // 生成key
    private String joinKey(String userId, String cardId) {
        // If either id is empty the key is null, and requestQrCodeSync then rejects the request
        // with PARAMETER_ERROR before any state is touched.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(cardId)){
            return null;
        }
        // The user id is prefixed with its length, so "12"+"3" and "1"+"23" do not share one
        // pending sync.
        return String.format("%d:%s%s", userId.length(), userId, cardId);
    }

    static void logInfo(String msg) {
        QrCodeUtils.logDebug("QrCodeSync: " + msg);
    }

    public  synchronized void requestQrCodeSync(RequestInfoWrapper wrapper,OnQrRuleListener onQrRuleListener) {
        logInfo(String.format(" QrCodeSync [[entrance]]  ... <TAG:%s>", wrapper.getTag()));
        String key = joinKey(wrapper.userId, wrapper.cardId);
        if(TextUtils.isEmpty(key)){
            logInfo(String.format(" QrCodeSync [[callback]] Failed  <TAG:%s>,params ill value[key:%s , ErrorCode:%s ,desc:%s]",wrapper.getTag(),key,ErrorCode.PARAMETER_ERROR.getCode(),"调用接口参数错误"));
            onQrRuleListener.onFail(ErrorCode.PARAMETER_ERROR.getCode(),"调用接口参数错误");
            return;
        }
        logInfo(String.format("requestQrCodeSync... <TAG:%s> , param:[ key:%s,RequestInfoWrapper:%s ] ",wrapper.getTag(),key, JsonUtils.toJson(wrapper)));
        // A fetch for this key is already running, so the listener joins its list and no second
        // fetch or timeout is started. A null listener is simply not added.
        if (pendingKeys.contains(key)) {
            List<OnQrRuleListener> listeners = listenersByKey.get(key);
            if (!CheckUtils.isNull((Object) listeners) && !CheckUtils.isNull((Object) onQrRuleListener)){
                listeners.add(onQrRuleListener);
            }
            logInfo(String.format("requestQrCodeSync... <TAG:%s> , param:[key:%s, RequestInfoWrapper:%s]  just wait",wrapper.getTag(),key,JsonUtils.toJson(wrapper)));
            return;
        }
        // The key is marked pending before the task is submitted. This method and both completion
        // handlers hold the same lock, so a result that comes back at once still waits until the
        // futures below are stored.
        pendingKeys.add(key);
        List<OnQrRuleListener> listeners = new CopyOnWriteArrayList<>();
        if (!CheckUtils.isNull((Object) onQrRuleListener)){
            listeners.add(onQrRuleListener);
        }
        listenersByKey.put(key, listeners);
        Future<?> taskFuture = executor.submit(() -> runSync(key, wrapper));
        // The timeout path fires after 10 seconds unless success or failure has cleared the key
        // by then.
        ScheduledFuture<?> timeoutFuture = scheduler.schedule(() -> postTimeout(key), 10000, TimeUnit.MILLISECONDS);
        timeoutFutures.put(key, timeoutFuture);
        taskFutures.put(key,taskFuture);
    }

    /**
     * Builds the completion callbacks for one fetch: a needAuth flag becomes a success message,
     * and an error code, message and key become a failure message. The failure callback is wrapped
     * by a RetryChain(1) guard conditioned on AuthCallbackHolder::isNetOrServerError. logAndSync
     * is set as the chain's fallback and started through runFallback.
     */
    private void runSync(String key, RequestInfoWrapper wrapper) {
        ValueConsumer<Boolean> authResultCallback = needAuth -> postAuthResult(key, needAuth);
        TriConsumer<String, String,String> failureCallback = (errorCode,  errorMsg,syncKey) -> postFailure(errorCode,  errorMsg, syncKey);
        RetryChain chain = new RetryChain(1);
        TriConsumer<String, String,String> retryCallback = chain.guardWhen(failureCallback, AuthCallbackHolder::isNetOrServerError);
        chain.setFallback(() -> logAndSync(wrapper, key, authResultCallback, retryCallback)).runFallback();
    }

    /**
     * Wraps the key and the needAuth flag in a ResultPair under what 2, so the handler routes it
     * to onSessionAuthSuccess.
     */
    private void postAuthResult(String key, Boolean isNeedAuth) {
        Message message = syncHandler.obtainMessage();
        message.what = 2;
        message.obj  = new ResultPair<>(key, isNeedAuth);
        syncHandler.handleMessage(message);
    }

    /**
     * BaseQrRule.handleErrorCode sees the code before the listeners are told under what 3.
     */
    private void postFailure(String errorCode, String message, String key) {
        Message msg = syncHandler.obtainMessage();
        msg.what = 3;
        msg.obj  = new ResultTriple<>(errorCode, message, key);
        BaseQrRule.handleErrorCode(errorCode);
        syncHandler.handleMessage(msg);
    }

    private void logAndSync(RequestInfoWrapper wrapper, String key, ValueConsumer<Boolean> authResultCallback, TriConsumer<String, String,String> failureCallback) {
        logInfo(String.format("==========qrCodeSync do...========>>>>> <TAG:%s>  param: [key:%s, ThreadId: %s, timestamp:%s]", wrapper.getTag(),key, Thread.currentThread().getId(),System.currentTimeMillis()));
        fetchRule(wrapper, authResultCallback, failureCallback);
    }

    /**
     * Reports the timeout under what 4 with RULE_FAIL. This makes onSyncFailure cancel the fetch
     * task rather than the timer.
     */
    private void postTimeout(String key) {
        Message message = syncHandler.obtainMessage();
        message.what = 4;
        message.obj  = new ResultTriple<>(ErrorCode.RULE_FAIL.getCode(), "请求超时", key);
        syncHandler.handleMessage(message);
    }

    private void fetchRule(RequestInfoWrapper wrapper, ValueConsumer<Boolean> isNeedAuthCallback, TriConsumer<String, String,String> failureCallback) {
        // This is the joinKey map key. Failures reported with it must match pendingKeys, or
        // onSyncFailure ignores them.
        String key = joinKey(wrapper.userId, wrapper.cardId);
        long syncStartTime = System.currentTimeMillis();
        RequestApi.requestQrCodeRule(wrapper,
                 response -> handleRuleResponse(failureCallback, key, wrapper, isNeedAuthCallback, response),
                error -> handleRuleError(failureCallback, key, error));

    }

    /**
     * A null response and a non-success response both go to the failure callback with the same
     * key; only a successful response can end in success.
     */
    private void handleRuleResponse(TriConsumer<String, String,String> failureCallback, String key, RequestInfoWrapper wrapper, ValueConsumer<Boolean> isNeedAuthCallback, QrCodeRuleResponse response) {
        if (CheckUtils.isNull((Object) response)) {
            failureCallback.accept(ErrorCode.QRCODERULESYNC_RESULT_ISNULL.getCode(), ErrorCode.QRCODERULESYNC_RESULT_ISNULL.getMessage(), key);
            return;
        }
        if (response.isSuccessfull()) {
            QrCodeRuleResult ruleResult = response.getQrCodeRuleResult();
            // When a forced refresh is due, the new refresh time is saved first and the rule is
            // not stored here. Instead a QR authorization is requested with an
            // AuthCallbackForwarder that carries this key, both callbacks and a sequence prefixed
            // with isNeedQrCodeAuth|.
            if (QrCodeUtils.isForceRefreshNeeded(wrapper.userId, wrapper.cardId, ruleResult)) {
                DataHelper2.saveRefreshTime(wrapper.userId, wrapper.cardId, ruleResult.getForceRefreshTime());
                String sequence = "isNeedQrCodeAuth|" + SignUtils.buildSequence();
                QrAuthManager.getInstance().requestQrCodeAuth(wrapper,new AuthCallbackForwarder(this,sequence,isNeedAuthCallback,failureCallback,key));
                return;
            }
            // Without a forced refresh the rule is stored under the wrapper's QR auth key and
            // success is reported with needAuth false, so listeners get onSuccess.
            PersistenceHelper.getInstance().syncQrCodeRule(wrapper.getKeyQrCodeAuth(),response.getQrCodeRuleResult());
            if (isNeedAuthCallback != null) {
                isNeedAuthCallback.accept(false);
            }
        } else if (failureCallback != null) {
            // Non-success responses pass the server's own errcode and errmsg on to listeners.
            failureCallback.accept(response.getErrcode(), response.getErrmsg(), key);
        }

    }
    /**
     * An ApiErrorResponse keeps the server's errcode and errmsg. Any other VolleyError is reported
     * with the QR_AUTH_THROWABLE_ERROR code and message from ErrorCode.
     */
    private static void handleRuleError(TriConsumer<String, String,String> failureCallback, String key, VolleyError e) {
        if (e instanceof ApiErrorResponse) {
            ApiErrorResponse apiError = (ApiErrorResponse) e;
            Runnable r = () -> dispatchError(failureCallback, apiError, key);
            r.run();
            return;
        }
        Throwable ex = e.getCause();
        ErrorCode errorCode = ErrorCode.fromName("QR_AUTH_THROWABLE_ERROR");
        if (failureCallback != null) {
            failureCallback.accept(errorCode.getCode(), errorCode.getMessage(), key);
        }

    }

    private static void dispatchError(TriConsumer<String, String,String> failureCallback, ApiErrorResponse apiError, String key) {
        if (failureCallback != null) {
            failureCallback.accept(apiError.getErrcode(), apiError.getErrmsg(), key);
        }
    }

    /**
     *qr 规则同步成功  hander分发的
     */
    public  synchronized void onSessionAuthSuccess(ResultPair<String, Boolean> resultPair) {
        // Handles a finished rule sync, not a session authorization: the ResultPair carries the
        // key and whether listeners need authorization. The timer is cancelled and every per-key
        // entry removed before listeners are called, so a timeout that still fires finds no
        // pending key.
        String key = resultPair.first;
        Boolean isNeedSessionAuth = resultPair.second;
        logInfo(String.format(" QrCodeSync [[callback]] Success,  key: %s, isneedSessionAuth:%s",key,resultPair.second));
        if (!pendingKeys.contains(key)) {
            return;
        }
        ScheduledFuture timeoutFuture = timeoutFutures.get(key);
        if (!CheckUtils.isNull((Object) timeoutFuture)&&!timeoutFuture.isCancelled()) {
            timeoutFuture.cancel(true);
        }
        timeoutFutures.remove(key);
        taskFutures.remove(key);
        List<OnQrRuleListener> listeners = this.listenersByKey.get(key);
        this.listenersByKey.remove(key);
        pendingKeys.remove(key);

        if (CheckUtils.isNotEmpty(listeners)) {
            for (OnQrRuleListener listener : listeners) {
                // One flag applies to every listener of the key: true calls needAuthCallBack,
                // false calls onSuccess.
                if (isNeedSessionAuth) {
                    listener.needAuthCallBack();
                } else {
                    listener.onSuccess();
                }
            }
            listeners.clear();
        }
    }
    /**
     * qr 规则同步失败或超时
     */
    private synchronized void onSyncFailure(boolean isTimeout, ResultTriple<String, String,String> wrappedObj) {
        logInfo(String.format(" QrCodeSync [[callback]] Failed,  key: %s , ErrorCode: %s ,desc: %s",wrappedObj.key,wrappedObj.errorCode,wrappedObj.message));
        String key = wrappedObj.key;
        // Drops an outcome for a key that has already completed, so only the first outcome
        // notifies that key's listeners.
        if (!pendingKeys.contains(key)) {
            return;
        }
        Runnable cancelAction = () -> cancelTimeout(key);
        Runnable timeoutAction = () -> cancelTask(key);

        if (isTimeout) {
            timeoutAction.run();
        } else {
            cancelAction.run();
        }
        timeoutFutures.remove(key);
        taskFutures.remove(key);
        List<OnQrRuleListener> listeners = listenersByKey.get(key);
        this.listenersByKey.remove(key);
        pendingKeys.remove(key);
        if (CheckUtils.isNotEmpty(listeners)) {
            for (OnQrRuleListener listener : listeners) {
                listener.onFail(wrappedObj.errorCode, wrappedObj.message);
            }
            listeners.clear();
        }
    }

    /**
     * Cancels the key's timeout future with interrupt if it exists and is not yet cancelled. The
     * caller removes the map entry itself.
     */
    private void cancelTimeout(String key) {
        ScheduledFuture timeout = timeoutFutures.get(key);
        if (!CheckUtils.isNull((Object) timeout)&&!timeout.isCancelled()) {
            timeout.cancel(true);
        }
    }

    /**
     * Same as cancelTimeout, applied to the key's fetch task.
     */
    private void cancelTask(String key) {
        Future timeout = taskFutures.get(key);
        if (!CheckUtils.isNull((Object) timeout)&&!timeout.isCancelled()) {
            timeout.cancel(true);
        }
    }
    /**
     * Routes outcome messages to the singleton. A ResultPair under what 2 goes to
     * onSessionAuthSuccess, and a ResultTriple under what 3 or 4 goes to onSyncFailure as a
     * failure or a timeout. A message whose obj has the wrong type is ignored.
     */
    private static class SyncHandler extends Handler {
        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 根据消息类型处理
            switch (msg.what) {
                case 2:
                    if(msg.obj instanceof ResultPair){
                        QrCodeSyncManager.getInstance().onSessionAuthSuccess((ResultPair<String, Boolean>) msg.obj);
                    }
                    break;
                case 3:
                    if(msg.obj instanceof ResultTriple){
                        QrCodeSyncManager.getInstance().onSyncFailure(false, (ResultTriple) msg.obj);
                    }
                    break;
                case 4:
                    if(msg.obj instanceof ResultTriple){
                        QrCodeSyncManager.getInstance().onSyncFailure(true, (ResultTriple) msg.obj);
                    }
                    break;
            }
        }
    }
}

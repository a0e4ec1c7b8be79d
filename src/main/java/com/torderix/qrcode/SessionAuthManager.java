/*
 * Runs one session-authorization round trip at a time and sends its result to every listener that
 * asked while it was running. requestSessionAuth answers at once when SdkAuthManager reports the
 * user as already authorized. Otherwise it queues the listener, and only the first caller starts
 * work: it sets the in-progress flag, arms a 10-second timer and hands startAuth to a
 * single-thread executor. fetchSessionAuth asks the app to sign a nonce and passes the signature
 * on to AuthSdk.authSession. Success, failure or the timer ends in notifySuccess or notifyFail,
 * which clear the flag, cancel the timer and drain the queued listeners.
 */
package com.torderix.qrcode;

import com.torderix.newsdk.qrcode.business.ParamUtil;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torderix.sdk.core.AppConfig;
import com.torderix.qrcode.sdk.callback.ActionListener;
import com.torderix.qrcode.sdk.callback.AuthCallback;
import com.torderix.qrcode.sdk.callback.AuthRequester;
import com.torderix.qrcode.sdk.callback.AuthCallback2;
import com.torderix.qrcode.callback.Functions.BiConsumer;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.sdk.error.StringCache;
import com.torderix.sdk.header.HeaderManager;
import com.torderix.a.a.c.sign.SignHelper;
import com.torderix.a.a.c.sign.TimeNonce;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.support.TaskChain;
import com.torderix.newsdk.qrcode.business.result.ResultPair;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SessionAuthManager {
    /**
     * Prefix that log glues directly in front of every debug message, with no separator.
     */
    private static final String TAG = "g";

    /**
     * A single worker thread, so startAuth calls run one after another in submission order and off
     * the caller's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Listeners waiting on the request now in flight. It is a copy-on-write list, so iterating it
     * does not throw when another thread adds a listener.
     */
    private List<ActionListener> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Snapshot that notifySuccess and notifyFail fill from callbacks and then iterate, so
     * listeners are called outside the lock.
     */
    private List<ActionListener> pendingCallbacks = new CopyOnWriteArrayList<>();
    /**
     * True from the first request until a result or the timeout arrives; requests made meanwhile
     * only queue their listener.
     */
    private boolean inProgress;  //判断是否正在处理请求
    /**
     * Timeout timer for the current request, or null when none is armed.
     */
    private Timer timer;

    /**
     * Bound to the main looper, but postSuccess and postFailure invoke handleMessage directly, so
     * the notify methods run on whichever thread reports the result.
     */
    private SessionHandler handler = new SessionHandler(Looper.getMainLooper());

    /**
     * The JVM creates the instance on the first getInstance call, lazily and once, without
     * explicit locking.
     */
    private static class InstanceHolder {
        private static SessionAuthManager instance = new SessionAuthManager();
    }

    private SessionAuthManager() {
    }

    public static SessionAuthManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Ends the current request with a failure. It clears the flag first so a listener may start a
     * new request, stops the timer so it cannot report a second failure, and then calls onFailure
     * on each listener in the snapshot.
     */
    private void notifyFail(String code, String msg) {
        log("[Method] SessionAuth.fail********  in....");
        log(String.format("sessionAuth [[callback]] Failed, reason:[errorCode: %s, msg: %s ].  ", code, msg));

        setInProgress(false);


        log(String.format("sessionAuth [[callback]] Failed, flag FALSE ,mRegisterCallBacks size: %s", callbacks.size()));

        cancelTimeoutTask.run();

        // Copy and clear run under the same monitor requestSessionAuth holds, so a listener added
        // meanwhile lands either in this snapshot or in the next request, not between the two
        // steps.
        synchronized (this) {
            CheckUtils.copyAll(callbacks, pendingCallbacks);
            callbacks.clear();
        }

        for (ActionListener callback : pendingCallbacks) {
            callback.onFailure(code, msg);
        }

        log("[Method] SessionAuth.fail********  out....");
    }

    /**
     * Makes a fresh nonce and sequence value, encrypts the nonce with the cached city id into
     * authStr and asks the requester to sign it. The app's answer goes to AuthSdk.authSession with
     * the same timestamp and nonce, and the result is either onSuccess or callback(code, msg).
     */
    private void fetchSessionAuth(String userId, String cityId, AuthRequester authObject, Runnable onSuccess, BiConsumer<String, String> callback) {
        String authStr;
        String nonce = SignHelper.generateNonce();
        authStr = ParamUtil.encrypt(nonce, StringCache.getCityIdValue());
        String timestamp = TimeNonce.generateSequence();
        String appSecret = HeaderManager.getInstance().getAppSecret();
        // An explicit requester wins; otherwise the one registered in AppConfig is used, and if
        // both are null the request fails with ONAPPAUTHCALLBACK_ISNULL.
        AuthRequester iAuth = (null == authObject)? AppConfig.getInstance().getAuthRequester(): authObject;
        if (iAuth != null) {
            log("---SDK->APP--- Given to app  ");
            iAuth.requestAuth(authStr, appSecret, timestamp, userId, new AuthCallback() {
                @Override
                public void onAuthResult(String authStr, String signature, String appUserId) {
                    log("---APP->SDK--- from app,  needAuthCallBack call in....");

                    // A non-empty user id from the app replaces the globally cached one before the
                    // signature is checked.
                    if (!TextUtils.isEmpty(appUserId)) {
                        //userId存到全局变量中
                        StringCache.setUserIdValue(appUserId);
                    }

                    // If ObjectUtils.isNotEmpty rejects authStr and signature, the request fails
                    // with APPSIGNFORSESSIONAUTH_FAIL and AuthSdk is not called.
                    if (!ObjectUtils.isNotEmpty(new String[]{authStr, signature})) {
                        log(ObjectUtils.concat("userId:" , userId , ", cityId:" , cityId ,
                                "  App\u5bf9\u4f1a\u8bdd\u6388\u6743\u4fe1\u606f\u7b7e\u540d\u5931\u8d25,\u4e0d\u6392\u9664\u662f\u65ad\u7f51\u7edc\u9020\u6210. " ,
                                "authStr: " , authStr , ", signature:" , signature));
                        callback.accept(ErrorCode.APPSIGNFORSESSIONAUTH_FAIL.getCode(), "\u4f1a\u8bdd\u6388\u6743\u5931\u8d25\u4e86");
                        return;
                    }

                    AuthSdk.authSession(authStr, signature, timestamp, userId, cityId, nonce, new AuthCallback2() {
                        @Override
                        public void onFail(String code, String msg) {
                            //sessionAuth 返回失败
                            callback.accept(code, msg);
                        }

                        @Override
                        public void onSuccess() {
                            onSuccess.run();
                        }
                    });
                }
            });
        } else {
            callback.accept(ErrorCode.ONAPPAUTHCALLBACK_ISNULL.getCode(), "\u6388\u6743\u5bf9\u8c61\u4e3a\u7a7a");
        }
    }

    private void runSessionAuth(String tag, String userId, String cityId, AuthRequester authObject, Runnable onSuccess, BiConsumer callback) {
        log(String.format("==========sessionAuth do...========>>>>> <TAG:%s>", tag));
        fetchSessionAuth(userId, cityId, authObject, onSuccess, callback);
    }

    private void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }


    private static void log(String msg) {
        SdkUtils.logDebug(TAG + msg);
    }


    /**
     * Packs code and message into a ResultPair under what 3, lets AuthSdk react to the code first,
     * then dispatches through the handler to notifyFail on the current thread.
     */
    private void postFailure(String code, String msg) {
        Message val = handler.obtainMessage();
        val.what = 3;
        val.obj = new ResultPair<>(code, msg);
        AuthSdk.handleErrorCode(code);
        handler.handleMessage(val);
    }

    private boolean isInProgress() {
        return inProgress;
    }

    /**
     * Message what 2 dispatches, on the current thread, to notifySuccess.
     */
    private void postSuccess() {
        Message code = handler.obtainMessage();
        code.what = 2;
        handler.handleMessage(code);
    }

    /**
     * Method references held as Runnables, so the timeout can be started and cancelled through
     * run().
     */
    private final Runnable startTimeoutTask = this::startTimeout;

    // 10秒内签名未完成则按失败处理
    private void startTimeout() {
        // Cancelling first keeps at most one timer armed, so a restarted request does not inherit
        // an older deadline.
        cancelTimeoutTask.run();
        timer = new Timer();
        // After 10000 ms, on the Timer's own thread, the request fails with SESSIONAUTH_FAIL
        // unless notifySuccess or notifyFail cancelled the timer first.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                log("sessionAuth sign timeout!");
                log("\u4f1a\u8bdd\u6388\u6743\u7b7e\u540d\u8d85\u65f6\u4e86!");
                SessionAuthManager.getInstance().setInProgress(false);
                SessionAuthManager.getInstance().notifyFail(ErrorCode.SESSIONAUTH_FAIL.getCode(), "\u4f1a\u8bdd\u6388\u6743\u7b7e\u540d\u8d85\u65f6\u4e86!");
            }
        }, 10000);
    }

    private final Runnable cancelTimeoutTask = this::cancelTimeout;

    /**
     * Does nothing when no timer is armed, so callers may run it whether or not one exists.
     */
    private void cancelTimeout() {
        if (ObjectUtils.isNotNull(timer)) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the executor thread. Success maps to postSuccess and failure to postFailure, and the
     * failure consumer is wrapped by a TaskChain built with 1 before the auth task starts on that
     * chain.
     */
    private void startAuth(String tag, String userId, String cityId, AuthRequester authObject) {
        Runnable runnable = this::postSuccess;
        BiConsumer onFailure = (BiConsumer<String, String>)
                (code, msg) -> postFailure(code, msg);

        TaskChain chain = new TaskChain(1);
        BiConsumer wrappedFailure = chain.wrap(onFailure);
        chain.task(()-> runSessionAuth(tag, userId, cityId, authObject, runnable, wrappedFailure)).start();
    }

    /**
     * Synchronized so that checking the flag and registering the listener are atomic with respect
     * to other requests and to the notify methods' snapshot. A null callback is allowed: the
     * request still runs, but nobody is notified.
     */
    public synchronized void requestSessionAuth(String userId, String cityId, AuthRequester authObject, ActionListener callback, String tag) {
        log("******** requestSessionAuth in....");
        log(String.format("sessionAuth [[entrance]] requestSessionAuth .... <TAG:%s>", tag));

        // Users who are already authorized get onComplete at once, without being queued and
        // without touching the flag or the timer.
        if (SdkAuthManager.checkSdkAuthStatus(userId)) {
            log("sessionAuth [[callback]] Success....single exit");
            if (!ObjectUtils.isNull(callback)) callback.onComplete();
            return;
        }

        if (!ObjectUtils.isNull(callback)) callbacks.add(callback);

        // A second caller arriving while a request runs, e.g. two screens asking at once, only
        // adds its listener, and the one result answers both.
        if (isInProgress()) {
            log(String.format("sessionAuth request in process....just wait. <TAG:%s>", tag));
            return;
        }

        setInProgress(true);
        log(String.format("sessionAuth request start.... <TAG:%s>   flag:%s", tag, isInProgress()));
        // The timer is armed before the work is submitted, so the 10-second limit also covers the
        // time spent waiting for the app's signature.
        startTimeoutTask.run();

        executor.submit(() -> startAuth(tag, userId, cityId, authObject));

        log("******** requestSessionAuth out....");
    }

    /**
     * Static so it holds no reference to a manager; it reaches the singleton through getInstance.
     */
    private static class SessionHandler extends Handler {

        public SessionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    SessionAuthManager.getInstance().notifySuccess();
                    break;
                case 3:
                    // Failure messages carry the code and the message as first and second of the
                    // ResultPair.
                    if (msg.obj instanceof ResultPair) {
                        ResultPair data = (ResultPair)msg.obj;
                        SessionAuthManager.getInstance().notifyFail((String)data.first, (String)data.second);
                    }
                    break;
            }
        }
    }

    /**
     * Success path matching notifyFail: clears the flag, cancels the timer, snapshots and clears
     * callbacks under the monitor, then calls onComplete on each listener outside the lock.
     */
    public void notifySuccess() {
        log("[Method] SessionAuth.success********  in....");

        log("sessionAuth [[callback]] Success");
        //状态置成false
        setInProgress(false);

        log(String.format("sessionAuth [[callback]] Success, flag FALSE ,mRegisterCallBacks size: %s", callbacks.size()));
        cancelTimeoutTask.run();

        synchronized (this) {
            CheckUtils.copyAll(callbacks, pendingCallbacks);
            callbacks.clear();
        }

        for (ActionListener callback : pendingCallbacks) {
            callback.onComplete();
        }

        log("[Method] SessionAuth.success********  in....");
    }

}

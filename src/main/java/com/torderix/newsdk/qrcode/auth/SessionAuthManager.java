/*
 * Runs app-signed session authorization one at a time and shares its outcome with every caller
 * that asked while it ran. requestSessionAuth answers at once when QrCodeSdkAuth already reports
 * the session authorized. Otherwise it registers the caller's callback and, only if no
 * authorization is in progress, sets the flag, starts a 10-second Timer and submits the work to a
 * single-thread executor. The work hands an encrypted sequence, the private key and a nonce to the
 * app's OnAppAuthCallBack, whose reply comes back through AuthApplyCallBackImpl. Success, failure
 * or the timer's SessionAuthTimeoutTask ends in onSessionAuthSuccess or onSessionAuthFailure,
 * which clear the flag, stop the timer and notify the callbacks collected so far.
 */
package com.torderix.newsdk.qrcode.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderix.newsdk.qrcode.AuthCallbackHolder;
import com.torderix.newsdk.qrcode.bwtinterface.BaseSdkAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.ParamUtil;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.RetryChain;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.request.RequestManager;
import com.torderix.newsdk.qrcode.request.util.NonceGenerator;
import com.torderix.newsdk.qrcode.request.util.SignUtils;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SessionAuthManager {

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    // 状态和监听器管理
    private List<BaseSdkAuthCallBack> registeredCallBacks = new CopyOnWriteArrayList<>();
    /**
     * pendingCallBacks is the list iterated when notifying. registeredCallBacks is cleared under
     * the lock after CheckUtils.copyAll, so callers registering during notification land in the
     * emptied list.
     */
    private List<BaseSdkAuthCallBack> pendingCallBacks = new CopyOnWriteArrayList<>();
    private SessionAuthHandler syncHandler = new SessionAuthHandler(Looper.getMainLooper());

    /**
     * Both runnables share the timer field, and starting a timeout first cancels any earlier
     * Timer, so starting a new timeout discards the old one.
     */
    final private Runnable cancelTimeoutRunnable ;
    final private Runnable startTimeoutRunnable  ;

    // 单例
    public static SessionAuthManager getInstance() {
        return InstanceHolder.instance;
    }

    // 会话授权标志位
    private boolean isSessionAuthInProgress() {
        return sessionAuthInProgress;
    }

    void setSessionAuthInProgress(boolean sessionAuthInProgress) {
        this.sessionAuthInProgress = sessionAuthInProgress;
    }

    private Timer timer;
    /**
     * True from the start of an authorization until success, failure or timeout clears it; while
     * it is true, new requests only register their callback.
     */
    private boolean sessionAuthInProgress;

    private SessionAuthManager() {
        this.cancelTimeoutRunnable =  () -> {
            if (CheckUtils.isNotNull(timer)) {
                timer.cancel();
                timer = null;
            }

        };
        this.startTimeoutRunnable =  () -> {
            cancelTimeoutRunnable.run();
            timer = new Timer();
            // 10 * 1000 ms: the authorization fails with SESSIONAUTH_FAIL unless a result cancels
            // the timer within 10 seconds.
            timer.schedule(new SessionAuthTimeoutTask(this),  10 * 1000);


        };

    }

    /**
     * 请求会话授权的逻辑
     *
     * @param wrapper         请求参数包装
     */
    public synchronized void requestSessionAuth(RequestInfoWrapper wrapper, OnAppAuthCallBack onAppAuthCallBack, BaseSdkAuthCallBack baseSdkAuthCallBack) {
        // An already-authorized session returns before registration, so the callback is answered
        // directly and not added to the shared list.
        logSessionAuth("******** requestSessionAuth in....");
        logSessionAuth(String.format("sessionAuth [[entrance]] requestSessionAuth .... <TAG:%s>", wrapper.getTag()));
        // 1. 检查是否已经授权
        if (QrCodeSdkAuth.checkSdkAuth(wrapper.getKeySessionAuth())) {
            logSessionAuth("sessionAuth [[callback]] Success....single exit");
            // 成功后直接回调，无需进一步处理
            if (!CheckUtils.isNull((Object) baseSdkAuthCallBack)) {
                baseSdkAuthCallBack.onSucess();
            }
            return;
        }
        // 2. 注册回调监听器
        if (!CheckUtils.isNull((Object) baseSdkAuthCallBack)) {
            // Registration happens before the in-progress check, so a caller arriving
            // mid-authorization is still notified by the running one.
            registeredCallBacks.add(baseSdkAuthCallBack);
        }


        // 3. 检查当前是否有正在进行的授权
        if (isSessionAuthInProgress()) {
            logSessionAuth(String.format("sessionAuth request in process....just wait. <TAG:%s>", wrapper.getTag()));
            // 已经在进行授权，无需进一步处理，等待完成
            return;
        }

        // 4. 标记为正在进行授权，开始请求会话授权
        setSessionAuthInProgress(true);
        logSessionAuth(String.format("sessionAuth request start.... <TAG:%s>   flag:%s", wrapper.getTag(), isSessionAuthInProgress()));
        // The timer starts before the task is submitted, so a stalled app reply still ends in
        // failure after 10 seconds.
        startTimeoutRunnable.run();
        // 5. 提交任务到线程池进行异步处理
        executor.submit(() -> {
            runSessionAuth(wrapper, onAppAuthCallBack);
        });
        logSessionAuth("******** requestSessionAuth out....");
    }

    /**
     * Same pattern as the rule sync. Success posts what 2, and failure posts a ResultPair under
     * what 3 after BaseQrRule.handleErrorCode. The failure callback is wrapped by a RetryChain(1)
     * guard on AuthCallbackHolder::isNetOrServerError before doSessionAuth runs as the chain's
     * fallback.
     */
    private void runSessionAuth(RequestInfoWrapper wrapper, OnAppAuthCallBack onAppAuthCallBack) {
        Runnable successCallback = this::postSuccess;
        PairConsumer<String, String> failureCallback = (errorCode,errorMsg) -> postFailure(errorCode,errorMsg);
        RetryChain chain = new RetryChain(1);
        PairConsumer<String, String> retryCallback = chain.guardWhen(failureCallback, AuthCallbackHolder::isNetOrServerError);
        chain.setFallback(() -> doSessionAuth(wrapper,  onAppAuthCallBack,successCallback,  retryCallback)).runFallback();
    }

    private void postSuccess() {
        Message message = syncHandler.obtainMessage();
        message.what = 2;
        syncHandler.handleMessage(message);
    }
    private void postFailure(String errorCode, String message) {
        Message msg = syncHandler.obtainMessage();
        msg.what = 3;
        msg.obj  = new ResultPair<>(errorCode, message);
        BaseQrRule.handleErrorCode(errorCode);
        syncHandler.handleMessage(msg);
    }

    private void doSessionAuth(RequestInfoWrapper wrapper,  OnAppAuthCallBack onAppAuthCallBack,  Runnable onAuthSuccess, PairConsumer<String, String> failureCallback) {
        logSessionAuth(String.format("==========sessionAuth do...========>>>>> <TAG:%s>", wrapper.getTag()));
        requestAppAuth(wrapper, onAppAuthCallBack, onAuthSuccess,failureCallback);
    }

    /**
     * authStr is the fresh sequence encrypted with the cached session value through
     * ParamUtil.encrypt. The app receives it together with the private key, a new nonce and the
     * user id.
     */
    private void requestAppAuth(RequestInfoWrapper wrapper,OnAppAuthCallBack onAppAuthCallBack, Runnable onAuthSuccess, PairConsumer<String, String> failureCallback) {
        String seq = SignUtils.buildSequence();
        String authStr = ParamUtil.encrypt(seq,StringCache.getSessionCache());
        String key = NonceGenerator.generateNonce();
        String signKey = RequestManager.getInstance().getPrivateKey();

        // 确定授权回调
        OnAppAuthCallBack onAppAuthCallBackImpl = (onAppAuthCallBack == null)
                ? AuthCallbackHolder.getInstance().getAuthCallBack()
                : onAppAuthCallBack;
        // An explicit callback wins over the one in AuthCallbackHolder. With neither, the failure
        // is reported with ONAPPAUTHCALLBACK_ISNULL and the app is not contacted.
        if(onAppAuthCallBackImpl ==null){
            failureCallback.accept(ErrorCode.ONAPPAUTHCALLBACK_ISNULL.getCode(), "授权对象为空");
            return;
        }

        logSessionAuth("---SDK->APP--- Given to app  ");

        // AuthApplyCallBackImpl gets the nonce as its signKey and the sequence as its sessionId,
        // along with the guarded failure callback and the success runnable.
        onAppAuthCallBackImpl.onAppAuth(authStr, signKey, key, wrapper.userId, new AuthApplyCallBackImpl(this, wrapper, failureCallback, key, seq, onAuthSuccess));

    }

    /**
     * 会话授权成功处理，通知所有注册的回调
     */
    public void onSessionAuthSuccess() {
        // The flag and the timer are reset before callbacks run, so a callback that calls
        // requestSessionAuth can start a new authorization instead of waiting.
        logSessionAuth("[Method] SessionAuth.success********  in....");
        logSessionAuth("sessionAuth [[callback]] Success");
        setSessionAuthInProgress(false);
        logSessionAuth(String.format("sessionAuth [[callback]] Success, flag FALSE ,mRegisterCallBacks size: %s", registeredCallBacks.size()));
        cancelTimeoutRunnable.run();
        synchronized (this) {
            CheckUtils.copyAll(registeredCallBacks, pendingCallBacks);
            registeredCallBacks.clear();
        }
        // Notification runs outside the lock, so callbacks may call back into this manager.
        for (BaseSdkAuthCallBack callBack : pendingCallBacks) {
            callBack.onSucess();
        }
        logSessionAuth("[Method] SessionAuth.success********  out....");
    }

    /**
     * 会话授权失败处理，通知所有注册的回调
     *
     * @param errorCode 错误代码
     * @param errorMsg  错误消息
     */
    void onSessionAuthFailure(String errorCode, String errorMsg) {
        // Mirrors onSessionAuthSuccess but passes the code and message to each callback's onFail.
        // The timeout task also ends here.
        logSessionAuth("[Method] SessionAuth.fail********  in....");
        logSessionAuth(String.format("sessionAuth [[callback]] Failed, reason:[errorCode: %s, msg: %s ].  ", errorCode, errorMsg));
        setSessionAuthInProgress(false);
        logSessionAuth(String.format("sessionAuth [[callback]] Failed, flag FALSE ,mRegisterCallBacks size: %s", registeredCallBacks.size()));
        cancelTimeoutRunnable.run();
        synchronized (this) {
            CheckUtils.copyAll(registeredCallBacks, pendingCallBacks);
            registeredCallBacks.clear();
        }
        for (BaseSdkAuthCallBack callBack : pendingCallBacks) {
            callBack.onFail(errorCode, errorMsg);
        }
        logSessionAuth("[Method] SessionAuth.fail********  out....");
    }

    static void logSessionAuth(String msg) {
        QrCodeUtils.logDebug("SessionAuth" + msg);
    }


    /**
     * Routes what 2 to onSessionAuthSuccess, and a ResultPair under what 3 to onSessionAuthFailure
     * after unpacking its code and message.
     */
    private static class SessionAuthHandler extends Handler {
        public SessionAuthHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 根据消息类型处理
            switch (msg.what) {
                case 2:
                    SessionAuthManager.getInstance().onSessionAuthSuccess();
                    break;
                case 3:
                    if(msg.obj instanceof ResultPair){
                        ResultPair<String, String> resultPair = (ResultPair<String, String>) msg.obj;
                        SessionAuthManager.getInstance().onSessionAuthFailure(resultPair.first, resultPair.second);
                    }
                    break;
            }
        }
    }

    private static class InstanceHolder {
        private static SessionAuthManager instance = new SessionAuthManager();
    }
}

/*
 * Drives the QR rule check to a final success or failure on an OnQrRuleCallBack. synQrCodeRule
 * tags and validates the request, then dispatchQrRule reads QrCodeSdkAuth.checkNeedSyncQrCodeRule
 * and picks a path. When the stored session is invalid, it first runs session auth and then
 * dispatches again. Otherwise it runs QR-code auth, which ends the flow, or a rule sync, which
 * dispatches again, so a sync ends only when the check yields 0 or 2. Each async step is started
 * through a TaskChain whose fallback begins the work, with its failure callback passed through
 * guard.
 */
package com.torderix.newsdk.qrcode.auth;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnQrRuleCallBack;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.TaskChain;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.check.validator.TicketValidators;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.function.TriConsumer;

public class SyncQrRule extends BaseQrRule {

    /**
     * Created lazily and also stored by BaseQrRule.checkAppAuth under "syncRule". State shared
     * with the base class lives in its static fields.
     */
    private static SyncQrRule instance = null;

    public static SyncQrRule getInstance() {
        if (instance == null) {
            instance = new SyncQrRule();
        }
        return instance;
    }

    /**
     * Checks the QR code rule of the request; runs session auth, QR code auth or a rule sync when needed.
     *
     * @param params           request info
     * @param listener         app auth callback
     * @param onQrRuleCallBack rule result callback
     */
    public synchronized void synQrCodeRule(RequestInfoWrapper params,
                                           @NonNull OnAppAuthCallBack listener,
                                           OnQrRuleCallBack onQrRuleCallBack) {
        // With app key "abc", busType becomes "synQrCodeRule-abc". It overwrites whatever the
        // caller set.
        params.busType = new StringBuffer("synQrCodeRule-").append(getAppKey()).toString();
        logInfo(String.format(">>> synQrCodeRule. <TAG:%s> ", params.getTag()));

        // On a failed check the method returns without calling either callback.
        if (!TicketValidators.check(params)) return;

        // Dispatch logic by basic rule verify-result
        dispatchQrRule(params, listener, onQrRuleCallBack);
    }

    /**
     * Dispatch logic by basic rule verify-result.
     */
    public synchronized void dispatchQrRule(RequestInfoWrapper params,
                                            @NonNull OnAppAuthCallBack listener,
                                            OnQrRuleCallBack onQrRuleCallBack) {

        QrCodeUtils.logDebug(
                String.format(
                        "----- synQrCodeRule.  param:[ userId:%s,cityId:%s,serviceScope:删除了]",
                        params.userId, params.cardId));
        // first selects the path below. second is only written to logs.
        ResultPair rulePair = QrCodeSdkAuth.checkNeedSyncQrCodeRule(params);

        // Values other than 0, 2 and 3 match no case, so no callback is invoked for them.
        switch ((int) rulePair.first) {
            case 0:
                logInfo(
                        String.format(
                                "<<< synQrCodeRule ^_^. <TAG:%s> ... pass!!!with{ %s }  param:[ userId:%s,cityId:%s,serviceScope:删除了]",
                                params.getTag(), rulePair.second, params.userId, params.cardId));
                if (onQrRuleCallBack != null) {
                    onQrRuleCallBack.onSuccess();
                }
                break;
            // Needs a valid session first. Session auth re-enters dispatchQrRule, which then
            // reaches QR-code auth if the check still yields 2.
            case 2:
                if (!QrCodeSdkAuth.checkSdkAuth(params.getKeySessionAuth())) {
                    sessionAuthForGetCity(params, listener, onQrRuleCallBack);
                    return;
                }
                performQrCodeAuth(params, listener, onQrRuleCallBack);
                break;
            // After the sync succeeds, onSyncQrCodeRuleSuccess dispatches again, so the rule state
            // is re-read rather than assumed to be 0.
            case 3:
                if (!QrCodeSdkAuth.checkSdkAuth(params.getKeySessionAuth())) {
                    sessionAuthForGetCity(params, listener, onQrRuleCallBack);
                    return;
                }
                performSyncQrCodeRule(params, listener, onQrRuleCallBack);
                break;
        }
    }

    /**
     * QR code auth, then report the rule result.
     */
    private void performQrCodeAuth(RequestInfoWrapper params,
                                   @NonNull OnAppAuthCallBack listener,
                                   OnQrRuleCallBack onQrRuleCallBack) {
        // Success goes to notifyAuthSuccess without a new dispatch. Failure goes through the
        // chain's guard wrapper before notifyAuthFailure.
        Runnable onSuccess = () -> notifyAuthSuccess(params, onQrRuleCallBack);
        TriConsumer<Boolean, String, String> onFail =
                (needSessionAuth, errorCode, errorMsg) ->
                        notifyAuthFailure(params, onQrRuleCallBack, needSessionAuth, errorCode, errorMsg);
        // wrap the failure callback, then start the task
        TaskChain taskChain = new TaskChain(0);
        TriConsumer<Boolean, String, String> wrappedOnFail = taskChain.guard(onFail);
        // setFallback returns the chain, so runFallback starts the authentication in the same
        // statement.
        taskChain.setFallback(() -> startQrCodeAuth(params, listener, onSuccess, wrappedOnFail)).runFallback();
    }

    private static void notifyAuthSuccess(RequestInfoWrapper params, OnQrRuleCallBack onQrRuleCallBack) {
        logInfo(String.format("<<< synQrCodeRule ^_^. <TAG:%s>~~~~~ Success by performQrCodeAuth.  ", params.getTag()));
        // Re-read only to log the state after auth. onSuccess fires whatever first now holds.
        ResultPair rulePair = QrCodeSdkAuth.checkNeedSyncQrCodeRule(params);
        logInfo(
                String.format(
                        "And Then <TAG:%s> ... QrCodeAuth result is:{ %s }  param:[ userId:%s,cityId:%s]",
                        params.getTag(), rulePair.second, params.userId, params.cardId));
        if (!CheckUtils.isNull(onQrRuleCallBack)) {
            onQrRuleCallBack.onSuccess();
        }
    }

    private static void notifyAuthFailure(
            RequestInfoWrapper params,
            OnQrRuleCallBack onQrRuleCallBack,
            Boolean needSessionAuth, String errorCode, String errorMsg) {
        logInfo(
                String.format(
                        "~~~~~ performQrCodeAuth. <TAG:%s> Failed... value: [needSessionAuth:%s, errorCode:%s, errorMsg:%s]",
                        params.getTag(), needSessionAuth + "", errorCode, errorMsg));

        logInfo(
                String.format(
                        "<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[needSessionAuth:%s, errorCode:%s, errorMsg:%s]",
                        params.getTag(), needSessionAuth + "", errorCode, errorMsg));

        if (!CheckUtils.isNull(onQrRuleCallBack)) {
            // The caller gets a fixed message instead of errorMsg. needSessionAuth and errorMsg
            // appear only in the logs above.
            onQrRuleCallBack.onFail(errorCode, "发码授权失败");
        }
    }

    private static void startQrCodeAuth(
            RequestInfoWrapper params,
            @NonNull OnAppAuthCallBack listener,
            Runnable onSuccess,
            TriConsumer<Boolean, String, String> onFail) {

        logInfo(String.format("~~~~~ performQrCodeAuth. <TAG:%s> do...", params.getTag()));
        QrCodeUtils.authenticateAsync(params, listener, onSuccess, onFail);
    }

    /**
     * sync data
     */
    private void performSyncQrCodeRule(RequestInfoWrapper params,
                                       @NonNull OnAppAuthCallBack listener,
                                       OnQrRuleCallBack onQrRuleCallBack) {

        logInfo(
                String.format(
                        "----- performSyncQrCodeRule. <TAG:%s> param: [userId:%s, cityId:%s,serviceScope:删除了]",
                        params.getTag(), params.userId, params.cardId));

        // Success loops back into dispatchQrRule through onSyncQrCodeRuleSuccess, so the new rule
        // state picks the next step.
        Runnable onSuccess = () -> this.onSyncQrCodeRuleSuccess(params, listener, onQrRuleCallBack);
        PairConsumer<String, String> onFail =
                (errorCode, desc) -> notifySyncFailure(params, onQrRuleCallBack, errorCode, desc);
        TaskChain taskChain = new TaskChain(0);
        PairConsumer<String, String> wrappedOnFail = taskChain.guard(onFail);
        // Same pattern as performQrCodeAuth: the chain's fallback starts the sync, and failures
        // pass through the guarded consumer.
        taskChain.setFallback(() -> this.performSyncAuth(params, onSuccess, wrappedOnFail)).runFallback();
    }

    private static void notifySyncFailure(RequestInfoWrapper params,
                                          OnQrRuleCallBack onQrRuleCallBack,
                                          String errorCode, String desc) {

        logInfo(
                String.format(
                        "~~~~~ performSyncQrCodeRule. <TAG:%s> Failed... result [errorCode:%s, desc:%s]",
                        params.getTag(), errorCode, desc));

        logInfo(
                String.format(
                        "<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]",
                        params.getTag(), errorCode, desc));

        if (!CheckUtils.isNull(onQrRuleCallBack)) {
            // Unlike the QR-auth failure path, the sync's own code and description reach the
            // caller unchanged.
            onQrRuleCallBack.onFail(errorCode, desc);
        }
    }

    private void onSyncQrCodeRuleSuccess(RequestInfoWrapper params,
                                         @NonNull OnAppAuthCallBack listener,
                                         OnQrRuleCallBack onQrRuleCallBack) {

        logInfo(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> Success...", params.getTag()));
        // Java monitors are reentrant, so this synchronized call succeeds on the thread that
        // already holds the lock. A callback on another thread waits for it.
        dispatchQrRule(params, listener, onQrRuleCallBack);
    }

    private void performSyncAuth(
            RequestInfoWrapper params, Runnable onSuccess, PairConsumer<String, String> onFail) {

        logInfo(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> do...", params.getTag()));
        startSyncAuth(params, onSuccess, onFail);
    }

    /**
     * Session auth, then dispatch the rule again.
     */
    private void sessionAuthForGetCity(RequestInfoWrapper params,
                                       @NonNull OnAppAuthCallBack listener,
                                       OnQrRuleCallBack onQrRuleCallBack) {
        logInfo(
                String.format(
                        "----- sessionAuthForGetCity. <TAG:%s> param: [userId:%s, cityId:%s]",
                        params.getTag(), params.userId, params.cardId));

        // As with sync, success re-dispatches instead of reporting success, because the rule check
        // may still demand QR auth or a sync.
        Runnable onSuccess = () -> this.onSessionAuthSuccess(params, listener, onQrRuleCallBack);
        PairConsumer<String, String> onFail = (errorCode, desc)
                -> notifySessionAuthFailure(params, onQrRuleCallBack, errorCode, desc);

        TaskChain taskChain = new TaskChain(0);
        PairConsumer<String, String> wrappedOnFail = taskChain.guard(onFail);
        // The session request starts as the chain's fallback; its failure reaches
        // notifySessionAuthFailure through the guard wrapper.
        taskChain.setFallback(() -> startSessionAuth(params, listener, onSuccess, wrappedOnFail)).runFallback();
    }

    private void onSessionAuthSuccess(RequestInfoWrapper params,
                                      @NonNull OnAppAuthCallBack listener,
                                      OnQrRuleCallBack onQrRuleCallBack) {
        logInfo(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> Success...", params.getTag()));
        dispatchQrRule(params, listener, onQrRuleCallBack);
    }

    private static void notifySessionAuthFailure(RequestInfoWrapper params,
                                                 OnQrRuleCallBack onQrRuleCallBack,
                                                 String errorCode, String desc) {

        logInfo(
                String.format(
                        "~~~~~ sessionAuthForRrQule. <TAG:%s> Failed... result [errorCode:%s, desc:%s]",
                        params.getTag(), errorCode, desc));

        logInfo(
                String.format(
                        "<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]",
                        params.getTag(), errorCode, desc));

        if (!CheckUtils.isNull(onQrRuleCallBack)) {
            onQrRuleCallBack.onFail(errorCode, desc);
        }
    }

    private static void startSessionAuth(RequestInfoWrapper params,
                                         @NonNull OnAppAuthCallBack listener,
                                         Runnable onSuccess,
                                         PairConsumer<String, String> onFail) {

        logInfo(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> do...", params.getTag()));
        // The result comes back asynchronously through onSuccess or the guarded onFail, not as a
        // return value.
        QrCodeUtils.authenticateWithCallback(params, listener, onSuccess, onFail);
    }

    private synchronized void startSyncAuth(
            RequestInfoWrapper params, @NonNull Runnable onSuccess, PairConsumer<String, String> onFail) {

        // The adapter pairs this rule with both callbacks, so the sync manager's result reaches
        // them.
        registerRuleListener(params, new QrRuleListenerAdapter(this, onSuccess, onFail));
    }

    /**
     * Every message from this class carries the "BaseQrRule: " prefix, so its logs group with the
     * base class output.
     */
    private static void logInfo(String msg) {
        QrCodeUtils.logDebug("BaseQrRule: " + msg);
    }
}

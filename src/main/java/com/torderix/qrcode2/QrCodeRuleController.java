/*
 * Decides whether the QR code rule for a user, city and service scope must be synchronized, and
 * drives the auth steps this needs until the caller's AuthCallback2 gets a success or a failure.
 * synQrCodeRuleForScope asks SdkAuthManager for a status code and branches on it: 0 reports
 * success at once, 2 runs QR code auth, and 3 runs rule sync through QrCodeSyncManager. Before 2
 * or 3 can run, a failed SDK auth check for the user starts session auth instead. Session auth
 * success and rule sync success both re-enter synQrCodeRuleForScope to check the status again. QR
 * code auth success and every failure end the flow at the callback.
 */
package com.torderix.qrcode2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.qrcode.sdk.callback.AuthCallback2;
import com.torderix.qrcode.sdk.callback.AuthListener;
import com.torderix.qrcode.sdk.callback.AuthRequester;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.qrcode.callback.Functions.BiConsumer;
import com.torderix.qrcode.callback.Functions.Consumer3;
import com.torderix.qrcode.AuthSdk;
import com.torderix.qrcode.QrCodeSyncManager;
import com.torderix.qrcode.SdkAuthManager;
import com.torderix.sdk.support.TaskChain;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.newsdk.qrcode.business.result.ResultPair;

/**
 * Reached through getInstance and holds no state besides the instance, so all flow data travels in
 * lambda captures.
 */
public class QrCodeRuleController {
    /**
     * Created lazily on the first getInstance call.
     */
    private static QrCodeRuleController instance;

    public static QrCodeRuleController getInstance() {
        if (instance == null) {
            instance = new QrCodeRuleController();
        }
        return instance;
    }

    private static void log(final String message) {
        SdkUtils.logDebug("ControllerQrRule: " + message);
    }

    /**
     * Both log lines record needSessionAuth, errorCode and errorMsg, but the callback receives
     * errorCode with a fixed message rather than errorMsg; a null callback only gets the logs.
     */
    private static void reportQrAuthFailure(String tag, AuthCallback2 callback, Boolean needSessionAuth, String errorCode, String errorMsg) {
        log(String.format("~~~~~ performQrCodeAuth. <TAG:%s> Failed... value: [needSessionAuth:%s, errorCode:%s, errorMsg:%s]", tag, needSessionAuth + "", errorCode, errorMsg));
        log(String.format("<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[needSessionAuth:%s, errorCode:%s, errorMsg:%s]", tag, needSessionAuth + "", errorCode, errorMsg));
        if (!ObjectUtils.isNull(callback)) {
            callback.onFail(errorCode, "发码授权失败");
        }
    }

    /**
     * Forwards errorCode and desc unchanged to a non-null listener, which ends the flow.
     */
    private static void reportSessionAuthFailure(String tag, AuthCallback2 authListener, String errorCode, String desc) {
        log(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", tag, errorCode, desc));
        log(String.format("<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode, desc));
        if (!ObjectUtils.isNull(authListener)) {
            authListener.onFail(errorCode, desc);
        }
    }

    /**
     * On success the whole rule check is repeated with the stored service scope, not the scope
     * resolved for this run; on failure the callback is told and the flow stops.
     */
    private void runSessionAuthForCity(String userId, String cityId, @NonNull final AuthRequester requstPermission, AuthCallback2 callback, String tag) {
        log(String.format("----- sessionAuthForGetCity. <TAG:%s> param: [userId:%s, cityId:%s]", tag, userId, cityId));
        final Runnable onSuccess = () -> onSessionAuthSuccess(tag, userId, cityId, requstPermission, callback);
        final BiConsumer<String, String> onFaild = (errorCode, desc) -> reportSessionAuthFailure(tag, callback, errorCode, desc);
        final TaskChain task = new TaskChain(0);
        final BiConsumer<String, String> wrappedFaild = task.wrap(onFaild);
        task.task(() -> startSessionAuth(tag, userId, cityId, requstPermission, onSuccess, wrappedFaild)).start();
    }

    /**
     * If the status is still 2 or 3 and the SDK auth check still fails, session auth runs again,
     * so this loop ends only when SdkAuthManager reports a different state.
     */
    private void onSessionAuthSuccess(String tag, String userId, String cityId, AuthRequester requstPermission, AuthCallback2 callback) {
        log(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> Success...", tag));
        // 重新同步发码规则
        synQrCodeRuleForScope(userId, cityId, DataHelper2.getServiceScope(), requstPermission, callback, tag);
    }

    private static void startSessionAuth(String tag, String userId, String cityId, AuthRequester requstPermission, Runnable onSuccess, BiConsumer<String, String> onFaild) {
        log(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> do...", tag));
        SdkUtils.authorizeSession(userId, cityId, requstPermission, onSuccess, onFaild, tag);
    }

    /**
     * Re-runs the check with the same resolved scope, so a status of 0 then reports success to the
     * callback.
     */
    private  void onSyncRuleSuccess(String tag, String userId, String cityId, String serviceScope, AuthRequester requstPermission, AuthCallback2 callback) {
        log(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> Success...", tag));
        // 重新同步发码规则
        synQrCodeRuleForScope(userId, cityId, serviceScope, requstPermission, callback, tag);
    }

    private static void startQrCodeAuth(String tag, String userId, String cityId, String serviceScope, AuthRequester requstPermission, Runnable onSuccess, Consumer3<Boolean, String, String> onFaild) {
        log(String.format("~~~~~ performQrCodeAuth. <TAG:%s> do...", tag));
        SdkUtils.authorizeQrCode(userId, cityId, serviceScope, tag, requstPermission, onSuccess, onFaild);
    }

    /**
     * checkNeedSynchronizeQrCodeRule is called again only to log its second value; its status code
     * is not examined, and success ends the flow without a recheck.
     */
    private static void finishQrCodeAuth(String tag, String userId, String cityId, String serviceScope, AuthCallback2 callback) {
        log(String.format("<<< synQrCodeRule ^_^. <TAG:%s>~~~~~ Success by performQrCodeAuth.  ", tag));
        log(String.format("And Then <TAG:%s> ... QrCodeAuth result is:{ %s }  param:[ userId:%s,cityId:%s,serviceScope:%s]", tag, SdkAuthManager.checkNeedSynchronizeQrCodeRule(userId, cityId, serviceScope).second, userId, cityId, serviceScope));
        if (!ObjectUtils.isNull(callback)) {
            callback.onSuccess();
        }
    }

    /**
     * Maps QrCodeSyncManager's three-way AuthListener onto two handlers.
     */
    private synchronized void requestAuth(String userId, String cityId, String serviceScope, String tag, @NonNull Runnable onSuccess, BiConsumer<String, String> onFaild) {
        QrCodeSyncManager.getInstance().requestQrCodeSync(userId, cityId, serviceScope, tag, new AuthListener() {
            @Override
            public void onSuccess() {
                onSuccess.run();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                onFaild.accept(errorCode, errorMsg);
            }

            // A session-auth request from the sync manager is handled like success, so
            // onSyncRuleSuccess re-runs the check and synQrCodeRuleForScope itself decides whether
            // session auth is needed.
            @Override
            public void onNeedSessionAuth() {
                onSuccess.run();
            }
        });

    }

    private static void reportSyncFailure(String tag, AuthCallback2 callback, String errorCode, String desc) {
        log(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", tag, errorCode, desc));
        log(String.format("<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode, desc));
        if (!ObjectUtils.isNull(callback)) {
            callback.onFail(errorCode, desc);
        }
    }

    /**
     * Runs QR code auth once through an TaskChain; the failure consumer is wrapped by the same
     * task before the task body starts so the task controls how failures are delivered.
     */
    private void runSyncWithAuth(String userId, String cityId, String serviceScope, @NonNull final AuthRequester requstPermission, AuthCallback2 callback, String tag) {
        final Runnable onSuccess = () -> finishQrCodeAuth(tag, userId, cityId, serviceScope, callback);
        final Consumer3<Boolean, String, String> onFailed = (needSessionAuth, errorCode, errorMsg) -> reportQrAuthFailure(tag, callback, needSessionAuth, errorCode, errorMsg);
        final TaskChain task = new TaskChain(0);
        final Consumer3<Boolean, String, String> wrappedFailed = task.wrap(onFailed);
        task.task(() -> startQrCodeAuth(tag, userId, cityId, serviceScope, requstPermission, onSuccess, wrappedFailed)).start();
    }

    private void startSyncAuth(String tag, String userId, String cityId, String serviceScope, Runnable onSuccess, BiConsumer<String, String> onFailed) {
        log(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> do...", tag));
        requestAuth(userId, cityId, serviceScope, tag, onSuccess, onFailed);
    }

    /**
     * Rule sync branch: success repeats the check with the same userId, cityId and serviceScope,
     * and failure passes the sync error to the callback.
     */
    private void runSyncRule(String userId, String cityId, String serviceScope, @NonNull final AuthRequester requstPermission, AuthCallback2 callback, String tag) {
        log(String.format("----- performSyncQrCodeRule. <TAG:%s> param: [userId:%s, cityId:%s,serviceScope:%s]", tag, userId, cityId, serviceScope));
        final Runnable onSuccess = () -> onSyncRuleSuccess(tag, userId, cityId, serviceScope, requstPermission, callback);
        final BiConsumer<String, String> onFaild = (errorCode, desc) -> reportSyncFailure(tag, callback, errorCode, desc);
        final TaskChain task = new TaskChain(0);
        final BiConsumer<String, String> wrappedFaild = task.wrap(onFaild);
        task.task(() -> startSyncAuth(tag, userId, cityId, serviceScope, onSuccess, wrappedFaild)).start();
    }

    /**
     * Passing a null scope makes synQrCodeRuleForScope fall back to the stored service scope, and
     * the tag carries the SDK version into every log line of this run.
     */
    public synchronized void synQrCodeRule(String userId, String cityId, @NonNull final AuthRequester requstPermission, AuthCallback2 callback) {
        final String tag = new StringBuffer("synQrCodeRule-").append(AuthSdk.getSdkVersion()).toString();
        log(String.format(">>> synQrCodeRule. <TAG:%s> ", tag));
        synQrCodeRuleForScope(userId, cityId, null, requstPermission, callback, tag);
    }

    /**
     * Each empty argument is resolved from DataHelper2, so DataHelper2.initStorage must have run
     * or those loads throw IllegalStateException. Example: synQrCodeRule("u1", "", ...) keeps u1
     * and uses the stored city id and the stored service scope.
     */
    public synchronized void synQrCodeRuleForScope(String userId, String cityId, String serviceScope, @NonNull final AuthRequester requstPermission, AuthCallback2 callback, String tag) {

        SdkUtils.logDebug(String.format("----- synQrCodeRule.  param:[ userId:%s,cityId:%s,serviceScope:%s]", userId, cityId, serviceScope));
        userId = TextUtils.isEmpty(userId) ? DataHelper2.getUserId() : userId;
        cityId = TextUtils.isEmpty(cityId) ? DataHelper2.getCityId() : cityId;
        serviceScope = TextUtils.isEmpty(serviceScope) ? DataHelper2.getServiceScope() : serviceScope;
        ResultPair pair = SdkAuthManager.checkNeedSynchronizeQrCodeRule(userId, cityId,serviceScope);
        switch ((int) pair.first) {
            // Status 2: QR code auth is needed, but only after the user's SDK auth checks out.
            case 2: {
                // Session auth runs first; its success re-enters this method, which lands here
                // again if the status is unchanged.
                if (!SdkAuthManager.checkSdkAuthStatus(userId)) {
                    runSessionAuthForCity(userId, cityId, requstPermission, callback, tag);
                    return;
                }
                runSyncWithAuth(userId, cityId, serviceScope, requstPermission, callback, tag);
                break;
            }
            // Status 3: the rule itself must be synced, behind the same session auth gate.
            case 3: {
                if (!SdkAuthManager.checkSdkAuthStatus(userId)) {
                    runSessionAuthForCity(userId, cityId, requstPermission, callback, tag);
                    return;
                }
                runSyncRule(userId, cityId, serviceScope, requstPermission, callback, tag);
                break;
            }
            case 0: {
                log(String.format("<<< synQrCodeRule ^_^. <TAG:%s> ... pass!!!with{ %s }  param:[ userId:%s,cityId:%s,serviceScope:%s]", tag, pair.second, userId, cityId,serviceScope));
                if (callback != null) {
                    callback.onSuccess();
                }
                break;
            }
            // Any other status returns without calling the callback.
            default:
                break;
        }
    }
}

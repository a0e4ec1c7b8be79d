/*
 * Builds a QR code for a request and reports the outcome through one OnGetQrCodeCallBack, as
 * either a result or an error code and message. getQrCode wraps the RequestInfo and passes it to
 * doGetQrCode, which checks login and ticket parameters, saves the request and runs the SDK check.
 * If that check does not pass, the flow fails, starts session auth, starts QR-code auth, or
 * registers a rule listener; each auth success calls doGetQrCode again, so every check reruns. If
 * the check passes, the stored rule type and the first certificate choose between an online
 * request through RequestApi and local generation, either from a script run asynchronously or
 * directly by QrCodeUtils.
 */
package com.torderix.newsdk.qrcode.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.SdkFactory;
import com.torderix.newsdk.qrcode.api.RequestApi;
import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.MainThreadRunner;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.RetryState;
import com.torderix.newsdk.qrcode.business.TaskChain;
import com.torderix.newsdk.qrcode.logging.LogManager;
import com.torderix.newsdk.qrcode.business.result.CheckResult;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.check.AuthChecker;
import com.torderix.newsdk.qrcode.check.validator.TicketValidators;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.QrCodeResponse;
import com.torderix.draneria.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.PersistenceHelper;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.request2.ApiErrorResponse;
import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.function.StringSupplier;
import com.torderix.newsdk.qrcode.function.TriConsumer;
import com.torderix.newsdk.qrcode.function.ValueConsumer;
import com.torderix.newsdk.qrcode.jsmanage.GenQrCodeJsManage;
import com.torderix.newsdk.qrcode.hotupdate.request.ModuleType;
import com.android.volley.VolleyError;

public class QrCodeFetcher extends BaseQrRule {

    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    private static QrCodeFetcher instance = null;
    public static QrCodeFetcher getInstance() {
        if (instance == null) {
            instance = new QrCodeFetcher();
        }
        return instance;
    }

    /**
     * Entry point: copies requestInfo into a wrapper, marks it with busType "getQrCode", and
     * starts the decision flow that doGetQrCode runs.
     */
    public synchronized void getQrCode(RequestInfo requestInfo, @NonNull OnAppAuthCallBack onAppAuthCallBack, @NonNull final OnGetQrCodeCallBack callBack) {
        final RequestInfoWrapper param = new RequestInfoWrapper(requestInfo);
        param.busType = "getQrCode";
        // 打印初始传入的 requestInfo
        logQrCode(String.format(
                ">>> getQrCode. <RequestInfoWrapper:%s> ",
                param.getTag()
        ));
        doGetQrCode(param, onAppAuthCallBack, callBack);
    }

    /**
     * Decision routine, reentered from the session-auth and QR-code-auth success handlers with the
     * same param, so every step below can run more than once for one request. Each early exit
     * reports through callBack and returns.
     */
    synchronized void doGetQrCode(
            final RequestInfoWrapper param,
            @NonNull OnAppAuthCallBack onAppAuthCallBack,
            @NonNull final OnGetQrCodeCallBack callBack
    ) {
        logQrCode(String.format("----- getQrCode.  param: %s", JsonUtils.toJson(param)));

        // Fails with INIT_FAIL before the parameters are checked or anything is saved.
        if (!AuthChecker.isLoggedIn()) {
            ErrorCode errorCode = ErrorCode.INIT_FAIL;

            final String log = String.format(
                    "<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]",
                    param.getTag(), errorCode.getCode(), errorCode.getMessage());
            logQrCode(log);

            callBack.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        // Invalid ticket parameters fail with PARAMETER_ERROR. The request has still not been
        // saved at this point.
        if (!TicketValidators.check(param)) {
            ErrorCode errorCode = ErrorCode.PARAMETER_ERROR;

            final String log = String.format(
                    "<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]",
                    param.getTag(), errorCode.getCode(), errorCode.getMessage());
            logQrCode(log);

            callBack.onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        // The request is saved as JSON before the auth check, so it is stored even if auth later
        // fails, and it is saved again on each reentry.
        DataHelper2.saveRequestInfo(JsonUtils.toJson(param));

        // sdk 鉴权
        CheckResult checkResult = QrCodeSdkAuth.checkCodeAuth(param);

        /* _____________________________________________________________________
         *       ↓    检查sdk鉴权结果 → 失败[是否需要授权调用] ...      */
        if (!(Boolean) checkResult.passed) {
            // The check result's fields are cast from Object, so passed, fatal and needQrCodeAuth
            // must hold non-null Booleans; unboxing a null would throw. A fatal result ends the
            // flow.
            if ((Boolean) checkResult.fatal) {
                // The error string is used as a code lookup, and SDK_ERROR is then reported as
                // CREATE_OFFLINECODE_FAIL.
                ErrorCode errorCode = ErrorCode.fromCode((String) checkResult.error);

                // SDK 内部出错，需要映射为 CREATE_OFFLINECODE_FAIL
                if (errorCode == ErrorCode.SDK_ERROR) {
                    errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
                }

                final String log = String.format(
                        "<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]",
                        param.getTag(), errorCode.getCode(), checkResult.error);
                logQrCode(log);

                // Only the code is mapped. The message stays the raw error string, so an error
                // that maps to SDK_ERROR is reported with CREATE_OFFLINECODE_FAIL's code but with
                // its own text.
                callBack.onFail(errorCode.getCode(), (String) checkResult.error);
                return;
            }

            /* _________________________________________________________________
             *       ↓    检查 session 鉴权是否完成 ...      */
            if (!QrCodeSdkAuth.checkSdkAuth(param.getKeySessionAuth())) {
                // 调用 sdk授权
                sessionAuthForGetQrCode(param, onAppAuthCallBack, callBack);
                // Return at once: the session-auth success handler calls doGetQrCode again, and
                // that pass decides what follows.
                return;
            }

            /* _________________________________________________________________
             *       ↓    是否需要进行二维码鉴权 ... */
            if ((Boolean) checkResult.needQrCodeAuth) {
                // 调用二维码鉴权
                qrCodeAuthForGetQrCode(param, onAppAuthCallBack, callBack);
                // As with session auth, a successful QR-code auth restarts doGetQrCode, so the SDK
                // check is evaluated again with the new state.
                return;
            }

            /* _________________________________________________________________
             *       ↓   是否可以请求 [在线码] ?                    */
            // 请求 在线码
            requestOnlineCode(param, onAppAuthCallBack, callBack);
            // The rule listener takes over from here. The offline-mode branch below runs only when
            // the SDK check passed.
            return;
        }
        /* _____________________________________________________________________
         *       ↓     请求 [离线模式] 处理 ...
         *---------------------------------------------------------------------
         *       ↓    获取 发码规则 ...                   */
        String ruleType = PersistenceHelper
                .getInstance().getQrCodeRuleType(param.getKeyQrCodeAuth());

        // 获取 凭证信息
        CertInfo certInfo = QrCodeUtils.findFirstCert(param);

        // Debug traces of the rule type, the chosen certificate and the full request, written
        // before the branch is chosen.
        QrCodeUtils.logDebug(String.format("---getQrCode--- ruleType:%s", ruleType));
        QrCodeUtils.logDebug(String.format("---getQrCode--- _certInfo:%s", JsonUtils.toJson(certInfo)));
        QrCodeUtils.logDebug(String.format("---getQrCode--- requestInfo:%s", JsonUtils.toJson(param)));

        // Both userId and subUserId must be non-empty; a request with only one of them does not
        // force the online path.
        final boolean hasUserIds = !TextUtils.isEmpty(param.userId)
                && !TextUtils.isEmpty(param.subUserId);

        // 策略1: 在线发码
        if ("02".equals(ruleType) || hasUserIds) {
            /* 联机领码（在线发码）  */
            QrCodeUtils.logDebug( "---getQrCode--- request online code");
            // Reached when ruleType is "02" or both ids are present, so ids override a "01" rule.
            // For example, "01" with userId and subUserId set still goes online. certInfo may be
            // null here; generateOnlineWithCertInfo checks it.
            generateOnlineWithCertInfo(param, certInfo, onAppAuthCallBack, callBack);
        } else if ("01".equals(ruleType)) {
            /* 脱机领码（离线发码）  */
            QrCodeUtils.logDebug("---getQrCode--- request offline code");
            // Reached only for ruleType "01" when the two ids are not both present.
            getQrCodeWithCertInfo(param, certInfo, onAppAuthCallBack, callBack);
        } else {
            // Any other rule type, including null, is logged as a warning and reported as
            // CREATE_OFFLINECODE_FAIL.
            LogManager.logWarning(
                    "w",
                    "BwtRideCodeSdk",
                    "getQrcode",
                    "生成二维码失败:发码类型不支持! ruleType:" + ruleType
            );
            callBack.onFail(
                    ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(),
                    "生成二维码失败,发码类型不支持!"
            );
            DebugLogger.log("-->发码类型不支持");
        }
    }

    /**
     * qrCode auth for getQrCode
     */
    private void qrCodeAuthForGetQrCode(
            final RequestInfoWrapper param,
            @NonNull OnAppAuthCallBack onAppAuthCallBack,
            @NonNull final OnGetQrCodeCallBack callBack
    ) {
        // Runs QR-code auth, then restarts doGetQrCode on success or reports the failure.
        logQrCode(String.format("----- qrCodeAuthForGetQrCode. <TAG:%s>  param: %s", param.getTag(), JsonUtils.toJson(param)));

        // Success reruns the whole decision flow, including saving the request again and repeating
        // the SDK check.
        Runnable onSuccessAction = () -> onQrCodeAuthSuccess(param, onAppAuthCallBack, callBack);

        TriConsumer<Boolean, String, String> onFailAction = (needSessionAuth, errorCode, errorMsg) -> onQrCodeAuthFail(param, callBack, needSessionAuth, errorCode, errorMsg);

        TaskChain taskChain = new TaskChain(0);
        // The raw fail handler is handed to the auth call only after taskChain.guard wraps it, and
        // the auth call itself runs as the chain's fallback.
        TriConsumer<Boolean, String, String> wrappedFailAction = taskChain.guard(onFailAction);
        taskChain
                .setFallback(() -> qrCodeAuthDo(param, onAppAuthCallBack, onSuccessAction, wrappedFailAction))
                .runFallback();
    }

    private void onQrCodeAuthSuccess(RequestInfoWrapper param, OnAppAuthCallBack onAppAuthCallBack, OnGetQrCodeCallBack callBack) {
        logQrCode(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s>  Success...", param.getTag()));
        doGetQrCode(param, onAppAuthCallBack, callBack);  // again
    }

    /**
     * Passes errorCode and errorMsg to callBack unchanged. needSessionAuth is only logged: no
     * session auth starts here, and unlike onSessionAuthFail, handleErrorCode is not called.
     */
    private static void onQrCodeAuthFail(RequestInfoWrapper param, OnGetQrCodeCallBack callBack, Boolean needSessionAuth, String errorCode, String errorMsg) {
        logQrCode(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s> Failed... result [errorCode:%s,errorMsg:%s, needSessionAuth:%s]", param.getTag(), errorCode, errorMsg, needSessionAuth));

        final String log = String.format(
                "<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,needSessionAuth:%s]",
                param.getTag(), errorCode, needSessionAuth);
        logQrCode(log);

        callBack.onFail(errorCode, errorMsg);
    }

    private static void qrCodeAuthDo(RequestInfoWrapper param, OnAppAuthCallBack onAppAuthCallBack, Runnable onSuccessAction, TriConsumer<Boolean, String, String> onFailAction) {
        logQrCode(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s> do...", param.getTag()));
        // QR-code auth goes through authenticateAsync, while session auth uses
        // authenticateWithCallback.
        QrCodeUtils.authenticateAsync(param, onAppAuthCallBack, onSuccessAction, onFailAction);
    }

    /**
     * 请求在线码
     */
    private void requestOnlineCode(RequestInfoWrapper param, OnAppAuthCallBack onAppAuthCallBack, OnGetQrCodeCallBack callBack) {
        // Registers a QrRuleListener that holds this fetcher, the request and both callbacks; that
        // listener drives what happens after the rule step.
        this.registerRuleListener(param, new QrRuleListener(this, param, onAppAuthCallBack, callBack));
    }

    /**
     * sessionAuth for getQrCode
     */
    private void sessionAuthForGetQrCode(
            final RequestInfoWrapper param,
            @NonNull OnAppAuthCallBack onAppAuthCallBack,
            @NonNull final OnGetQrCodeCallBack callBack) {

        logQrCode(String.format("----- sessionAuthForGetQrCode. <TAG:%s>  param: %s", param.getTag(), JsonUtils.toJson(param)));

        // As with QR-code auth, a successful session auth reruns doGetQrCode from the start.
        Runnable onSuccessAction = () -> onSessionAuthSuccess(param, onAppAuthCallBack, callBack);

        PairConsumer<String, String> onFailAction = (errorCode, desc) -> onSessionAuthFail(param, callBack, errorCode, desc);

        TaskChain taskChain = new TaskChain(0);
        PairConsumer<String, String> wrappedFailAction = taskChain.guard(onFailAction);
        taskChain
                .setFallback(() -> sessionAuthDo(param, onAppAuthCallBack, onSuccessAction, wrappedFailAction))
                .runFallback();
    }

    private void onSessionAuthSuccess(RequestInfoWrapper param, OnAppAuthCallBack onAppAuthCallBack, OnGetQrCodeCallBack callBack) {
        logQrCode(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s>  Success...", param.getTag()));
        doGetQrCode(param, onAppAuthCallBack, callBack);  // again
    }

    /**
     * Shared by the first session auth and by the session auth before the online retry.
     */
    private static void onSessionAuthFail(RequestInfoWrapper param, OnGetQrCodeCallBack callBack, String errorCode, String desc) {
        logQrCode(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", param.getTag(), errorCode, desc));

        final String log = String.format(
                "<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]",
                param.getTag(), errorCode, desc);
        logQrCode(log);

        // Called for its side effects only; its boolean result is not used before the failure is
        // reported.
        handleErrorCode(errorCode);
        callBack.onFail(errorCode, desc);
    }

    private static void sessionAuthDo(RequestInfoWrapper param, OnAppAuthCallBack onAppAuthCallBack, Runnable onSuccessAction, PairConsumer<String, String> onFailAction) {
        logQrCode(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s> do...", param.getTag()));
        QrCodeUtils.authenticateWithCallback(param, onAppAuthCallBack, onSuccessAction, onFailAction);
    }


    /* Online 在线模式 处理流程
     */
    private void generateOnlineWithCertInfo(
            RequestInfoWrapper param,
            @NonNull CertInfo certInfo,
            @NonNull OnAppAuthCallBack onAppAuthCallBack,
            @NonNull final OnGetQrCodeCallBack callBack
    ) {

        logQrCode(String.format("----- onLineQrCodeGenerateWithCertInfoWithRetry. <TAG:%s>  param: %s", param.getTag(), JsonUtils.toJson(param)));

        // 检查 请求param
        if (!CheckUtils.allNotEmpty(param.userId, param.cardId)
                || CheckUtils.isEmpty(certInfo)) {
            ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;

            final String log = String.format(
                    "<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]",
                    param.getTag(), errorCode.getCode(), "生成二维码失败,参数错误.");

            logQrCode(log);
            callBack.onFail(errorCode.getCode(), "生成二维码失败,参数错误.");
            return;
        }

        // The retry path in sessionAuthThenRetryOnline uses its own failure handler and never
        // comes back to onOnlineFailRetry, so at most one extra request follows the first failure.
        RetryState retryState = new RetryState(1);
        // First attempt: success goes to onOnlineSuccess; failure goes to onOnlineFailRetry, which
        // may start session auth and one retry.
        Runnable doTask = () -> startOnlineRequest(param, certInfo, onAppAuthCallBack, result -> onOnlineSuccess(param, callBack, result), (errCode, msg) -> onOnlineFailRetry(retryState, param, onAppAuthCallBack, callBack, errCode, msg));
        // 请求在线码
        doTask.run();
    }

    /**
     * Final online success step, shared by the first attempt and the retry. The result is passed
     * through fixQrCodeFormat before the caller receives it.
     */
    private static void onOnlineSuccess(RequestInfoWrapper param, OnGetQrCodeCallBack callBack, QrCodeResult result) {
        final String logMessage = String.format(
                "<<< getQrCode ^_^. <TAG:%s> ...{onLine}",
                param.getTag()
        );
        logQrCode(logMessage);
        fixQrCodeFormat(result);
        callBack.onSuccess(result);
    }

    private void onOnlineFailRetry(RetryState retryState, RequestInfoWrapper param, OnAppAuthCallBack onAppAuthCallBack, OnGetQrCodeCallBack callBack, String errCode, String msg) {
        // For a failed response, and for an ApiErrorResponse, handleErrorCode has already run once
        // in the response handlers, so on those paths it runs twice for the same code.
        boolean needSessionAuth = handleErrorCode(errCode);

        // Session auth and a retry happen only when the code calls for session auth and retryState
        // is not exhausted; any other failure is passed to callBack unchanged.
        if (needSessionAuth && !retryState.isExhausted()) {
            // sessionAuth for getQrCode, then a single further online request
            sessionAuthThenRetryOnline(param, onAppAuthCallBack, callBack);
        } else {
            final String logMessage = String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed (online -- isOut), value:[errorCode:%s ,errorMsg:%s]", param.getTag(), errCode, msg);
            logQrCode(logMessage);

            callBack.onFail(errCode, msg);
        }
    }

    private void sessionAuthThenRetryOnline(RequestInfoWrapper param, OnAppAuthCallBack onAppAuthCallBack, OnGetQrCodeCallBack callBack) {
        // After auth, the certificate is looked up again instead of reusing the first attempt's.
        // It is not checked for emptiness before this second request.
        QrCodeUtils.authenticateWithCallback(param, onAppAuthCallBack,
                () -> startOnlineRequest(param, QrCodeUtils.findFirstCert(param), onAppAuthCallBack,
                        result -> onOnlineSuccess(param, callBack, result),
                        (errCode, msg) -> {
                            // A failed retry is reported directly, with no further session auth,
                            // which ends the online flow.
                            logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed (online -- isOut), value:[errorCode:%s ,errorMsg:%s]", param.getTag(), errCode, msg));
                            callBack.onFail(errCode, msg);
                        }),
                (errorCode, desc) -> onSessionAuthFail(param, callBack, errorCode, desc));
    }

    private void startOnlineRequest(RequestInfoWrapper param,
                                    CertInfo certInfo,
                                    OnAppAuthCallBack onAppAuthCallBack,
                                    ValueConsumer<QrCodeResult> onSuccess,
                                    PairConsumer<String, String> onFail) {
        // Plain pass-through to requestOnline with the same callbacks.
        requestOnline(param, certInfo, onAppAuthCallBack, onSuccess, onFail);
    }


    // onAppAuthCallBack 没被使用到
    private void requestOnline(RequestInfoWrapper param,
                               @NonNull CertInfo cerInfo,
                               @NonNull OnAppAuthCallBack onAppAuthCallBack,
                               @NonNull ValueConsumer<QrCodeResult> onSuccess,
                               @NonNull PairConsumer<String, String> onFail) {
        // Only param goes to RequestApi.requestQrCode. A response is routed to
        // handleOnlineResponse and a VolleyError to handleOnlineError.
        RequestApi
                .requestQrCode(
                        param,
                        response -> handleOnlineResponse(param, onFail, onSuccess, response),
                        error -> handleOnlineError(onFail, param, error)
                );
    }

    private static void handleOnlineResponse(RequestInfoWrapper param, PairConsumer<String, String> onFail, ValueConsumer<QrCodeResult> onSuccess, QrCodeResponse _qrCodeResponse) {
        final String logMessage = String.format(
                " ----- getRideQrCodeForVolley._QrCodeResponse  <TAG:%s> ...{onLine}",
                param.getTag()
        );
        logQrCode(logMessage);

        // A null or empty response is treated as a failure with RIDEQRCODE_RESULT_ISNULL.
        if (CheckUtils.isEmpty(_qrCodeResponse)) {
            ErrorCode errorCode = ErrorCode.RIDEQRCODE_RESULT_ISNULL;
            logQrCode("<anchor>  online  response is null.");

            onFail.accept(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        if (_qrCodeResponse.isSuccessfull()) {
            final String successLog = String.format(
                    "<<< getQrCode ^_^. <TAG:%s> ...{onLine}",
                    param.getTag());
            logQrCode(successLog);

            // The success path passes getQrCodeResult as it is; the caller's handler then applies
            // fixQrCodeFormat.
            onSuccess.accept(_qrCodeResponse.getQrCodeResult());
        } else {
            // handleErrorCode runs for its side effects before onFail.
            handleErrorCode(_qrCodeResponse.getErrcode());
            // The message is the code joined to the server message with a comma, for example code
            // "E1" and message "bad" give "E1,bad"; the ApiErrorResponse path passes errmsg
            // without this prefix.
            onFail.accept(_qrCodeResponse.getErrcode(),  _qrCodeResponse.getErrcode() + "," + _qrCodeResponse.getErrmsg());
        }
    }

    private static void handleOnlineError(PairConsumer<String, String> onFail, RequestInfoWrapper param, VolleyError error) {
        // A server error that arrives as ApiErrorResponse keeps its own errcode and errmsg. The
        // Runnable is built and run at once, on the same thread. This branch writes no log line.
        if (error instanceof ApiErrorResponse) {
            ApiErrorResponse e = (ApiErrorResponse)error;
            Runnable r = () -> {
                if (null != onFail) {
                    handleErrorCode(e.getErrcode());

                    onFail.accept(e.getErrcode(), e.getErrmsg());
                }
            };
            r.run();
        } else {
            final Throwable cause = error.getCause();

            // Any other VolleyError is reported as NET_ERROR, whatever its cause.
            final ErrorCode errorCode = ErrorCode.NET_ERROR;

            if (null != onFail) {
                onFail.accept(errorCode.getCode(), errorCode.getMessage());
            }

            // The log line is written after onFail has run, so it follows any logs from the
            // failure handler.
            final String logMessage = String.format(
                    "<<< getQrCode >_<|||. <TAG:%s> onError failed  {online}, value:[errorCode:%s ,errorMsg:%s]",
                    param.getTag(),  errorCode.getCode(), errorCode.getMessage()
            );
            logQrCode(logMessage);
        }
    }

    /**
     *
     * 通过凭证信息离线模式生成二维码
     *
     * @param certInfo       凭证信息
     * @param onAppAuthCallBack    app认证回调
     * @param callBack       请求二维码结果回调
     */
    public void getQrCodeWithCertInfo(RequestInfoWrapper param, @NonNull CertInfo certInfo, OnAppAuthCallBack onAppAuthCallBack, @NonNull final OnGetQrCodeCallBack callBack) {
        // The offline path requires param.isValidGetQrCode() and a non-empty certificate;
        // otherwise it fails with a fixed parameter-error message.
        if (!param.isValidGetQrCode()
                || CheckUtils.isEmpty(certInfo)) {
            ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
            final String log = String.format(
                    "<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]",
                    param.getTag(),  errorCode.getCode(), "生成二维码失败,参数错误.");

            logQrCode(log);
            callBack.onFail(errorCode.getCode(), "生成二维码失败,参数错误.");
            return;
        }

        // Both script sources are lazy: the criterion script is built only when the certificate
        // yields an empty script.
        final StringSupplier tryGenWithJS = () -> buildJsFromCert(certInfo);
        final StringSupplier tryGenCriterion = () -> buildCriterionQrCode(certInfo);

        String js = tryGenWithJS.get();

        if (CheckUtils.isEmpty(js)) {
            js = tryGenCriterion.get();
        }

        // True when either source gave a non-empty script. Otherwise generation falls back to
        // QrCodeUtils.generateQrCode without a script.
        boolean useAreaServiceCode = CheckUtils.isNotEmpty(js);

        if (useAreaServiceCode) {
            // Script generation finishes asynchronously: results go to onJsOfflineResult and
            // generator errors go to notifyJsOfflineFail.
            QrCodeUtils.generateQrCodeAsync(js, param, certInfo, result -> onJsOfflineResult(param, certInfo, callBack, result), (tag, msg) -> notifyJsOfflineFail(param, certInfo, callBack, tag, msg));
        } else {
            QrCodeResult _qrCodeResult = QrCodeUtils.generateQrCode(param, certInfo);

            // Success needs both a result and non-null qrcodeData. The generation count for the
            // QR-code auth key is raised before onSuccess, and onSuccess runs on the caller's
            // thread, not posted.
            if (_qrCodeResult != null && _qrCodeResult.getQrcodeData() != null) {

                DataHelper2.incrementGenCount(param.getKeyQrCodeAuth());

                final String logMessage = String.format("<<< getQrCode ^_^. <TAG:%s> ...{offline}", param.getTag());
                logQrCode(logMessage);

                callBack.onSuccess(_qrCodeResult);
            } else {
                final String gameInfo = String.format(
                        "getQrcode error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null![userId:%s, cardId:%s, certInfo:%s]",
                        param.userId, param.cardId, JsonUtils.toJson(certInfo)
                );

                // The monitor event name records which generator failed:
                // "PrimordialCreateCodeFail" here, "JSCreateCodeFail" for the script path.
                SdkFactory.sendMonitor("PrimordialCreateCodeFail", "info", ModuleType.GENCODE.getTypeId(), gameInfo);

                ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;

                final String log = String.format(
                        "<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]",
                        param.getTag(),  errorCode.getCode(), "生成二维码失败");

                logQrCode(log);
                callBack.onFail(errorCode.getCode(), "生成二维码失败");
            }
        }
    }

    private static String buildJsFromCert(CertInfo certInfo) {
        // Builds the script from the certificate through CertInfoHelpr; an empty result makes the
        // caller try buildCriterionQrCode.
        return new CertInfoHelpr(certInfo).getJsFromCert();
    }

    /**
     * Returns null unless monitoring is enabled and certInfo is non-null. Otherwise it looks up
     * the script stored under the concatenation of criterion type and version.
     */
    private static String buildCriterionQrCode(CertInfo certInfo) {
        String js = null;
        if (SdkFactory.isMonitorEnabled()
                && CheckUtils.isNotNull(certInfo)) {

            final String criterionType = certInfo.getCriterionType();
            final String criterionVersion = certInfo.getCriterionVersion();

            js = GenQrCodeJsManage.getInstance().getGenQrcodeSrc(CheckUtils.concat(criterionType, criterionVersion));  // jsFile data
        }

        return js;
    }

    /**
     * Same success rule as the direct path: a result with non-null qrcodeData, which also raises
     * the generation count.
     */
    private static void onJsOfflineResult(RequestInfoWrapper param, CertInfo certInfo, OnGetQrCodeCallBack callBack, QrCodeResult _qrCodeResult) {
        if (_qrCodeResult != null
                && _qrCodeResult.getQrcodeData() != null) {

            DataHelper2.incrementGenCount(param.getKeyQrCodeAuth());

            final String logMessage = String.format(
                    "<<< getQrCode ^_^. <TAG:%s> ...{offline}",
                    param.getTag()
            );
            logQrCode(logMessage);

            // Success is posted to the main thread, while the failure below calls callBack
            // directly on whatever thread delivered the result.
            MainThreadRunner.postToMainThread(() -> notifyOfflineSuccess(callBack, _qrCodeResult));
        } else {
            final String gameInfo = String.format(
                    "getQrcodebyJs error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null![userId:%s, cardId:%s, certInfo:%s]",
                    param.userId, param.cardId, JsonUtils.toJson(certInfo)
            );
            SdkFactory.sendMonitor("JSCreateCodeFail", "info", ModuleType.GENCODE.getTypeId(), gameInfo);

            ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;

            final String log = String.format(
                    "<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]",
                    param.getTag(),  errorCode.getCode(), "生成二维码失败");

            logQrCode(log);
            callBack.onFail(errorCode.getCode(), "生成二维码失败");
        }
    }

    private static void notifyOfflineSuccess(OnGetQrCodeCallBack callBack, QrCodeResult _qrCodeResult)  {
        callBack.onSuccess(_qrCodeResult);
    }

    /**
     * tag and msg go only into the monitor report. The caller gets a fixed message, and no
     * logQrCode line is written on this path.
     */
    private static void notifyJsOfflineFail(RequestInfoWrapper param, CertInfo certInfo, OnGetQrCodeCallBack callBack, String tag, String msg) {
        final String gameInfo = String.format(
                "getQrcodebyJs error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null{tag:%s,msg:%s}!  [userId:%s, cardId:%s,  serviceScope:删除了, certInfo:%s]",
                tag, msg, param.userId, param.cardId, JsonUtils.toJson(certInfo)
        );
        SdkFactory.sendMonitor("JSCreateCodeFail", "info", ModuleType.GENCODE.getTypeId(), gameInfo);

        ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
        callBack.onFail(errorCode.getCode(), "生成二维码失败");
    }


    private static void logQrCode(String msg) {
        // Every log from this class goes through QrCodeUtils.logDebug with this prefix.
        QrCodeUtils.logDebug( "BaseQrCode: " + msg);
    }

    /**
     * Changes only non-null results whose format is "03" and whose data is non-empty, writing the
     * data back through setQrcodeData. It runs on the online success path.
     */
    public static void fixQrCodeFormat(QrCodeResult result) {
        if (CheckUtils.isNotNull( result )) {
            if (CheckUtils.isEqual(result.getQrcodeFormat() , "03")
                    && CheckUtils.isNotEmpty(result.getQrcodeData())) {

                result.setQrcodeData(result.getQrcodeData());
            }
        }
    }
}

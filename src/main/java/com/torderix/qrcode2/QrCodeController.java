/*
 * Produces ride QR codes for a user, card and service scope and reports the outcome through an
 * ObjectCallback, either offline on the device or online from a server request. getQrCodeWithTag
 * is the hub: it checks the login session and the arguments, stores the inputs through
 * DataHelper2, then reads the local authorization. When that authorization is not valid, it runs
 * session authorization, QR-code authorization or a rule sync, and each of these calls
 * getQrCodeWithTag again on success so every check repeats. Once authorization is valid, the rule
 * type from AuthCache chooses offline generation ("01") or the online request ("02"). The online
 * path may re-authorize the session and request the code one more time when
 * AuthSdk.handleErrorCode accepts the error.
 */
package com.torderix.qrcode2;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.torderix.sdk.core.RuntimeFlags;
import com.torderix.sdk.core.api.CityListService;
import com.torderix.qrcode.sdk.callback.AuthListener;
import com.torderix.qrcode.sdk.callback.AuthRequester;
import com.torderix.qrcode.sdk.callback.ObjectCallback;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.sdk.hotupdate.gencode.GenQrCodeJsManager;
import com.torderix.sdk.hotupdate.net.UpdateType;
import com.torderix.qrcode.sdk.checker.LoginChecker;
import com.torderix.qrcode.callback.Functions.BiConsumer;
import com.torderix.qrcode.callback.Functions.Consumer2;
import com.torderix.qrcode.callback.Functions.Consumer3;
import com.torderix.qrcode.callback.Functions.StringSupplier;
import com.torderix.qrcode.AuthSdk;
import com.torderix.qrcode.QrCodeSyncManager;
import com.torderix.qrcode.SdkAuthManager;
import com.android.volley.VolleyError;
import com.torderix.request.RequestError;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.QrcodeData;
import com.torderix.a.a.response.QrcodeResponse;
import com.torderix.auth.check.AuthCache;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.sdk.support.TaskChain;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.newsdk.qrcode.business.RetryState;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.support.ThreadUtil;
import com.torderix.logger.core.FileLogger2;
import com.torderix.sdk.core.support.result.AuthResult;

/**
 * desc ：二维码获取控制器
 */
@SuppressWarnings("all")
public class QrCodeController {

    /**
     * Single shared controller; getQrCode and getQrCodeWithTag synchronize on this object.
     */
    private static QrCodeController instance;

    /**
     * Lazily creates the instance on the first call and returns the same object on every later
     * call.
     */
    public static QrCodeController getInstance() {
        if (instance == null) {
            instance = new QrCodeController();
        }
        return instance;
    }

    /**
     * Prefixes every controller log line so its entries can be found among the other SDK debug
     * output.
     */
    private static void logQrCode(String msg) {
        SdkUtils.logDebug("ControllerQrCode: " + msg);
    }

    /**
     * 码数据格式为 03 时转换码数据
     */
    public static void convertQrcodeData(QrcodeData qrcodeData) {
        // The data is replaced only when the object is non-null, the format equals "03" and the
        // data is non-empty. In that case the text is decoded with the Base64.NO_WRAP flag and the
        // bytes are written back as hex. Any other format, or null or empty data, leaves the
        // object unchanged.
        if (ObjectUtils.isNotNull(qrcodeData) && ObjectUtils.isEqual(qrcodeData.getQrcodeFormat(), "03")
                && ObjectUtils.isNotEmpty(qrcodeData.getQrcodeData())) {
            qrcodeData.setQrcodeData(ByteUtils.toHexString(CryptoUtils.decode(qrcodeData.getQrcodeData(), Base64.NO_WRAP)));
        }
    }

    /**
     * The tag is "getQrCode-" followed by the SDK version, for example "getQrCode-<version>". It
     * is carried through every later step so that all log lines of one request can be matched.
     */
    public synchronized void getQrCode(final String userId, final String cardId, final String serviceScope, final String longitude, final String latitude, @NonNull final AuthRequester authRequester, @NonNull final ObjectCallback callback) {
        StringBuffer buffer = new StringBuffer("getQrCode");
        buffer.append("-");
        buffer.append(AuthSdk.getSdkVersion());
        String tag = buffer.toString();
        logQrCode(String.format(">>> getQrCode. <TAG:%s> ", tag));
        getQrCodeWithTag(userId, cardId, serviceScope, longitude, latitude, authRequester, callback, tag);
    }

    /**
     * 获取码：
     * 一、判断初始化
     * 二、参数校验
     * 三、保存数据
     * 四、查询本地授权信息，需要时先授权或同步规则
     * 五、根据发码类型生成二维码
     * （1）、01：离线码
     * （2）、02：在线码
     */
    synchronized void getQrCodeWithTag(String userId, String cardId, String serviceScope,
                                       String longitude, String latitude, @NonNull final AuthRequester authRequester,
                                       @NonNull final ObjectCallback callback, String tag) {
        // The auth and sync callbacks call this method again. Java monitors are reentrant, so a
        // callback that arrives synchronously on the same thread re-enters without deadlock.
        logQrCode(String.format("----- getQrCode. <TAG:%s> param: [userId:%s, cityId:%s, serviceScope:%s]", tag,
                userId, cardId, serviceScope));

        //一、判断初始化
        if (!LoginChecker.isSessionValid()) {
            ErrorCode errorCode = ErrorCode.INIT_FAIL;
            logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.getCode(), errorCode.getMessage()));
            callback
                    .onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        //二、参数校验
        if (!ObjectUtils.allNotEmpty(new String[]{userId, cardId, serviceScope})) {
            ErrorCode errorCode = ErrorCode.PARAMETER_ERROR;
            logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.getCode(), errorCode.getMessage()));
            callback
                    .onFail(errorCode.getCode(), errorCode.getMessage());
            return;
        }

        //三、保存数据
        DataHelper2.clearLocation();
        DataHelper2.saveLocation(latitude, longitude);
        DataHelper2.saveUserId(userId);
        DataHelper2.saveCityId(cardId);
        DataHelper2.saveServiceScope(serviceScope);

        //四、查询本地授权信息
        AuthResult authResult = SdkAuthManager.queryLocalAuth(userId, cardId, serviceScope);
        // The fields of AuthResult are Object-typed and cast to Boolean here, so a null value in
        // first (valid), third (hasError) or fourth (needSessionAuth) throws on unboxing.
        if (!(Boolean) authResult.first) {
            if ((Boolean) authResult.third) {
                // second serves both as the code looked up by fromCode and as the message sent to
                // the caller. A generic SDK_ERROR is reported as CREATE_OFFLINECODE_FAIL instead.
                ErrorCode errorCode = ErrorCode.fromCode((String) authResult.second);
                if (errorCode == ErrorCode.SDK_ERROR) {
                    errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
                }
                logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.getCode(), authResult.second));
                callback.onFail(errorCode.getCode(), (String) authResult.second);
                return;
            }
            /*
             * 判断sdk是否需要授权
             */
            if (!SdkAuthManager.checkSdkAuthStatus(userId)) {
                sessionAuthGenerate(userId, cardId, serviceScope, longitude, latitude, authRequester, callback, tag);
                return;
            }

            /*
             * 需要二维码授权时先授权，否则同步规则后重新获取
             */
            if ((Boolean) authResult.fourth) {
                qrCodeAuthGenerate(userId, cardId, serviceScope, longitude, latitude, authRequester, callback, tag);
                return;
            }

            // Reached when the auth is invalid with no error, the session is authorized and no
            // QR-code auth is needed. A rule sync is then run before the next attempt.
            syncRuleThenGenerate(userId, cardId, serviceScope, longitude, latitude, authRequester, callback, tag);
            return;
        }

        //五、根据发码类型生成二维码
        String certId = AuthCache.getInstance().getCertId(userId, cardId);
        AuthConfig authConfig = SdkUtils.findQrCodeInfo(userId, cardId, serviceScope);
        SdkUtils.logDebug(String.format("---getQrCode--- ruleType:%s", certId));

        if ("01".equals(certId)) { // 离线码
            offLineQrCodeGenerate(userId, cardId, serviceScope, longitude, latitude, authConfig, authRequester, callback, tag);
        } else if ("02".equals(certId)) {// 在线码
            onLineQrCodeGenerateWithCertInfoWithRetry(userId, cardId,
                    serviceScope, longitude, latitude, authConfig,
                    authRequester, callback, tag);
        } else {
            // Any rule type other than "01" or "02", null included, is logged to file and reported
            // as CREATE_OFFLINECODE_FAIL.
            FileLogger2.warningWithDetails("w", "BwtRideCodeSdk", "getQrcode", "生成二维码失败:发码类型不支持! ruleType:" + certId);
            callback.onFail(ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), "生成二维码失败,发码类型不支持!");
            SdkLog.logDebug("-->" + "发码类型不支持");
        }
    }

    /**
     * description  : 在线码生成，失败时可重新进行session授权
     */
    private void onLineQrCodeGenerateWithCertInfoWithRetry(final String userId,
                                                           final String cardId, final String serviceScope,
                                                           String longitude, String latitude,
                                                           @NonNull final AuthConfig authConfig,
                                                           @NonNull final AuthRequester authRequester,
                                                           @NonNull final ObjectCallback callback, final String tag) {
        logQrCode(String.format("----- onLineQrCodeGenerateWithCertInfoWithRetry. <TAG:%s>  param: " +
                        "[userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cardId,
                serviceScope));

        // This check repeats the one in generateOnLineQrCode, but here it reports directly to the
        // callback and skips retryOrFail.
        if (!ObjectUtils.allNotEmpty(new String[]{userId, cardId, serviceScope})
                || ObjectUtils.isNull(authConfig)) {
            ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
            logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, " +
                    "value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.getCode(), "生成二维码失败,参数错误."));
            callback.onFail(errorCode.getCode(), "生成二维码失败,参数错误.");
            return;
        }

        // RetryState(1) is created fresh for each online request, so a retry budget never carries
        // over from one getQrCode call to the next.
        final RetryState retryState = new RetryState(1);
        final Consumer2<QrcodeData> onSuccess = qrCodeResult ->
                handleOnlineSuccess(tag, userId, cardId, callback, qrCodeResult);

        final BiConsumer<String, String> onError = (code, msg) ->
                retryOrFail(retryState, userId, cardId, serviceScope, longitude, latitude, authRequester,
                        callback, tag, code, msg);

        // The first request runs at once on the calling thread. Later callbacks come from the
        // network layer.
        Runnable r = ()->retryOnLineQrCodeGenerate(userId, cardId, serviceScope, longitude, latitude, authConfig, authRequester, onSuccess, onError, tag);
        r.run();
    }

    /**
     * Called with the code and message of a failed online attempt. It re-authorizes the session
     * and requests again only if handleErrorCode returns true and the retry state is not
     * exhausted; otherwise the failure goes straight to the caller.
     */
    private void retryOrFail(RetryState retryState, String userId, String cardId, String serviceScope,
                             String longitude, String latitude, AuthRequester authRequester,
                             ObjectCallback callback, String tag, String code, String msg) {
        // handleErrorCode is called for its side effects, and its result decides whether the error
        // can be retried. After the session re-auth the code is requested once more directly, and
        // a second failure is reported to the caller without another retry.
        if (AuthSdk.handleErrorCode(code) && !retryState.isExhausted()) {
            SdkUtils.authorizeSession(userId, cardId, authRequester,
                    () -> generateOnLineQrCode(userId, cardId, serviceScope, longitude, latitude,
                            SdkUtils.findQrCodeInfo(userId, cardId, serviceScope), authRequester,
                            qrCodeResult -> handleOnlineSuccess(tag, userId, cardId, callback, qrCodeResult),
                            (retryCode, retryMsg) -> {
                                logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed (online -- isOut), " +
                                        "value:[errorCode:%s ,errorMsg:%s]", tag, retryCode, retryMsg));
                                callback.onFail(retryCode, retryMsg);
                            }, tag),
                    (authCode, desc) -> logSessionAuthFailure(tag, callback, authCode, desc), tag);
        } else {
            logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed (online -- isOut), " +
                    "value:[errorCode:%s ,errorMsg:%s]", tag, code, msg));
            callback.onFail(code, msg);
        }
    }

    /**
     * Adds no logic of its own; it forwards the success and error consumers to
     * generateOnLineQrCode unchanged.
     */
    private void retryOnLineQrCodeGenerate(String userId, String cardId, String serviceScope,
                                           String longitude, String latitude, AuthConfig authConfig,
                                           AuthRequester authRequester, Consumer2<QrcodeData> onSuccess,
                                           BiConsumer<String, String> onError, String tag) {
        generateOnLineQrCode(userId, cardId, serviceScope, longitude, latitude, authConfig, authRequester, onSuccess, onError, tag);
    }

    /**
     * The error level is saved only for a non-null result. convertQrcodeData ignores null, so a
     * null result still reaches callback.onSuccess as null.
     */
    private static void handleOnlineSuccess(String tag, String userId, String cardId, ObjectCallback callback, QrcodeData qrCodeResult) {
        logQrCode(String.format("<<< getQrCode ^_^. <TAG:%s> ...{onLine}", tag));
        if (qrCodeResult != null) {
            DataHelper2.saveErrorLevel(userId, cardId, qrCodeResult.getErrorLevel());
        }
        convertQrcodeData(qrCodeResult);
        callback.onSuccess(qrCodeResult);
    }

    /**
     * 底层进行session认证
     */
    private void sessionAuthGenerate(String userId, String cardId, String serviceScope,
                                     String longitude, String latitude, @NonNull final AuthRequester authRequester,
                                     @NonNull final ObjectCallback callback, String tag) {
        logQrCode(String.format("----- sessionAuthForGetQrCode. <TAG:%s>  param: [userId:%s, " +
                "cityId:%s, serviceScope:%s]", tag, userId, cardId, serviceScope));

        // On success the flow goes back through getQrCodeWithTag instead of generating directly,
        // so the local authorization is read again with the new session.
        Runnable onSuccess = () -> sessionAuthThenGenerate(tag, userId, cardId, serviceScope,
                longitude, latitude, authRequester, callback);

        BiConsumer<String, String> onFail = (code, desc) -> logSessionAuthFailure(tag, callback, code, desc);

        // TaskChain(0) wraps the failure consumer before the task is set, so failures reported by
        // authorizeSession go through the attempt's wrapper.
        TaskChain attempt = new TaskChain(0);
        BiConsumer<String, String> onRetryFail = attempt.wrap(onFail);

        attempt.task(() -> runSessionAuth(tag, userId, cardId, authRequester, onSuccess, onRetryFail))
                .start();
    }

    /**
     * Handles a session-authorization failure: it passes the code to AuthSdk.handleErrorCode for
     * its side effects, then reports the same code and description to the caller.
     */
    private static void logSessionAuthFailure(String tag, ObjectCallback callback, String code, String desc) {
        logQrCode(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s> Failed... result " +
                "[errorCode:%s, desc:%s]", tag, code, desc));

        logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode" +
                ":%s ,errorMsg:%s]", tag, code, desc));

        AuthSdk.handleErrorCode(code);
        callback.onFail(code, desc);
    }

    /**
     * Executed as the TaskChain task. The session result arrives through onSuccess or through the
     * wrapped failure consumer.
     */
    private static void runSessionAuth(String tag, String userId, String cardId, AuthRequester authRequester,
                                       Runnable onSuccess, BiConsumer<String, String> onRetryFail) {
        logQrCode(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s> do...", tag));
        SdkUtils.authorizeSession(userId, cardId, authRequester, onSuccess, onRetryFail, tag);
    }

    /**
     * description  : 进行qrCode 认证过程
     */
    private void qrCodeAuthGenerate(String userId, String cardId, String serviceScope,
                                    String longitude, String latitude, @NonNull final AuthRequester authRequester,
                                    @NonNull final ObjectCallback callback, String tag) {
        logQrCode(String.format("----- qrCodeAuthForGetQrCode. <TAG:%s>  param: [userId:%s, " +
                "cityId:%s, serviceScope:%s]", tag, userId, cardId, serviceScope));
        // As with session auth, a successful QR-code authorization restarts getQrCodeWithTag from
        // the session check.
        Runnable onSuccess = () -> onQrCodeAuthSuccess(tag, userId, cardId, serviceScope,
                longitude, latitude, authRequester, callback);

        Consumer3<Boolean, String, String> onFail = (needSessionAuth, code, desc) -> logAuthFailure(tag, callback, needSessionAuth, code, desc);

        // Same TaskChain(0) wrapping as in sessionAuthGenerate, but with the three-argument
        // failure consumer.
        TaskChain attempt = new TaskChain(0);
        Consumer3<Boolean, String, String> onRetryFail = attempt.wrap(onFail);

        attempt.task(() -> runQrCodeAuth(tag, userId, cardId, serviceScope, authRequester, onSuccess, onRetryFail))
                .start();
    }

    /**
     * needSessionAuth is only logged here and does not change the outcome. The second log line
     * omits desc, but the caller still receives it.
     */
    private static void logAuthFailure(String tag, ObjectCallback callback, Boolean needSessionAuth, String code, String desc) {
        logQrCode(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s> Failed... result " +
                "[errorCode:%s,errorMsg:%s, needSessionAuth:%s]", tag, code, desc, needSessionAuth));
        logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode" +
                ":%s ,needSessionAuth:%s]", tag, code, needSessionAuth));
        callback.onFail(code, desc);
    }

    /**
     * Delegates to SdkUtils.authorizeQrCode, which reports back through onSuccess or the wrapped
     * three-argument failure consumer.
     */
    private static void runQrCodeAuth(String tag, String userId, String cardId, String serviceScope,
                                      AuthRequester authRequester, Runnable onSuccess,
                                      Consumer3<Boolean, String, String> onRetryFail) {
        logQrCode(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s> do...", tag));
        SdkUtils.authorizeQrCode(userId, cardId, serviceScope, tag, authRequester, onSuccess, onRetryFail);
    }

    /**
     * Restarts the full flow with the same tag, so log lines from before and after authorization
     * share one TAG.
     */
    private void onQrCodeAuthSuccess(String tag, String userId, String cardId, String serviceScope, String longitude, String latitude, AuthRequester authRequester, ObjectCallback callback) {
        logQrCode(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s>  Success...", tag));
        getQrCodeWithTag(userId, cardId, serviceScope, longitude, latitude, authRequester, callback, tag);
    }

    /**
     * Same restart as onQrCodeAuthSuccess, logged under the session-auth label.
     */
    private void sessionAuthThenGenerate(String tag, String userId, String cardId,
                                         String serviceScope, String longitude, String latitude,
                                         AuthRequester authRequester, ObjectCallback callback) {
        logQrCode(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s>  Success...", tag));
        getQrCodeWithTag(userId, cardId, serviceScope, longitude, latitude, authRequester, callback, tag);
    }

    /**
     * description  : 同步规则后重新获取二维码
     */
    private void syncRuleThenGenerate(final String userId, final String cardId, final String serviceScope,
                                      final String longitude, final String latitude,
                                      final AuthRequester authRequester,
                                      @NonNull final ObjectCallback callback, final String tag) {
        // Both onSuccess and onNeedSessionAuth restart getQrCodeWithTag. In the second case the
        // restarted flow reaches session authorization through checkSdkAuthStatus.
        QrCodeSyncManager.getInstance().requestQrCodeSync(userId, cardId, serviceScope, tag, new AuthListener() {
            @Override
            public void onSuccess() {
                QrCodeController.this.getQrCodeWithTag(userId, cardId, serviceScope, longitude, latitude, authRequester, callback, tag);
            }

            @Override
            public void onFailure(String code, String desc) {
                // The sync error code is passed through, but its description is replaced by a
                // fixed message.
                if (ObjectUtils.isNotNull(callback)) {
                    callback.onFail(code, "规则同步失败.");
                }
            }

            @Override
            public void onNeedSessionAuth() {
                QrCodeController.this.getQrCodeWithTag(userId, cardId, serviceScope, longitude, latitude, authRequester, callback, tag);
            }
        });
    }

    /**
     * description  : 同步刷新规则
     */
    private static void syncQrCodeRule(final String userId, final String cardId, final String serviceScope, final AuthRequester authRequester) {
        // The tag ends in "-inner" so its log lines can be told apart from a rule sync that a
        // caller starts, for example "synQrCodeRule-<version>-inner".
        String syncTag = new StringBuffer("synQrCodeRule")
                .append("-")
                .append(AuthSdk.getSdkVersion())
                .append("-inner")
                .toString();
        // No listener is passed, so the outcome of this sync is not reported back here.
        QrCodeRuleController.getInstance().synQrCodeRuleForScope(userId, cardId, serviceScope, authRequester, null, syncTag);
    }

    public void offLineQrCodeGenerate(final String userId, final String cardId,
                                      final String serviceScope, final String longitude,
                                      final String latitude, @NonNull final AuthConfig authConfig,
                                      final AuthRequester authRequester,
                                      @NonNull final ObjectCallback callback, final String tag) {
        logQrCode(String.format("----- offLineQrCodeGenerate. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cardId, serviceScope));
        // Same argument rule as the online path. A failure here never reaches generation and is
        // reported as CREATE_OFFLINECODE_FAIL.
        if (!ObjectUtils.allNotEmpty(new String[]{userId, cardId, serviceScope})
                || ObjectUtils.isNull(authConfig)) {
            ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
            logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.getCode(), "生成二维码失败,参数错误."));
            callback.onFail(errorCode.getCode(), "生成二维码失败,参数错误.");
            return;
        }

        Runnable syncAction = () -> syncQrCodeRule(userId, cardId,
                serviceScope, authRequester);

        StringSupplier certKeySupplier = () -> buildCertInfoKey(authConfig);

        StringSupplier cachedSrcSupplier = () -> lookupCachedQrCode(authConfig);

        // The certificate text is preferred. Only when it is null or empty is the JS generator
        // source looked up, and that lookup can also return null.
        String certKey = certKeySupplier.getAsString();
        String cachedSrc = ObjectUtils.isEmpty(certKey)
                ? cachedSrcSupplier.getAsString() : certKey;

        // A non-empty source goes to asynchronous generation. Otherwise the code is generated
        // synchronously on the calling thread and the callback runs before this method returns.
        if (ObjectUtils.isNotEmpty(cachedSrc)) {
            SdkUtils.generateQrCodeAsync(cachedSrc, userId, cardId,
                    latitude, longitude, serviceScope,
                    authConfig, (qrCodeResult) -> handleOfflineResult(userId, cardId, serviceScope, authConfig, tag, callback, qrCodeResult), (code, desc) -> reportJsCodeError(userId, cardId, serviceScope, authConfig, callback, code, desc));
        } else {
            QrcodeData qrCodeResult = SdkUtils.generateQrCodeChecked(
                    userId, cardId, latitude, longitude, serviceScope, authConfig);
            // A result counts as a success only when both the object and its data are non-null.
            // Only then is the per-user, per-card generation count incremented.
            if (qrCodeResult != null && qrCodeResult.getQrcodeData() != null) {
                DataHelper2.incrementQrGenCount(userId, cardId);
                logQrCode("qrCodeDATA: " + qrCodeResult.getQrcodeData());
                logQrCode(String.format("<<< getQrCode ^_^. <TAG:%s> ...{offline}", tag));
                callback.onSuccess(qrCodeResult);
            } else {
                String info = String.format("getQrcode error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null![userId:%s, cardId:%s,  serviceScope:%s, certInfo:%s]", userId, cardId, serviceScope, JsonUtils.toJson(authConfig));
                // The failure is reported as a GENCODE event with the full AuthConfig as JSON, and
                // the caller gets a fixed message.
                RuntimeFlags.reportEvent("PrimordialCreateCodeFail", "info", UpdateType.GENCODE.getCode(), info);
                ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
                logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.getCode(), "生成二维码失败"));
                callback.onFail(errorCode.getCode(), "生成二维码失败");
            }
        }
    }

    /**
     * Builds a new CertAuthChecker on each call and returns its certificate text, which
     * offLineQrCodeGenerate uses as the generation source when it is not empty.
     */
    private static String buildCertInfoKey(AuthConfig authConfig) {
        CertAuthChecker authChecker = new CertAuthChecker(authConfig);
        return authChecker.getCertText();
    }

    /**
     * Returns null unless JS generation is enabled and authConfig is non-null. Otherwise the
     * source is looked up under a key built from the criterion type and version.
     */
    private static String lookupCachedQrCode(AuthConfig authConfig) {
        String jsSource = null;
        if (RuntimeFlags.isJsGenerateEnabled() && ObjectUtils.isNotNull(authConfig)) {
            jsSource = GenQrCodeJsManager
                    .getInstance()
                    .getGenQrcodeSrc(ObjectUtils.buildKey(authConfig.getCriterionType(),
                            authConfig.getCriterionVersion()));
        }
        return jsSource;
    }

    /**
     * Result handler for asynchronous offline generation. Only the success branch is posted to the
     * main thread; the failure branch calls the callback on the thread that delivered the result.
     */
    private static void handleOfflineResult(String userId, String cardId, String serviceScope, AuthConfig authConfig, String tag, ObjectCallback callback, QrcodeData qrCodeResult) {
        if (qrCodeResult != null && qrCodeResult.getQrcodeData() != null) {
            DataHelper2.incrementQrGenCount(userId, cardId);
            logQrCode(String.format("<<< getQrCode ^_^. <TAG:%s> ...{offline}", tag));
            ThreadUtil.runOnMainThread(() -> notifySuccess(callback, qrCodeResult));
        } else {
            String info = String.format("getQrcodebyJs error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null![userId:%s, cardId:%s,  serviceScope:%s, certInfo:%s]", userId, cardId, serviceScope, JsonUtils.toJson(authConfig));
            RuntimeFlags.reportEvent("JSCreateCodeFail", "info", UpdateType.GENCODE.getCode(), info);
            ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
            logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.getCode(), "生成二维码失败"));
            callback.onFail(errorCode.getCode(), "生成二维码失败");
        }
    }

    /**
     * Kept separate so the main-thread lambda in handleOfflineResult holds a single call.
     */
    private static void notifySuccess(ObjectCallback callback, QrcodeData qrCodeResult) {
        callback.onSuccess(qrCodeResult);
    }

    /**
     * Receives the generator's error code and description in its last two parameters. Both are
     * written into the reported event, and the caller always gets CREATE_OFFLINECODE_FAIL with a
     * fixed message.
     */
    private static void reportJsCodeError(String userId, String cardId, String serviceScope, AuthConfig authConfig, ObjectCallback callback, String tag, String msg) {
        String info = String.format("getQrcodebyJs error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null{tag:%s,msg:%s}!  [userId:%s, cardId:%s,  serviceScope:%s, certInfo:%s]", tag, msg, userId, cardId, serviceScope, JsonUtils.toJson(authConfig));
        RuntimeFlags.reportEvent("JSCreateCodeFail", "info", UpdateType.GENCODE.getCode(), info);
        callback.onFail(ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), "生成二维码失败");
    }

    /**
     * Shared by the first online attempt and the retry. Every failure, including bad arguments, is
     * reported only through onError, so the caller's consumer decides whether to retry.
     */
    private void generateOnLineQrCode(final String userId, final String cardId,
                                      final String serviceScope, String longitude,
                                      String latitude, @NonNull final AuthConfig authConfig,
                                      @NonNull final AuthRequester authRequester,
                                      @NonNull final Consumer2<QrcodeData> onSuccess,
                                      @NonNull final BiConsumer<String, String> onError, final String tag) {
        logQrCode(String.format("----- onLineQrCodeGenerate. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cardId, serviceScope));
        if (!ObjectUtils.allNotEmpty(new String[]{userId, cardId, serviceScope})
                || ObjectUtils.isNull(authConfig)) {
            ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
            onError.accept(errorCode.getCode(), "生成二维码失败,参数错误.");
            return;
        }
        CityListService.requestRideQrCode(userId, cardId, serviceScope, longitude, latitude, response -> handleRideQrCodeResponse(tag, onError, onSuccess, response), error -> handleRetryError(onError, tag, error));
    }

    /**
     * A null response is reported as RIDEQRCODE_RESULT_ISNULL. A failed response passes its
     * errcode to handleErrorCode, then reports "errcode,errmsg"; for example errcode "E1" and
     * errmsg "expired" give "E1,expired".
     */
    private static void handleRideQrCodeResponse(String tag, BiConsumer<String, String> onError, Consumer2<QrcodeData> onSuccess, QrcodeResponse response) {
        logQrCode(String.format(" ----- getRideQrCodeForVolley._QrCodeResponse  <TAG:%s> ...{onLine}", tag));
        if (ObjectUtils.isNull(response)) {
            ErrorCode errorCode = ErrorCode.RIDEQRCODE_RESULT_ISNULL;
            logQrCode("<anchor>  online  response is null.");
            onError.accept(errorCode.getCode(), errorCode.getMessage());
            return;
        }
        if (response.isSuccessfull()) {
            logQrCode(String.format("<<< getQrCode ^_^. <TAG:%s> ...{onLine}", tag));
            // getResult is passed on without a null check; handleOnlineSuccess then handles a null
            // result.
            onSuccess.accept(response.getResult());
            return;
        }
        AuthSdk.handleErrorCode(response.getErrcode());
        onError.accept(response.getErrcode(), response.getErrcode() + "," + response.getErrmsg());
    }

    /**
     * A RequestError carries a server-side code and message. Any other VolleyError is treated as a
     * network failure and mapped to NET_ERROR.
     */
    private static void handleRetryError(BiConsumer<String, String> onError, String tag, VolleyError error) {
        if (error instanceof RequestError) {
            final RequestError requestError = (RequestError) error;
            Runnable onFailure = () -> notifyRetryResult(onError, requestError);
            onFailure.run();
        } else {
            Throwable e = error.getCause();
            //网络异常
            ErrorCode errorCode = ErrorCode.NET_ERROR;
            // onError is checked for null here, so a missing consumer skips the report but the
            // failure is still logged.
            if (onError != null) {
                onError.accept(errorCode.getCode(), errorCode.getMessage());
            }
            logQrCode(String.format("<<< getQrCode >_<|||. <TAG:%s> " +
                            "onError failed  {online}, value:[errorCode:%s ,errorMsg:%s]", tag,
                    errorCode.getCode(), errorCode.getMessage()));
        }
    }

    /**
     * Passes the request's error code to handleErrorCode and then to onError together with its
     * message. With a null onError nothing happens, not even the handleErrorCode call.
     */
    private static void notifyRetryResult(BiConsumer<String, String> onError, RequestError requestError) {
        String errorCode;
        if (onError != null) {
            errorCode = requestError.getErrorCode();
            AuthSdk.handleErrorCode(errorCode);
            onError.accept(errorCode, requestError.getErrorMessage());
        }
    }

}

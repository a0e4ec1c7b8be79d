/*
 * Sets up the SDK and keeps its authorisation state on disk and in RequestManager. initSdk
 * validates its arguments, caches them, starts logging and the request client, then loads stored
 * access credentials into RequestManager. checkNeedSyncQrCodeRule reads the stored QR code
 * authorisation and, through checkCertList and checkCert, answers 0, REQUEST_QRCODE_AUTH or
 * REQUEST_QRCODE_RULE. saveSessionAuth encrypts and stores fresh session credentials and, when
 * present, passes the embedded QR code authorisation to saveQrCodeAuth, which adjusts each cert's
 * secret and clock offset and resets the generation count.
 */
package com.torderix.newsdk.qrcode.auth;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.CryptoConfig;
import com.torderix.newsdk.qrcode.RideSdkCore;
import com.torderix.newsdk.qrcode.business.AesUtils;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.sdk.support.DeviceInfo;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.logging.LogManager;
import com.torderix.newsdk.qrcode.logging.LogPipeline;
import com.torderix.newsdk.qrcode.logging.format.RecordFormatter;
import com.torderix.newsdk.qrcode.logging.target.LogcatAppender;
import com.torderix.newsdk.qrcode.business.result.CheckResult;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.QrCodeAuthResult;
import com.torderix.newsdk.qrcode.entity.SessionAuthResult;
import com.torderix.newsdk.qrcode.entity.helper.PersistenceHelper;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.request.RequestManager;
import com.torderix.newsdk.qrcode.request.RequestConfig;

import java.util.List;

public class QrCodeSdkAuth {
    /**
     * Result codes of checkNeedSyncQrCodeRule and checkCert: 2 means a new QR code authorisation
     * is needed, 3 means only a rule refresh; 0 means neither.
     */
    private static final int REQUEST_QRCODE_AUTH = 2;
    private static final int REQUEST_QRCODE_RULE = 3;
    /**
     * Cert rule type that passes checkCert without the cert expiry, rule expiry or count checks.
     */
    private static final String RULE_TYPE_ONLINE = "02";

    /**
     * Set by checkAndInit; null until initSdk has passed validation.
     */
    public static Context appContext;

    /**
     * app授权码相关信息
     *
     * @param context   context
     * @param appId     appid
     * @param userId    用户id
     * @param channel   channel
     * @param openToken openToken
     * @param authCode  authCode
     * @return 初始化是否成功
     */
    public static boolean initSdk(Context context, String appId, String userId, String channel, String openToken, String authCode) {
        // Only a null context returns false; other invalid arguments make checkAndInit throw
        // IllegalArgumentException.
        if (null == context) {
            return false;
        }
        checkAndInit(context, appId, userId, channel, openToken, authCode);
        RequestManager.init(new RequestConfig.Builder(context)
                .setAppId(appId)
                .setPrivateKey("0200")
                .setSdkVersion("2.12.4")
                .setAesKey(authCode)
                .setSignType(CryptoConfig.getToken())
                .setLogEnabled(RideSdkCore.isNeedSessionAuth())
                .setChannel(channel)
                .build());
        // These reads come after checkAndInit has called DataHelper2.initStorage; the secrets
        // stored under the current user are pushed into RequestManager, which RequestManager.init
        // has just configured.
        String publicSecret = DataHelper2.getAccessPublicSecret(DataHelper2.getUserId());
        String privateSecret = DataHelper2.getAccessPrivateSecret(DataHelper2.getUserId());
        String accessAppId = DataHelper2.getAccessAppId(DataHelper2.getUserId());
        saveCredentials(publicSecret, privateSecret, accessAppId);
        return true;
    }

    /**
     * Whatever the parameter names say, callers here pass the access public secret, the private
     * secret and the app id, in that order.
     */
    public static void saveCredentials(String token, String userId, String appKey) {
        RequestManager.getInstance().setToken(token);
        RequestManager.getInstance().setUserId(userId);
        RequestManager.getInstance().setAppKey(appKey);
    }

    /**
     * Logcat output and level 5 apply only when RideSdkCore.isNeedSessionAuth is true; otherwise
     * the level is 2 and the pipeline is built disabled, although file output is requested either
     * way.
     */
    private static void initClient(Context context) {
        LogPipeline.Builder builder = new LogPipeline.Builder(context);
        if (RideSdkCore.isNeedSessionAuth()) {
            builder.addAppender(new LogcatAppender());
        }
        builder.setFileEnabled(true)
                .setFolder(DeviceInfo.getSdkLogDir(context))
                .setFormatter(new RecordFormatter())
                .setLevel(RideSdkCore.isNeedSessionAuth() ? 5 : 2)
                .setEnabled(RideSdkCore.isNeedSessionAuth());
        LogManager.init(builder.build());
    }

    private static void checkAndInit(Context context, String appId, String userId, String channel, String openToken, String authCode) {
        // Null and empty strings are rejected alike; both checks throw the same message, so the
        // message does not tell which argument was missing.
        if (CheckUtils.isNull(context) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("The initialization parameter is empty");
        }

        if (TextUtils.isEmpty(openToken) || TextUtils.isEmpty(authCode)) {
            throw new IllegalArgumentException("The initialization parameter is empty");
        }
        // Values are stored only after every check passes, so a rejected call changes no state.
        appContext = context;
        DataHelper2.initStorage();
        StringCache.setTokenCache("RSA2");
        StringCache.setSessionCache(authCode);
        StringCache.setOrderCache(appId);
        StringCache.setNonceCache(userId);
        StringCache.setSignCache(channel);
        StringCache.setPendingCache(openToken);
        QrCodeUtils.alwaysValid(appId, userId, channel, openToken);
        initClient(context);
    }

    /**
     * True means the session helper's check passed; on false the helper's reason is logged and
     * only the boolean is returned.
     */
    public static boolean checkSdkAuth(String userId) {
        ResultPair<Boolean, String> resultPair = QrCodeUtils.createSessionAuthHelper(userId).check();
        if (!resultPair.first) {
            DebugLogger.log(String.format("userId:%s checkSdkAuthStatus--> reason:%s", userId, resultPair.second));
        }
        return resultPair.first;
    }

    /**
     * Synchronized on the class, so concurrent QR code auth checks run one at a time; a failing
     * result is logged and then returned unchanged.
     */
    public static synchronized CheckResult<Boolean, String, Boolean, Boolean> checkCodeAuth(RequestInfoWrapper requestInfoWrapper) {
        CheckResult<Boolean, String, Boolean, Boolean> result = QrCodeUtils.checkQrCodeAuth(requestInfoWrapper);
        if (!result.first) {
            QrCodeUtils.logDebug(result.toString());
        }
        return result;
    }

    /**
     * 判断是否需要同步发码规则
     *
     * @param info             info
     * @return ResultPair
     */
    public static ResultPair<Integer, String> checkNeedSyncQrCodeRule(RequestInfoWrapper info) {
        // Returns 0 here as well as on a passing check, so the code alone does not show that the
        // SDK is uninitialised.
        if (!RideSdkCore.getInstance().isInitialized()) {
            return new ResultPair<>(0, "SDK\u672a\u521d\u59cb\u5316");
        }
        QrCodeAuthResult temp = PersistenceHelper.getInstance().getQrCodeAuthResult(info.getKeyQrCodeAuth());
        // A missing record or an empty cert list both require a fresh QR code authorisation before
        // any cert is examined.
        if (CheckUtils.isNull(temp)) {
            return new ResultPair<>(REQUEST_QRCODE_AUTH, "\u53d1\u7801\u6388\u6743\u4fe1\u606f\u4e3a\u7a7a");
        }
        if (!CheckUtils.isNotEmpty(temp.getCertList())) {
            return new ResultPair<>(REQUEST_QRCODE_AUTH, "\u53d1\u7801\u6388\u6743\u4fe1\u606f\u4e2d\u8bc1\u4e66\u4e3a\u7a7a");
        }
        String authRefreshTime = temp.getAuthRefreshTime();
        String ruleRefreshTime = temp.getRuleRefreshTime();
        CheckResult<Boolean, Integer, Integer, String> result = checkCertList(info, temp.getCertList(), authRefreshTime, ruleRefreshTime);
        QrCodeUtils.logDebug(String.format("checkNeedSynchronizeQrCodeRule.FourTuple-> isProcess: %s,checkResult: %s, max: %s, msg: %s", result.first, result.second, result.third, result.fourth));
        // Only the action code and the message are returned; the isProcess flag and the max count
        // appear only in the log line.
        return new ResultPair<>(result.second, result.fourth);
    }

    public static CheckResult<Boolean, Integer, Integer, String> checkCertList(RequestInfoWrapper info,
                                                                               @NonNull List<CertInfo> certList,
                                                                               String authRefreshTime,
                                                                               String ruleRefreshTime) {
        // checkCert always sets first to true, so the first non-null cert decides the answer; the
        // 0 result below is reached only when every entry is null.
        if (CheckUtils.isNotEmpty(certList)) {
            for (CertInfo certInfo : certList) {
                if (CheckUtils.isNotNull(certInfo)) {
                    CheckResult<Boolean, Integer, Integer, String> result = checkCert(info, certInfo, authRefreshTime, ruleRefreshTime);
                    if (result.first) {
                        return result;
                    }
                }
            }
            return new CheckResult<>(true, 0, 0, "\u6ca1\u6709\u627e\u5230\u5bf9\u5e94\u7684\u8bc1\u4e66");
        } else {
            return new CheckResult<>(true, REQUEST_QRCODE_AUTH, 0, "\u8bc1\u4e66\u4e3a\u7a7a\u5f00\u59cb\u53d1\u7801\u6388\u6743");
        }
    }

    public static CheckResult<Boolean, Integer, Integer, String> checkCert(RequestInfoWrapper info,
                                                                           @NonNull CertInfo certInfo,
                                                                           String authRefreshTime,
                                                                           String ruleRefreshTime) {

        // Checks run in priority order and the first hit wins: expired auth refresh time, online
        // rule type (which passes), expired cert, expired rule refresh time, then the generation
        // limit.
        int max = certInfo.getMaxGenCount();
        if (QrCodeUtils.isExpired(authRefreshTime)) {
            return new CheckResult<>(true, REQUEST_QRCODE_AUTH, max, "\u53d1\u7801\u6388\u6743\u8fc7\u671f");
        }

        // Online certs pass here, so their own expiry, the rule refresh time and the generation
        // count are never examined.
        if (CheckUtils.isEqual(RULE_TYPE_ONLINE, certInfo.getRuleType())) {
            return new CheckResult<>(true, 0, max, "\u8054\u673a\u7801\u901a\u8fc7");
        }

        if (QrCodeUtils.isExpired(certInfo.getAuthExpireTime())) {
            return new CheckResult<>(true, REQUEST_QRCODE_AUTH, max, "\u8bc1\u4e66\u8fc7\u671f\u9700\u8981\u53d1\u7801\u6388\u6743");
        }

        // Only the rule needs refreshing here, so the code is 3 instead of 2.
        if (QrCodeUtils.isExpired(ruleRefreshTime)) {
            return new CheckResult<>(true, REQUEST_QRCODE_RULE, max, "\u89c4\u5219\u8fc7\u671f");
        }

        // A max of 0 or less disables the limit. Example: with max 5, a count of 5 gives code 2,
        // while a count of 4 passes with 0.
        if (max > 0 && DataHelper2.getGenCount(info.getKeyQrCodeAuth()) >= max) {
            return new CheckResult<>(true, REQUEST_QRCODE_AUTH, max, "\u8fbe\u5230\u53d1\u7801\u4e2a\u6570\u4e0a\u9650\u5f00\u59cb\u53d1\u7801\u6388\u6743");
        }

        return new CheckResult<>(true, 0, max, "\u901a\u8fc7\u6821\u9a8c");
    }

    /**
     * 保存SDK授权结果
     *
     * @param info            info
     * @param tokenName       tokenName
     * @param localTime       毫秒
     * @param sessionAuthInfo sessionAuthInfo
     * @return true:保存
     */
    public static ResultPair<Boolean, String> saveSessionAuth(RequestInfoWrapper info, @NonNull String tokenName, long localTime, SessionAuthResult sessionAuthInfo) {
        // Returns (false, reason) without touching storage when the result is null or a credential
        // comes out empty.
        if (sessionAuthInfo == null) {
            return new ResultPair<>(false, "SessionAuth Result is null!");
        }

        String accessPublicSecret = sessionAuthInfo.getAccessPublicSecret();
        String accessPrivateSecret = sessionAuthInfo.getAccessPrivateSecret();
        String accessAppId = sessionAuthInfo.getAccessAppId();

        // Both secrets are encrypted with tokenName before anything is stored; the encrypted
        // forms, not the plain ones, are persisted and handed to RequestManager.
        String publicKey = AesUtils.encrypt(accessPublicSecret, tokenName);
        String privateKey = AesUtils.encrypt(accessPrivateSecret, tokenName);
        //保存数据源（内存、缓存）
        if (!CheckUtils.isAllNotEmpty(new String[]{publicKey, privateKey, accessAppId})) {
            LogManager.logWarning("w", "Util", "saveSdkAuth", "sdk\u6388\u6743\u5b58\u50a8\u5931\u8d25\uff1a\u51ed\u8bc1\u4e3a\u7a7a");
            DebugLogger.log("-->sdk\u6388\u6743\u5b58\u50a8\u5931\u8d25\uff1a\u51ed\u8bc1\u4e3a\u7a7a");
            return new ResultPair<>(false, "one of publicKey,privateKey,accessAppId is null!");
        }
        QrCodeUtils.logDebug("save:********");
        QrCodeUtils.logDebug("publicKey: ********");
        QrCodeUtils.logDebug("privateKey: ********");
        // Overwrites the secrets on the caller's SessionAuthResult with their encrypted forms
        // before persisting it.
        sessionAuthInfo.setAccessPublicSecret(publicKey);
        sessionAuthInfo.setAccessPrivateSecret(privateKey);
        PersistenceHelper.getInstance().setSessionAuthResult(info.getKeySessionAuth(), sessionAuthInfo);
        PersistenceHelper.getInstance().commit();

        DataHelper2.saveAccessAppId(info.getKeySessionAuth(), accessAppId);
        DataHelper2.saveAccessPublicSecret(info.getKeySessionAuth(), publicKey);
        DataHelper2.saveAccessPrivateSecret(info.getKeySessionAuth(), privateKey);
        QrCodeUtils.logDebug("save:********");
        saveCredentials(publicKey, privateKey, accessAppId);
        // The embedded QR code authorisation is saved with the same tokenName and localTime; its
        // boolean result does not change this method's return value.
        if (sessionAuthInfo.hasQrCodeAuthResult()) {
            saveQrCodeAuth(info, localTime, tokenName, sessionAuthInfo.genQrCodeAuthResult());
        }
        DebugLogger.log("-->sdk\u6388\u6743\u5b58\u50a8\u6210\u529f");

        return new ResultPair<>(true, "");
    }

    /**
     * Certs without a criterion version are left untouched. For the rest, the user secret is
     * rewritten with readConfigValue and tokenName, the offset from calcClockOffset is stored on
     * the cert and under the card id, and the generation count that checkCert compares is reset.
     */
    private static void updateCert(RequestInfoWrapper info, @NonNull String tokenName, long serverTime, long localTime, CertInfo certInfo) {
        if (certInfo != null && !TextUtils.isEmpty(certInfo.getCriterionVersion())) {
            certInfo.setUserSecret(QrCodeUtils.readConfigValue(certInfo.getUserSecret(), tokenName));
            long segmentWithCurrent = QrCodeUtils.calcClockOffset(serverTime, localTime, certInfo.getTerminalTime());
            certInfo.setClockSyncSegment(segmentWithCurrent);
            DataHelper2.saveClockTime(info.cardId, "" + segmentWithCurrent);
            DataHelper2.resetGenCount(info.getKeyQrCodeAuth());
        }
    }

    public static boolean saveQrCodeAuth(RequestInfoWrapper info, long localTime, String tokenName, QrCodeAuthResult qrCodeAuth) {
        // A missing user id, card id or result stops the save with a logged warning, and nothing
        // is persisted.
        if (TextUtils.isEmpty(info.userId) || TextUtils.isEmpty(info.cardId) || qrCodeAuth == null) {
            LogManager.logWarning("w", "BwtRideCodeSdk", "saveQrCodeAuth", "saveQrCodeAuth-->\u50a8\u5b58\u53d1\u7801\u6388\u6743 \u4e3a\u7a7a ");
            return false;
        }

        // Read once, so every cert in this batch uses the same clock value.
        final long sysTime = System.currentTimeMillis();
        if (CheckUtils.isNotEmpty(qrCodeAuth.getCertList())) {
            for (CertInfo certInfo : qrCodeAuth.getCertList()) {
                updateCert(info, tokenName, localTime, sysTime, certInfo);
            }
        }
        // Stored under the same key that checkNeedSyncQrCodeRule reads, after the certs have been
        // updated in place.
        PersistenceHelper.getInstance().setQrCodeAuthResult(info.getKeyQrCodeAuth(), qrCodeAuth);
        PersistenceHelper.getInstance().commit();
        LogManager.logWarning("w", "BwtRideCodeSdk", "saveQrCodeAuth", "saveQrCodeAuth-->\u50a8\u5b58\u53d1\u7801\u6388\u6743 \u50a8\u5b58\u5b8c\u6bd5 ");
        return true;
    }
}

/*
 * Static helpers that set up the SDK and check or store its locally cached authorization. initSdk
 * validates and stores the configuration, sets up logging and request headers, then loads the
 * stored access credentials back into HeaderManager. saveSdkAuth encrypts and persists a new
 * access grant; when the grant is valid, it passes the grant's rule config to saveQrCodeAuth,
 * which refreshes each certificate's clock offset and resets the generation count before caching.
 * checkNeedSynchronizeQrCodeRule reads that cached rule config back and runs
 * checkCertificateListAuth, which tries each certificate through checkCertificateAuth and returns
 * a status code with a message.
 */
package com.torderix.qrcode;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.sdk.core.AppConfig;
import com.torderix.sdk.core.SdkEnvironment;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.StringCache;
import com.torderix.sdk.header.HeaderManager;
import com.torderix.sdk.header.RequestConfig;
import com.torderix.a.a.response.AccessData;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.RuleConfig;
import com.torderix.auth.check.AuthCache;
import com.torderix.newsdk.qrcode.business.AesUtils;
import com.torderix.newsdk.qrcode.business.AesUtils2;
import com.torderix.sdk.support.CertificateUtils;
import com.torderix.sdk.support.DeviceInfo;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.logger.core.FileLogger2;
import com.torderix.logger.core.LoggerConfig2;
import com.torderix.logging.format.LogFormatter;
import com.torderix.logging.sink.AndroidLogger;
import com.torderix.sdk.core.support.result.AuthResult;
import com.torderix.newsdk.qrcode.business.result.ResultPair;

import java.util.List;

public class SdkAuthManager {


    /**
     * first is the pass flag and second the reason; the reason is logged only when the check
     * fails.
     */
    public static boolean checkSdkAuthStatus(String userId) {
        AuthResult<Boolean, String, String, String> result = queryAuthStatus(userId);

        if (!result.first) {
            SdkLog.logDebug(String.format("userId:%s checkSdkAuthStatus--> reason:%s", userId, result.second));
        }

        return result.first;
    }


    /**
     * The checks run in a fixed order and the first one that hits decides the result. A scope
     * mismatch is the only case that returns first=false. Every later outcome returns first=true,
     * with second as the status code (0, 2 or 3) and third as the certificate's max generation
     * count. Example: rule type 02 with an unexpired authValid returns code 0 even when the
     * certificate's own expiry time has passed.
     */
    public static AuthResult<Boolean, Integer, Integer, String> checkCertificateAuth(String userId, String cityId, String serviceScope,
                                                                                     @NonNull AuthConfig serviceLimit, String authValid, String ruleValid) {
        if (!CertificateUtils.containsScope(serviceScope, serviceLimit.getServiceScope())) {
            return new AuthResult<>(false, 0, 0, "该证书不支持该 ServiceScope");
        }
        int maxCount = serviceLimit.getMaxGenCount();
        if (SdkUtils.isExpired(authValid)) {
            return new AuthResult<>(true, 2, maxCount, "发码授权过期");
        }
        // 一旦使用联机码就不限制有效期 和 发码次数。
        if (ObjectUtils.isEqual("02", serviceLimit.getRuleType())) {
            return new AuthResult<>(true, 0, maxCount, "联机码通过");
        }
        if (SdkUtils.isExpired(serviceLimit.getAuthExpireTime())) {
            return new AuthResult<>(true, 2, maxCount, "证书过期需要发码授权");
        }
        if (SdkUtils.isExpired(ruleValid)) {
            return new AuthResult<>(true, 3, maxCount, "规则过期");
        }
        // A max count of zero or less turns the limit off. Otherwise reaching the count triggers
        // code 2, e.g. a max of 5 with 5 generated codes.
        if (maxCount > 0 && DataHelper2.getQrGenCount(userId, cityId) >= maxCount) {
            return new AuthResult<>(true, 2, maxCount, "达到发码个数上限开始发码授权");
        }
        return new AuthResult<>(true, 0, maxCount, "通过校验");
    }

    /**
     * Returns the first non-null certificate whose check has first=true, which is any certificate
     * whose scope matches, even when its code is 2 or 3. If none match, the result is code 0 with
     * 没有找到对应的证书; an empty list gives code 2.
     */
    public static AuthResult<Boolean, Integer, Integer, String> checkCertificateListAuth(String userId, String cityId, String serviceScope,
                                                                                         @NonNull List<AuthConfig> certList, String authExpireTime, String ruleExpireTime) {
        if (ObjectUtils.isNotEmpty(certList)) {
            for (AuthConfig serviceLimit : certList) {
                if ((ObjectUtils.isNotNull(serviceLimit))) {
                    //还是找到一个满足的就可以了。
                    AuthResult<Boolean, Integer, Integer, String> satisfiedCerts = SdkAuthManager.checkCertificateAuth(userId, cityId, serviceScope, serviceLimit, authExpireTime, ruleExpireTime);
                    if (satisfiedCerts.first) {
                        //满足的规则。
                        return satisfiedCerts;
                    }
                }
            }
            return new AuthResult<>(true, 0, 0, "没有找到对应的证书");
        }
        return new AuthResult<>(true, 2, 0, "证书为空开始发码授权");
    }


    /**
     * The empty check covers the encrypted secrets, not the raw ones. The AccessData object is
     * changed in place to hold the encrypted secrets before it is cached, so callers see encrypted
     * values afterwards.
     */
    public static ResultPair<Boolean, String> saveSdkAuth(String userId, String cityId, @NonNull String serviceScope,
                                                          long serviceTime, AccessData authDataResult) {
        if (TextUtils.isEmpty(userId)) {
            return new ResultPair<>(false, "userid  is empty!");
        }

        if (authDataResult == null) {
            return new ResultPair<>(false, "SessionAuth Result is null!");
        }

        String accessPublicSecret = AesUtils.encrypt(authDataResult.getAccessPublicSecret(), serviceScope);
        String accessPrivateSecret = AesUtils.encrypt(authDataResult.getAccessPrivateSecret(), serviceScope);
        String accessAppId = authDataResult.getAccessAppId();

        if (!ObjectUtils.allNotEmpty(accessPublicSecret, accessPrivateSecret, accessAppId)) {
            FileLogger2.warningWithDetails("w", "Util", "saveSdkAuth",
                    "sdk授权存储失败：凭证为空");
            SdkLog.logDebug("-->sdk授权存储失败：凭证为空");
            return new ResultPair<>(false, "one of publicKey,privateKey,accessAppId is null!");
        }

        SdkUtils.logDebug("save:********");

        SdkUtils.logDebug("publicKey: "+ accessPublicSecret);
        SdkUtils.logDebug("privateKey: ********");

        authDataResult.setAccessPublicSecret(accessPublicSecret);
        authDataResult.setAccessPrivateSecret(accessPrivateSecret);
        // 保存sdk授权
        AuthCache.getInstance().putRule(userId, authDataResult);
        AuthCache.getInstance().saveAll();

        // DataHelper2 stores the save time plus the same encrypted secrets and app id per user.
        DataHelper2.saveSdkAuthTime(userId);
        DataHelper2.saveAccessAppId(userId, accessAppId);
        DataHelper2.saveAccessPublicSecret(userId, accessPublicSecret);
        DataHelper2.saveAccessPrivateSecret(userId, accessPrivateSecret);

        // The values go to saveAuthKeys in public secret, private secret, app id order, so
        // HeaderManager receives them as its session token, user id and city id.
        saveAuthKeys(accessPublicSecret, accessPrivateSecret, accessAppId);

        // Only a valid grant updates the QR-code rule; the method returns true even when the grant
        // is not valid.
        if (authDataResult.isValid()) {
            saveQrCodeAuth(userId, cityId, serviceTime, serviceScope, authDataResult.toRuleConfig());
        }

        SdkLog.logDebug("-->sdk授权存储成功");
        return new ResultPair<>(true, "");
    }

    /**
     * 刷新证书的有效的时间。
     */
    private static void refreshCertificateTerm(String userId, String cityId, @NonNull String serviceScope, long serviceTime,
                                               long clickTime, AuthConfig serviceLimit) {
        // Certificates without a criterion version are left untouched. For the others, the clock
        // offset from server time, the shared click time and the terminal time is stored on the
        // certificate and per city. The city's generation count is then reset, so counting against
        // getMaxGenCount starts again.
        if (serviceLimit == null || TextUtils.isEmpty(serviceLimit.getCriterionVersion())) {
            return;
        }

        serviceLimit.setUserSecret(SdkUtils.joinStrings(serviceLimit.getUserSecret(), serviceScope));

        long syncTime = SdkUtils.calculateClockOffset(serviceTime, clickTime, serviceLimit.getTerminalTime());
        serviceLimit.setSyncTime(syncTime);
        DataHelper2.saveClockTime(cityId, syncTime + "");
        DataHelper2.resetQrGenCount(userId, cityId);
    }

    /**
     * Sets up FileLogger2. Logcat output is added only in debug, the level is 5 in debug and 2
     * otherwise, and the enabled switch follows debug, so outside debug logging is off even though
     * file output is set.
     */
    private static void initHttpClient(Context context) {
        LoggerConfig2.Builder builder = new LoggerConfig2.Builder(context);
        if (SdkEnvironment.getInstance().isDebug()) {
            builder.addPrinter(new AndroidLogger()); // Logcat打印
        }
        builder.setFileEnabled(true) // 是否输出到文件
                .setPath(DeviceInfo.getSdkLogDir(context)) // 日志输出到文件的路径
                .setFormatter(new LogFormatter()) // 格式化器
                .setLevel(SdkEnvironment.getInstance().isDebug() ? 5 : 2) // 日志输出级别
                .setEnabled(SdkEnvironment.getInstance().isDebug()); // 日志输出开关
        FileLogger2.init(builder.build());
    }

    /**
     * Overwrites the three HeaderManager values; both callers in this class pass the access
     * secrets and app id here.
     */
    public static void saveAuthKeys(String sessionToken, String userId, String cityId) {
        HeaderManager.getInstance().setSessionToken(sessionToken);
        HeaderManager.getInstance().setUserId(userId);
        HeaderManager.getInstance().setCityId(cityId);
    }

    /**
     * Returns false only for a null context; any empty argument makes initSdkConfig throw
     * IllegalArgumentException instead. Storage is set up inside initSdkConfig, which runs before
     * HeaderManager.init and before the stored credentials for DataHelper2.getUserId() are read
     * back.
     */
    public static boolean initSdk(Context context, String serviceScope, String deviceId, String baseUrl, String channel, String pubKey) {
        if (null == context) {
            return false;
        }
        initSdkConfig(context, serviceScope, deviceId, baseUrl, channel, pubKey);
        HeaderManager.init(new RequestConfig.Builder(context).setAppId(serviceScope)
                        .setAppSecret("0200").setSdkVersion("2.0.0") // sdk版本
                        .setBuildVersion(StringCache.getSessionTagValue())
                        .setDebugMode(SdkEnvironment.getInstance().isDebug()) // debug模式
                        .setBaseUrl(baseUrl).build()); // 域名
        saveAuthKeys(DataHelper2.getAccessPublicSecret(DataHelper2.getUserId()), DataHelper2.getAccessPrivateSecret(DataHelper2.getUserId()), DataHelper2.getAccessAppId(DataHelper2.getUserId()));
        return true;
    }

    /**
     * 保存 发码授权规则
     */
    public static boolean saveQrCodeAuth(String userId, String cityId, long serviceTime, String serviceScope, RuleConfig ruleConfig) {

        // If userId, cityId or ruleConfig is missing, it logs and returns false without storing
        // anything.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cityId) || ruleConfig == null) {
            FileLogger2.warningWithDetails("w", "BwtRideCodeSdk", "saveQrCodeAuth", "saveQrCodeAuth-->储存发码授权 为空 ");
            return false;
        }

        // One timestamp is shared by every certificate, so all offsets are computed against the
        // same local time.
        long clockTime = System.currentTimeMillis();
        // 证书信息
        if (ObjectUtils.isNotEmpty(ruleConfig.getCertList())) {
            for (AuthConfig config : ruleConfig.getCertList()) {
                refreshCertificateTerm(userId, cityId, serviceScope, serviceTime, clockTime, config);
            }
        }
        // The certificates are refreshed in place before caching, so the cached config carries the
        // new sync times and joined secrets.
        AuthCache.getInstance().saveCert(userId, cityId, ruleConfig);
        AuthCache.getInstance().saveAll();
        DataHelper2.saveErrorLevel(userId, cityId, ruleConfig.getErrorCorrectionLevel());
        FileLogger2.warningWithDetails("w", "BwtRideCodeSdk", "saveQrCodeAuth", "saveQrCodeAuth-->储存发码授权 储存完毕 ");
        return true;
    }

    /**
     * Every string argument must be non-empty. Storage is set up first because the saves after it
     * depend on it. AppConfig.deviceId comes from the device itself, while the deviceId argument
     * goes to StringCache. pubKey is stored in the city-id slot and apiUrl in the app-version
     * slot.
     */
    private static void initSdkConfig(Context context, String appId, String deviceId, String apiUrl, String channel, String pubKey) {
        if (ObjectUtils.isNull(context)|| !ObjectUtils.allNotEmpty(appId, deviceId, apiUrl, channel, pubKey)) {
            throw new IllegalArgumentException("The initialization parameter is empty");
        }
        DataHelper2.initStorage();
        AppConfig.deviceId = DeviceInfo.getDeviceUniqueId(context);
        DataHelper2.savePlatPublicKey(pubKey);
        StringCache.setUserIdValue("RSA2"); // 签名认证方式
        StringCache.setCityIdValue(pubKey);
        StringCache.setServiceScopeValue(appId);
        StringCache.setDeviceIdValue(deviceId);
        StringCache.setAppVersionValue(apiUrl);
        StringCache.setChannelValue(channel);
        SdkUtils.acceptAll(appId, deviceId, apiUrl, channel);
        initHttpClient(context);
    }


    /**
     * checkSdkAuthStatus reads first as the pass flag and second as the reason.
     */
    public static AuthResult<Boolean, String, String, String> queryAuthStatus(String userId) {
        return SdkUtils.getSessionInfo(userId).checkSession();
    }

    /**
     * 检测本地的 缓存的数据 判断是否需要发码授权
     */
    public synchronized static AuthResult<Boolean, String, Boolean, Boolean> queryLocalAuth(String userId, String cityId, String serviceScope) {
        // Synchronized on the class, so local checks run one at a time; a failed check is logged
        // in full.
        AuthResult<Boolean, String, Boolean, Boolean> jsonObject = SdkUtils.checkSessionAuth(userId, cityId, serviceScope);
        if (!jsonObject.first) {
            SdkUtils.logDebug(jsonObject.toString());
        }
        return jsonObject;
    }

    /**
     * Returns only the status code and message from checkCertificateListAuth, leaving out its pass
     * flag and max count. An uninitialized SDK or an empty parameter gives code 0; a missing
     * cached rule config or an empty certificate list gives code 2.
     */
    public static ResultPair<Integer, String> checkNeedSynchronizeQrCodeRule(String userId, String cityId, String serviceScope) {
        if (!AuthSdk.isInitialized()) {
            return new ResultPair(0, "SDK未初始化");
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(serviceScope)) {
            return new ResultPair<>(0, "校验参数为空");
        }

        RuleConfig ruleConfig = AuthCache.getInstance().getCert(userId, cityId);
        if (ObjectUtils.isNull(ruleConfig)) {
            return new ResultPair<>(2, "发码授权信息为空");
        }
        if (!ObjectUtils.isNotEmpty(ruleConfig.getCertList())) {
            return new ResultPair<>(2, "发码授权信息中证书为空");
        }
        // The rule config's refresh times are used as the authValid and ruleValid expiry inputs of
        // checkCertificateAuth.
        String authExpireTime = ruleConfig.getAuthRefreshTime();
        String ruleExpireTime = ruleConfig.getRuleRefreshTime();

        AuthResult<Boolean, Integer, Integer, String> result = checkCertificateListAuth(userId, cityId, serviceScope, ruleConfig.getCertList(), authExpireTime, ruleExpireTime);
        SdkUtils.logDebug(String.format("checkNeedSynchronizeQrCodeRule.FourTuple-> isProcess: %s,checkResult: %s, max: %s, msg: %s", result.first, result.second, result.third, result.fourth));
        return new ResultPair(result.second, result.fourth);
    }
}

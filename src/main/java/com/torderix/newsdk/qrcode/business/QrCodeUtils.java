/*
 * Static helpers for a QR-code SDK, grouped around clock and date parsing, authentication,
 * cached-result checks, code generation, log upload, signing and URL building. Session and QR
 * authentication requests are passed to SessionAuthManager and RideSdkCore, with adapter objects
 * that turn their outcome into the caller's success and failure callbacks. Cached authentication
 * results are read through PersistenceHelper and wrapped in helper objects whose check methods
 * decide validity without a request. Generation picks a provider from GeneratorRegistry for the
 * given certificate, or hands the whole job to SingletonQrcodeGenerator for the asynchronous path.
 */
package com.torderix.newsdk.qrcode.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.upload.FileUploader;
import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.cache.ErrorCode;
import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.cache.UserInfoHelper;
import com.torderix.newsdk.qrcode.entity.AuthStrInfo;
import com.torderix.newsdk.qrcode.entity.BaseResponse;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.QrCodeAuthResult;
import com.torderix.draneria.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.entity.QrCodeRuleResult;
import com.torderix.newsdk.qrcode.entity.SessionAuthResult;
import com.torderix.newsdk.qrcode.entity.helper.PersistenceHelper;
import com.torderix.newsdk.qrcode.entity.helper.QrCodeAuthHelper;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.entity.helper.SessionAuthHelper;
import com.torderix.newsdk.qrcode.auth.SessionAuthManager;
import com.torderix.newsdk.qrcode.RideSdkCore;
import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.function.TriConsumer;
import com.torderix.newsdk.qrcode.function.TriMapper;
import com.torderix.newsdk.qrcode.function.ValueConsumer;
import com.torderix.newsdk.qrcode.generator.GeneratorRegistry;
import com.torderix.newsdk.qrcode.generator.QrCodeProvider;
import com.torderix.newsdk.qrcode.generator.SingletonQrcodeGenerator;
import com.torderix.newsdk.qrcode.business.result.CheckResult;
import com.torderix.newsdk.qrcode.business.result.ResultPair;
import com.torderix.newsdk.qrcode.logging.LogManager;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QrCodeUtils {
    /**
     * Converts milliseconds to whole seconds, then subtracts a fixed offset of 1483200000 seconds;
     * e.g. getTime() 1483200005000 gives 1483200005 - 1483200000 = 5, and earlier dates give
     * negative values.
     */
    public static long toRelativeSeconds(Date date) {
        return date.getTime() / 1000 - 1483200000L;
    }

    public static AuthStrInfo createAuthStrInfo(String configVersion) {
        return new AuthStrInfo(configVersion);
    }


    /**
     * 计算本地时间与服务器时间的偏差
     */
    public static long calcClockOffset(long requestTime, long responseTime, String certServerTime) {
        // Zero doubles as "no correction": any missing timestamp or server time short-circuits to
        // it.
        if (responseTime <= 0 || requestTime <= 0 || TextUtils.isEmpty(certServerTime)) {
            return 0;
        }
        long certTime = parseDateTimeMillis(certServerTime);
        // parseDateTimeMillis returns 0 for an unparseable string, so that case also yields no
        // offset.
        if (0 == certTime) {
            return 0;
        }
        // Equals the midpoint of the round trip minus the server time, with integer division
        // truncating; e.g. request 1000, response 1200, server 900 gives (1200 - 1800 + 1000) / 2
        // = 200, so a positive result means the local clock is ahead.
        long offset = (responseTime - 2 * certTime + requestTime) / 2;
        DebugLogger.debug("-->时钟同步结果：" + offset + " 毫秒");
        return offset;
    }

    /**
     * Returns epoch milliseconds, or 0 when the input is null or fails to parse; callers such as
     * calcClockOffset and isExpired rely on that 0.
     */
    public static long parseDateTimeMillis(String dateTime) {
        long time = 0;
        if (CheckUtils.isNull(dateTime)) {
            return time;
        }
        try {
            // A new SimpleDateFormat per call, because instances are not thread-safe; parsing uses
            // the device's default time zone.
            Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(dateTime);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * 解密加密串
     *
     * @param jbcl 加密串
     * @param key  密钥
     * @return 解密后的值
     */
    public static String readConfigValue(String jbcl, String key) {
        // Either value empty means null is returned without calling the decryptor.
        if (!CheckUtils.isAllNotEmpty(new String[]{jbcl, key})) {
            return null;
        }
        return AesUtils2.decrypt(jbcl, key);
    }

    /**
     * 请求会话鉴权
     *
     * @param reauthCallBack     重新鉴权回调
     * @param onSuccess          成功回调
     * @param onFailure          失败回调
     */
    public static synchronized void authenticateWithCallback(RequestInfoWrapper requestInfoWrapper, OnAppAuthCallBack reauthCallBack
            , @NonNull Runnable onSuccess, @NonNull PairConsumer<String, String> onFailure) {
        // The class-level lock is held only while requestSessionAuth runs; AuthCallbackAdapter
        // routes the manager's outcome to onSuccess or onFailure.
        SessionAuthManager.getInstance().requestSessionAuth(requestInfoWrapper, reauthCallBack, new AuthCallbackAdapter(onSuccess, onFailure));
    }

    /**
     * 请求二维码鉴权
     *
     * @param runnable           成功回调
     * @param consumer           失败回调
     */

    public static void authenticateAsync(RequestInfoWrapper requestInfoWrapper, OnAppAuthCallBack reauthCallBack,
                                         @NonNull Runnable runnable, @NonNull TriConsumer<Boolean, String, String> consumer) {
        // QrAuthCallback keeps the request wrapper together with both callbacks, so the outcome is
        // reported against the request that started it.
        RideSdkCore.getInstance().authQrCode(requestInfoWrapper, new QrAuthCallback(requestInfoWrapper, runnable, consumer));
    }

    /**
     * 是否命中二维码缓存参数配置
     *
     * @return true-未命中 需要更新参数  false-命中
     */
    public static boolean isForceRefreshNeeded(String token, String keySubSysCode, QrCodeRuleResult qrCodeRuleResult) {
        // Returns true only when the local refresh time is missing or numerically older than the
        // server's; e.g. local "100" and current "200" give true, local "200" and current "100"
        // give false. Since changed is always true, every !changed return is false.
        String currentForceRefreshTime = qrCodeRuleResult.getForceRefreshTime();
        boolean changed = true;
        // 无参数配置
        if (CheckUtils.isEmpty(currentForceRefreshTime)) {
            // 清空本地强制更新时间配置
            DataHelper2.saveRefreshTime(token, keySubSysCode, "");
            return !changed;
        }
        String localForceRefreshTime = DataHelper2.getRefreshTime(token, keySubSysCode);
        if (CheckUtils.isEmpty(localForceRefreshTime)) {
            // 本地无缓存
            return changed;
        }
        if (CheckUtils.isEqual(currentForceRefreshTime, localForceRefreshTime)) {
            return !changed;
        }
        logDebug(String.format("{qrcodeRule}  localForceRefreshTime:%s,currentForceRefreshTime:%s ", localForceRefreshTime, currentForceRefreshTime));
        try {
            // Times are compared as numbers, not strings; a value that is not a number falls into
            // the NumberFormatException branch and returns false, with no logging.
            if (Long.parseLong(localForceRefreshTime) >= Long.parseLong(currentForceRefreshTime)) {
                return !changed;
            }
            return changed;
        } catch (NumberFormatException e) {
            return !changed;
        } catch (Exception e) {
            logDebug("{qrcodeRule} error " + e.getMessage());
            LogManager.error("ERROR", String.format("{qrcodeRule}  localForceRefreshTime:%s,currentForceRefreshTime:%s ", localForceRefreshTime, currentForceRefreshTime));
        }

        return !changed;
    }

    /**
     * 查找第一个证书配置
     */
    public static CertInfo findFirstCert(RequestInfoWrapper requestInfoWrapper) {
        // Returns the first certificate of the cached QR authentication result, or null when
        // nothing is cached or the list is empty.
        CertInfo certInfo = null;
        QrCodeAuthResult qrCodeAuthResult = PersistenceHelper.getInstance().getQrCodeAuthResult(requestInfoWrapper.getKeyQrCodeAuth());
        if (!CheckUtils.isNull(qrCodeAuthResult) && CheckUtils.isNotNull(qrCodeAuthResult.getCertList())) {
            QrCodeAuthHelper qrCodeAuthHelper = new QrCodeAuthHelper(qrCodeAuthResult);
            if (qrCodeAuthResult.getCertList() != null && !qrCodeAuthResult.getCertList().isEmpty()) {
                certInfo = qrCodeAuthResult.getCertList().get(0);
            }
        }
        return certInfo;
    }

    /**
     * 获取session结果
     */
    public static SessionAuthHelper createSessionAuthHelper(String sessionKey) {
        SessionAuthResult sessionAuthResult = PersistenceHelper.getInstance().getSessionAuthResult(sessionKey);
        return new SessionAuthHelper(sessionAuthResult);
    }

    /**
     * 校验session
     */
    public static CheckResult<Boolean, String, String, String> checkSession(String sessionKey) {
        // Reads only the persisted session result; the result's fields come from
        // SessionAuthHelper.check.
        return createSessionAuthHelper(sessionKey).check();
    }

    /**
     * 获取二维码鉴权结果
     */
    public static QrCodeAuthHelper createQrCodeAuthHelper(RequestInfoWrapper requestInfoWrapper) {
        QrCodeAuthResult qrCodeAuthResult = PersistenceHelper.getInstance().getQrCodeAuthResult(requestInfoWrapper.getKeyQrCodeAuth());
        return new QrCodeAuthHelper(qrCodeAuthResult);
    }

    /**
     * 校验二维码是否鉴权成功
     */
    public static CheckResult<Boolean, String, Boolean, Boolean> checkQrCodeAuth(RequestInfoWrapper requestInfoWrapper) {
        // Validity is judged against the request, so the same cached result may pass for one
        // wrapper and fail for another.
        return createQrCodeAuthHelper(requestInfoWrapper)
                .check(requestInfoWrapper);
    }

    /**
     * 生成二维码，生成流程依据请求参数决定
     *
     * @param requestInfoWrapper 请求参数
     * @param certInfo           证书配置
     */
    public static QrCodeResult generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        // A null return covers both bad input here and any generation failure in doGenerateQrCode.
        if (CheckUtils.isEmpty(requestInfoWrapper.userId) || CheckUtils.isNull(certInfo))
            return null;
        return doGenerateQrCode(requestInfoWrapper, certInfo);
    }

    private static QrCodeResult doGenerateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        if (CheckUtils.isEmpty(requestInfoWrapper.userId) || CheckUtils.isNull(certInfo))
            return null;
        QrCodeProvider generator = null;
        try {
            // The registry chooses the provider from the certificate; an IllegalArgumentException,
            // logged as an unsupported generator, leaves generator null and the method returns
            // null.
            generator = GeneratorRegistry.getInstance().getGenerator(certInfo);
        } catch (IllegalArgumentException e) {
            String err = e.getMessage();
            Log.e("CONCURRENT", String.format("ThreadId:%s, %s %s"
                    , Thread.currentThread().getId(), "Generator unsuppot", err));
        }
        if (CheckUtils.isNull(generator)) {
            return null;
        }
        QrCodeResult qrCodeResult = generator.generate(requestInfoWrapper, certInfo);

        // A result with empty qrcodeData counts as a failure, so callers receive either null or a
        // result carrying data.
        return (null != qrCodeResult && !TextUtils.isEmpty(qrCodeResult.getQrcodeData())) ? qrCodeResult : null;
    }

    /**
     * 生成二维码，生成流程依据请求参数决定
     *
     * @param keySubSysCode      应用识别码
     * @param requestInfoWrapper 请求参数
     * @param certInfo           证书配置
     * @param onSuccess          成功回调
     * @param onFailure          失败回调
     */
    public static void generateQrCodeAsync(String keySubSysCode, RequestInfoWrapper requestInfoWrapper, CertInfo certInfo,
                                           ValueConsumer<QrCodeResult> onSuccess, PairConsumer<String, String> onFailure) {
        // Parameter errors are reported at once on the caller's thread; onFailure may be null, in
        // which case the bad call returns silently.
        if (CheckUtils.isEmpty(requestInfoWrapper.userId) || CheckUtils.isNull(certInfo)) {
            if (onFailure != null) {
                onFailure.accept(ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());
            }
            return;
        }
        // From here SingletonQrcodeGenerator owns the request and calls onSuccess or onFailure
        // itself.
        SingletonQrcodeGenerator.getInstance().generateAsync(keySubSysCode, requestInfoWrapper, certInfo, onSuccess, onFailure
        );
    }


    /**
     * 上传日志
     */
    public static void uploadLogs(Context context) {
        // The guards run in order (null context, already uploaded today, logging disabled, no user
        // id), and each failure only logs and returns.
        if (null == context) {
            DebugLogger.info("--> uploadLogNew 出现未知异常, context为空");
            return;
        }
        if (DataHelper2.isLogUploadedToday()) {
            DebugLogger.info("--> uploadLogNew 日志今日已上传, 无需重复上传");
            return;
        }
        if (!LogManager.isEnabled()) {
            DebugLogger.info("--> uploadLogNew 日志未打开, 请检查配置");
            return;
        }
        String currentUserId = UserInfoHelper.getUserId();
        if (CheckUtils.isEmpty(currentUserId)) {
            logDebug(String.format("%s", "uploadLogNew currentUserId isNull"));
            return;
        }
        Runnable r = () -> uploadLocalLogFiles();
        // run() is called directly, so file collection and the upload calls happen on the caller's
        // thread.
        r.run();

    }
    private static void uploadLocalLogFiles() {
        List<File> files = LogManager.collectZipFiles();
        if (null == files || files.isEmpty()) {
            DebugLogger.info("--> 本地无日志文件");
            return;
        }
        for (File file : files) {
            // One upload per zip file; each callback captures its own file so only that file is
            // deleted on success.
            FileUploader.uploadFile(file, response -> handleUploadResponse(file, response), throwable -> handleUploadError(throwable));
        }
    }

    private static void handleUploadResponse(File file, BaseResponse response) {
        // On success the upload date is saved and the file deleted; on failure the file stays on
        // disk and the response is logged as JSON.
        if (CheckUtils.isNotNull(response) && response.isSuccess()) {
            DataHelper2.saveUploadLogDate();
            boolean isDeleted = file.delete();
        } else {
            DebugLogger.debug("-->日志上传失败 " + JsonUtils.toJson(response));
        }
    }

    private static void handleUploadError(VolleyError throwable) {
        Throwable cause = throwable.getCause();
        // Logs only the cause's message, or an empty string when the error carries no cause.
        DebugLogger.debug("-->日志上传失败 " + (CheckUtils.isNull(cause) ? "" : cause.getMessage()));
    }

    /**
     * 格式化当前时间
     */
    public static String formatCurrentTime(String format) {
        // A null or empty pattern returns "" rather than formatting with a default.
        if (!CheckUtils.isNotEmpty(format)) return "";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date());
    }

    /**
     * 格式化时间
     */
    public static String formatDate(Date sourceDate, String format) {
        // Only the pattern is checked; a null sourceDate reaches SimpleDateFormat.format.
        if (!CheckUtils.isNotEmpty(format)) return "";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(sourceDate);
    }

    /**
     * 判定传入的日期是否过期
     *
     * @param expiration 过期时间
     */
    public static final boolean isExpired(String expiration) {
        // Empty counts as expired; an unparseable value parses to 0, which is always earlier than
        // now, so it also counts as expired.
        if (CheckUtils.isEmpty(expiration)) {
            return true;
        }
        long expTimeLong = parseDateTimeMillis(expiration);

        return expTimeLong < System.currentTimeMillis();
    }

    /**
     * 生成鉴权串
     */
    public static final String buildAuthKey(String configVersion) {
        if (CheckUtils.isNotEmpty(configVersion)) {
            // The decryption key is itself produced by decrypting a constant, and configVersion is
            // then decrypted with it; an empty input returns null.
            String key = AesUtils2.decrypt(configVersion, AesUtils2.decrypt("/0mdAFO3bGN5nNtlzlCFUYZmT7bRV8SK5jJY9MIycTg=", "YOUR_SDK_KEY"));
            return key;
        }
        return null;
    }

    public static String encodeAndSign(String data, String privateKey) {
        // Null data is signed as the empty string; the MD5 result's bytes, in the platform default
        // charset, are what ParamUtil signs with SHA1.
        data = data == null ? "" : data;
        String md5Result = Md5Utils.md5(data);
        return ParamUtil.signSha1(md5Result.getBytes(), privateKey);
    }

    private static ResultPair buildKeyPair(String keyAlgorithm, String chipKeyId, String chipKey) {
        // Only for SM2, in upper or lower case, and only when both values are non-empty; every
        // other input comes back unchanged in the pair.
        if ((CheckUtils.isEqual("SM2", keyAlgorithm) || CheckUtils.isEqual("sm2", keyAlgorithm))
                && CheckUtils.isAllNotEmpty(new String[]{chipKeyId, chipKey})) {
            if (!ByteUtils.isHexString(chipKeyId)) {
                // A value that is not already hex is decoded by CryptoUtils with the
                // Base64.NO_WRAP flag and re-encoded as hex, so both fields leave in hex form.
                chipKeyId = ByteUtils.bytesToHex(CryptoUtils.decode(chipKeyId, Base64.NO_WRAP));
            }
            if (!ByteUtils.isHexString(chipKey)) {
                chipKey = ByteUtils.bytesToHex(CryptoUtils.decode(chipKey, Base64.NO_WRAP));
            }
        }
        return new ResultPair(chipKeyId, chipKey);
    }

    public static String ensureTrailingSlash(String url) {
        if (CheckUtils.isEmpty(url)) {
            return "";
        }
        // E.g. "api" becomes "api/", "api/" is returned as is, and null or "" gives "".
        if (url.endsWith("/")) {
            return url;
        }
        return url.concat("/");
    }

    public static String joinUrlPath(String baseUrl, String relativePath) {
        if (!CheckUtils.isAllNotEmpty(new String[]{baseUrl, relativePath})) {
            return ensureTrailingSlash(baseUrl);
        }
        // Strips just one leading slash from the path and always ends with a slash; e.g. "api" and
        // "/v1" give "api/v1/". If either part is empty, only the base is normalized.
        return ensureTrailingSlash(ensureTrailingSlash(baseUrl).concat(relativePath.startsWith("/") ? relativePath.substring(1, relativePath.length()) : relativePath));
    }

    /**
     * 生成签名
     *
     * @param data:     用于签名的原始数据
     */
    public static String signData(String data, String keyData, String signType) {
        // The data is signed as UTF-8 bytes; exactly "RSA" selects SHA1 and any other non-empty
        // type selects SHA256.
        if (CheckUtils.isAllNotEmpty(new String[]{signType, data, keyData})) {
            byte[] dataBytes = null;
            try {
                dataBytes = data.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            String clientSign = null;
            if ("RSA".equals(signType)) { // Client sign
                clientSign = ParamUtil.signSha1(dataBytes, keyData);
            } else {
                clientSign = ParamUtil.signSha256(dataBytes, keyData);
            }
            if (CheckUtils.isEmpty(clientSign)) {
                // The key is masked as "******" in both log messages; a null signature is still
                // returned to the caller.
                logDebug(String.format("for sign!!!  signature is null!!!! \n {signType:%s , data:%s, privateKey:%s }", signType, data, "******"));
            }
            return clientSign;
        } else {
            logDebug(String.format("for sign!!! params is empty!!!! signature is null!!!! \n {signType:%s , data:%s, privateKey:%s }", signType, data, keyData == null ? null : "******"));
            return null;
        }
    }

    public static boolean verifySignature(String data, String signText, String pubKey, String signType) {
        if (CheckUtils.isEmpty(signType)) {
            // An empty signType falls back to the value from StringCache.getTokenCache(), which
            // then goes through the same RSA/SHA256 choice as signData.
            signType = StringCache.getTokenCache();
        }

        // Any missing input means verification fails with false, never an exception.
        boolean success = CheckUtils.isAllNotEmpty(new String[]{data, signText, pubKey});
        if (!success) {
            return false;
        }

        if ("RSA".equals(signType)) {
            return ParamUtil.verifySha1(data, signText, pubKey);
        }

        return ParamUtil.verifySha256(data, signText, pubKey);
    }

    public static void logDebug(String message) {
        // Prefixes the thread id so messages from concurrent flows can be told apart; sent at warn
        // level under the "CONCURRENT-" tag.
        String logStr = String.format("ThreadId:%s, %s", Thread.currentThread().getId(), message);

        LogManager.warn("CONCURRENT-", logStr);
    }

    public static boolean alwaysValid(String str, String str2, String pubKey, String signType) {
        return true;
    }


    /**
     * Exposes the private buildKeyPair as a TriMapper taking algorithm, key id and key in that
     * order.
     */
    public static final TriMapper<String, String, String, ResultPair<String, String>> pairBuilder = (t, u, v) -> buildKeyPair(t, u, v);


    public static String readFileAsString(String filePath) {
        // A missing file has length 0, so the buffer is empty, the FileNotFoundException is
        // printed and the method returns "".
        File file = new File(filePath);

        // Creates a byte array whose length is the file (byte) length
        byte[] buffer = new byte[Long.valueOf(file.length()).intValue()];

        try (FileInputStream in = new FileInputStream(file)) {
            in.read(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The buffer is decoded as UTF-8 whether or not the read above succeeded.
            return new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();
            return null;
        }
    }

}

/*
 * Static helpers for an SDK that signs request strings, checks session and QR-code authorization
 * held in AuthCache, builds QR code data through pluggable generators, and uploads zipped local
 * logs at most once per upload day. Signing builds a query string with keys in alphabetical order
 * (appid, message, nonce, random, sequence, timestamp, version). It takes the app private secret
 * from a session check and picks a SHA1 or SHA256 signer by sign type; verifyQrSignature rebuilds
 * a similar string and checks it with a stored public secret. Log upload passes several guards
 * (context, today's upload marker, logger enabled, user id, session check or runtime flag) before
 * each zip file is sent and then deleted on success. Time helpers parse yyyyMMddHHmmss strings to
 * epoch milliseconds, which feed QR expiry checks and clock-offset estimation. Persistent state
 * lives in DataHelper2, AuthCache, AppConfig and StringCache; the single field here exposes the
 * SM2 pair conversion as a function.
 */
package com.torderix.sdk.support;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.business.AesUtils2;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CodeMatcher;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.Md5Utils;
import com.torderix.newsdk.qrcode.business.ParamUtil;
import com.torderix.sdk.core.AppConfig;
import com.torderix.sdk.core.RuntimeFlags;
import com.torderix.sdk.core.api.CityListService;
import com.torderix.upload.FileUploader;
import com.torderix.qrcode.sdk.callback.ActionListener;
import com.torderix.qrcode.sdk.callback.AuthRequester;
import com.torderix.qrcode.sdk.callback.StatusListener;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.sdk.error.StringCache;
import com.torderix.qrcode.callback.Functions;
import com.torderix.offlineqrcode.DefaultQrcodeGenerator;
import com.torderix.offlineqrcode.QrCodeGeneratorFactory;
import com.torderix.offlineqrcode.QrcodeGenerator;
import com.android.volley.VolleyError;
import com.torderix.a.a.response.AccessData;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.BaseResponse2;
import com.torderix.sdk.core.response.DeviceInfo;
import com.torderix.a.a.response.QrcodeData;
import com.torderix.a.a.response.RuleConfig;
import com.torderix.a.a.response.RuleListData;
import com.torderix.a.a.response.SignedParams;
import com.torderix.a.a.response.SlotRecord;
import com.torderix.auth.check.AuthCache;
import com.torderix.auth.check.QrCodeAuthChecker;
import com.torderix.auth.check.SessionAuthHelper2;
import com.torderix.qrcode.AuthSdk;
import com.torderix.qrcode.SessionAuthManager;
import com.torderix.logger.core.FileLogger2;
import com.torderix.sdk.core.support.result.AuthResult;
import com.torderix.newsdk.qrcode.business.result.ResultPair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * All members are static, and the only field is pairSigner, so every method reads and writes its
 * state through DataHelper2, AuthCache, AppConfig and StringCache.
 */
public class SdkUtils {

    /**
     * 读取文件
     *
     * @param path
     * @return
     */
    public static String readFileAsString(String path) {
        // Sizes the buffer from File.length(), cast to int, and fills it with a single read call;
        // open or read errors are printed rather than thrown, and the buffer is then decoded as
        // UTF-8.
        File file = new File(path);
        Long filelength = file.length();
        byte[] filecontent = new byte[filelength.intValue()];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return new String(filecontent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes through FileLogger2 at warning level under the tag CONCURRENT-, prefixing the calling
     * thread id, e.g. "ThreadId:12, init: a, b", so that interleaved calls from several threads
     * can be told apart.
     */
    public static void logDebug(String message) {
        String logTag = "CONCURRENT-";
        FileLogger2.warning(logTag, String.format("ThreadId:%s, %s", Thread.currentThread().getId(), message));
    }

    /**
     * 字节读取文件 读取到byte[]中
     *
     * @param srcFile
     * @return
     */
    private static byte[] readFileBytes(File srcFile) {

        // Copies the stream in 1024-byte chunks into memory, so the file size need not be known in
        // advance; returns null if opening or reading fails, and the finally block closes both
        // streams on every path.
        FileInputStream fis = null;
        ByteArrayOutputStream out = null;
        byte[] targetbytes = null;
        try {
            // 读取的文件
            fis = new FileInputStream(srcFile);
            out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = fis.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            targetbytes = out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetbytes;
    }

    public static String formatNow(String pattern) {
        // A null or empty pattern gives "" instead of a formatter error; a new SimpleDateFormat is
        // made per call because that class keeps mutable state and is not safe to share between
        // threads.
        if (!ObjectUtils.isNotEmpty(pattern)) return "";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date());
    }

    public static String formatDate(Date date, String pattern) {
        // Same pattern guard as formatNow; the date is formatted in the device's default time
        // zone.
        if (!ObjectUtils.isNotEmpty(pattern)) return "";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }


    public static String signData(String message, String key) {
        // A null message is signed as the empty string. The message is first reduced with
        // Md5Utils.md5, and the bytes of that string in the platform default charset are what
        // ParamUtil.signSha1 signs with the key.
        message = message == null ? "" : message;
        byte[] finalBytes = Md5Utils.md5(message).getBytes();
        return ParamUtil.signSha1(finalBytes, key);
    }
    
    public static String signWithType(String message, String privateSecret, String signType) {
        // Returns null when the sign type, message or secret is empty, and logs the inputs with
        // the private key masked as ***.
        if (!ObjectUtils.allNotEmpty(new String[]{signType, message, privateSecret})) {
            logDebug(String.format("for sign!!! params is empty!!!! signature is null!!!! \n {signType:%s , data:%s, privateKey:%s }", signType, message, ObjectUtils.isNullOrEmpty(privateSecret) ? "" : "***"));
            return null;
        }
        byte[] finalBytes = null;
        try {
            finalBytes = message.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        String signature = null;
        // Only the exact, case-sensitive "RSA" selects the SHA1 signer; any other non-empty type,
        // such as "SM2" or "rsa", goes to the SHA256 signer.
        if ("RSA".equals(signType)) {
            signature = ParamUtil.signSha1(finalBytes, privateSecret);
        } else {
            signature = ParamUtil.signSha256(finalBytes, privateSecret);
        }
        // An empty result from the signer is only logged; the null or empty value is still
        // returned to the caller.
        if(ObjectUtils.isNullOrEmpty(signature)){
            logDebug(String.format("for sign!!!  signature is null!!!! \n {signType:%s , data:%s, privateKey:%s }", signType, message, "***"));
        }
        return signature;
    }

    public static String signDataWithKey(String message, String key, String signType) {
        // Delegates to signData, the MD5-then-SHA1 path.
        return signData(message, key);
    }

    public static boolean verifySign(String message, String signature, String publicSecret, String signType) {
        // A missing sign type falls back to StringCache.getUserIdValue(), the same value
        // verifyQrSignature passes explicitly.
        signType = ObjectUtils.isNullOrEmpty(signType) ? StringCache.getUserIdValue() : signType;
        boolean valid = false;
        // If the message, signature or public secret is empty, the result stays false and no
        // verifier is called; "RSA" picks SHA1 verification and any other type SHA256, matching
        // signWithType.
        if (ObjectUtils.allNotEmpty(new String[]{message, signature, publicSecret})) {
            if ("RSA".equals(signType)) {
                valid = ParamUtil.verifySha1(message, signature, publicSecret);
            } else {
                valid = ParamUtil.verifySha256(message, signature, publicSecret);
            }
        }
        return valid;
    }

    public static boolean match(String s, String signature, String publickey, String type) {
        // Same result as verifySign, with the arguments passed in the same order.
        return verifySign(s, signature, publickey, type);
    }

    /** Logs the values the engine was started with (app id, device, host, channel). */
    public static void acceptAll(String... values) {
        logDebug("init: " + TextUtils.join(", ", values));
    }

    public static String joinPath(String path1, String path2) {
        // If either part is empty, the result is path1 with a trailing slash, e.g. ("a", null)
        // gives "a/" and (null, "b") gives "". Otherwise one leading slash is dropped from path2
        // to avoid a double slash: ("a", "/b") becomes "a/" + "b", returned as "a/b/".
        if (!ObjectUtils.allNotEmpty(new String[]{path1, path2})) return ensureTrailingSlash(path1);

        path1 = ensureTrailingSlash(path1);
        if (path2.startsWith("/")) {
            path2 = path2.substring(1, path2.length());
        }
        return ensureTrailingSlash(path1 + path2);
    }

    public static String ensureTrailingSlash(String path) {
        // Null or empty maps to "" rather than "/", so an empty base makes joinPath return "".
        if (ObjectUtils.isNullOrEmpty(path)) return "";
        return path.endsWith("/") ? path : path + "/";
    }

    public static void uploadLog(Context context) {
        // The guards run in this order, and each returns early: no context, logs already uploaded
        // today (the date saved after a successful upload), file logging disabled, no stored user
        // id, and a failed session check.
        if (context == null) {
            SdkLog.logWarn("--> uploadLogNew 出现未知异常, context为空");
            return;
        }

        if (DataHelper2.isLogUploadedToday()) {
            SdkLog.logWarn("--> uploadLogNew 日志今日已上传, 无需重复上传");
            return;
        }

        if (!FileLogger2.isEnabled()) {
            SdkLog.logWarn("--> uploadLogNew 日志未打开, 请检查配置");
            return;
        }

        String currentUserId = DataHelper2.getUserId();
        if (ObjectUtils.isNullOrEmpty(currentUserId)) {
            logDebug("uploadLogNew currentUserId isNull");
            return;
        }
        AuthResult checkResult = getSessionAuth(currentUserId);
        // A failed session check blocks the upload unless RuntimeFlags.isEnabled() is true; first
        // holds the pass flag as a Boolean.
        if (!(Boolean) checkResult.first && !RuntimeFlags.isEnabled()) {
            logDebug("uploadLogNew 会话授权校验不通过");
            return;
        }

        Runnable uploadLegacyRunnable = () ->
                uploadLogsWithContext(context);

        // The zip upload is run directly on the calling thread; per-file results come back through
        // FileUploader's callbacks.
        Runnable uploadZipRunnable = () ->
                uploadLocalLogs();
        uploadZipRunnable.run();
    }

    public static void deleteStreamFile(Context context, String fileName) {
        if (context == null) {
            return;
        }
        // getFileStreamPath resolves the name inside the app's private files directory, the one
        // openFileOutput writes to; a file that does not exist is left alone.
        File file = context.getFileStreamPath(fileName);
        if (ObjectUtils.isNotNull(file) && file.exists()) {
            file.delete();
        }
    }


    public static SessionAuthHelper2 getSessionInfo(String userId) {
        // Looks up the cached AccessData for the user in the AuthCache singleton; a new helper is
        // built on each call, so it reflects the cache at call time.
        AccessData data = AuthCache.getInstance().getRule(userId);
        return new SessionAuthHelper2(data);
    }


    /**
     * 获取授权信息
     *
     * @param userId
     * @return
     */
    public static AuthResult<Boolean, String, String, String> getSessionAuth(String userId) {
        // As signWithSession reads it, the returned AuthResult carries the pass flag in first, the
        // app id in second, the private secret in third and the service scope, or the failure
        // reason, in fourth.
        SessionAuthHelper2 authHelper = getSessionInfo(userId);

        return authHelper.checkSession();
    }


    private static void uploadLocalLogs() {
        // Each zip file is sent separately. A successful response records today's upload date and
        // deletes that file, so a file whose upload failed stays on disk for a later call.
        List<File> logFiles = FileLogger2.collectZipFiles();
        if (logFiles == null || logFiles.isEmpty()) {
            SdkLog.logWarn("--> 本地无日志文件");
            return;
        }
        for (File logFile : logFiles) {
            FileUploader.upload(logFile, response -> {
                onUploadResult(logFile, response);
            }, error -> {
                logUploadFailure(error);
            });
        }
    }


    private static void onUploadResult(File logFile, BaseResponse2 response) {
        // One successful file is enough to mark today as uploaded, which makes later uploadLog
        // calls on the same day return early even if other files failed.
        if (response.isSuccess()) {
            DataHelper2.saveUploadLogDate();
            logFile.delete();
        } else {
            SdkLog.logDebug("-->日志上传失败 " + JsonUtils.toJson(response));
        }
    }


    private static void logUploadFailure(VolleyError error) {
        // Network errors carry no response body here; only the cause message is logged, or nothing
        // when there is no cause.
        Throwable cause = error.getCause();
        SdkLog.logDebug("-->日志上传失败 " + (ObjectUtils.isEmpty(cause) ? "" : cause.getMessage()));
    }


    private static void uploadLogsWithContext(Context context) {
        // Builds a record describing the device for each file, with the file content
        // Base64-encoded without line breaks, then sends it through CityListService.upload.
        List<File> logFiles = FileLogger2.collectZipFiles();
        if (logFiles == null || logFiles.isEmpty()) {
            SdkLog.logWarn("--> 本地无日志文件");
            return;
        }
        for (File logFile : logFiles) {
            SlotRecord params = buildLogUploadParams(context, logFile.getName(), readFileEncoded(logFile));
            CityListService.upload(params, respons -> {
                onLogDeleted(logFile, respons);
            }, error -> {
                logUploadFailure2(error);
            });
        }
    }

    private static void onLogDeleted(File logFile, BaseResponse2 result) {
        SdkLog.logDebug("-->日志上传成功 删除日志");
        // A null or unsuccessful result keeps the file and leaves the upload date unchanged.
        if (ObjectUtils.isEmpty(result) || !result.isSuccessfull()) {
            return;
        }
        DataHelper2.saveUploadLogDate();
        logFile.delete();
    }

    private static void logUploadFailure2(VolleyError error) {
        // Same logging as logUploadFailure, for the CityListService path.
        Throwable cause = error.getCause();
        SdkLog.logDebug("-->日志上传失败 " + (ObjectUtils.isEmpty(cause) ? "" : cause.getMessage()));
    }

    private static String readFileEncoded(File file) {
        // A null or missing file yields "", so the record still carries the file name.
        if (file == null || !file.exists()) return "";
        byte[] fileBytes = readFileBytes(file);
        return CryptoUtils.encodeToString(fileBytes, Base64.NO_WRAP);
    }

    private static SlotRecord buildLogUploadParams(Context context, String fileName, String fileData) {
        // Device info is read from DataHelper2, or built and saved when absent. The device id is
        // taken from AppConfig.cachedDeviceId when set and written back, so later records skip the
        // lookup.
        String userId = DataHelper2.getUserId();
        String phone = com.torderix.sdk.support.DeviceInfo.getPhoneNumber(context);
        DeviceInfo deviceInfo = DataHelper2.getDeviceInfo();
        deviceInfo = deviceInfo == null ? buildDeviceInfo(context) : deviceInfo;
        String deviceId = ObjectUtils.isNullOrEmpty(AppConfig.cachedDeviceId) ? com.torderix.sdk.support.DeviceInfo.getDeviceUniqueId(context) : AppConfig.cachedDeviceId;
        AppConfig.cachedDeviceId = deviceId;
        String[] batteryInfo = com.torderix.sdk.support.DeviceInfo.getStorageInfo(context);
        // Any connection other than Wi-Fi is reported as "4G".
        String networkType = com.torderix.sdk.support.DeviceInfo.isWifiConnected(context) ? "WIFI" : "4G";
        String[] locInfo = DataHelper2.getLocation();
        String cityCode = DataHelper2.getCityId() + "";
        String packageName = context.getPackageName();
        String versionName = com.torderix.sdk.support.DeviceInfo.getVersionName(context);
        String versionCode = com.torderix.sdk.support.DeviceInfo.getVersionCode(context) + "";
        String isRooted = com.torderix.sdk.support.DeviceInfo.isRooted() ? "1" : "0";
        // Resolution is width*height in pixels, e.g. "1080*2340".
        String resolution = context.getResources().getDisplayMetrics().widthPixels + "*" +
                context.getResources().getDisplayMetrics().heightPixels;
        SlotRecord params = new SlotRecord();
        params.setSlot1(userId);
        params.setSlot2(phone);
        params.setSlot3(cityCode);
        params.setSlot4("");
        params.setSlot5(versionName);
        params.setSlot6(versionCode);
        params.setSlot7(deviceId);
        params.setSlot8(packageName);
        params.setSlot9(networkType);
        params.setSlot10(deviceInfo.getImei());
        params.setSlot11(deviceInfo.getImsi());
        params.setSlot12(deviceInfo.getMac());
        params.setSlot17(isRooted);
        params.setSlot18(resolution);
        params.setSlot20(fileName);
        params.setSlot19(fileData);
        // Slots 13 and 14 take the first two entries of getStorageInfo, with "-1" when the array
        // is shorter.
        params.setSlot13(batteryInfo.length > 0 ? batteryInfo[0] : "-1");
        params.setSlot14(batteryInfo.length > 1 ? batteryInfo[1] : "-1");
        params.setSlot16(batteryInfo.length > 0 ? locInfo[0] : "-1");
        params.setSlot16(batteryInfo.length > 1 ? locInfo[1] : "-1");

        return params;
    }


    private static DeviceInfo buildDeviceInfo(Context context) {
        // Collects IMEI, IMSI and MAC and saves them through DataHelper2, so buildLogUploadParams
        // finds them stored on later calls instead of querying the device again.
        DeviceInfo deviceInfo = new DeviceInfo();
        String imei = com.torderix.sdk.support.DeviceInfo.getImei(context);
        String imsi = com.torderix.sdk.support.DeviceInfo.getImsi(context);
        String mac = com.torderix.sdk.support.DeviceInfo.getMacAddress2(context);

        deviceInfo.setMac(mac);
        deviceInfo.setImsi(imsi);
        deviceInfo.setImei(imei);

        DataHelper2.saveDeviceInfo(deviceInfo);

        return deviceInfo;
    }


    /**
     * 校验二维码授权规则
     *
     * @param userId
     * @param appid
     * @return
     */
    public static AuthResult<Boolean, String, Boolean, Boolean> checkSessionAuth(String userId, String appid, String serviceScope) {
        // The checker is built from the RuleConfig cached for this user and app, then asked
        // whether the given service scope is authorized.
        QrCodeAuthChecker helper = createQueryResult(userId, appid);
        return helper.checkQrCode(userId, appid, serviceScope);
    }

    public static QrCodeAuthChecker createQueryResult(String userId, String appid) {
        // AuthCache keys the rule config by user id and app id together.
        RuleConfig ruleConfig = AuthCache.getInstance().getCert(userId, appid);
        return new QrCodeAuthChecker(ruleConfig);
    }

    /**
     * 解析时间
     *
     * @return
     */
    public static long parseTimestamp(String timestamp) {
        // Parses a 14-digit yyyyMMddHHmmss string in the device's default time zone. Empty input
        // and any parse failure return 0: calculateClockOffset treats 0 as unusable, and isExpired
        // sees it as long past.
        if (ObjectUtils.isEmpty(timestamp)) return 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date date = sdf.parse(timestamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return 0;
    }


    /**
     * 判断此二维码是否过期
     *
     * @param timestamp 二维码结束时间
     * @return
     */
    public static final boolean isExpired(String timestamp) {
        // Starts from expired, so an empty end time or one that fails to parse (giving 0) counts
        // as expired.
        boolean expired = true;
        if (ObjectUtils.isNullOrEmpty(timestamp)) return expired;
        long expireTime = parseTimestamp(timestamp);
        // 过期时间早于本地时间, 则已经过期
        expired = expireTime < System.currentTimeMillis();
        return expired;
    }

    public static final String decryptWithAppKey(String data) {
        // The AES key is itself recovered by decrypting the embedded constant with a second fixed
        // string, and that key then decrypts the data; empty input returns null.
        if (ObjectUtils.isNotEmpty(data)) {
            String keyIv = "/0mdAFO3bGN5nNtlzlCFUYZmT7bRV8SK5jJY9MIycTg=";
            String key = AesUtils2.decrypt(keyIv, "YOUR_SDK_KEY");
            return AesUtils2.decrypt(data, key);
        }
        return null;
    }

    public static long calculateClockOffset(long clientSendTimeMs, long clientReceiveTimeMs, String serverTimestampSec) {
        // A non-positive client time or an empty server string gives an offset of 0, as does a
        // server string that parseTimestamp cannot read.
        if (clientReceiveTimeMs <= 0 || clientSendTimeMs <= 0 || TextUtils.isEmpty(serverTimestampSec))
            return 0L;
        long serverSendTimeMs = parseTimestamp(serverTimestampSec);
        if (0 == serverSendTimeMs) return 0L;
        // 结果为本地收发时间中点与服务端时间之差, 大于 0 表示本地时间比服务端快
        long offsetMs = (clientReceiveTimeMs - (serverSendTimeMs * 2) + clientSendTimeMs) / 2;
        SdkLog.logDebug("-->时钟同步结果：" + offsetMs + " 毫秒");
        return offsetMs;
    }

    /**
     * 加入相对时间, 相对于起始时间的时间戳
     */
    public static long toRelativeSeconds(Date differDate) {
        // Epoch seconds by integer division, minus the fixed base 1483200000. For example, a date
        // at 1483200005123 ms gives 1483200005 - 1483200000 = 5, and earlier dates give negative
        // values.
        return differDate.getTime() / 1000 - 1483200000;
    }


    public static boolean isNfcEnabled() {
        // Returns false when the device has no NFC adapter; the adapter is looked up with the
        // context from AppContextHolder.
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(AppContextHolder.getContext());
        return nfc != null && nfc.isEnabled();
    }


    public static boolean isBluetoothEnabled() {
        // False when the device has no Bluetooth adapter.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }


    /**
     * 授权发码SDK
     *
     * @param appid
     * @param userId
     * @param requester
     * @param onSuccess
     * @param onError
     */
    public static synchronized void authorizeSession(String appid,
                                                     String userId,
                                                     AuthRequester requester,
                                                     @NonNull Runnable onSuccess,
                                                     @NonNull Functions.BiConsumer<String, String> onError,
                                                     String logTag) {
        // Synchronized on SdkUtils.class, so concurrent callers enter requestSessionAuth one at a
        // time.
        SessionAuthManager.getInstance()
                .requestSessionAuth(
                        appid,
                        userId,
                        requester,
                        new ActionListener() {
                            @Override
                            public void onComplete() {
                                onSuccess.run();
                            }

                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                // With no error code, the failure is reported as
                                // ErrorCode.SESSIONAUTH_FAIL with a default message. With a code,
                                // that code is passed on, and a null message is replaced by the
                                // not-registered text.
                                if (TextUtils.isEmpty(errCode)) {
                                    errMsg = errMsg == null ? "SDK授权失败" : errMsg;
                                    onError.accept(ErrorCode.SESSIONAUTH_FAIL.getCode(), errMsg);
                                } else {
                                    errMsg = errMsg == null ? "用户未注册" : errMsg;
                                    onError.accept(errCode, errMsg);
                                }
                            }
                        }, logTag);
    }

    public static void authorizeQrCode(String appid,
                                       String userId,
                                       String serviceScope,
                                       String logTag,
                                       AuthRequester requester,
                                       @NonNull Runnable onSuccess,
                                       @NonNull Functions.Consumer3<Boolean, String, String> onQrCodeFailed) {
        // onStart is treated as authorization success and onResult as failure; on failure the
        // needSDKAuth flag, code and message are logged to file and forwarded unchanged to
        // onQrCodeFailed.
        AuthSdk.authQrCode(appid, userId, serviceScope, logTag, new StatusListener() {
            @Override
            public void onStart() {
                logDebug(String.format("~~~~~ qrCodeAuth. <TAG:%s> forSessionAuth...success", logTag));
                onSuccess.run();
            }

            @Override
            public void onResult(boolean needSDKAuth, String errCode, String errMsg) {

                logDebug(String.format("~~~~~ qrCodeAuth. <TAG:%s> forSessionAuth...failed, value: [needSDKAuth:%s, errorCode:%s, errorMsg:%s]", logTag, needSDKAuth, errCode, errMsg));
                FileLogger2.warningWithDetails("w", "BwtRideCodeSdk", "qrCodeQrAuth", "-->发码授权失败 " + errCode);
                onQrCodeFailed.accept(needSDKAuth, errCode, errMsg);
            }
        });
    }

    public static boolean verifyQrSignature(String appid, String signature, String message, String timestamp, String nonce, String version, String sequence) {
        // Builds the string with keys in alphabetical order, e.g.
        // appid=A&message=m&nonce=n&sequence=1&timestamp=t, using the access app id and public
        // secret stored for this appid; the sign type comes from StringCache.getUserIdValue().
        StringBuilder sb = new StringBuilder();
        String publicKey = DataHelper2.getAccessPublicSecret(appid);
        String appId = DataHelper2.getAccessAppId(appid);
        sb.append("appid=");
        sb.append(appId);
        sb.append("&message=").append(message);
        sb.append("&nonce=").append(nonce);
        sb.append("&sequence=").append(sequence);
        sb.append("&timestamp=").append(timestamp);
        String targetStr = sb.toString();

        boolean verifySucceed = verifySign(targetStr, signature, publicKey, StringCache.getUserIdValue());
        return verifySucceed;
    }

    public static void generateQrCodeAsync(String appId,
                                           String uuid,
                                           String token,
                                           String timestamp,
                                           String qrcodeSerialnumber,
                                           String version,
                                           AuthConfig config,
                                           Functions.Consumer2<QrcodeData> onSuccess,
                                           Functions.BiConsumer<String, String> onFailed) {
        // A missing uuid or config is reported as PARAMETER_ERROR through onFailed, when a
        // callback is given, and generation is skipped; otherwise the DefaultQrcodeGenerator
        // singleton produces the code and reports through the same callbacks.
        if (ObjectUtils.isNullOrEmpty(uuid) || ObjectUtils.isEmpty(config)) {
            if (null != onFailed) {
                onFailed.accept(
                        ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage()
                );
            }
            return;
        }
        DefaultQrcodeGenerator.getInstance().generateAsync(appId,
                uuid,
                token,
                config,
                onSuccess,
                onFailed);
    }


    public static boolean needsForceRefresh(String appid, String userId, RuleListData rule) {
        // Compares the server's force-refresh time with the one stored per app and user. No server
        // value clears the stored one and needs no refresh; no stored value forces a refresh;
        // equal values need none.
        String expiredTime = rule.getForceRefreshTime();
        if (ObjectUtils.isNullOrEmpty(expiredTime)) {
            DataHelper2.saveQrRefreshTime(appid, userId, "");
            return false;
        }
        String localExpiredTimeStr = DataHelper2.getQrRefreshTime(appid, userId);

        if (ObjectUtils.isNullOrEmpty(localExpiredTimeStr)) return true;
        if (ObjectUtils.isEqual(expiredTime, localExpiredTimeStr)) {
            return false;
        }
        logDebug(String.format("{qrcodeRule}  localForceRefreshTime:%s,currentForceRefreshTime:%s ", localExpiredTimeStr, expiredTime));
        // Both values are read as numbers, and a refresh is needed only when the stored one is
        // smaller: stored "100" with server "200" gives true, stored "300" with server "200" gives
        // false.
        try {
            long currentModifyTime = Long.parseLong(expiredTime);
            long localModifyTime = Long.parseLong(localExpiredTimeStr);
            if (localModifyTime < currentModifyTime) {
                return true;

            }
        } catch (NumberFormatException e) {
            // 非数字时间按无需刷新处理
        } catch (Exception e) {
            // Other failures are logged to both the debug log and the file error log, and also end
            // in false.
            logDebug("{qrcodeRule} error " + e.getMessage());
            FileLogger2.error("ERROR", String.format("{qrcodeRule}  localForceRefreshTime:%s,currentForceRefreshTime:%s ", localExpiredTimeStr, expiredTime));
        }

        return false;
    }


    public static QrcodeData generateQrCodeChecked(String uuid,
                                                   String token,
                                                   String timestamp,
                                                   String qrcodeSerialnumber,
                                                   String cardForm,
                                                   AuthConfig config) {

        // Returns null for a missing uuid or config before any generator is looked up.
        if (ObjectUtils.isNullOrEmpty(uuid) || ObjectUtils.isEmpty(config)) {
            return null;
        }
        return generateQrCode(uuid, token, timestamp, qrcodeSerialnumber, config);
    }

    /**
     * 生成二维码内容
     *
     * @param uuid      用户id uuid
     * @param token     用户授权token
     * @param timestamp 时间
     * @param config    授权配置信息[二维码]
     * @return
     */
    private static QrcodeData generateQrCode(String uuid,
                                             String token,
                                             String timestamp,
                                             String qrcodeSerialnumber,
                                             AuthConfig config) {
        if (ObjectUtils.isNullOrEmpty(uuid) || ObjectUtils.isEmpty(config)) {
            return null;
        }

        QrcodeGenerator generator = null;
        try {
            // The factory picks a generator for this config and throws IllegalArgumentException
            // when none supports it; that case is logged and ends in null.
            generator = QrCodeGeneratorFactory.getInstance().getGenerator(config);
        } catch (IllegalArgumentException e) {
            String msg = e.getMessage();
            Log.e("CONCURRENT", String.format("ThreadId:%s, %s %s", Thread.currentThread().getId(), "Generator unsuppot", msg));
        }
        if (ObjectUtils.isEmpty(generator)) return null;

        QrcodeData qr = generator.generate(uuid, token, config);
        // A generator result without QR content is treated as a failure, so callers get either
        // null or data with a non-empty payload.
        if (qr == null || TextUtils.isEmpty(qr.getQrcodeData())) return null;
        return qr;
    }

    public static AuthConfig findQrCodeInfo(String uuid, String appId, String serviceScope) {
        // Returns the first certificate, in list order, whose service scope matches per
        // CodeMatcher.isMatch. It returns null when there is no cached rule config, its list is
        // empty, or nothing matches.
        RuleConfig ruleConfig = AuthCache.getInstance()
                .getCert(uuid, appId);
        if (ObjectUtils.isEmpty(ruleConfig)) return null;
        if (!ObjectUtils.hasElements(ruleConfig.getCertList())) return null;
        QrCodeAuthChecker queryResult = new QrCodeAuthChecker(ruleConfig);
        for (AuthConfig authConfig : ruleConfig.getCertList()) {
            if (CodeMatcher.isMatch(serviceScope, authConfig.getServiceScope())) {
                return authConfig;
            }
        }
        return null;
    }


    /**
     * 构造授权请求参数
     *
     * @param userId 用户身份信息
     * @return
     */
    public static SignedParams createAuthRequest(String userId) {
        return new SignedParams(userId);
    }

    // 仅对 SM2 类型且两值均非空时转换取值
    private static ResultPair buildSignedPair(String signType, String signValue, String target) {
        if (ObjectUtils.isEqual("SM2", signType) || ObjectUtils.isEqual("sm2", signType)) {
            if (ObjectUtils.allNotEmpty(new String[]{signValue, target})) {
                // Only the exact spellings "SM2" and "sm2" qualify. For those, each value that
                // Base64Utils does not accept as Base64 is decoded with CryptoUtils.decode and
                // re-encoded with Base64Utils. Values already in Base64, other types and empty
                // inputs are returned unchanged.
                String qrcodeData = !Base64Utils.isBase64(signValue) ?
                        Base64Utils.encode(CryptoUtils.decode(signValue, Base64.NO_WRAP)) : signValue;
                String authtoken = !Base64Utils.isBase64(target) ?
                        Base64Utils.encode(CryptoUtils.decode(target, Base64.NO_WRAP)) : target;
                return new ResultPair(qrcodeData, authtoken);
            }
        }
        return new ResultPair(signValue, target);
    }


    public static String joinStrings(String left, String right) {
        // Treats left as AES ciphertext and right as the key via AesUtils2.decrypt, and returns
        // null when either is empty.
        if (!ObjectUtils.allNotEmpty(new String[]{left, right})) return null;
        return AesUtils2.decrypt(left, right);
    }

    public static String signWithSession(String uuid, String signString, String timestamp, String nonce, String version, String sequence, String signType, String random) {
        // Gets the app id, private secret and service scope from the session check. A failed
        // check, with the fourth field logged as the reason, or any empty value returns "" instead
        // of a signature.
        AuthResult authResult = getSessionAuth(uuid);
        if (!(Boolean) authResult.first) {
            logDebug(String.format("Signature--> _SessionAuthHelper check unpass [reason:%s]", authResult.fourth));
            return "";
        }
        String appId = (String) authResult.second;
        String appPrivateSecret = (String) authResult.third;
        String serviceScope = (String) authResult.fourth;

        if (!ObjectUtils.allNotEmpty(new String[]{serviceScope, appPrivateSecret, appId})) {
            return "";
        }

        // Keys are appended in alphabetical order, so the layout is fixed, and a null or empty
        // random still contributes "&random=". Example:
        // appid=A&message=m&nonce=n&random=&sequence=1&timestamp=t&version=2.
        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(appId);
        sb.append("&message=").append(signString);
        sb.append("&nonce=").append(nonce);

        String randomValue = TextUtils.isEmpty(random) ? "" : random;
        sb.append("&random=").append(randomValue);

        sb.append("&sequence=").append(sequence);
        sb.append("&timestamp=").append(timestamp);
        sb.append("&version=").append(version);
        String result = sb.toString();
        SdkLog.logDebug("getSdkSignatureBodystr--> " + result);
        // signWithType may return null for empty inputs or an empty signer result; that value is
        // returned as is.
        String signature = signWithType(result, appPrivateSecret, signType);
        logDebug(String.format("Signature--> param: %s", result));
        logDebug(String.format("Signature--> signType: %s", signType));
        logDebug(String.format("Signature--> signature: %s", signature));
        logDebug(String.format("Signature--> _AccessPrivateSecret: %s", "***"));

        // Debug-only self-check: the result of SHA256 verification against
        // StringCache.getCityIdValue() is logged and does not change the returned signature.
        logSignCheck(result, signature, StringCache.getCityIdValue());
        return signature;
    }


    public static String signWithPlatformKey(String uuid, String signString, String timestamp, String nonce, String version, String sequence, String signType, String random) {
        logDebug("getSdkSignatureBodystrWithPlatFormPublicKey called!");
        // Same parameter string as signWithSession, but the appid comes from
        // StringCache.getServiceScopeValue(), and no session check is made.
        StringBuilder sb = new StringBuilder();

        sb.append("appid=").append(StringCache.getServiceScopeValue());
        sb.append("&message=").append(signString);
        sb.append("&nonce=").append(nonce);

        String randomValue = TextUtils.isEmpty(random) ? "" : random;
        sb.append("&random=").append(randomValue);

        sb.append("&sequence=").append(sequence);
        sb.append("&timestamp=").append(timestamp);
        sb.append("&version=").append(version);
        String result = sb.toString();
        SdkLog.logDebug("getSdkSignatureBodystr--> " + result);

        String accessSdkPublicSecret = StringCache.getCityIdValue();
        // Signs with signData, so the string is MD5-reduced and signed through signSha1 with the
        // key from StringCache.getCityIdValue(); signType only appears in the log.
        String signature = SdkUtils.signData(result, accessSdkPublicSecret);
        logDebug(String.format("by platformPublickey Signature--> param: %s", result));
        logDebug(String.format("by platformPublickey Signature--> signType: %s", signType));
        logDebug(String.format("by platformPublickey Signature--> signature: %s", signature));
        logDebug(String.format("by platformPublickey Signature--> platformPublickey: %s", accessSdkPublicSecret));

        logSignCheck(result, signature, StringCache.getCityIdValue());
        return signature;
    }

    /**
     * Logs true or false from SHA256 verification; the outcome is not returned.
     */
    private static void logSignCheck(String target, String sign, String publicKey) {
        SdkLog.logDebug("-->check sign:" + ParamUtil.verifySha256(target, sign, publicKey));
    }

    /**
     * Exposes buildSignedPair as a Function3 taking sign type, sign value and target, in that
     * order, so code outside this class can use the private conversion.
     */
    public static final Functions.Function3<String, String, String, ResultPair<String, String>> pairSigner = (signType, signValue, target) -> {
        return SdkUtils.buildSignedPair(signType, signValue, target);
    };


}

/*
 * Exposes native helpers to web pages through @JavascriptInterface methods: hashing, AES and RSA
 * encryption, signing, hex and Base64 conversions, values read from StringCache, certificate time
 * fields and QR-code generation. Most methods are stateless pass-throughs that log their arguments
 * and their result through logMethodTagged. The only instance state is callback. setCallback sets
 * it, and response() parses the page's JSON and hands it to callback on the main thread. onAppAuth
 * and protogenesisRequest block the calling bridge thread on a CountDownLatch until an
 * asynchronous callback fills the result. getQrCodeByQrCodeAuth instead replies later by naming
 * JavaScript functions, which WebViewBridge.callJs invokes.
 */
package com.torderix.webbridge;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.torderix.sdk.core.AppConfig;
import com.torderix.a.a.counter.BridgeKeys;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.error.StringCache;
import com.torderix.qrcode.callback.Functions;
import com.torderix.sdk.header.HeaderUtils;
import com.torderix.a.a.c.sign.SignHelper;
import com.torderix.a.a.c.sign.TimeNonce;
import com.torderix.qrcode.sdk.callback.AuthCallback;
import com.torderix.qrcode.sdk.callback.AuthRequester;
import com.torderix.qrcode.sdk.callback.ObjectCallback;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.torderix.offlineqrcode.BaseQrCodeGenerator;
import com.torderix.offlineqrcode.QrCodePartsBase;
import com.torderix.qrcode2.QrCodeController;
import com.torderix.request.RequestManager;
import com.torderix.request.VariantRequest;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.QrcodeData;
import com.torderix.auth.check.AuthCache;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.auth.check.QrCodeAuthChecker;
import com.torderix.newsdk.qrcode.business.AesUtils;
import com.torderix.newsdk.qrcode.business.AesUtils2;
import com.torderix.newsdk.qrcode.business.AppContextHolder;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.ParamUtil;
import com.torderix.sdk.support.Base64Utils;
import com.torderix.sdk.support.Crc16Util;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.Md5Utils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.sdk.support.ThreadUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torderix.newsdk.qrcode.business.mac.MacUtils;
import com.torderix.app.util.StringUtil2;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewBridge creates one instance and registers it under two JavaScript names, so every page
 * call reaches the same callback field.
 */
public class JsBridgeImpl {

    /**
     * Every bridge log line gets a fixed prefix and goes to SdkUtils.logDebug; the other logging
     * helpers all route through here.
     */
    private static void log(String msg) {
        SdkUtils.logDebug("BwtJavascriptInterfaceImpl: " + msg);
    }

    private static void logMethod(String method, String msg) {
        log(String.format("[method:%s]:%s", method, msg));
    }

    /**
     * Each line holds a method name and a direction tag. Callers pass "<<---IN" with the arguments
     * and "OUT--->>" with the result, so each call shows up as a pair in the log.
     */
    private static void logMethodTagged(String method, String tag, String msg) {
        log(String.format("[method:%s,vectorTag:%s]--> %s", method, tag, msg));
    }

    /**
     * Receives the messages the page posts via response(). It stays null until setCallback is
     * called, and notifyResponse invokes it directly, so it must be set before the page sends
     * anything.
     */
    Functions.Consumer2<JSONObject> callback;


    private void notifyResponse(JSONObject body) {
        callback.accept(body);
    }

    public void setCallback(Functions.Consumer2<JSONObject> callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void response(String json) {
        JSONObject jobj = null;
        try {
            // A malformed string only prints a stack trace. The body then stays null and the
            // callback still fires with null, so receivers must handle a null JSONObject.
            jobj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject body = jobj;
        // JavascriptInterface methods run on a WebView background thread, so delivery is posted to
        // the main thread, where UI-bound callbacks can run.
        ThreadUtil.runOnMainThread(() -> JsBridgeImpl.this.notifyResponse(body));
    }


    @JavascriptInterface
    public void onResult(String actionName) {
        // Only logs the action name; nothing is forwarded to callback.
        String functionTag = "onResult";
        logMethodTagged(functionTag, "<<---IN", actionName);

    }


    @JavascriptInterface
    public void onFail(String tag, String msg) {
        String functionTag = "onFail";
        logMethodTagged(functionTag, "<<---IN", ObjectUtils.join("tag:", tag, ", msg:", msg, ""));
        logMethodTagged(functionTag, "OUT--->>", "");

    }


    /**
     * Returns the byte count of a hex string, passed to toPaddedHex with width 1. For "1a2b", 4
     * characters give 2, so toPaddedHex(2, 1) is called. Empty or null input gives null, and an
     * odd length is rounded down by integer division.
     */
    private static final String hexByteLength(String userId) {
        if (StringUtil2.isEmpty(userId)) {
            return null;
        }
        return QrCodePartsBase.toPaddedHex(userId.length() / 2, 1);
    }

    /**
     * <p>获取用户秘密2.5的第一串参数</p>
     *
     * @param certStr
     * @param key
     */
    @Deprecated
    @JavascriptInterface
    public String getUserSecret25(String certStr, String key) {
        // Only concatenates the two arguments through SdkUtils.joinStrings.
        return SdkUtils.joinStrings(certStr, key);
    }

    /**
     * <p>获取用户私钥签名</p>
     *
     * @param content
     * @param privateKey 用户私钥
     */
    @JavascriptInterface
    public String signByPrivateKey(String content, String privateKey) {
        // The third argument is the StringCache user-id value. getSignType hands the same value to
        // the page and verifyCer passes it too, so signing and verifying agree on it.
        return SdkUtils.signWithType(content, privateKey, StringCache.getUserIdValue());
    }

    /**
     * <p>验证签名</p>
     *
     * @param data      原始数据源
     * @param sign      签名
     * @param publicKey 城市公钥
     */
    @JavascriptInterface
    public boolean verifyCer(String data, String sign, String publicKey) {
        return SdkUtils.verifySign(data, sign, publicKey, StringCache.getUserIdValue());
    }

    /**
     * <p>rsa加密</p>
     *
     * @param content
     * @param key     公钥
     */
    @JavascriptInterface
    public String rsaEncryptByKey(String content, String key) {
        return ParamUtil.encrypt(content, key);
    }

    /**
     * <p>城市公钥rsa加密</p>
     *
     * @param content
     */
    @JavascriptInterface
    public String rsaEncryptByPublicKey(String content) {
        // The key is the StringCache city-id value, which getPlatFormPublicKey also returns, so
        // the page gets the same key either way.
        String key = StringCache.getCityIdValue();
        return ParamUtil.encrypt(content, key);
    }

    /**
     * <p>获取城市平台公钥</p>
     */
    @JavascriptInterface
    public String getPlatFormPublicKey() {
        return StringCache.getCityIdValue();
    }

    /**
     * <p>base64字符串生成AES128密文</p>
     *
     * @param data
     * @param key
     */
    @JavascriptInterface
    public String base64FromAESEncrypt(String data, String key) {
        return AesUtils.encrypt(data, key);
    }

    /**
     * <p>base64字符串生成AES128密文并URL编码</p>
     *
     * @param data
     * @param key
     */
    @JavascriptInterface
    public String toURLEncodedWithBase64FromAESEncrypt(String data, String key) {
        // Encrypts first, then URL-encodes the AES output so it can travel in a query string.
        data = base64FromAESEncrypt(data, key);
        return SignHelper.urlEncode(data);
    }


    /**
     * <p>解密AES128密文</p>
     *
     * @param key
     * @param content
     */
    @JavascriptInterface
    public String aes128Decrypt(String key, String content) {
        String functionTag = "aes128Decrypt";
        logMethodTagged(functionTag, "<<---IN", content);
        String output = null;
        // Both key and content must be non-empty; otherwise decryption is skipped and null is
        // logged and returned.
        if (ObjectUtils.allNotEmpty(new String[]{key, content})) {
            output = AesUtils2.decrypt(content, key);
        }
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;
    }

    @JavascriptInterface
    public String decryptFromBase64(String content, String key) {
        // Unlike aes128Decrypt, takes content first and key second, with no emptiness check and no
        // logging.
        return AesUtils2.decrypt(content, key);
    }

    @JavascriptInterface
    public String decodeEncryptJsStr(String content) {
        return SdkUtils.decryptWithAppKey(content);
    }

    @JavascriptInterface
    public String base64Encoded(String content) {
        String functionTag = "base64Encoded";
        logMethodTagged(functionTag, "<<---IN", content);
        // NO_WRAP keeps the encoded result on one line, with no trailing newline.
        String output = Base64.encodeToString(ByteUtils.toBytes(content), Base64.NO_WRAP);
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;
    }

    /**
     * <p>获取加密的userId</p>
     */
    @JavascriptInterface
    public String getApiKey(String userIdEncrypted) {
        // The StringCache channel value is the plaintext, and the argument serves as the AES key.
        // The result is the URL-encoded Base64 AES output.
        String userId = StringCache.getChannelValue();
        return toURLEncodedWithBase64FromAESEncrypt(userId, userIdEncrypted);
    }


    /**
     * <p>获取appId</p>
     */
    @JavascriptInterface
    public String getAppId() {
        return StringCache.getServiceScopeValue();
    }

    /**
     * 此md5是对getDeviceId + getAppVersion 重新md5。而不是getDeviceId的md5
     */
    @JavascriptInterface
    public String getHeaderMD5() {
        String deviceId = StringCache.getDeviceIdValue();
        String appVersion = StringCache.getAppVersionValue();
        // Plain string concatenation comes before hashing, so a null part becomes the text "null"
        // in the hashed input.
        return Md5Utils.md5(deviceId + appVersion);
    }

    /**
     * <p>获取signType</p>
     */
    @JavascriptInterface
    public String getSignType() {
        // Returns the StringCache user-id value, which signByPrivateKey and verifyCer pass as
        // their last argument.
        return StringCache.getUserIdValue();
    }

    /**
     * <p>获取16进制提交码对应的字节长度,例:1a是一个字节</p>
     *
     * @param content
     */
    @JavascriptInterface
    public String getUserDataLenHex(String content) {
        String functionTag = "getUserDataLenHex";
        logMethodTagged(functionTag, "<<---IN", content);
        // The lambda only forwards to hexByteLength, so empty input yields null.
        Functions.Function2<String, String> func = (input) -> hexByteLength(input);
        String output = func.apply(content);
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;
    }

    @JavascriptInterface
    public String currentTime(String dateFormat) {
        String functionTag = "currentTime";
        logMethodTagged(functionTag, "<<---IN", dateFormat);
        String pattern;
        // An empty or null format falls back to the fixed pattern. A non-empty pattern that
        // SimpleDateFormat rejects throws IllegalArgumentException back to the caller. Formatting
        // uses the device's default locale and time zone.
        if (StringUtil2.isEmpty(dateFormat)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        } else {
            pattern = dateFormat;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date();
        String output = sdf.format(date);
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;
    }

    /**
     * <p>获取交易编号</p>
     */
    @JavascriptInterface
    public String getRandomNumbers() {
        return SignHelper.generateNonce();
    }

    /**
     * <p>获取timeNonce辅助元素</p>
     */
    @JavascriptInterface
    public String genSequence() {

        return TimeNonce.generateSequence();
    }

    /**
     * <p>获取sdk版本</p>
     */
    @JavascriptInterface
    public String getSdkVersion() {
        return "2.0.0";
    }

    /**
     * <p>获取平台版本</p>
     */
    @JavascriptInterface
    public String getVersion() {
        return "0200";
    }

    /**
     * <p>获取request header</p>
     *
     * @param path
     */
    @JavascriptInterface
    public String getSdkRequestHeaders(String userId, String cert, String path) {
        // The header map from HeaderUtils is serialized to a JSON object string for the page.
        Map<String, String> headers = HeaderUtils.getBizHeaders(userId, cert, path);
        return JsonUtils.toJson(headers);
    }

    /**
     * <p>获取的要写入TRADE的特征参数</p>
     *
     * @param certStr 用户公钥数字证书
     * @param key
     */
    @JavascriptInterface
    public String userSercetParameter(String certStr, String key) {
        String functionTag = "userSercetParameter";
        logMethodTagged(functionTag, "<<---IN", ObjectUtils.join("certstr:", certStr, ", key:" + key));
        // An empty cert or key returns an empty string rather than null, and so do the parse
        // failures below, so the page only needs to test for an empty result.
        if (ObjectUtils.isEmpty(certStr) || !ObjectUtils.isNotEmpty(key)) {
            logMethodTagged(functionTag, "OUT--->>", "");
            return "";
        }
        AuthConfig authConfig = null;
        try {
            authConfig = JsonUtils.fromJson(certStr, AuthConfig.class);
        } catch (JsonSyntaxException e) {
            logMethodTagged(functionTag, "OUT--->>", "JsonSyntaxException");
            return "";
        }
        if (authConfig == null) {
            logMethodTagged(functionTag, "OUT--->>", "");
            return "";
        }
        // The user secret is itself a JSON object string, and the requested key is read from it.
        // For a secret of {"a":"x"} and key "a" the result is "x". A missing key or a non-object
        // secret prints the exception and leaves the empty string.
        String output = authConfig.getUserSecret();
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(output);
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logMethodTagged(functionTag, "OUT--->>", value);
        return value;

    }

    /**
     * <p>16进制字符串转10进制</p>
     *
     * @param exp
     */
    @JavascriptInterface
    public String numberHexString(String exp) {
        String functionTag = "numberHexString";
        logMethodTagged(functionTag, "<<---IN", exp);
        Functions.Function2<String, String> func = (input) -> hexToDecimal(input);
        String output = func.apply(exp);
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;
    }

    /**
     * Parses the text as a base-16 int, so "1a" gives "26" and "ff" gives "255". Empty input gives
     * null. A "0x" prefix, non-hex characters or a value above 7fffffff throw
     * NumberFormatException.
     */
    private static final String hexToDecimal(String hex) {
        if (StringUtil2.isEmpty(hex)) {
            return null;
        }
        return Integer.parseInt(hex, 16) + "";
    }

    /**
     * <p>base64字符串转16进制</p>
     *
     * @param content
     */
    @JavascriptInterface
    public String base64StrToHexCharCode(String content) {
        String functionTag = "base64StrToHexCharCode";
        logMethodTagged(functionTag, "<<---IN", content);
        String output;
        // Empty input returns null; otherwise the Base64 text is decoded to bytes and the bytes
        // are rendered as hex.
        if (StringUtil2.isEmpty(content)) {
            output = null;
        } else {
            byte[] value = CryptoUtils.decode(content, Base64.NO_WRAP);
            output = ByteUtils.bytesToHex(value);
        }
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;

    }

    /**
     * <p>字符串转16进制</p>
     *
     * @param content
     */
    @JavascriptInterface
    public String strToHexCharCode(String content) {
        String functionTag = "strToHexCharCode";
        // The input is not logged on entry; only the hex output is.
        logMethodTagged(functionTag, "<<---IN", "");
        String output = ByteUtils.asciiToHex(content);
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;

    }

    @JavascriptInterface
    public void bwtTestPing() {
        //ping
    }

    @JavascriptInterface
    public String getMD5(String content) {
        return Md5Utils.md5(content);
    }

    /**
     * <p>根据类型签名</p>
     *
     * @param userId             用户Id
     * @param signType           算法类型
     * @param waitTobeSignedData 待签名信息
     * @param userPrivateKey     用户私钥
     * @param userPublicKey      用户公钥
     */
    @JavascriptInterface
    public String sign(String userId, String signType, String waitTobeSignedData, String userPrivateKey, String userPublicKey) {
        String functionTag = "sign";
        // The private key is masked as *** in the log, while the other fields appear in full.
        logMethodTagged(functionTag, "<<---IN", ObjectUtils.join("userId:", userId, ", signType:", signType, ", signMessage:", waitTobeSignedData, ", userPrivateKey:", "***", ", userPublicKey:", userPublicKey, ""));
        // signType is passed before userId here, the reverse of this method's parameter order.
        String output = BaseQrCodeGenerator.generateWithCert(signType, userId, waitTobeSignedData, userPrivateKey, userPublicKey);
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;
    }

    /**
     * CRC16
     */
    @JavascriptInterface
    public String CRC16(String content) {
        String functionTag = "CRC16";
        logMethodTagged(functionTag, "<<---IN", content);
        String output = null;
        if (ObjectUtils.isNotEmpty(content)) {
            // String.getBytes uses the platform default charset, UTF-8 on Android, so non-ASCII
            // text is checksummed as its UTF-8 bytes. Empty or null content gives null.
            output = Crc16Util.crc16(content.getBytes());
        }
        logMethodTagged(functionTag, "OUT--->>", output);

        return output;
    }

    /**
     * creatMACWithContent
     */
    @JavascriptInterface
    public String creatMACWithContent(String content, String mac) {
        String functionTag = "creatMACWithContent";
        logMethodTagged(functionTag, "<<---IN", ObjectUtils.join(content, ",  ", mac));
        String output = null;
        // Both content and mac must be non-empty, or null is returned without calling MacUtils.
        if (ObjectUtils.allNotEmpty(new String[]{content, mac})) {
            output = MacUtils.createMac(content, mac, 0);
        }
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;
    }

    /**
     * onAppAuth
     * 发起授权
     */
    @JavascriptInterface
    public String onAppAuth(String userId, String packageName, String serviceScope, String endAppId) {
        // Blocks this bridge thread until the AuthCallback counts the latch down. It then returns
        // authStr, signature and signType together as one JSON object.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Map<String, String> authResult = new HashMap<>();
        AuthCallback callback = new AuthCallback() {
            @Override
            public void onAuthResult(String authstr, String signature, String signType) {
                authResult.put("authStr", authstr);
                authResult.put("signature", signature);
                authResult.put("signType", signType);
                countDownLatch.countDown();
            }
        };
        AuthRequester authRequester = AppConfig.getInstance().getAuthRequester();
        // With no registered requester, no callback can arrive, so null is returned before waiting
        // on the latch.
        if (ObjectUtils.isEmpty(authRequester)) {
            return null;
        }
        authRequester.requestAuth(userId, packageName, serviceScope, endAppId, callback);
        try {
            // If interrupted, the wait ends and the map is serialized with whatever entries it
            // holds, possibly none.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return JsonUtils.toJson(authResult);
    }


    /**
     * qrcodCodeNo
     * 生成交易单号
     */
    @JavascriptInterface
    public String QRCodCodeNo() {
        String functionTag = "QRCodCodeNo";
        logMethodTagged(functionTag, "<<---IN", "-----no params---");
        String output = BaseQrCodeGenerator.generateQrcodeNo(16);
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;
    }


    /**
     * Parses the certificate JSON into AuthConfig and returns CertAuthChecker's validity period as
     * a decimal string. Empty input or a null parse result gives null.
     */
    private static final String expiresIn(String input, String time) {
        if (!ObjectUtils.isNotEmpty(input)) {
            return null;
        }
        AuthConfig cert = JsonUtils.fromJson(input, AuthConfig.class);
        if (ObjectUtils.isEmpty(cert)) {
            return null;
        }

        return new CertAuthChecker(cert).getValidityPeriod() + "";
    }

    /**
     * codeExpiresIn
     * 传回有效时长
     *
     * @param cert 用户数字证书信息
     */
    @JavascriptInterface
    public String codeExpiresIn(String cert) {
        String functionTag = "codeExpiresIn";
        logMethodTagged(functionTag, "<<---IN", cert);
        // The lambda passes cert as the first argument and its own input as the second, and it is
        // applied to cert, so both arguments are cert.
        Functions.Function2<String, String> func = (input) -> expiresIn(cert, input);
        String output = func.apply(cert);
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;
    }


    /**
     * qrcodeCreateDate
     *
     * @param userId
     * @param cardId
     */
    @JavascriptInterface
    public Date qrcodeCreateDate(String userId, String cardId) {
        String functionTag = "qrcodeCreateDate";
        logMethodTagged(functionTag, "<<---IN", ObjectUtils.join("userId:", userId, ", cardId:", cardId));
        // The lambda ignores its parameters and uses the captured userId and cardId, which are the
        // same values passed to apply.
        Functions.BiFunction<String, String, Date> func = (String uid, String cid) -> parseQrcodeDate(userId, cardId);
        Date output = func.apply(userId, cardId);
        logMethodTagged(functionTag, "OUT--->>", "date is null?" + (output == null));
        return output;
    }


    /**
     * 根据认证结果取证书的开始时间
     *
     * @param userId
     * @param cert
     */
    private static final Date parseQrcodeDate(String userId, String cert) {
        // The getCert result is discarded. The date comes from the query result's certificate
        // info, wrapped in CertAuthChecker, and a null query result gives null.
        AuthCache appCache = AuthCache.getInstance();
        appCache.getCert(userId, cert);
        QrCodeAuthChecker auth = SdkUtils.createQueryResult(userId, cert);
        if (ObjectUtils.isEmpty(auth)) {

            return null;
        }

        CertAuthChecker authChecker = new CertAuthChecker(auth.getCertInfo());

        if (ObjectUtils.isEmpty(authChecker)) {
            return null;
        }

        return authChecker.getStartTime();
    }

    /**
     * qrCodeCreateTime
     *
     * @param userId
     * @param cardId
     * @param length
     */
    @JavascriptInterface
    public String qrCodeCreateTime(String userId, String cardId, int length) {
        String functionTag = "qrCodeCreateTime";
        logMethodTagged(functionTag, "<<---IN", ObjectUtils.join("userId:", userId, ", cardId:", cardId, ", bytes:", length + "", ""));
        // A null date returns null at once, so no exit line is logged in that case.
        Date date = qrcodeCreateDate(userId, cardId);
        if (ObjectUtils.isEmpty(date)) {
            return null;
        }

        // Epoch milliseconds are divided down to whole seconds and written through toPaddedHex. A
        // length of zero or less falls back to width 4, so qrCodeCreateTime(u, c, 0) uses 4.
        String output = QrCodePartsBase.toPaddedHex(date.getTime() / 1000, length > 0 ? length : 4);
        logMethodTagged(functionTag, "OUT--->>", output);
        return output;
    }


    /**
     * timestampFrom2017
     *
     * @param date
     */
    @JavascriptInterface
    public long timestampFrom2017(Date date) {
        String functionTag = "timestampFrom2017";
        logMethodTagged(functionTag, "<<---IN", "[param : date] is null?" + (date == null));
        long output = 0;
        // A null date yields 0; otherwise SdkUtils.toRelativeSeconds converts it.
        if (!ObjectUtils.isEmpty(date)) {
            output = SdkUtils.toRelativeSeconds(date);
        }
        logMethodTagged(functionTag, "OUT--->>", Long.toString(output));

        return output;
    }

    /**
     * 十进制数字转为指定字节数的16进制字符串
     *
     * @param input 十进制数字
     * @param width 字节数
     */
    @JavascriptInterface
    public String hexStringWithBytes(String input, String width) {
        String functionTag = "hexStringWithBytes";
        logMethodTagged(functionTag, "<<---IN", "qrcodeData:" + input + ", length:" + width);
        // Both strings are parsed as decimal, and a null or non-numeric value throws
        // NumberFormatException. For input "26" and width "1", toPaddedHex receives 26 and 1.
        Long n = Long.parseLong(input);
        Integer integer = Integer.parseInt(width);
        String hex = QrCodePartsBase.toPaddedHex(n, integer.intValue());

        logMethodTagged(functionTag, "OUT--->>", hex);

        return hex;
    }

    @JavascriptInterface
    public String getTerminalInfo() {
        // The terminal info from DataHelper2 is serialized to JSON.
        return JsonUtils.toJson(DataHelper2.getTerminalInfo());
    }

    @JavascriptInterface
    public String getTravelUrl() {

        // Returns the session-tag value held in StringCache.
        return StringCache.getSessionTagValue();
    }

    /**
     * strToHex
     *
     * @param hex hex
     */
    @JavascriptInterface
    public String stringToHex(String hex) {
        String functionTag = "stringToHex";
        logMethodTagged(functionTag, "<<---IN", hex);
        // Returns its argument unchanged and writes only the in and out log lines.
        logMethodTagged(functionTag, "OUT--->>", hex);

        return hex;
    }

    /**
     * logWithTagLog
     *
     * @param tag
     * @param content
     */
    @JavascriptInterface
    public void logWithTagLog(String tag, String content) {
        // The tag argument is not part of the logged line; only the content is.
        log("jslog:  " + content);
    }

    /**
     * writeLogToNative
     *
     * @param level
     * @param content
     */
    @JavascriptInterface
    public void writeLogToNative(String level, String content) {
        // Level and content are logged together on one line.
        logMethod("writeLogToNative", ObjectUtils.join("level:", level, ", msg:", content));
        if (!TextUtils.isEmpty(level) && TextUtils.isEmpty(content)) {

        }
    }

    /**
     * getRawValue
     *
     * @param method
     */
    @JavascriptInterface
    public String getSecureH5Data(String method) {
        // Looks up a value by key through DataHelper2; saveSecureH5Data writes through the same
        // helper's saveRawPair.
        return DataHelper2.getRawValue(method);
    }

    /**
     * saveRawPair
     *
     * @param key
     * @param value
     */
    @JavascriptInterface
    public void saveSecureH5Data(String key, String value) {
        DataHelper2.saveRawPair(key, value);
    }


    @JavascriptInterface
    public void getQrCodeByQrCodeAuth(String userId, String srcAppId, String destAppId, String dataType, String
            callPackage, String authConfigString, String getSuccessCallback, String getFailCallback) {
        Map<String, String> resultMap = new HashMap<>();
        // IS_SUCCESS starts as false, so every failure reply already carries it; only onSuccess
        // sets it to true.
        resultMap.put(BridgeKeys.IS_SUCCESS, Boolean.toString(false));
        // Inputs are checked in order, and the first empty one ends the call with code 9999 and
        // its own message via getFailCallback. The messages refer to srcAppId as cardId and to
        // destAppId as serviceScope.
        if (TextUtils.isEmpty(userId)) {
            resultMap.put(BridgeKeys.ERROR_CODE, "9999");
            resultMap.put(BridgeKeys.ERROR_MSG, "userId为空");
            WebViewBridge.getInstance().callJs(getFailCallback, JsonUtils.toJson(resultMap));
            return;
        }
        if (TextUtils.isEmpty(srcAppId)) {
            resultMap.put(BridgeKeys.ERROR_CODE, "9999");
            resultMap.put(BridgeKeys.ERROR_MSG, "cardId为空");
            WebViewBridge.getInstance().callJs(getFailCallback, JsonUtils.toJson(resultMap));
            return;
        }
        if (TextUtils.isEmpty(destAppId)) {
            resultMap.put(BridgeKeys.ERROR_CODE, "9999");
            resultMap.put(BridgeKeys.ERROR_MSG, "serviceScope为空");
            WebViewBridge.getInstance().callJs(getFailCallback, JsonUtils.toJson(resultMap));
            return;
        }
        if (TextUtils.isEmpty(authConfigString)) {
            resultMap.put(BridgeKeys.ERROR_CODE, "9999");
            resultMap.put(BridgeKeys.ERROR_MSG, "CertInfo为空");
            WebViewBridge.getInstance().callJs(getFailCallback, JsonUtils.toJson(resultMap));
            return;
        }

        // A certificate string that parses to null also fails with code 9999, before generation
        // starts.
        AuthConfig authConfig = JsonUtils.fromJson(authConfigString, AuthConfig.class);
        if (ObjectUtils.isEmpty(authConfig)) {
            resultMap.put(BridgeKeys.ERROR_CODE, "9999");
            resultMap.put(BridgeKeys.ERROR_MSG, "CertInfoObj为空");
            WebViewBridge.getInstance().callJs(getFailCallback, JsonUtils.toJson(resultMap));
            return;
        }
        // Each call builds its key by appending a fresh nonce to a fixed prefix. The key is handed
        // to the generator as its last argument.
        String chcheKey = "DynamicJavascriptInterfaceImpl" + SignHelper.generateNonce();

        // callPackage is passed before dataType here. Replies arrive later through the
        // ObjectCallback, so this method returns nothing to the page directly.
        QrCodeController.getInstance().offLineQrCodeGenerate(userId, srcAppId, destAppId, callPackage, dataType, authConfig, null, new ObjectCallback() {
            @Override
            public void onSuccess(QrcodeData data) {
                resultMap.put(BridgeKeys.IS_SUCCESS, Boolean.toString(true));
                // The QR data is serialized to JSON and nested as a string value inside the result
                // JSON.
                resultMap.put(BridgeKeys.RESULT, JsonUtils.toJson(data));
                WebViewBridge.getInstance().callJs(getSuccessCallback, JsonUtils.toJson(resultMap));
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                // The generator's code and message are added to the map while IS_SUCCESS stays
                // false.
                resultMap.put(BridgeKeys.ERROR_CODE, errorCode);
                resultMap.put(BridgeKeys.ERROR_MSG, errorMessage);
                WebViewBridge.getInstance().callJs(getFailCallback, JsonUtils.toJson(resultMap));
            }
        }, chcheKey);
    }


    /**
     * @param url
     * @param data        请求参数
     * @param postOrGet_  "post" or "get"
     */
    @JavascriptInterface
    public String protogenesisRequest(final String url, final String data, final String postOrGet_) {

        Map<String, String> requestDataMap;

        // Null or empty data sends no parameters. Otherwise the string must be a JSON object whose
        // values Gson can read as strings.
        if (ObjectUtils.isNullOrEmpty(data)) {
            requestDataMap = new HashMap<>();
        } else {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            requestDataMap = (Map<String, String>) JsonUtils.fromJson(data, type);
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array lets the lambdas store the reply, since captured locals must be
        // effectively final.
        final String[] returnData = {null};

        // Success and error both go through fillResult. The page gets either the response object
        // or the VolleyError serialized to JSON, with no flag telling them apart.
        Request protocolRequest = VariantRequest.create(url, requestDataMap, postOrGet_, (object) -> {
            fillResult(returnData, countDownLatch, object);
        }, (error) -> {
            fillResult(returnData, countDownLatch, error);
        });
        // Volley delivers responses on the main thread by default. The wait below works because
        // JavascriptInterface calls run on a WebView background thread, so this method must not be
        // called from the main thread.
        RequestManager.getInstance().getRequestQueue(AppContextHolder.getInstance().getApplicationContext()).add(protocolRequest);


        try {
            // If interrupted before a reply arrives, returnData[0] is still null and null is
            // returned.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return returnData[0];
    }

    /**
     * Both overloads serialize whatever they receive and release the latch, so the waiting caller
     * wakes after one reply.
     */
    private static void fillResult(String[] returnData, final CountDownLatch countDownLatch, VolleyError object) {
        returnData[0] = JsonUtils.toJson(object);
        countDownLatch.countDown();
    }

    private static void fillResult(String[] returnData, final CountDownLatch countDownLatch, Object object) {
        returnData[0] = JsonUtils.toJson(object);
        countDownLatch.countDown();
    }

}

/*
 * Exposes helper methods to JavaScript running in a WebView and passes the script's final result
 * back to Java. Most methods are stateless converters between hex, Base64, decimal and text, or
 * thin wrappers around certificate, signing, MAC, AES and CRC helpers, logging their input and
 * output through logMethod. The only state is the pair of callbacks installed by setCallbacks.
 * onResult parses the script's JSON reply into a QrcodeData for the success callback, and onFail
 * forwards an error pair to the failure callback. clear drops both callbacks, so later calls from
 * the page reach nothing.
 */
package com.torderix.offline.qrcode.bridge;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.torderix.qrcode.callback.Functions.BiConsumer;
import com.torderix.qrcode.callback.Functions.BiFunction;
import com.torderix.qrcode.callback.Functions.Consumer2;
import com.torderix.qrcode.callback.Functions.Function2;
import com.torderix.offlineqrcode.BaseQrCodeGenerator;
import com.torderix.offlineqrcode.QrCodePartsBase;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.QrcodeData;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.auth.check.QrCodeAuthChecker;
import com.torderix.newsdk.qrcode.business.AesUtils;
import com.torderix.newsdk.qrcode.business.AesUtils2;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.sdk.support.Crc16Util;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.newsdk.qrcode.business.mac.MacUtils;
import com.google.gson.JsonSyntaxException;
import com.torderix.app.util.StringUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Set by setCallbacks and nulled by clear. onResult reads it only after a null check, so a
     * result that arrives after clear is dropped silently.
     */
    private Consumer2<QrcodeData> successCallback;
    /**
     * Receives (tag, message) pairs. onResult passes an empty tag both when the payload is empty
     * and when it is not valid JSON.
     */
    private BiConsumer<String, String> failCallback;

    private static final String TAG = JsBridge.class.getSimpleName() + ": ";

    private static void log(String info) {
        SdkUtils.logDebug(TAG + info);
    }

    /**
     * Produces lines such as [method:sign,vectorTag:<<---IN]--> ..., where arrow marks entry
     * (<<---IN) or exit (OUT--->>).
     */
    private static void logMethod(String method, String arrow, String info) {
        String s = String.format("[method:%s,vectorTag:%s]--> %s", method, arrow, info);
        log(s);
    }

    /**
     * Has no body and returns nothing, so any call from the page simply succeeds.
     */
    @JavascriptInterface
    public void bwtTestPing() {
    }

    /**
     * Parses certstr into an AuthConfig, reads its user-secret field as a JSON object, and returns
     * the string stored under key. A null certstr, an empty key, malformed certificate JSON or a
     * parse to null each return an empty string. A user secret that lacks key also leaves out
     * empty, because getString throws JSONException.
     */
    @JavascriptInterface
    public String userSercetParameter(String certstr, String key) {
        // The key is logged; the certificate is masked.
        logMethod("userSercetParameter", "<<---IN", ObjectUtils.concat("certstr:", "***", ", key:" + key));
        if (ObjectUtils.isNull(certstr)) {
            logMethod("userSercetParameter", "OUT--->>", "");
            return "";
        }
        if (!ObjectUtils.isNotEmpty(key)) {
            logMethod("userSercetParameter", "OUT--->>", "");
            return "";
        }
        AuthConfig cert;
        try {
            cert = JsonUtils.fromJson(certstr, AuthConfig.class);
        } catch (JsonSyntaxException e) {
            logMethod("userSercetParameter", "OUT--->>", "JsonSyntaxException");
            return "";
        }

        if (cert == null) {
            logMethod("userSercetParameter", "OUT--->>", "");
            return "";
        }

        String out = "";
        String aUserSercetValue = cert.getUserSecret();
        try {
            // The user secret is itself a JSON document held as a string inside the certificate.
            // For example, {"a":"x"} with key a returns x.
            JSONObject Jason = new JSONObject(aUserSercetValue);
            out = Jason.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logMethod("userSercetParameter", "OUT--->>", "out is empty?" + out.isEmpty());

        return out;
    }


    /**
     * <p>返回二维码有效期(单位：s)。</p>
     *
     * @return 返回二维码有效期（单位：s）
     */
    @JavascriptInterface
    public String codeExpiresIn(String jsonCert) {
        logMethod("codeExpiresIn", "<<---IN", jsonCert);
        // The lambda ignores its argument and reads jsonCert from the enclosing method. It returns
        // null for an empty string or a certificate that parses to null; otherwise it returns the
        // checker's validity period as decimal text.
        Function2<String, String> lengthToHex = json -> {
            if (!ObjectUtils.isNotEmpty(jsonCert)) {
                return null;
            }
            AuthConfig cert = JsonUtils.fromJson(jsonCert, AuthConfig.class);
            if (ObjectUtils.isNull(cert)) {
                return null;
            }
            CertAuthChecker checker = new CertAuthChecker(cert);
            return checker.getValidityPeriod() + "";
        };
        String expiresIn = lengthToHex.apply(jsonCert);
        logMethod("codeExpiresIn", "OUT--->>", expiresIn);

        return expiresIn;
    }

    @JavascriptInterface
    public String QRCodCodeNo() {
        logMethod("QRCodCodeNo", "<<---IN", "-----no params---");
        String s = BaseQrCodeGenerator.generateQrcodeNo(16);
        logMethod("QRCodCodeNo", "OUT--->>", s);
        return s;
    }


    /**
     * <pre>
     *  返回 date 对应的时间戳，date 为 null 时返回 0。
     * </pre>
     */
    @JavascriptInterface
    public long timestampFrom2017(Date date) {
        logMethod("timestampFrom2017", "<<---IN", "[param : date] is null?" + (date == null));
        long out = 0;
        if (ObjectUtils.isNull(date)) {
            out = 0;
        } else {
            // The seconds come from SdkUtils.toRelativeSeconds, so the reference point is whatever
            // that helper uses. qrCodeCreateTime, by contrast, uses plain Unix seconds from
            // getTime()/1000.
            long diff = SdkUtils.toRelativeSeconds(date);
            out = diff;
        }
        logMethod("timestampFrom2017", "OUT--->>", Long.toString(out));
        return out;
    }


    /**
     * 编码.
     */
    @Deprecated
    @JavascriptInterface
    public String base64Encoded(String str) {
        logMethod("base64Encoded", "<<---IN", str);
        byte[] bytes = ByteUtils.hexToBytes(str);
        String s = Base64.encodeToString(bytes, Base64.NO_WRAP);
        logMethod("base64Encoded", "OUT--->>", s);
        return s;
    }

    /**
     * @return 字符转16进制
     */
    @JavascriptInterface
    public String strToHexCharCode(String str) {
        logMethod("strToHexCharCode", "<<---IN", "");
        String hexSrt = ByteUtils.asciiToHex(str);
        logMethod("strToHexCharCode", "OUT--->>", hexSrt);
        return hexSrt;
    }

    /** @return 原样返回输入字符串 */
    @Deprecated
    @JavascriptInterface
    public String stringToHex(String str) {
        logMethod("stringToHex", "<<---IN", str);
        logMethod("stringToHex", "OUT--->>", str);
        return str;
    }

    /**
     * <p>aes128Decrypt传输过来的key值为字符串(如"1234567812345678")，data 使用字符串。</p>
     *
     * @param seed 密钥
     * @param data 需要解密的内容
     */
    @JavascriptInterface
    public String aes128Decrypt(String seed, String data) {
        // Only the ciphertext is logged; the seed is kept out of the log.
        logMethod("aes128Decrypt", "<<---IN", data);
        String out = null;
        // Both seed and data must be non-empty; otherwise null is returned without calling the
        // cipher. The argument order flips: AesUtils2.decrypt takes the data first and the seed
        // second.
        if (ObjectUtils.allNotEmpty(new String[]{seed, data})) {
            out = AesUtils2.decrypt(data, seed);
        }
        logMethod("aes128Decrypt", "OUT--->>", out);
        return out;
    }

    @JavascriptInterface
    public String base64StrToHexCharCode(String base64Str) {
        logMethod("base64StrToHexCharCode", "<<---IN", base64Str);
        String s = null;
        // For empty input, s stays null, and null is logged and returned.
        if (StringUtil2.isEmpty(base64Str)) {

        } else {
            s = ByteUtils.bytesToHex(CryptoUtils.decode(base64Str, Base64.NO_WRAP));
        }
        logMethod("base64StrToHexCharCode", "OUT--->>", s);
        return s;
    }

    @JavascriptInterface
    public String strToHexB64En(String str) {
        logMethod("strToHexB64En", "<<---IN", str);
        String outStr = null;
        // Empty input yields null rather than an empty string, unlike userSercetParameter.
        if (ObjectUtils.isNotEmpty(str)) {
            outStr = Base64.encodeToString(ByteUtils.hexToBytes(str), Base64.NO_WRAP);
        }
        logMethod("strToHexB64En", "OUT--->>", outStr);
        return outStr;
    }


    /**
     * 返回签名信息。
     *
     * @param userId         用户id
     * @param signType       签名类型
     * @param signMessage    签名内容
     * @param userPrivateKey 用户私钥
     * @param userPublicKey  用户公钥
     * @return 签名信息
     */
    @JavascriptInterface
    public String sign(String userId, String signType, String signMessage, String userPrivateKey, String userPublicKey) {
        // 私钥不写入日志
        logMethod("sign", "<<---IN", ObjectUtils.concat("userId:", userId, ", signType:", signType, ", signMessage:", signMessage, ", userPrivateKey:", "***", ", userPublicKey:", userPublicKey, ""));
        // The generator takes signType before userId, the reverse of this method's parameter
        // order.
        String sign = BaseQrCodeGenerator.generateWithCert(signType, userId, signMessage, userPrivateKey, userPublicKey);
        logMethod("sign", "OUT--->>", sign);
        return sign;
    }

    /**
     * @return 返回UserData字节长度的十六进制字符串
     */
    @JavascriptInterface
    public String getUserDataLenHex(String userData) {
        logMethod("getUserDataLenHex", "<<---IN", userData);
        // Treats userData as a hex string, so two characters make one byte: "A1B2C3" gives 6/2 =
        // 3, rendered by toPaddedHex at a width of one byte. Integer division drops a trailing odd
        // character, so five characters also count as 2. The lambda reads userData directly, not
        // its parameter.
        Function2<String, String> lengthToHex = (d) -> {
            if (StringUtil2.isEmpty(userData)) {
                return null;
            }

            return QrCodePartsBase.toPaddedHex(userData.length() / 2, 1);
        };
        String uDataHex = lengthToHex.apply(userData);
        logMethod("getUserDataLenHex", "OUT--->>", uDataHex);
        return uDataHex;
    }

    /**
     * 将数值转换成指定字节数的十六进制字符串（不足字节用0补足）。
     */
    @JavascriptInterface
    public String hexStringWithBytes(long qrcodeData, int bytes) {
        logMethod("hexStringWithBytes", "<<---IN", "qrcodeData:" + qrcodeData + ", length:" + bytes);
        // The width is passed straight through. Unlike qrCodeCreateTime, a zero or negative byte
        // count is not replaced here.
        String hexString = QrCodePartsBase.toPaddedHex(qrcodeData, bytes);
        logMethod("hexStringWithBytes", "OUT--->>", hexString);
        return hexString;
    }


    /**
     * 返回二维码创建时间（单位：s）的十六进制字符串，bytes 不大于0时按4字节处理。
     */
    @JavascriptInterface
    public String qrCodeCreateTime(String uid, String cardId, int bytes) {
        logMethod("qrCodeCreateTime", "<<---IN", ObjectUtils.concat("userId:", uid, ", cardId:", cardId, ", bytes:", (bytes + ""), ""));

        // A non-positive width falls back to 4 bytes, which holds values up to 4294967295.
        if (bytes <= 0) {
            bytes = 4;
        }
        // The time comes from the certificate start time found for this user and card, not from
        // the current clock. When no record is found, the result is null.
        Date date = qrcodeCreateDate(uid, cardId);
        String out = null;
        if (ObjectUtils.isNull(date)) {
            out = null;
        } else {
            // getTime() is in milliseconds, so dividing by 1000 gives whole seconds. For example,
            // 1500000000123 becomes 1500000000.
            out = QrCodePartsBase.toPaddedHex(date.getTime() / 1000, bytes);
        }

        logMethod("qrCodeCreateTime", "OUT--->>", out);
        return out;
    }

    /**
     * 十六进制字符串转十进制字符串。
     *
     * @param decimalNumber 十六进制字符串
     */
    @JavascriptInterface
    public String numberHexString(String decimalNumber) {
        logMethod("numberHexString", "<<---IN", decimalNumber);

        Function2<String, String> dec2Hex = (de) -> {
            if (StringUtil2.isEmpty(decimalNumber)) {
                return null;
            }
            // Parses base 16 and prints base 10: "1F" gives "31". The result must fit an int, so
            // "7FFFFFFF" gives "2147483647". A larger value or a non-hex character makes parseInt
            // throw NumberFormatException.
            return Integer.parseInt(decimalNumber, 16) + "";
        };

        String hexNumberStr = dec2Hex.apply(decimalNumber);
        logMethod("numberHexString", "OUT--->>", hexNumberStr);
        return hexNumberStr;
    }

    @JavascriptInterface
    public String creatMACWithContent(String vectorKey, String stringData) {
        // The key is masked in the log; only the data is written.
        logMethod("creatMACWithContent", "<<---IN", ObjectUtils.concat("***", ",  ", stringData));
        String outStr = null;
        if (ObjectUtils.allNotEmpty(new String[]{vectorKey, stringData})) {
            // MacUtils.createMac receives the data first, the key second and a trailing 0. Null is
            // returned unless both inputs are non-empty.
            outStr = MacUtils.createMac(stringData, vectorKey, 0);
        }
        logMethod("creatMACWithContent", "OUT--->>", outStr);
        return outStr;
    }

    /**
     * @param time 格式样式，默认：yyyy-MM-dd HH:mm:ss
     */
    @JavascriptInterface
    public String currentTime(String time) {
        logMethod("currentTime", "<<---IN", time);
        String pattern = StringUtil2.isEmpty(time) ? "yyyy-MM-dd HH:mm:ss" : time;

        // The pattern comes straight from the page, so an invalid pattern makes SimpleDateFormat
        // throw IllegalArgumentException. Formatting uses the device's default locale and time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        String formatTimeStr = dateFormat.format(new Date());
        logMethod("currentTime", "OUT--->>", formatTimeStr);
        return formatTimeStr;
    }

    /**
     * WebPageLoader calls this before delivering a result, so any later onResult or onFail from
     * the same page reaches no callback.
     */
    public void clear() {
        successCallback = null;
        failCallback = null;
    }

    /**
     * Only one pair is held, so each new request overwrites the previous pair.
     */
    public void setCallbacks(@NonNull Consumer2<QrcodeData> successCallback,
                             @NonNull BiConsumer<String, String> failCallback) {
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }

    /**
     * Empty input goes to the failure callback with the raw input as the message. Malformed JSON
     * goes to the failure callback with the message JsonSyntaxException. Both use an empty tag. A
     * successful parse goes only to the success callback, and nothing happens if that callback is
     * null.
     */
    @JavascriptInterface
    public void onResult(String qrcode) {
        logMethod("onResult", "<<---IN", qrcode);
        if (!ObjectUtils.isNotEmpty(qrcode)) {
            logMethod("onResult--mFail", "OUT--->>", qrcode);
            if (!ObjectUtils.isNull(failCallback)) {
                failCallback.accept("", qrcode);
            }
            return;
        }

        QrcodeData qrcodeData = null;
        try {
            qrcodeData = JsonUtils.fromJson(qrcode, QrcodeData.class);
        } catch (JsonSyntaxException e) {
            logMethod("onResult--mFail", "OUT--->>", qrcode);
            if (!ObjectUtils.isNull(failCallback)) {
                failCallback.accept("", "JsonSyntaxException");
            }
            return;
        }

        if (!ObjectUtils.isNull(successCallback)) {
            logMethod("onResult--mSuccess", "OUT--->>", qrcode);
            successCallback.accept(qrcodeData);
        }
    }

    /**
     * 根据用户id和卡片id获取证书的开始时间。
     *
     * @param id   用户id。
     * @param card 用户卡片id.
     */
    private static Date createDate(String id, String card) {
        QrCodeAuthChecker queryResult = SdkUtils.createQueryResult(id, card);

        if (ObjectUtils.isNull(queryResult)) {
            return null;
        }

        CertAuthChecker checker = new CertAuthChecker(queryResult.getCertInfo());
        if (ObjectUtils.isNull(checker)) {
            return null;
        }
        return checker.getStartTime();
    }

    /**
     * @param id   userId
     * @param card cardId
     * @return 产码开始时间
     */
    @JavascriptInterface
    public Date qrcodeCreateDate(String id, String card) {
        logMethod("qrcodeCreateDate", "<<---IN", ObjectUtils.concat("userId:", id, ", cardId:", card));

        // Delegates to createDate. qrCodeCreateTime also calls this public method, so a
        // create-time request logs entry and exit lines from both methods.
        BiFunction<String, String, Date> lengthToHex = JsBridge::createDate;
        Date date = lengthToHex.apply(id, card);
        logMethod("qrcodeCreateDate", "OUT--->>", "date is null?" + (date == null));

        return date;
    }

    /**
     * @param str 字符串
     * @return CRC16 计算结果
     */
    @JavascriptInterface
    public String CRC16(String str) {
        logMethod("CRC16", "<<---IN", str);
        String crc = null;

        if (ObjectUtils.isNotEmpty(str)) {
            // getBytes() uses the platform default charset, which is UTF-8 on Android. Non-ASCII
            // text therefore feeds several bytes per character into the CRC.
            crc = Crc16Util.crc16(str.getBytes());
        }
        logMethod("CRC16", "OUT--->>", crc);
        return crc;
    }

    @JavascriptInterface
    public void onFail(String errorCau, String errorMsg) {
        logMethod("onFail", "<<---IN", ObjectUtils.concat("tag:", errorCau, ", msg:", errorMsg, ""));
        if (!ObjectUtils.isNull(failCallback)) {
            failCallback.accept(errorCau, errorMsg);
        }
        logMethod("onFail", "OUT--->>", "");
    }


    @JavascriptInterface
    public void logWithTagLog(String tag, String msg) {
        log("jslog:  " + msg);
    }

}

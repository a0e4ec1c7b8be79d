/*
 * Exposes to a WebView's JavaScript a set of @JavascriptInterface helpers for building QR code
 * payloads: hex and Base64 conversion, timestamps, signing, MAC, CRC16 and AES decryption, each
 * passing its work to the business utilities. Script reports its outcome through onResult or
 * onFail, which forward to the two callbacks installed by setCallbacks. After clearCallbacks, or
 * before setCallbacks, those outcomes are only logged. Most exposed methods write an entry and an
 * exit line through logCall, with some key arguments masked as "***". WebView calls these methods
 * on its own background thread, not the UI thread, so the callbacks run there too.
 */
package com.torderix.newsdk.qrcode.bridge;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.torderix.newsdk.qrcode.business.AesUtils2;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.CrcUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.google.gson.JsonParseException;
import com.torderix.newsdk.qrcode.business.mac.MacUtils;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.draneria.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.PersistenceHelper;
import com.torderix.newsdk.qrcode.entity.helper.QrCodeAuthHelper;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.function.PairMapper;
import com.torderix.newsdk.qrcode.function.ValueConsumer;
import com.torderix.newsdk.qrcode.function.ValueMapper;
import com.torderix.newsdk.qrcode.generator.AbstractCodeBuilder;
import com.torderix.newsdk.qrcode.generator.AbstractQrcodeGenerator;


import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private static final String TAG = JsBridge.class.getSimpleName() + ": ";

    /**
     * Receives the parsed result from onResult; it is null before setCallbacks and after
     * clearCallbacks, and then results are dropped.
     */
    private ValueConsumer<QrCodeResult> resultCallback;
    /**
     * Receives (tag, message) pairs from onFail and from failed onResult calls; it may be null and
     * is checked before each use.
     */
    private PairConsumer<String, String> errorCallback;

    /**
     * Must run before the page script reports back, because outcomes that arrive while both fields
     * are null are only logged.
     */
    public void setCallbacks(@NonNull ValueConsumer<QrCodeResult> mResCallback,
                             @NonNull PairConsumer<String, String> mErrorCallback) {
        this.resultCallback = mResCallback;
        this.errorCallback = mErrorCallback;
    }

    public void clearCallbacks() {
        this.resultCallback = null;
        this.errorCallback = null;
    }

    @JavascriptInterface
    public void logWithTagLog(String tag, String log) {
        // The tag argument is not used; only the message reaches the debug log, after the "jslog:"
        // prefix.
        logMessage("jslog:" + "  " + log);
    }

    @JavascriptInterface
    public void onFail(String tag, String msg) {
        logCall("onFail", "<<---IN", CheckUtils.join("tag:", tag, ", msg:", msg, ""));

        if (!CheckUtils.isNull(this.errorCallback)) {
            this.errorCallback.accept(tag, msg);
        }

        logCall("onFail", "OUT--->>", "");
    }

    @JavascriptInterface
    public String qrCodeCreateTime(String id, String key, int length) {
        logCall("qrCodeCreateTime", "<<---IN", CheckUtils.join("userId:", id, ", cardId:", key, ", bytes:", "" + length, ""));

        Date createDate = qrcodeCreateDate(id, key);
        if (CheckUtils.isNull(createDate)) {
            // With no stored creation date the script gets null, and no exit line is logged.
            return null;
        }
        // Unix epoch seconds of the stored creation date, padded by toHexPadded; a length of zero
        // or less falls back to a width of 4.
        String res = AbstractCodeBuilder.toHexPadded(createDate.getTime() / 1000, length > 0 ? length : 4);

        logCall("qrCodeCreateTime", "OUT--->>", res);
        return res;
    }

    @JavascriptInterface
    public String sign(String mac, String app2KmsUseA, String material, String category, String plain) {
        // The category argument is logged as "***"; the other arguments appear in the log as
        // given.
        logCall("sign", "<<---IN", CheckUtils.join("userId:", mac,
                ", signType:", app2KmsUseA,
                ", signMessage:", material,
                ", userPrivateKey:", "***",
                ", userPublicKey:", plain, ""));
        // signByAlgorithm takes the second bridge argument first, so (mac, app2KmsUseA, ...)
        // becomes (app2KmsUseA, mac, material, category, plain).
        String sigHex = AbstractQrcodeGenerator.signByAlgorithm(app2KmsUseA, mac, material, category, plain);

        logCall("sign", "OUT--->>", sigHex);
        return sigHex;
    }

    @JavascriptInterface
    public String base64StrToHexCharCode(String base64String) {
        logCall("base64StrToHexCharCode", "<<---IN", base64String);

        String res = null;
        // Blank input returns null rather than an empty string; otherwise the bytes decoded with
        // NO_WRAP are rendered as hex.
        if (!CheckUtils.isBlank(base64String)) {
            byte[] bytes = CryptoUtils.decodeBase64(base64String, Base64.NO_WRAP);
            res = ByteUtils.bytesToHex(bytes);
        }

        logCall("base64StrToHexCharCode", "OUT--->>", res);
        return res;
    }

    @JavascriptInterface
    public String strToHexCharCode(String alphabet) {
        logCall("strToHexCharCode", "<<---IN", "");
        String res = ByteUtils.asciiToHex(alphabet);

        logCall("strToHexCharCode", "OUT--->>", res);
        return res;
    }

    @JavascriptInterface
    public String hexStringWithBytes(long data, int length) {
        logCall("hexStringWithBytes", "<<---IN", "qrcodeData:" + data + ", length:" + length);
        // Unlike qrCodeCreateTime, there is no default width when length is zero.
        String res = AbstractCodeBuilder.toHexPadded(data, length);

        logCall("hexStringWithBytes", "OUT--->>", res);
        return res;
    }

    @JavascriptInterface
    public String stringToHex(String str) {
        logCall("stringToHex", "<<---IN", str);


        logCall("stringToHex", "OUT--->>", str);
        return str;
    }

    @JavascriptInterface
    public String currentTime(String data) {
        logCall("currentTime", "<<---IN", data);

        // A blank pattern falls back to the default. Formatting uses the default locale and time
        // zone, and an invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        String format = CheckUtils.isBlank(data) ? "yyyy-MM-dd HH:mm:ss" : data;
        String res = new SimpleDateFormat(format).format(new Date());

        logCall("currentTime", "OUT--->>", res);
        return res;
    }

    @JavascriptInterface
    public String userSercetParameter(String param, String key) {
        logCall("userSercetParameter", "<<---IN", CheckUtils.join("certstr:", "***", ", key:" + key));

        // A null cert JSON or an empty key returns "" before any parsing.
        if (CheckUtils.isNull(param) || !CheckUtils.isNotEmpty(key)) {
            logCall("userSercetParameter", "OUT--->>", "");
            return "";
        }

        CertInfo certInfo;
        try {
            certInfo = JsonUtils.fromJson(param, CertInfo.class);
        } catch (JsonParseException e) {
            logCall("userSercetParameter", "OUT--->>", "JsonSyntaxException");
            return "";
        }

        if (certInfo != null) {
            String secret = certInfo.getUserSecret();
            String val = "";
            try {
                // userSecret must itself be a JSON object string; a missing key or a non-object
                // secret leaves val as "". For example, secret {"a":"1"} gives "1" for key "a" and
                // "" for key "b".
                JSONObject jsonObject = new JSONObject(secret);
                val = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            logCall("userSercetParameter", "OUT--->>", "out is empty?" + val.isEmpty());
            return val;
        } else {
            logCall("userSercetParameter", "OUT--->>", "");
            return "";
        }
    }

    @JavascriptInterface
    public void onResult(String res) {
        logCall("onResult", "<<---IN", res);

        // An empty result string counts as a failure: errorCallback gets an empty tag and the raw
        // value.
        if (CheckUtils.isNotEmpty(res)) {
            QrCodeResult bean;
            try {
                bean = JsonUtils.fromJson(res, QrCodeResult.class);
            } catch (JsonParseException e) {
                // A JSON parse failure reports the fixed message "JsonSyntaxException" with an
                // empty tag, and resultCallback is not called.
                logCall("onResult--mFail", "OUT--->>", res);
                if (!CheckUtils.isNull(this.errorCallback)) {
                    errorCallback.accept("", "JsonSyntaxException");
                }
                return;
            }

            // With no result callback installed, the parsed bean is dropped and no exit line is
            // logged.
            if (!CheckUtils.isNull(this.resultCallback)) {
                logCall("onResult--mSuccess", "OUT--->>", res);
                this.resultCallback.accept(bean);
            }
        } else {
            logCall("onResult--mFail", "OUT--->>", res);
            if (!CheckUtils.isNull(this.errorCallback)) {
                errorCallback.accept("", res);
            }
        }
    }

    @JavascriptInterface
    public long timestampFrom2017(Date date) {
        logCall("timestampFrom2017", "<<---IN", "[param : date] is null?" + (date == null));
        // A null date returns 0; otherwise the value comes from QrCodeUtils.toRelativeSeconds.
        long rs = 0;

        if (!CheckUtils.isNull(date)) {
            rs = QrCodeUtils.toRelativeSeconds(date);
        }

        logCall("timestampFrom2017", "OUT--->>", "" + rs);
        return rs;
    }

    @JavascriptInterface
    public Date qrcodeCreateDate(String id, String key) {
        logCall("qrcodeCreateDate", "<<---IN", CheckUtils.join("userId:", id, ", cardId:", key));

        // The PairMapper wrapper only forwards to findCreateDate, and the result may be null.
        Date date = ((PairMapper<String, String, Date>) (phone, appId) -> findCreateDate(phone, appId))
                .apply(id, key);

        logCall("qrcodeCreateDate", "OUT--->>", "date is null?" + (date == null));
        return date;
    }

    /**
     * Builds the request wrapper from the two ids, derives a QrCodeAuthHelper from it and reads
     * the creation time from its certificate info; a null auth helper yields null.
     */
    private static Date findCreateDate(String id, String key) {
        RequestInfoWrapper requestInfo = RequestInfoWrapper.of(id, key);
        PersistenceHelper.getInstance().getQrCodeAuthResult(requestInfo.getKeyQrCodeAuth());

        QrCodeAuthHelper authHelper = QrCodeUtils.createQrCodeAuthHelper(requestInfo);
        if (CheckUtils.isNull(authHelper)) {
            return null;
        }

        CertInfoHelpr certInfoHelpr = new CertInfoHelpr(authHelper.getCertInfo());
        if (CheckUtils.isNull(certInfoHelpr)) {
            return null;
        }

        return certInfoHelpr.getQrCodeCreateTime();
    }

    @JavascriptInterface
    public String QRCodCodeNo() {
        logCall("QRCodCodeNo", "<<---IN", "-----no params---");
        // Takes no input; the argument 16 is fixed here.
        String randomHex = AbstractQrcodeGenerator.generateQrcodeNo(16);

        logCall("QRCodCodeNo", "OUT--->>", randomHex);
        return randomHex;
    }

    @JavascriptInterface
    public String base64Encoded(final String plainText) {
        logCall("base64Encoded", "<<---IN", plainText);
        // ByteUtils.toBytes turns the text into bytes, and NO_WRAP keeps the Base64 output on one
        // line with no trailing newline.
        String base64 = Base64.encodeToString(ByteUtils.toBytes(plainText), Base64.NO_WRAP);

        logCall("base64Encoded", "OUT--->>", base64);
        return base64;
    }

    @JavascriptInterface
    public String numberHexString(String aHexString) {
        logCall("numberHexString", "<<---IN", aHexString);

        String rs = ((ValueMapper<String, String>) hexString -> hexToDecimal(hexString))
                .apply(aHexString);

        logCall("numberHexString", "OUT--->>", rs);
        return rs;
    }

    /**
     * Parses the hex as a signed 32-bit int, so "1F" gives "31". Blank input gives null, while
     * non-hex text or values above 7FFFFFFF throw NumberFormatException.
     */
    private static String hexToDecimal(String hexString) {
        if (CheckUtils.isBlank(hexString)) {
            return null;
        }

        int val = Integer.parseInt(hexString, 16);
        return "" + val;
    }

    @JavascriptInterface
    public String getUserDataLenHex(String userData) {
        logCall("getUserDataLenHex", "<<---IN", userData);

        String rs = ((ValueMapper<String, String>) data -> hexLength(data))
                .apply(userData);

        logCall("getUserDataLenHex", "OUT--->>", rs);
        return rs;
    }

    /**
     * Counts bytes as half the hex character count, so "A1B2C3" gives 3, which is written with
     * width 1. An odd length rounds down, and blank input returns null.
     */
    private static String hexLength(String data) {
        if (CheckUtils.isBlank(data)) {
            return null;
        }
        return AbstractCodeBuilder.toHexPadded(data.length() / 2, 1);
    }

    @JavascriptInterface
    public String creatMACWithContent(String data, String key) {
        logCall("creatMACWithContent", "<<---IN", CheckUtils.join(data, ",  ", "***"));

        String res = null;

        // Both content and key must be non-empty; otherwise null is returned without calling
        // MacUtils.
        if (CheckUtils.allNotEmpty(data, key)) {
            res = MacUtils.createMac(data, key, 0);
        }

        logCall("creatMACWithContent", "OUT--->>", res);
        return res;
    }

    @JavascriptInterface
    public String CRC16(String data) {
        logCall("CRC16", "<<---IN", data);

        String res = null;
        if (CheckUtils.isNotEmpty(data)) {
            // The CRC covers the string's bytes in the platform default charset and is printed as
            // at least four uppercase hex digits, so 0x1A2 becomes "01A2".
            res = String.format("%04X", CrcUtils.calculate(data.getBytes()));
        }

        logCall("CRC16", "OUT--->>", res);
        return res;
    }

    @JavascriptInterface
    public String codeExpiresIn(String certInfo) {
        logCall("codeExpiresIn", "<<---IN", certInfo);

        // The same certInfo string reaches expiresInSeconds as both arguments, and its first
        // parameter is the one parsed.
        String res = ((ValueMapper<String, String>) str -> expiresInSeconds(certInfo, str))
                .apply(certInfo);

        logCall("codeExpiresIn", "OUT--->>", res);
        return res;
    }

    /**
     * Empty input or a null parse result gives null; otherwise the CertInfo is wrapped in
     * CertInfoHelpr and its expiry in seconds is returned as a decimal string.
     */
    private static String expiresInSeconds(String str, String certInfo) {
        if (!CheckUtils.isNotEmpty(str)) {
            return null;
        }

        CertInfo certInfoHelpr = JsonUtils.fromJson(str, CertInfo.class);
        if (CheckUtils.isNull(certInfoHelpr)) {
            return null;
        }

        return "" + new CertInfoHelpr(certInfoHelpr).getExpiresInUnitSecond();
    }

    @JavascriptInterface
    public String aes128Decrypt(String seed, String encryptedData) {
        logCall("aes128Decrypt", "<<---IN", encryptedData);
        String decryptedData = null;

        // Both seed and ciphertext must be non-empty. AesUtils2.decrypt takes the ciphertext first
        // and the seed second, and only the ciphertext is logged on entry.
        if (CheckUtils.allNotEmpty(seed, encryptedData)) {
            decryptedData = AesUtils2.decrypt(encryptedData, seed);
        }

        logCall("aes128Decrypt", "OUT--->>", decryptedData);
        return decryptedData;
    }

    /**
     * Every entry and exit line has the form [method:...,vectorTag:...]--> msg, so the IN and OUT
     * lines of one call can be paired by method name.
     */
    private static void logCall(String method, String checkPoint, String msg) {
        logMessage(String.format("[method:%s,vectorTag:%s]--> %s", method, checkPoint, msg));
    }

    /**
     * All bridge logging, including the script's own logs from logWithTagLog, goes through
     * QrCodeUtils.logDebug with the class-name prefix.
     */
    private static void logMessage(String msg) {
        QrCodeUtils.logDebug(TAG + msg);
    }

    @JavascriptInterface
    public void bwtTestPing() {
    }

}

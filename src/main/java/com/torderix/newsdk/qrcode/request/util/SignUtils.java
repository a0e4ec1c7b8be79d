/*
 * Builds the signature and auth header maps that RequestManager uses. In signParams, a 17-digit
 * timestamp, a 20-character nonce and a 24-character sequence are fed with the caller's values to
 * a pluggable sign-string builder and signer, and the result is a header map that includes the
 * signature. buildAuthParams instead takes its time values from QrCodeUtils.createAuthStrInfo
 * along with a ready-made signature. The remaining methods supply random digit strings, formatted
 * timestamps and URL encoding.
 */
package com.torderix.newsdk.qrcode.request.util;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.entity.AuthStrInfo;
import com.torderix.newsdk.qrcode.function.PairConsumer;
import com.torderix.newsdk.qrcode.function.SevenArgMapper;
import com.torderix.newsdk.qrcode.function.TriMapper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SignUtils {
    /**
     * Returns 8 random decimal digits, e.g. 04918273. Leading zeros are kept because the result is
     * a string.
     */
    public static String generateRandomDigits() {
        StringBuilder buffer = new StringBuilder();
        String baseStr = "0123456789";
        int length = 8;
        for (int i = 0; i < length; ++i) {
            int index = (int) (Math.random() * baseStr.length());
            buffer.append(baseStr.charAt(index));
        }
        return buffer.toString();
    }

    /**
     * Returns a 17-digit yyyyMMddHHmmssSSS timestamp plus 3 random digits, 20 characters in all.
     * signParams uses it as the nonce.
     */
    public static String buildSequence() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");//设置日期格式
        String time = df.format(new Date(System.currentTimeMillis()));
        sb.append(time);
        String baseStr = "0123456789";
        int length = 3;
        for (int i = 0; i < length; ++i) {
            int index = (int) (Math.random() * baseStr.length());
            sb.append(baseStr.charAt(index));
        }
        return sb.toString();
    }

    /**
     * Forwards to signParams with QrCodeUtils::signData as the signer. Its fourth argument fills
     * the privateKey parameter of signParams.
     */
    public static Map<String, String> buildSignedParams(String appId, String version, String message, String userId, String random,
            SevenArgMapper<String, String, String, String, String, String, String, String> buildSignStringer, PairConsumer<Map<String, String>, String> randomPutter) {
        DebugLogger.log("-->sign privateKey: ***");
        return signParams(QrCodeUtils::signData, appId, version, message, userId, random, buildSignStringer, randomPutter);
    }

    public static Map<String, String> signParams(TriMapper<String, String, String, String> signer, String appId, String version, String message,
            String privateKey, String random, SevenArgMapper<String, String, String, String, String, String, String, String> signStringBuilder, PairConsumer<Map<String, String>, String> randomPutter) {
        DebugLogger.log("-->sign key: ***");
        // Without this, a null message would be appended to the sign string as the text null.
        if (message == null) {
            message = "";
        }
        String[] dates = buildTimestamps();
        String timestamp = dates[0];
        String nonce = SignUtils.buildSequence();
        // nonce comes from buildSequence (20 characters) and sequence comes from NonceGenerator
        // (24 characters).
        String sequence = NonceGenerator.generateNonce();
        String signString = signStringBuilder.map(appId, version, random, message, timestamp, nonce, sequence);
        // The signer receives the sign string, the privateKey argument and
        // StringCache.getTokenCache(). The same cached value is sent as signtype, so the signer
        // and the header agree.
        String signed = signer.map(signString, privateKey, StringCache.getTokenCache());
        Map<String, String> m = new HashMap<>();
        m.put("appId", appId);
        m.put("nonce", nonce);
        m.put("timestamp", timestamp);
        m.put("version", version);
        m.put("sequence", sequence);
        // Leaves the random entry to randomPutter; with putRandom, it is added only when
        // non-empty, matching buildSignString.
        randomPutter.accept(m, random);
        m.put("signtype", StringCache.getTokenCache());
        m.put("signature", signed);
        return m;
    }

    public static void putRandom(Map<String, String> map, String random) {
        if (!TextUtils.isEmpty(random)) {
            map.put("random", random);
        }
    }

    /**
     * Keys must stay in ASCII order, or the server-side signature will not match. For example:
     * appid=a&message=m&nonce=n&sequence=s&timestamp=t&version=v. "&random=" is added only when
     * random is non-empty.
     */
    public static String buildSignString(String appId, String version, String random, String message, String timestamp, String nonce, String sequence) {
        // Values other than message that are null still append as the text null, because only
        // message is defaulted by signParams.
        return new StringBuilder()
                .append("appid=").append(appId)
                // the fields are sorted in ascii code
                // message
                .append("&message=").append(message)
                // nonce
                .append("&nonce=").append(nonce)
                // random may be empty
                .append(TextUtils.isEmpty(random) ? "" : "&random=" + random)
                // sequence
                .append("&sequence=").append(sequence)
                // timestamp
                .append("&timestamp=").append(timestamp)
                // version
                .append("&version=").append(version)
                .toString();
    }

    /**
     * Takes timestamp, nonce and random from QrCodeUtils.createAuthStrInfo(range) and stores
     * signature as given, without computing a signature here.
     */
    public static Map<String, String> buildAuthParams(String appId, String range, String signature, String key, String sequence) {
        Map<String, String> m = new HashMap<>();
        AuthStrInfo authStr = QrCodeUtils.createAuthStrInfo(range);
        String timestamp = authStr.getTimestamp();
        String nonce = authStr.getNonce();
        m.put("appid", appId);
        m.put("nonce", nonce);
        m.put("timestamp", timestamp);
        m.put("version", key);
        m.put("sequence", sequence);
        m.put("random", authStr.getRandom());
        m.put("signtype", StringCache.getTokenCache());
        m.put("signature", signature);
        return m;
    }

    /**
     * Formats one Date twice, so both strings name the same millisecond, once in the compact
     * yyyyMMddHHmmssSSS form and once in the yyyy-MM-dd HH:mm:ss SSS form.
     */
    public static String[] buildTimestamps() {
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");//设置日期格式
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");//设置日期格式
        Date date = new Date(System.currentTimeMillis());
        return new String[]{sf1.format(date), sf2.format(date)};
    }

    /**
     * Null or empty input returns an empty string, and so does any encoding exception, after it is
     * logged. Encoding is form-style, e.g. "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        String urlEncoded = "";
        try {
            //先经过Java方式编码，空格会变成+号。
            urlEncoded = URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            DebugLogger.log("toURLEncoded error:" + e.getMessage());
        }
        return urlEncoded;
    }
}

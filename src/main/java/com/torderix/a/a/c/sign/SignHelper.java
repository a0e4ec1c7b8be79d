/*
 * Assembles signed request parameters. It derives a millisecond timestamp, a 20-digit nonce and a
 * sequence, and passes them with the caller's fields to a pluggable content builder. A pluggable
 * signer signs the resulting string, and the parameters plus the signature are returned as a map.
 * The two content builders, and likewise the two random setters, differ only in how an empty
 * random is handled: one form drops the field, the other writes it as empty. Helpers for random
 * digits, URL encoding and maps with an externally supplied signature sit alongside.
 */
package com.torderix.a.a.c.sign;

import android.text.TextUtils;

import com.torderix.sdk.error.StringCache;
import com.torderix.a.a.response.SignedParams;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.qrcode.callback.Functions.BiConsumer;
import com.torderix.qrcode.callback.Functions.Function3;
import com.torderix.qrcode.callback.Functions.Function7;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 签名辅助类
 */
public class SignHelper {

    /**
     * One shared generator feeds the digit choices of both generateRandomDigits and generateNonce.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成8位随机数（0-9组成）
     */
    public static String generateRandomDigits() {
        StringBuilder sb = new StringBuilder();
        String ss = "0123456789";
        // Each of the 8 positions independently picks one of ten digits, so leading zeros are
        // kept, e.g. "04718203", and the length is always exactly 8.
        for (int i = 0; i < 8; i++) {
            sb.append(ss.charAt(RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    public static String urlEncode(String str) {
        // Null and empty input both return "", and an encoding exception also returns "" after a
        // debug log, so an empty result may mean either case.
        if (str == null || str.equals("")) {
            return "";
        }

        String result = "";
        try {
            result = new String(str.getBytes(), "UTF-8");
            // URLEncoder applies form encoding: a space becomes '+' and reserved characters become
            // %XX, e.g. "a b&c" becomes "a+b%26c".
            result = URLEncoder.encode(result, "UTF-8");
        } catch (Exception e) {
            SdkLog.logDebug("toURLEncoded error:"+e.getMessage());
            return "";
        }
        return result;
    }

    /**
     * 构建待签名内容
     */
    public static String buildSignContent(String appid,
                                          String version, String random,
                                          String message, String timestamp, String nonce, String sequence) {
        StringBuilder content = new StringBuilder();
        // Keys are written in ascending alphabetical order (appid, message, nonce, random,
        // sequence, timestamp, version), and this exact string is what gets signed, so reordering
        // changes the signature. A null or empty random drops the whole pair, giving
        // "...&nonce=N&sequence=S...". Values are appended raw without URL encoding, and a null
        // field appears as the text "null".
        content.append("appid=").append(appid)
                .append("&message=").append(message)
                .append("&nonce=").append(nonce)
                .append(TextUtils.isEmpty(random) ? "" : ("&random=" + random))
                .append("&sequence=").append(sequence)
                .append("&timestamp=").append(timestamp)
                .append("&version=").append(version);
        return content.toString();
    }

    /**
     * 构建待签名内容，random字段始终存在
     */
    public static String buildSignContentWithRandom(String appid,
                                                    String version, String random,
                                                    String message, String timestamp, String nonce, String sequence) {
        // Uses the same key order as buildSignContent, but random is always present. An empty
        // random gives "...&nonce=N&random=&sequence=S...", which matches the map written by
        // putRandomOrEmpty.
        return "appid=" + appid + "&message=" + message + "&nonce=" + nonce
                + "&random=" + (ObjectUtils.isEmpty(random) ? "" : random)
                + "&sequence=" + sequence + "&timestamp=" + timestamp + "&version=" + version;
    }

    /**
     * Both strings are formatted from one Date, so they describe the same instant. Index 0 is the
     * 17-digit compact form, which buildSignedParams signs; index 1 is a readable form with
     * separators.
     */
    public static String[] currentTimestamps() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        Date d = new Date(System.currentTimeMillis());
        return new String[]{f.format(d), f2.format(d)};
    }

    /**
     * 生成nonce
     */
    public static String generateNonce() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timeStemp = sdf.format(new Date(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        String ss = "0123456789";
        // The nonce is the 17-digit millisecond timestamp followed by 3 random digits, 20
        // characters in all. Two calls in the same millisecond collide with chance 1 in 1000.
        sb.append(timeStemp);
        for (int i = 0; i < 3; i++) {
            sb.append(ss.charAt(RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    /**
     * 执行签名实现
     */
    public static Map<String, String> buildSignedParams(Function3<String, String, String, String> signer,
                                                        String appid, String version, String msg, String key,
                                                        String random,
                                                        Function7<String, String, String, String, String, String, String, String> contentBuilder,
                                                        BiConsumer<Map<String, String>, String> randomSetter) {

        SdkLog.logDebug("-->sign key");

        // A null message is signed as "", so the content never carries "message=null".
        if (msg == null) msg = "";
        // The timestamp and the nonce come from separate clock reads, so the nonce's time prefix
        // can be a millisecond or more later than the timestamp.
        String[] timestamps = currentTimestamps();
        String timestamp = timestamps[0];
        String nonce = generateNonce();
        String sequence= TimeNonce.generateSequence();
        // Arguments go in the order appid, version, random, message, timestamp, nonce, sequence,
        // matching the parameter order of buildSignContent and buildSignContentWithRandom.
        String content = contentBuilder.apply(appid, version, random, msg, timestamp, nonce, sequence);
        String signType = StringCache.getUserIdValue();// 签名算法类型
        // The signer receives (content, key, signType), with signType taken from
        // StringCache.getUserIdValue(), and returns the signature string.
        String sign = signer.apply(content, key, signType);
        // The message is only signed and is never put in the map. The key here is "appId", whereas
        // buildSignParams uses "appid".
        Map<String, String> parameter = new HashMap<>();
        parameter.put("appId", appid);
        parameter.put("nonce", nonce);
        parameter.put("timestamp", timestamp);
        parameter.put("version", version);
        parameter.put("sequence", sequence);
        // putRandom omits an empty random, while putRandomOrEmpty writes "". Choose the setter
        // that matches the content builder so the map carries the same random field that was
        // signed.
        randomSetter.accept(parameter, random);
        parameter.put("signtype", StringCache.getUserIdValue());// 签名算法类型
        parameter.put("signature", sign);
        return parameter;
    }

    /**
     * No signing happens here: the caller supplies signature, version and sequence, while nonce,
     * timestamp and random come from SdkUtils.createAuthRequest(userId). Random is always put,
     * whatever its value.
     */
    public static Map<String, String> buildSignParams(String appid, String userId, String sign, String version, String sequence) {
        Map<String, String> params = new HashMap<>();
        SignedParams signedParams = SdkUtils.createAuthRequest(userId);
        String ts = signedParams.getTimestamp();
        String tn = signedParams.getNonce();
        params.put("appid", appid);
        params.put("nonce", tn);
        params.put("timestamp", ts);
        params.put("version", version);
        params.put("sequence", sequence);
        params.put("random", signedParams.getRandom());
        String algoType = StringCache.getUserIdValue();// 签名算法类型
        params.put("signtype", algoType);// 签名算法类型
        params.put("signature", sign);
        return params;
    }

    /**
     * 传入私钥进行加签
     */
    public static Map<String, String> buildSignedParamsWithPrivateKey(String appid,
                                                                      String version, String msg, String priKey,
                                                                      String random,
                                                                      Function7<String, String, String, String, String, String, String, String> contentBuilder,
                                                                      BiConsumer<Map<String, String>, String> randomSetter) {
        SdkLog.logDebug("-->sign privateKey");
        // Runs the shared flow with SdkUtils::signWithType as the signer, passing priKey through
        // as the key.
        return buildSignedParams(SdkUtils::signWithType, appid, version, msg, priKey, random, contentBuilder, randomSetter);
    }

    /**
     * 传入公钥进行加签
     */
    public static Map<String, String> buildSignedParamsWithPublicKey(String appid, String version,
                                                                     String msg,
                                                                     String pubkey,
                                                                     String random,
                                                                     Function7<String, String, String, String, String, String, String, String> contentBuilder,
                                                                     BiConsumer<Map<String, String>, String> randomSetter) {
        SdkLog.logDebug("-->sign PublicKey: " + pubkey);
        // Runs the shared flow with SdkUtils::signDataWithKey as the signer, passing pubkey
        // through as the key.
        return buildSignedParams(SdkUtils::signDataWithKey, appid, version, msg, pubkey, random, contentBuilder, randomSetter);
    }

    public static void putRandom(Map<String, String> map, String random) {
        // A null or empty random leaves the map without a "random" key.
        if (!TextUtils.isEmpty(random)) {
            map.put("random", random);
        }
    }

    /**
     * 写入random字段，为空时写入空字符串
     */
    public static void putRandomOrEmpty(Map<String, String> map, String random) {
        map.put("random", ObjectUtils.isEmpty(random) ? "" : random);
    }
}

package com.torderix.metro.network.utils;

import android.text.TextUtils;

import com.hjy.encryption.Hash;
import com.hjy.encryption.Rsa;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request-side signing: the signature of a body is the MD5 of its text, RSA-encrypted with the
 * app's public key (Base64), which the server checks with its private key. Answers are checked the
 * other way round by HttpRespUtil.
 */
public class HttpReqParamUtil {

    /**
     * 62 characters. Sixteen picks give 62^16, about 4.8e28 keys, roughly 95 bits.
     */
    private static final String AES_KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int AES_KEY_LENGTH = 16;
    /**
     * One shared SecureRandom for all keys.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return the body's signature; "" when there is no usable public key (nothing can be signed)
     */
    public static String signReqJsonBody(String json, String publicKey) {
        if (TextUtils.isEmpty(publicKey)) {
            return "";
        }
        // A null body is signed as "".
        String sign = Rsa.encryptByPublicKey(Hash.getMD5(json == null ? "" : json), publicKey);
        // A failed encryption gives "" as well, so callers never get null.
        return sign == null ? "" : sign;
    }

    /**
     * A fresh random AES-128 key (16 letters and digits) for the fields a request encrypts.
     */
    public static String genAesKey() {
        StringBuilder sb = new StringBuilder(AES_KEY_LENGTH);
        for (int i = 0; i < AES_KEY_LENGTH; i++) {
            sb.append(AES_KEY_CHARS.charAt(RANDOM.nextInt(AES_KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The parameters as "key=value" pairs sorted by key and joined with "&" (null values as "").
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order by char code, so uppercase sorts before lowercase. Example: {b=2,
        // A=1, a=null} gives "A=1&a=&b=2".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        return sb.toString();
    }
}

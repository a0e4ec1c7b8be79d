package com.torderix.newsdk.qrcode.business;

import android.util.Base64;

/**
 * AES of a text as Base64 text (the scheme of AesUtils2): how the session secrets are stored.
 */
public class AesUtils {

    public static String encrypt(String content, String key) {
        byte[] enc = AesUtils2.encrypt(content, key);
        return enc == null ? null : Base64.encodeToString(enc, Base64.NO_WRAP);
    }
}

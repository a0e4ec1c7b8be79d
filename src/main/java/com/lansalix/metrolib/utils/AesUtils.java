package com.lansalix.metrolib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a text key (its UTF-8 bytes).
 */
public final class AesUtils {

    private AesUtils() {
    }

    /** Decrypts Base64 text; null when it cannot be decrypted with this key. */
    public static String decryptByECBPKCS5(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key text's UTF-8 bytes must be 16, 24 or 32 long for AES. With any other length
            // init throws, and null comes back.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure (bad Base64, wrong key, bad padding) is logged and turned into null,
            // so callers must check for null.
            LogUtils.e("AesUtils", "decrypt: " + e.getMessage());
            return null;
        }
    }
}

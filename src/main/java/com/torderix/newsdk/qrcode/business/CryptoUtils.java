package com.torderix.newsdk.qrcode.business;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 helpers (flags as android.util.Base64 takes them).
 */
public class CryptoUtils {

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }

    public static byte[] decodeBase64(String str, int flags) {
        return Base64.decode(str, flags);
    }

    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }

    public static byte[] encode(String data, int flags) {
        return Base64.encode(data.getBytes(StandardCharsets.UTF_8), flags);
    }

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    /** Base64 text of the bytes; null stays null. */
    public static String encodeRepeat(byte[] data, int flags) {
        return data == null ? null : Base64.encodeToString(data, flags);
    }
}

/*
 * Android Base64 with NO_WRAP, so encoded text has no line breaks. Null in gives null out for
 * encode and decode.
 */
package com.torderix.sdk.support;

import android.util.Base64;

/**
 * Base64 without line breaks, and a check whether a text already is Base64.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
    }

    public static boolean isBase64(String text) {
        // A quick shape check runs before decoding: the length must be a multiple of 4, with only
        // alphabet characters and at most two '=' at the end. For example, "QUJD" passes and "QUJ"
        // fails, and an empty string is rejected.
        if (text == null || text.isEmpty() || text.length() % 4 != 0 || !text.matches("[A-Za-z0-9+/]*={0,2}")) {
            return false;
        }
        try {
            Base64.decode(text, Base64.NO_WRAP);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

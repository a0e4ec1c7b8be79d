package com.torderix.newsdk.qrcode.business;

import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Checks that a backend answer arrived whole: its "sign" header must be the SHA-256 (hex) of the
 * body. An answer without it, or with another value, fails (RequestBuilder then reports "0002").
 */
public class SignatureChecker {

    public static boolean verify(Map<String, String> headers, byte[] data, RequestInfoWrapper requestInfo) {
        if (headers == null || data == null) {
            return false;
        }
        String sign = null;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if ("sign".equalsIgnoreCase(e.getKey())) {
                sign = e.getValue();
            }
        }
        try {
            String digest = ByteUtils.bytesToHex(MessageDigest.getInstance("SHA-256").digest(data));
            return digest.equalsIgnoreCase(sign);
        } catch (Exception e) {
            return false;
        }
    }
}

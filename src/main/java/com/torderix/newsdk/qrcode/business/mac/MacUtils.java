package com.torderix.newsdk.qrcode.business.mac;

import com.torderix.newsdk.qrcode.business.ByteUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MACs for the offline codes: HMAC-SHA256 under a hex key (or the key's text when it is not
 * hex), the first 4 bytes as upper-case hex.
 */
public class MacUtils {

    /** MAC over the given hex parts joined in order. */
    public static String calculateMac(String key, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // Null parts are skipped rather than appended as "null".
            if (p != null) sb.append(p);
        }
        return createMac(sb.toString(), key, 0);
    }

    /** MAC of data (hex when it is hex, else its text) under key; offset picks the 4 bytes taken. */
    public static String createMac(String data, String key, int offset) {
        // Null data or key gives null, and any JCA failure (no HmacSHA256, bad key) is also
        // returned as null, never thrown.
        if (data == null || key == null) return null;
        try {
            // The key is decoded as hex only when it is non-empty hex; otherwise its UTF-8 bytes
            // are the key.
            byte[] k = ByteUtils.isHexString(key) && !key.isEmpty() ? ByteUtils.hexToBytes(key) : key.getBytes(StandardCharsets.UTF_8);
            byte[] d = ByteUtils.isHexString(data) ? ByteUtils.hexToBytes(data) : data.getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(k, "HmacSHA256"));
            byte[] full = mac.doFinal(d);
            byte[] out = new byte[4];
            // HMAC-SHA256 yields 32 bytes, so the start is clamped to 0..28. For example, offset
            // 30 takes bytes 28..31 and a negative offset takes bytes 0..3.
            System.arraycopy(full, Math.max(0, Math.min(offset, full.length - 4)), out, 0, 4);
            return ByteUtils.bytesToHex(out);
        } catch (Exception e) {
            return null;
        }
    }
}

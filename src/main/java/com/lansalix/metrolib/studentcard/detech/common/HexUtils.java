package com.lansalix.metrolib.studentcard.detech.common;

import java.nio.charset.StandardCharsets;

/**
 * Hex and byte helpers of the student-card reader.
 */
public final class HexUtils {

    private HexUtils() {
    }

    /** Upper-case hex of the bytes ("" for null). */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        // A negative byte prints unsigned, so (byte) 0xAB gives "AB" rather than a minus sign.
        return String.format("%02X", b);
    }

    public static byte[] hexToBytes(String hex) {
        // An odd length drops the last digit, and a non-hex pair throws NumberFormatException. For
        // example, "9000" gives {0x90, 0x00}.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // parseInt yields 0..255 and the cast keeps the low 8 bits, so "FF" becomes -1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** data[from..to) */
    public static byte[] splice(byte[] data, int from, int to) {
        // from > to throws NegativeArraySizeException.
        byte[] out = new byte[to - from];
        System.arraycopy(data, from, out, 0, out.length);
        return out;
    }

    /** Text of a card field (UTF-8, trailing padding 00/FF dropped; "" for null). */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        int end = data.length;
        // Only trailing 00/FF bytes are dropped; padding inside the field is kept.
        while (end > 0 && (data[end - 1] == 0 || data[end - 1] == (byte) 0xFF)) {
            end--;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }
}

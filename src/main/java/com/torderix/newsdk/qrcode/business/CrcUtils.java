package com.torderix.newsdk.qrcode.business;

/**
 * CRC-16/CCITT-FALSE over a byte array.
 */
public class CrcUtils {

    public static long calculate(byte[] data) {
        int crc = 0xFFFF;
        if (data != null) {
            for (byte b : data) {
                crc ^= (b & 0xFF) << 8;
                for (int i = 0; i < 8; i++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                }
            }
        }
        return crc & 0xFFFF;
    }
}

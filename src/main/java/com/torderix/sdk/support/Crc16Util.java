package com.torderix.sdk.support;

/**
 * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of the code bytes, as 4 upper-case hex digits.
 */
public class Crc16Util {

    public static String crc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            // & 0xFF drops the sign of negative bytes, so 0x80 to 0xFF shift in correctly.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // crc grows past 16 bits inside the int, so only the low 16 bits are printed; empty input
        // gives "FFFF".
        return String.format("%04X", crc & 0xFFFF);
    }
}

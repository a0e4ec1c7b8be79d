package com.lansalix.metrolib.nfc.apdu;

import android.nfc.tech.IsoDep;

import com.lansalix.metrolib.nfc.model.RecvModel;
import com.lansalix.metrolib.utils.LogUtils;

import java.nio.charset.StandardCharsets;

/**
 * Sends APDU commands over a connected IsoDep and builds the commands the card readers use.
 */
public class ApduConfig {

    private final IsoDep isoDep;

    public ApduConfig(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    /**
     * Sends one command. Returns the card's answer (data and status word), or null when the card
     * could not be reached.
     */
    public RecvModel isoDepSendCmd(byte[] cmd) {
        try {
            return new RecvModel(isoDep.transceive(cmd));
        } catch (Exception e) {
            LogUtils.e("ApduConfig", "transceive: " + e.getMessage());
            return null;
        }
    }

    /** SELECT by name, e.g. "2PAY.SYS.DDF01". */
    public static byte[] SELECT_FILE(String name) {
        return SELECT_FILE(name.getBytes(StandardCharsets.US_ASCII));
    }

    /** SELECT by DF name / AID. */
    public static byte[] SELECT_FILE(byte[] aid) {
        byte[] cmd = new byte[aid.length + 6];
        cmd[0] = 0x00;
        cmd[1] = (byte) 0xA4;
        cmd[2] = 0x04;
        cmd[3] = 0x00;
        cmd[4] = (byte) aid.length;
        System.arraycopy(aid, 0, cmd, 5, aid.length);
        cmd[cmd.length - 1] = 0x00;
        return cmd;
    }

    /** READ BINARY: p1 is 0x80 | short file id, p2 the offset, le the length (0 for all). */
    public static byte[] READ_BINARY(byte p1, byte p2, byte le) {
        return new byte[]{0x00, (byte) 0xB0, p1, p2, le};
    }

    /** READ RECORD: record number and p2 = (short file id << 3) | 4. */
    public static byte[] READ_RECORD(byte record, byte p2) {
        return new byte[]{0x00, (byte) 0xB2, record, p2, 0x00};
    }

    /** GET BALANCE (80 5C p1 p2 04). */
    public static byte[] GET_BALANCE(int p1, int p2) {
        return new byte[]{(byte) 0x80, 0x5C, (byte) p1, (byte) p2, 0x04};
    }

    /** GET CHALLENGE of len random bytes. */
    public static byte[] GET_CHALLENGE(int len) {
        return new byte[]{0x00, (byte) 0x84, 0x00, 0x00, (byte) len};
    }

    /** APPLICATION BLOCK with its 4-byte MAC (84 1E 00 00 04 MAC). */
    public static byte[] APPLICATION_BLOCK(byte[] mac) {
        byte[] cmd = new byte[5 + mac.length];
        cmd[0] = (byte) 0x84;
        cmd[1] = 0x1E;
        cmd[2] = 0x00;
        cmd[3] = 0x00;
        cmd[4] = (byte) mac.length;
        System.arraycopy(mac, 0, cmd, 5, mac.length);
        return cmd;
    }
}

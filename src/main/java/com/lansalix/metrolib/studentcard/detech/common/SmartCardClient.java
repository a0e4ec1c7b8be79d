package com.lansalix.metrolib.studentcard.detech.common;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.lansalix.metrolib.nfc.IsoCmdDispose;
import com.lansalix.metrolib.nfc.apdu.ApduConfig;
import com.lansalix.metrolib.studentcard.detech.exception.NotSupportCardException;
import com.lansalix.metrolib.studentcard.detech.exception.WalletSelectLockedException;
import com.lansalix.metrolib.studentcard.detech.exception.WalletSelectLockedNoRandomException;
import com.lansalix.metrolib.studentcard.detech.meta.Fci07Meta;
import com.lansalix.metrolib.studentcard.detech.meta.Fci15Meta;
import com.lansalix.metrolib.studentcard.detech.meta.RecordFor05Meta;
import com.lansalix.metrolib.studentcard.detech.meta.WalletMeta;

import java.io.IOException;

/**
 * Talks to a student card over IsoDep: selects its wallet application, reads files 15 (card
 * number and validity), 05 (card type and deposit) and 07 (student data), and unblocks a locked
 * wallet with the MAC the server gives.
 */
public class SmartCardClient {

    private final Tag tag;
    private IsoDep isoDep;

    public SmartCardClient(Tag tag) {
        this.tag = tag;
    }

    /** Connects to the card; a card without IsoDep is not supported. */
    public void prepare() throws IOException, NotSupportCardException {
        // Must run before any command; transceive throws "card gone" otherwise.
        isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            throw new NotSupportCardException("no IsoDep");
        }
        // Calling prepare again on a connected card does not reconnect it.
        if (!isoDep.isConnected()) {
            isoDep.connect();
        }
    }

    /** Sends one command: the data of the answer, or throws when the status word is not 9000. */
    private byte[] send(byte[] cmd) throws IOException {
        byte[] answer = transceive(cmd);
        int n = answer.length;
        // The status word is the last two bytes, and only 9000 counts as success.
        if (n < 2 || answer[n - 2] != (byte) 0x90 || answer[n - 1] != 0x00) {
            throw new IOException("status " + HexUtils.bytesToHex(answer));
        }
        // The status word is stripped, so an answer of just 9000 gives an empty array.
        return HexUtils.splice(answer, 0, n - 2);
    }

    private byte[] transceive(byte[] cmd) throws IOException {
        if (isoDep == null || !isoDep.isConnected()) {
            throw new IOException("card gone");
        }
        return isoDep.transceive(cmd);
    }

    /**
     * Selects the wallet and reads file 15. A locked wallet (6283) throws
     * WalletSelectLockedException with the card number of its FCI and a card challenge.
     */
    public Fci15Meta select() throws IOException, NotSupportCardException, WalletSelectLockedException,
            WalletSelectLockedNoRandomException {
        // Sent with transceive rather than send because 6283 is an expected answer here, not an
        // error.
        byte[] answer = transceive(ApduConfig.SELECT_FILE(IsoCmdDispose.WALLET_AID_8));
        int n = answer.length;
        if (n < 2) {
            throw new NotSupportCardException("no answer");
        }
        // 6283 means the wallet was selected but is locked; its FCI still carries the card number.
        if (answer[n - 2] == (byte) 0x62 && answer[n - 1] == (byte) 0x83) {
            byte[] id = new WalletMeta(HexUtils.splice(answer, 0, n - 2)).getID();
            byte[] challenge;
            try {
                // A 4-byte challenge, carried as hex in the exception. If the card refuses it, the
                // exception carries only the id.
                challenge = send(ApduConfig.GET_CHALLENGE(4));
            } catch (IOException e) {
                throw new WalletSelectLockedNoRandomException("wallet locked", id);
            }
            throw new WalletSelectLockedException("wallet locked", id, HexUtils.bytesToHex(challenge));
        }
        if (answer[n - 2] != (byte) 0x90 || answer[n - 1] != 0x00) {
            throw new NotSupportCardException("wallet select " + HexUtils.bytesToHex(answer));
        }
        Fci15Meta meta = new Fci15Meta();
        // P1 0x95 has bit 8 set, selecting by short file id 0x95 & 0x1F = 0x15 (file 15), read
        // from offset 0.
        meta.parse(send(ApduConfig.READ_BINARY((byte) 0x95, (byte) 0x00, (byte) 0x00)));
        return meta;
    }

    /** Record 1 of file 05. */
    public RecordFor05Meta selectRecord05() throws IOException {
        // Read as P2, 0x2C = (0x05 << 3) | 4: short file id 05, with the record number taken from
        // P1.
        return new RecordFor05Meta(send(ApduConfig.READ_RECORD((byte) 0x01, (byte) 0x2C)));
    }

    /** File 07. */
    public Fci07Meta selectFile07() throws IOException {
        return new Fci07Meta(send(ApduConfig.READ_BINARY((byte) 0x87, (byte) 0x00, (byte) 0x00)));
    }

    /** APPLICATION UNBLOCK with the MAC (hex) the server gave; true when the card takes it. */
    public boolean unlock(String unlockKey) throws IOException {
        byte[] mac = HexUtils.hexToBytes(unlockKey);
        // The header is CLA 84 and INS 18, with P1 and P2 left 0, then Lc = MAC length. For
        // example, an 8-digit hex key gives a 4-byte MAC and a 9-byte command.
        byte[] cmd = new byte[5 + mac.length];
        cmd[0] = (byte) 0x84;
        cmd[1] = 0x18;
        cmd[4] = (byte) mac.length;
        System.arraycopy(mac, 0, cmd, 5, mac.length);
        byte[] answer = transceive(cmd);
        // Any status other than 9000 returns false rather than throwing.
        return answer.length >= 2 && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
    }

    /** Whether the wallet can be selected again (it is no longer locked). */
    public boolean checkUnlockSuccess() throws IOException {
        // Only reselects, without reading file 15. A lock that is still there (6283) returns
        // false.
        byte[] answer = transceive(ApduConfig.SELECT_FILE(IsoCmdDispose.WALLET_AID_8));
        return answer.length >= 2 && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
    }
}

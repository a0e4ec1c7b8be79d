package com.lansalix.metrolib.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A card held to the phone in tests: answers each APDU from the files the test puts on it
 * (command hex -> answer hex); anything else is "file not found" (6A82).
 */
public final class FakeCard {

    /**
     * Static and shared by every IsoDep shadow, so each test has to call reset before setting up
     * answers.
     */
    private static final Map<String, String> answers = new HashMap<>();
    /** The card is taken away: connecting to it fails. */
    public static boolean away;

    private FakeCard() {
    }

    public static void reset() {
        answers.clear();
        away = false;
    }

    public static void answer(String commandHex, String answerHex) {
        // Spaces are removed and hex is uppercased, so tests may write either. A later answer for
        // the same command replaces the earlier one.
        answers.put(commandHex.replace(" ", "").toUpperCase(), answerHex.replace(" ", "").toUpperCase());
    }

    /** A tag with IsoDep, as the NFC service hands it to the app. */
    public static Tag tag(String idHex) {
        return Tag.createMockTag(AByteArray.hexToByte(idHex).getBytes(), new int[]{3}, new Bundle[]{new Bundle()}, 0L);
    }

    /** Routes IsoDep.transceive to the fake card. */
    @Implements(IsoDep.class)
    public static class Shadow extends ShadowIsoDep {
        @Implementation
        @Override
        protected void connect() throws IOException {
            // Only connect checks away. A card that is already connected keeps answering.
            if (away) {
                throw new IOException("Tag was lost.");
            }
            super.connect();
        }

        @Implementation
        @Override
        protected byte[] transceive(byte[] cmd) {
            // Any command without an answer gets 6A82.
            String a = answers.get(AByteArray.byteToHexString(cmd));
            return AByteArray.hexToByte(a == null ? "6A82" : a).getBytes();
        }
    }

    /** The wallet application's DF name. */
    public static final String WALLET_AID = "A000000632010105";

    /** A PPSE directory listing the wallet application (6F / 84 / A5 / BF0C / 61 / 4F). */
    public static String ppseListingWallet() {
        // hexLen of this entry: 2+2+4+16 = 24 hex characters, which is 12 bytes, "0C".
        String entry = "61" + "0A" + "4F08" + WALLET_AID;
        String bf0c = "BF0C" + hexLen(entry) + entry;
        String a5 = "A5" + hexLen(bf0c) + bf0c;
        String df = "840E" + AByteArray.byteToHexString("2PAY.SYS.DDF01".getBytes());
        // The trailing 9000 status comes after the TLV and is not counted in 6F's length.
        return "6F" + hexLen(df + a5) + df + a5 + "9000";
    }

    public static String selectPpse() {
        return "00A404000E" + AByteArray.byteToHexString("2PAY.SYS.DDF01".getBytes()) + "00";
    }

    public static String selectWallet() {
        return "00A4040008" + WALLET_AID + "00";
    }

    /**
     * Byte count as two hex digits: 24 characters gives "0C". Only lengths up to 255 bytes fit in
     * two digits.
     */
    static String hexLen(String hex) {
        return String.format("%02X", hex.length() / 2);
    }

    static String pad(String hex, int bytes) {
        // Right-pads with '0'. pad("", 16) gives 32 zeros. Hex longer than bytes*2 throws
        // NegativeArraySizeException.
        char[] zeros = new char[bytes * 2 - hex.length()];
        Arrays.fill(zeros, '0');
        return hex + new String(zeros);
    }
}

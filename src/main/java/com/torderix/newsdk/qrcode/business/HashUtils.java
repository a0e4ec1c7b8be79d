/*
 * Builds and checks 48-character salted MD5 tokens: generateToken hashes the data with a fresh
 * 16-digit salt and interleaves hash and salt, and verifyToken splits a token apart and recomputes
 * the hash.
 */
package com.torderix.newsdk.qrcode.business;

import java.security.MessageDigest;
import java.util.Random;

import org.apache.commons.codec.binary.Hex;

public class HashUtils {

    public static String generateToken(String encryptedData){
        Random random = new Random();
        StringBuilder salt = new StringBuilder(16);
        salt.append(random.nextInt(99999999));
        salt.append(random.nextInt(99999999));

        int saltLength = salt.length();
        // Two nextInt results give 2 to 16 digits, so zeros pad the salt to exactly 16; e.g. 12345
        // and 678 give "1234567800000000".
        if ( saltLength < 16 ) {
            for (int i = 0; i < 16 - saltLength; i ++) {
                salt.append("0");
            }
        }
        String rs = salt.toString();

        String md5OfEncryptData = md5Hex(encryptedData+rs);
        char[] tokenArray = new char[48];
        // Each of the 16 groups puts one salt char between two hash chars: i=3 stores md5[2],
        // salt[1], md5[3] at positions 3 to 5.
        for (int i = 0; i < tokenArray.length; i += 3) {
            int idx = i / 3 * 2;
            tokenArray[i] = md5OfEncryptData.charAt(idx);
            tokenArray[i+1] = rs.charAt(i/3);
            tokenArray[i+2] = md5OfEncryptData.charAt(idx+1);
        }
        return new String(tokenArray);
    }

    public static boolean verifyToken(String encryptedData, String token){
        char[] oldSignature = new char[32];
        char[] salt = new char[16];

        // Undoes the generateToken layout; a token shorter than 48 chars makes charAt throw.
        for (int i = 0; i < 48; i += 3) {
            int idx = i / 3 * 2;
            oldSignature[idx] = token.charAt(i);
            oldSignature[idx+1] = token.charAt(i + 2);
            salt[i / 3] = token.charAt(i + 1);
        }

        String expected = md5Hex(encryptedData+new String(salt));
        return expected.equals(new String(oldSignature));
    }

    public static String md5Hex(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and Hex turns the 16-byte digest into 32
            // lowercase hex chars.
            byte[] md = digest.digest(data.getBytes());
            Hex hex = new Hex();
            byte[] encodeMd5 = hex.encode(md);
            return new String(encodeMd5);
        } catch (Exception e) {
            return null;
        }
    }
}

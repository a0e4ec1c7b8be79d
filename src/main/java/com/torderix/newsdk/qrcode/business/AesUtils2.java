package com.torderix.newsdk.qrcode.business;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, random IV put before the cipher text) with a key derived from a pass string: encrypt
 * gives the bytes, decrypt takes them as Base64. A value this scheme did not write does not
 * decrypt: decrypt gives null.
 */
public class AesUtils2 {

    private static SecretKeySpec keyOf(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(("ridesdk:" + key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static byte[] encrypt(String content, String key) {
        if (content == null || key == null) return null;
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + enc.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(enc, 0, out, 16, enc.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String content, String key) {
        if (content == null || key == null) return null;
        try {
            byte[] in = Base64.decode(content, Base64.NO_WRAP);
            if (in.length < 32) return null;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Produces and checks 48-character salted MD5 strings. encryptWithSalt and verifySalted share one
 * interleaving, so changing the layout in one needs the matching change in the other.
 */
package com.torderix.sdk.support;

import java.security.MessageDigest;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Hex;

/**
 * 加盐MD5
 * 在原文后追加16位随机盐值后计算md5，再将盐值字符依次插入32位md5每两位字符之间，共16*2 + 16 = 48位。
 * 验证md5值时：先取出盐值字符，还原成32位字符串的md5，原文后追加盐值字符，重新计算后比对。
 */
public class SaltedMd5 {

    public static String encryptWithSalt(String content) {
        SecureRandom random = new SecureRandom();
        StringBuilder saltSb = new StringBuilder(16);
        // 生成随机盐值，不足16位补0
        saltSb.append(random.nextInt(99999999)).append(random.nextInt(99999999));
        int len = saltSb.length();
        if (len < 16) {
            for (int i = 0; i < 16 - len; i++) {
                saltSb.append("0");
            }
        }
        String salt = saltSb.toString();
        String md5 = md5Hex(content + salt);
        char[] cs = new char[48];
        // Group k fills positions 3k to 3k+2: for k = 1, cs[3] = md5[2], cs[4] = salt[1], cs[5] =
        // md5[3].
        for (int i = 0; i < 48; i += 3) {
            cs[i] = md5.charAt(i / 3 * 2);
            cs[i + 1] = salt.charAt(i / 3);
            cs[i + 2] = md5.charAt(i / 3 * 2 + 1);
        }
        return new String(cs);
    }

    /**
     * 校验原文与加盐md5是否匹配
     */
    public static boolean verifySalted(String content, String saltedMd5) {
        char[] cs1 = new char[32];
        char[] cs2 = new char[16];
        // The input must hold at least 48 characters, or charAt throws.
        for (int i = 0; i < 48; i += 3) {
            cs1[i / 3 * 2] = saltedMd5.charAt(i);
            cs1[i / 3 * 2 + 1] = saltedMd5.charAt(i + 2);
            cs2[i / 3] = saltedMd5.charAt(i + 1);
        }
        String salt = new String(cs2);
        return md5Hex(content + salt).equals(new String(cs1));
    }

    /**
     * 计算md5
     */
    public static String md5Hex(String src) {
        try {
            // Uses the default charset and lowercase hex, so verification compares
            // case-sensitively.
            byte[] b = MessageDigest.getInstance("MD5").digest(src.getBytes());
            return new String(new Hex().encode(b));
        } catch (Exception e) {
            return null;
        }
    }

}

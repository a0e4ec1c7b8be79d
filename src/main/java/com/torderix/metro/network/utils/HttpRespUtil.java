/*
 * Checks a response signature by MD5-hashing the body text and comparing it, ignoring case, with
 * the text recovered by decrypting the Base64 signature with an RSA public key. Decryption first
 * goes through the library's Rsa helper and falls back to a local KeyFactory and Cipher path when
 * that helper returns null.
 */
package com.torderix.metro.network.utils;

import android.text.TextUtils;

import com.hjy.encryption.Base64;
import com.hjy.encryption.Hash;
import com.hjy.encryption.Rsa;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class HttpRespUtil {

    /**
     * 校验Response
     */
    public static boolean checkResponse(String signature, String bodyStr, String publicKey) {
        // A null or empty signature fails immediately, before any hashing.
        if (TextUtils.isEmpty(signature)) {
            return false;
        }
        // A null body is hashed as an empty string rather than failing.
        if (bodyStr == null) {
            bodyStr = "";
        }
        String bodyHash = Hash.getMD5(bodyStr);
        String signHash = Rsa.decryptByPublicKey(signature, publicKey);
        // Fallback path, tried only when the library helper yields null.
        if(signHash == null){
            signHash = decryptByPublicKey(signature, publicKey);
        }

        if (bodyHash == null || signHash == null) {
            return false;
        }

        // Ignoring case lets upper-case and lower-case hex digests match.
        if (bodyHash.equalsIgnoreCase(signHash)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null on any failure, such as malformed Base64 or an unusable key, and checkResponse
     * treats that null as a failed check.
     */
    public static String decryptByPublicKey(String encryptedBase64, String publicKey) {
        try {
            //解密由base64编码的公钥,使用公钥解密
            byte[] decodeByte = decryptByPublicKey(
                    Base64.decode(encryptedBase64.getBytes(), 2), publicKey.getBytes("utf-8"));
            // The decrypted bytes are read as UTF-8 text, which checkResponse compares with the
            // body's MD5 string.
            return new String(decodeByte, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用公钥进行解密操作
     *
     * @param data   解密的数据
     * @param keyStr 密钥
     * @return 解密完成后的数据
     */
    private static byte[] decryptByPublicKey(byte[] data, byte[] keyStr) throws Exception {
        //Base64解码公钥
        byte[] keyBytes = Base64.decode(keyStr, 2);
        //取公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        // After Base64 decoding, the key bytes must be an X.509 encoded public key, otherwise
        // generatePublic throws.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKeys = keyFactory.generatePublic(x509KeySpec);
        //对数据解密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // Decrypts with the public key, using the provider's default mode and padding for RSA.
        cipher.init(Cipher.DECRYPT_MODE, publicKeys);
        return cipher.doFinal(data);
    }
}

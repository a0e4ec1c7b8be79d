// Stand-in for the com.hjy.encryption library (private jar, not served by any registry): AES in
// ECB mode with PKCS#5 padding, with the JDK's Cipher; the key is the text's UTF-8 bytes and the
// result Base64 text (null when the key cannot be used).
package com.hjy.encryption;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Aes {

    public static String encryptByECBPKCS5(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return new String(Base64.encode(out, 2), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

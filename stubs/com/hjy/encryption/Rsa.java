// Stand-in for the com.hjy.encryption library (private jar, not served by any registry): RSA
// (PKCS#1 v1.5) with a Base64 X.509 public key, with the JDK's Cipher. Results and inputs are
// Base64 text; null when the key or data cannot be used; encrypting for an empty key (the app's
// key asset absent) gives "" (nothing is encrypted), as the callers send it.
package com.hjy.encryption;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int NO_WRAP = 2;

    public static String encryptByPublicKey(String data, String publicKey) {
        if (publicKey == null || publicKey.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, toPublicKey(publicKey));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return new String(Base64.encode(out, NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptByPublicKey(String data, String publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, toPublicKey(publicKey));
            byte[] out = cipher.doFinal(Base64.decode(data, NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static PublicKey toPublicKey(String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }
}

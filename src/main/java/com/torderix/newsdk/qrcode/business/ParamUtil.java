/*
 * RSA helpers on Base64 text: encrypt with an X.509 public key under PKCS#1 v1.5 padding, sign
 * with a PKCS#8 private key under SHA1 or SHA256, and verify such signatures. Keys, ciphertext and
 * signatures pass through CryptoUtils with the NO_WRAP flag, so the text carries no line breaks.
 * Failures inside the crypto calls are printed and turned into null or false rather than thrown.
 */
package com.torderix.newsdk.qrcode.business;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class ParamUtil {
    
    /**
     * Expects the Base64 of a DER SubjectPublicKeyInfo key; errors propagate to the caller, which
     * catches them.
     */
    private static PublicKey parsePublicKey(String algorithm, String keyPwd) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // 公钥为Base64编码的字符串，先解码
        byte[] keyBytes = CryptoUtils.decode(keyPwd, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance(algorithm).generatePublic(keySpec);
    }


    public static String encrypt(String data, String keyPwd){
        try {
            // Text is encoded as UTF-8 before encryption; a null data string throws
            // NullPointerException here, since only the encoding exception is caught.
            return encrypt(data.getBytes("UTF-8"),keyPwd);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(byte[] data, String keyPwd){
        try {
            PublicKey publicKey = parsePublicKey("RSA", keyPwd);
            // PKCS#1 v1.5 padding caps the input at the key size in bytes minus 11, e.g. 245 bytes
            // for a 2048-bit key; longer data makes doFinal throw and the method return null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE,publicKey);
            byte[] encryptedData = cipher.doFinal(data);
            // The ciphertext is Base64 encoded, so the returned text is plain ASCII.
            return new String(CryptoUtils.encode(encryptedData, Base64.NO_WRAP),"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static String signSha1(byte[] data, String privateKey){
        try{
            // The private key must be Base64 of PKCS#8 DER bytes; a key in PKCS#1 form fails in
            // generatePrivate and the method returns null.
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(CryptoUtils.decode(privateKey, Base64.NO_WRAP));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey rsaPrivateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(rsaPrivateKey);
            signature.update(data);
            // The raw signature is as long as the key modulus, e.g. 256 bytes for a 2048-bit key,
            // before Base64 encoding.
            byte[] signedData = signature.sign();
            return new String(CryptoUtils.encode(signedData, Base64.NO_WRAP),"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static boolean verifySha1(String data, String signText, String publicKey){
        try {
            // The string overloads check the UTF-8 bytes, so they match a signer that signed the
            // same text as UTF-8.
            return verifySha1(data.getBytes("UTF-8"),signText,publicKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean verifySha256(String data, String signText, String publicKey){
        try {
            return verifySha256(data.getBytes("UTF-8"),signText,publicKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String signSha256(byte[] data, String privateKey){
        try{
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(CryptoUtils.decode(privateKey, Base64.NO_WRAP));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey rsaPrivateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(rsaPrivateKey);
            signature.update(data);
            byte[] signedData = signature.sign();
            return new String(CryptoUtils.encode(signedData, Base64.NO_WRAP),"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static boolean verifySha1(byte[] data, String signText, String publicKey){
        boolean result = false;

        try{
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            byte[] keyBytes = CryptoUtils.decode(publicKey, Base64.NO_WRAP);

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

            PublicKey rsaPublicKey = keyFactory.generatePublic(keySpec);

            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initVerify(rsaPublicKey);

            signature.update(data);

            // The signature text is Base64-decoded before checking; a bad key, bad Base64 or a
            // mismatched signature all end in false.
            result = signature.verify(CryptoUtils.decode(signText, Base64.NO_WRAP));

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static boolean verifySha256(byte[] data, String signText, String publicKey){
        boolean result = false;

        try{
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            byte[] keyBytes = CryptoUtils.decode(publicKey, Base64.NO_WRAP);

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

            PublicKey rsaPublicKey = keyFactory.generatePublic(keySpec);

            Signature signature = Signature.getInstance("SHA256WithRSA");

            signature.initVerify(rsaPublicKey);

            signature.update(data);

            // Same steps as the SHA1 check but with SHA256WithRSA, so a signature made with one
            // digest does not verify under the other.
            result = signature.verify(CryptoUtils.decode(signText, Base64.NO_WRAP));

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}

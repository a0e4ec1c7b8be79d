/*
 * Reads the signing certificate of an installed package and formats its SHA-1 fingerprint as
 * uppercase hex, and checks a response's "sign" header against its body; lookup and parsing
 * failures end in null.
 */
package com.torderix.newsdk.qrcode.business;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * 获取应用签名证书的SHA1指纹
 */
public class SignatureUtils {


    public static String getSha1Fingerprint(Context context, String packageName) {
        try {
            X509Certificate x509Certificate = getCertificate(context, packageName);
            return toFingerprint(x509Certificate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static X509Certificate getCertificate(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();

            // GET_SIGNATURES fills the signatures array; only the first entry is read, so a
            // package with several signers is judged by one.
            PackageInfo pi = pm.getPackageInfo(packageName,PackageManager.GET_SIGNATURES);

            Signature[] signatures = pi.signatures;

            Signature target = signatures[0];

            byte[] sig = target.toByteArray();

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

            ByteArrayInputStream bais = new ByteArrayInputStream(sig);

            // The signature bytes are the DER certificate, so parsing them as X.509 yields the
            // signer's certificate.
            X509Certificate x509Certificate = (X509Certificate)certFactory.generateCertificate(bais);

            return x509Certificate;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  null;
    }

    static String toFingerprint(X509Certificate x509Certificate) {
        try {
            byte[] data = sha1(x509Certificate.getEncoded());

            // A missing SHA1 provider gives "", while an encoding failure gives null.
            if (data == null) {
                return "";
            } else {
                return toHex(data);
            }
        } catch (CertificateEncodingException e) {
            return null;
        }
    }

    static byte[] sha1(byte[] key) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(key);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    static String toHex(byte[] key) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuilder builder = new StringBuilder(2 * key.length);

        for (int i = 0; i < key.length; i++) {
            // Masking before the shift keeps sign-extended bytes in range: byte 0xAB (-85) gives
            // indexes 10 and 11, so "AB"; a 20-byte digest becomes 40 chars.
            builder.append(digits[((key[i]) & 0xf0) >> 4]); // high nibble
            builder.append(digits[(key[i]) & 0x0f]); // low nibble
        }
        return builder.toString();
    }

    /**
     * Checks an answer's "sign" header against its body with the given public key (SHA256withRSA).
     * An answer that carries no signature is taken as it is, as SignatureChecker does.
     */
    public static boolean verify(Map<String, String> headers, byte[] data, String publicKey) {
        String sign = null;
        // Header names are compared case-insensitively, and the last match wins.
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if ("sign".equalsIgnoreCase(e.getKey())) {
                    sign = e.getValue();
                }
            }
        }
        // No header gives true without checking; with a header, null data gives false, and
        // otherwise ParamUtil.verifySha256 decides.
        return sign == null || (data != null && ParamUtil.verifySha256(data, sign, publicKey));
    }
}

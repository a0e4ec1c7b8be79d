/*
 * Static crypto settings (digest and cipher names, text encoding, and a size cap of 1024 * 1024 *
 * 2 = 2,097,152 bytes) plus a volatile token string. RequestApi prefixes every endpoint path with
 * that token and does nothing while it is empty.
 */
package com.torderix.newsdk.qrcode;

/**
 * ## *********************************************************************************************
 * ## <p>
 * ## 功能描述：  加密参数配置类
 * ## <p>
 * ## *********************************************************************************************
 */
public class CryptoConfig {
    public static String MD5_ALGORITHM = "MD5";
    public static String SHA1_ALGORITHM = "SHA1";
    public static String ENCODING = "UTF-8";
    public static String CIPHER_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    public static String AES_ALGORITHM = "AES";
    private static volatile String token;


    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        CryptoConfig.token = token;
    }
    public static long MAX_SIZE = 1024 * 1024 * 2;
}

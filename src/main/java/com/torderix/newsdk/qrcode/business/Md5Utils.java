package com.torderix.newsdk.qrcode.business;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 as hex, of a string (draneria.crypto.Md5Util, upper case) or of a file's bytes (lower case).
 */
public class Md5Utils {

    public static String md5(String input) {
        return draneria.crypto.Md5Util.md5(input);
    }

    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            return ByteUtils.bytesToHex(md.digest()).toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }
}

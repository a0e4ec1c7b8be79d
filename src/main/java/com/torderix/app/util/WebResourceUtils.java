/*
 * Caches web resources on disk and serves them back to a WebView. downloadToFile stores a URL's
 * body after two headers, the MIME type and the charset. Each header is a 4-byte little-endian
 * length followed by UTF-8 bytes. loadWebResource reads both headers back and hands the rest of
 * the stream to WebResourceResponse, so a file must be written by downloadToFile before it can be
 * loaded. intToBytes, bytesToIntLE and the two length-prefixed helpers set that byte layout, and
 * md5 gives a hex digest of a string.
 */
package com.torderix.app.util;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @description: 加载 webview 资源
 */
public class WebResourceUtils {

    /**
     * 字节数组转整型（小端）
     */
    public static int bytesToIntLE(byte[] b) {
        int res = 0;
        for (int i = 0; i < b.length; i++) {
            // Little-endian: byte i goes to bits i*8 and up. Example: {0x2C,0x01,0,0} gives 0x2C +
            // (0x01<<8) = 300.
            res += (b[i] & 0xff) << (i * 8);
        }
        return res;
    }

    /**
     * 加载 web 资源
     */
    public static WebResourceResponse loadWebResource(File file, String resource_url) {
        WebResourceResponse resource = null;
        String charset = "";

        try {
            URL url = new URL(resource_url);
            URLConnection con = url.openConnection();
            String contentType = con.getContentType();

            String mineType = "";

            if (null == contentType || "".equals(contentType)) {
                mineType = "";
                charset = "";
            } else {
                // Example: "text/html; charset=UTF-8" splits into MIME "text/html" and charset
                // "UTF-8". "text/css" with no semicolon gets charset "utf-8".
                if (contentType.indexOf(";") != -1) {

                    String[] mineTypeAndCharset = contentType.split(";");
                    mineType = mineTypeAndCharset[0];

                    String[] charsetarray = mineTypeAndCharset[1].trim().split("=");
                    if (mineTypeAndCharset.length == 2 && charsetarray[0].trim().toLowerCase().equals("charset")) {//
                        charset = charsetarray[1].trim();
                    } else {
                        charset = "utf-8";
                    }
                } else {
                    mineType = contentType;
                    charset = "utf-8";
                }
            }

            FileInputStream inputStream = new FileInputStream(file);

            // Reads the two length-prefixed headers (MIME type, charset) that downloadToFile
            // writes, leaving the stream at the body.
            mineType = readLengthPrefixedString(inputStream);
            charset = readLengthPrefixedString(inputStream);

            // The stream now sits at the start of the body. WebResourceResponse reads it from
            // there, so the stream is not closed in this method.
            resource = new WebResourceResponse(mineType, charset, inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned when the URL, the connection or the file fails.
        return resource;
    }

    /**
     * 取文件中的对应长度
     */
    public static String readLengthPrefixedString(InputStream inputStream) {

        try {
            // 文本的长度
            byte[] messageLength = new byte[4];
            inputStream.read(messageLength);

            // Example: stored bytes {5,0,0,0} mean a 5-byte string follows.
            int dataLength = bytesToIntLE(messageLength);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] bytes = new byte[dataLength];

            int read;
            do {
                read = inputStream.read(bytes);
                // A zero length allocates an empty buffer, whose read returns 0, so the loop stops
                // at once and the result is "". A stream that ends early also leaves the loop with
                // the bytes read so far.
                if (read <= 0) {
                    break;
                }
                dataLength -= read;
                out.write(bytes, 0, read);
            } while (dataLength > 0);

            byte[] data = out.toByteArray();
            String result = new String(data, 0, data.length, "utf-8");
            out.close();
            return result;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * hash
     */
    public static String md5(String val) {
        if (!TextUtils.isEmpty(val)) {
            String md5Str = "";
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes() without a charset uses the platform default encoding.
                md.update(val.getBytes());
                for (byte b : md.digest()) {
                    String tmp = Integer.toHexString(b & 0xFF);
                    if (tmp.length() == 1) {
                        // Pads single-digit hex so each byte gives two characters. Example: byte
                        // 0x0A gives "a", padded to "0a"; the full digest is 32 characters.
                        tmp = "0" + tmp;
                    }
                    md5Str += tmp;
                }
            } catch (NoSuchAlgorithmException mde) {
                mde.printStackTrace();
            }
            // If MD5 is unavailable, the empty string built so far is returned.
            return md5Str;
        } else {
            return "";
        }
    }

    /**
     * 写入字符串
     *
     * @param text         写入的内容
     */
    public static void writeLengthPrefixedString(OutputStream outputStream, String text) {

        try {
            // Length is counted in UTF-8 bytes, not characters, to match how
            // readLengthPrefixedString rebuilds the string.
            byte[] bytes = text.getBytes("utf-8");

            // 字符串长度，占 4 个字节
            outputStream.write(intToBytes(bytes.length, 4));
            // 内容
            outputStream.write(bytes);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * int 值转字节数组（小端）
     *
     * @param value      int
     * @param byteBuffer 按 byteBuffer 大小转
     */
    public static byte[] intToBytes(int value, int byteBuffer) {
        byte[] bt = new byte[byteBuffer];
        // Writes at most 4 bytes, the low bytes first. Example: intToBytes(300, 4) gives
        // {0x2C,0x01,0,0}; with byteBuffer 2 it gives only {0x2C,0x01}.
        for (int i = 0; i < 4; i++) {
            if (i < byteBuffer) {
                // 仅取 value 的低 byteBuffer 个字节
                int offset = i * 8;
                bt[i] = (byte) ((value >> offset) & 0xff);
            } else {
                break;
            }
        }
        return bt;
    }

    /**
     * 根据 url 下载文件
     *
     * @param fileName   需要保存的文件
     * @param resource_url 下载的 url
     */
    public static void downloadToFile(File fileName, String resource_url) {
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(resource_url);
            URLConnection con = url.openConnection();
            InputStream inputStream = con.getInputStream();

            String contentType = con.getContentType();
            String charset;

            String mineType;

            if (null == contentType || "".equals(contentType)) {
                mineType = "";
                charset = "";
            } else {
                if (contentType.indexOf(";") != -1) {

                    String[] mineTypeAndCharset = contentType.split(";");
                    mineType = mineTypeAndCharset[0];

                    String[] charsetarray = mineTypeAndCharset[1].trim().split("=");
                    if (mineTypeAndCharset.length == 2 && charsetarray[0].trim().toLowerCase().equals("charset")) {//
                        charset = charsetarray[1].trim();
                    } else {
                        charset = "utf-8";
                    }
                } else {
                    mineType = contentType;
                    charset = "utf-8";
                }
            }

            outputStream = new FileOutputStream(fileName);

            byte[] bytes = new byte[1024];

            int read; // 读取到的数据长度
            // Headers go in before the body and in this order, MIME type then charset, because
            // loadWebResource reads them in that order.
            writeLengthPrefixedString(outputStream, mineType); // mineType
            writeLengthPrefixedString(outputStream, charset); // charset

            // Copies the body in 1 KB chunks until read returns no data.
            while ((read = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.close();
            outputStream = null;
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is deleted only when the failure happens after the output stream
            // opened. Earlier failures, such as a bad URL or a failed connection, leave any
            // existing file as it was.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                fileName.delete();
            }
        }
    }

}

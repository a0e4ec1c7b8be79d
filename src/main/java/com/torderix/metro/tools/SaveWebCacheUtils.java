/*
 * Backs a WebView resource cache: md5 turns a URL into a file name, getWebResource serves a cached
 * file as a response, and writeUrlToStream fills the cache by downloading a URL on its own thread.
 * Each download goes to a .tmp file first, so a half-written file never appears under the final
 * name.
 */
package com.torderix.metro.tools;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk cache of web page resources (images, scripts, styles) named by the MD5 of their URL.
 */
public class SaveWebCacheUtils {

    /** Lower-case hex MD5 of the text, "" when it is empty. */
    public static String md5(String text) {
        if (StringUtil.isEmpty(text)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff",
                // and %02x pads 15 to "0f", so each of the 16 digest bytes gives two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The cached file as the response for url, its MIME type from the URL's extension. */
    public static WebResourceResponse getWebResource(File file, String url) {
        try {
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            // An unknown or missing extension falls back to application/octet-stream; lower-casing
            // lets .PNG match png.
            String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            // The stream opened here goes to the WebView with the response; a missing file throws
            // FileNotFoundException and gives null.
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** Downloads url into file on a background thread; a failed download leaves no file. */
    public static void writeUrlToStream(final File file, final String url) {
        // Each call starts its own thread and returns at once; the file appears only after the
        // download finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(file.getPath() + ".tmp");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status other than 200 ends the attempt before the temporary file is
                    // created; the finally block still disconnects.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    tmp.renameTo(file);
                } catch (IOException e) {
                    tmp.delete();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}

/*
 * Fetches a zip over HTTP and streams it into a file named from the local directory and the
 * version, creating missing parent folders first.
 */
package com.torderix.newsdk.qrcode.hotupdate.modules.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a hot-update module's zip to {localDir}{version}.zip (ModuleType.zipFileName).
 */
public class ModuleDownloader {

    public static void download(String zipUrl, String version, String localDir) throws IOException {
        // The directory is joined to the version as plain text, so it needs its own trailing
        // separator: "/m/" and "1.2" give /m/1.2.zip, while "/m" gives /m1.2.zip.
        File target = new File(localDir + version + ".zip");
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(zipUrl).openConnection();
        try {
            // Any answer other than 200 throws before the target file is opened, so no file is
            // created for it.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + zipUrl);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
        } finally {
            // Runs after success and after any exception, so the connection is released even when
            // the copy stops halfway.
            conn.disconnect();
        }
    }
}

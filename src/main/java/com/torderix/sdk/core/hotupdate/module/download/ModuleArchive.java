/*
 * Streams a zip from a URL into a file under storageDir, making missing parent folders first, and
 * returns that file. Nothing here checks or unpacks the archive.
 */
package com.torderix.sdk.core.hotupdate.module.download;

import com.torderix.sdk.support.ObjectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a hot-update module's zip to the file UpdateType.buildZipName names (storage dir,
 * version, ".zip"), where ModulesManager checks its MD5 and unzips it.
 */
public class ModuleArchive {

    public static File extract(String zipUrl, String version, String storageDir) throws IOException {
        // The name comes from joining the non-blank parts, so a blank version drops out of the
        // name.
        File target = new File(ObjectUtils.concat(storageDir, version, ".zip"));
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(zipUrl).openConnection();
        // The connection gets 10 seconds to connect, and 30 seconds without data fails the read.
        // An HTTP error status makes getInputStream throw IOException, which goes to the caller.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(30 * 1000);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // In finally, so the connection is released whether the copy succeeds or throws.
            connection.disconnect();
        }
        return target;
    }
}

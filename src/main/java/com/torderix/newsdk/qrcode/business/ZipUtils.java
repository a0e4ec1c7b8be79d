package com.torderix.newsdk.qrcode.business;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder; false when it cannot (entries leaving the folder included).
 */
public class ZipUtils {

    public static boolean unzip(String zipPath, String destDir) {
        if (zipPath == null || destDir == null) return false;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            File root = new File(destDir).getCanonicalFile();
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                File f = new File(root, e.getName()).getCanonicalFile();
                if (!f.toPath().startsWith(root.toPath())) return false;
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = zin.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

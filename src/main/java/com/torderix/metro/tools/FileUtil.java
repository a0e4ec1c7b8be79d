package com.torderix.metro.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files under the app's cache directories.
 */
public class FileUtil {

    /** Sub-directory of the web pages' resource cache. */
    public static final String FILE_WEBVIEW_CACHE = "torderix/webcache";

    public static boolean isFileExists(String path) {
        // A null or empty path counts as missing.
        return !StringUtil.isEmpty(path) && new File(path).exists();
    }

    /** Writes the bitmap as PNG; false when it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || StringUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created. If that fails, opening the stream throws and the
        // method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}

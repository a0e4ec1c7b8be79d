package com.torderix.metro.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text of files shipped in assets/.
 */
public class AssetUtil {

    /** The file's UTF-8 text, null when it is missing. */
    public static String readTextFromAssetFile(Context context, String fileName) {
        // The stream is closed even when reading fails.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is read in 4 KB chunks until end of stream, so files of any size come back
            // whole.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Also returned when a read fails midway, so null does not prove the file is missing.
            return null;
        }
    }
}

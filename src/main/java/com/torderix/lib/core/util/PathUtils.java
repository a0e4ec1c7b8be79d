package com.torderix.lib.core.util;

import android.content.Context;

import java.io.File;

/**
 * Directories the SDK keeps its files in: a named folder under the app's files directory, made
 * when missing.
 */
public class PathUtils {

    public static String getDirectory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            // mkdirs also creates missing parents, so name may hold nested segments such as "a/b".
            dir.mkdirs();
        }
        return dir.getPath();
    }
}

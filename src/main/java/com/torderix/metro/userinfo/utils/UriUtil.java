/*
 * Copies the content a Uri points to into a local file. File Uris are read from their path and
 * other Uris through the content resolver, and a null Uri counts as having no scheme.
 */
package com.torderix.metro.userinfo.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class UriUtil {

    /**
     * Copies the content behind a file or content Uri into fileTo; any failure is printed and
     * answered false, so callers go on only when it answers true.
     */
    public static boolean copy(@NonNull Context context, @NonNull Uri uriFrom, @NonNull File fileTo) {
        try {

            // A content stream that is not a FileInputStream fails the cast, and a null stream
            // fails at getChannel; both end in false.
            FileInputStream fis = isLocalFileUri(uriFrom)?
                    new FileInputStream(uriFrom.getPath()):
                    (FileInputStream) context.getContentResolver().openInputStream(uriFrom);

            // Both streams close here even when the transfer throws.
            try (FileInputStream input = fis; FileOutputStream fos = new FileOutputStream(fileTo)) {
                FileChannel in =input.getChannel();
                FileChannel out = fos.getChannel();
                if (in != null && out != null) {
                    // One transferFrom call from position 0 writes up to the source size into the
                    // target.
                    out.transferFrom(in, 0, in.size());
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isLocalFileUri(@Nullable Uri uri) {
        return "file".equals(getSchemeOrNull(uri));
    }



    public static String getSchemeOrNull(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        return uri.getScheme();
    }

}

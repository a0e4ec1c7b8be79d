/*
 * Converts bitmaps to and from Base64 text and reads the app schema from manifest meta-data.
 * Encoding and decoding pass the same flag value to Base64, which keeps the two directions
 * compatible.
 */
package com.torderix.metro.reactnative.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torderix.metro.tools.StringUtil;
import com.hjy.encryption.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class PictureUtil {
    public static String bitmapToString(final Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap yields the empty string rather than null.
            return "";
        }
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // JPEG at quality 50 is lossy and drops any alpha channel, so a round trip through
        // base64ToBitmap does not restore the original pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
        byte[] bytes = bStream.toByteArray();
        try {
            string = new String(Base64.encode(bytes, 2), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return string;
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] b = Base64.decode(base64, 2);
        // BitmapFactory returns null when the decoded bytes are not a supported image.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public static String getAppSchema(Activity activity) {
        String appSchema = "";
        try {
            // Looks up the application-level "torderix_schema" first and falls back to the current
            // activity's meta-data; any lookup failure, such as missing meta-data, leaves the
            // result as the empty string.
            appSchema = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("torderix_schema");

            if (StringUtil.isEmpty(appSchema)) {
                appSchema = activity.getPackageManager()
                        .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA)
                        .metaData.getString("www.torderix.com");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the fallback runs and the activity meta-data lacks the key, getString returns null.
        // Callers can therefore receive null as well as the empty string.
        return appSchema;
    }
}

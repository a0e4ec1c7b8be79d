package com.torderix.core.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torderix.sdk.support.DeviceInfo;

/**
 * App helpers of the YX page (yisdk BwtJsObj): opening a link in another app, the device id.
 */
public class AppUtils {

    public static void openUrl(Activity activity, String url) {
        // Uri.parse does not validate the text. An unusable link simply finds no handler.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // With no app for the link nothing happens, so startActivity never meets an unhandled link
        // here.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceUniqueId(context);
    }
}

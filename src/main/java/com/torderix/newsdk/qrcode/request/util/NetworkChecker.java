package com.torderix.newsdk.qrcode.request.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network; requests fail at once without one.
 */
public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        // No context or no connectivity service counts as offline.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network's connected state is checked, not whether it reaches the
        // backend.
        return info != null && info.isConnected();
    }
}

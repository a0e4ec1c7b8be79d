/*
 * Device information helpers: the model, the SDK level, and the proxy host for the current mobile
 * connection. getProxyHost returns null unless the active network's type name is "mobile" and its
 * extra info names one of four WAP APNs. In that case it returns a fixed host for that APN group,
 * which AppUtil.refreshProxy turns into an HTTP proxy.
 */
package com.renbenix.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 设备信息工具类
 *
 *
 */
public class DeviceUtil2 {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProxyHost(Context context) {
        String proxyHost = null;
        if (context == null) {
            return proxyHost;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return proxyHost;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info == null) {
            return proxyHost;
        }
        // The APN name comes from NetworkInfo.getExtraInfo and is matched case-insensitively; an
        // APN not in the list leaves the result null.
        if ("mobile".equalsIgnoreCase(info.getTypeName())) {
            String apn = info.getExtraInfo();
            if (apn == null) {
                return proxyHost;
            }
            SdkLog.debug("apn", apn);
            if ("cmwap".equalsIgnoreCase(apn) || "3gwap".equalsIgnoreCase(apn) || "uniwap".equalsIgnoreCase(apn)) {
                proxyHost = "10.0.0.172";
            } else if ("ctwap".equalsIgnoreCase(apn)) {
                proxyHost = "10.0.0.200";
            }
        }

        return proxyHost;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}

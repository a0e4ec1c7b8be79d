/*
 * Answers questions about the current network: whether one is connected, whether it is wifi, its
 * type as a code or string, the device's IPv4 address, and the connected wifi's name and signal
 * level; it can also add and join a wifi network. Type and connection state come from the active
 * NetworkInfo through activeInfo. Every wifi detail goes through wifiInfo, which returns null
 * unless the active network is a connected wifi, so those methods give "" or 0 off wifi.
 */
package com.torderix.metro.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torderix.app.util.NetworkUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Network state; connectivity and the network type come from {@link NetworkUtils}.
 */
public class NetUtil extends NetworkUtils {

    /** APN types reported by {@link #getAPNType}: no network, wifi, mobile. */
    public static final int NETTYPE_NONE = -1;
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_MOBILE = 0;

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // Needs an active network that is both connected and of wifi type; a null context or a
        // missing service gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "gprs" or "offLine". */
    public static String getNetType(Context context) {
        return getNetworkType(context);
    }

    public static int getAPNType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null) {
            return NETTYPE_NONE;
        }
        // Any active network type other than wifi reports NETTYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
    }

    public static String getNetIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Takes the first non-loopback address that is 4 bytes long, that is IPv4, and
                    // skips IPv6; an error or no match gives "".
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** SSID of the connected wifi without quotes, "" when none. */
    public static String getWifiName(Context context) {
        WifiInfo info = wifiInfo(context);
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // The system reports an ASCII SSID wrapped in quotes; stripping them lets callers compare
        // plain names, as connectAppointWifi does.
        return info.getSSID().replace("\"", "");
    }

    /** Signal level 0..4 of the connected wifi. */
    public static int getWifiIntensity(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    /** True when the named wifi is the connected one. */
    public static boolean connectAppointWifi(Context context, String ssid) {
        return !StringUtil.isEmpty(ssid) && ssid.equals(getWifiName(context));
    }

    /**
     * Adds the named network (wifiType 0 open, 1 WEP, 2 WPA) and asks the system to join it.
     */
    @SuppressWarnings("deprecation")
    public static boolean changeConnectWifi(Context context, String ssid, String password, int wifiType) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || !wm.isWifiEnabled()) {
            return false;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes the SSID, WEP key and pre-shared key as quoted strings; any
        // wifiType other than 1 or 2 is set up as an open network.
        config.SSID = "\"" + ssid + "\"";
        if (wifiType == 1) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (wifiType == 2) {
            config.preSharedKey = "\"" + password + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int netId = wm.addNetwork(config);
        // addNetwork returns -1 when the system refuses the configuration; otherwise enableNetwork
        // with true asks the system to join this network.
        return netId != -1 && wm.enableNetwork(netId, true);
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    private static WifiInfo wifiInfo(Context context) {
        if (!isWifi(context)) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}

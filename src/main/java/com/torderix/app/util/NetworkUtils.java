/*
 * Reports network state from the platform ConnectivityManager. Both methods read the active
 * network, and a null Context counts as no network.
 */
package com.torderix.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * @description: 网络工具类
 */
public class NetworkUtils {

	public NetworkUtils() {

	}

	/**
	 * Returns true only when a Context is given, the connectivity service exists, and an active
	 * network reports isConnected(); every other case returns false.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo netWorkInfo = connManager.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回网络类型：wifi、gprs 或 offLine
	 */
	public static String getNetworkType(Context context) {
		// Returns "offLine" in three cases: no Context, no active network, or an active network
		// that is neither Wi-Fi nor mobile.
		if (context == null) {
			return "offLine";
		}
		String netType = "gprs";
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return "offLine";
		} else {
			int nType = activeNetInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				int nSubType = activeNetInfo.getSubtype();
				TelephonyManager mTelephony = (TelephonyManager) context
						.getSystemService(context.TELEPHONY_SERVICE);
				// Every subtype test here, roaming or not, ends in the same "gprs" value below. So
				// for a mobile connection the result is always "gprs", whatever the subtype.
				boolean isNetFast = nSubType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephony.isNetworkRoaming()
								|| nSubType == TelephonyManager.NETWORK_TYPE_UMTS
								|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA // 3G
								|| (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0) && (!mTelephony.isNetworkRoaming())
								|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA
								|| nSubType == TelephonyManager.NETWORK_TYPE_GPRS // 2G
								|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE;
				if (isNetFast) {
					if (isNetFast && !mTelephony.isNetworkRoaming()) {
						// 其它网络
						netType = "gprs";
					} else {
						// 其它网络，漫游下
						netType = "gprs";
					}
				} else {
					// 网络较慢
					netType = "gprs";
				}
			} else {
				// 其它类型网络
				netType = "offLine";
			}
		}
		// Example: Wi-Fi gives "wifi", LTE gives "gprs", Ethernet gives "offLine".
		return netType;
	}
	
}

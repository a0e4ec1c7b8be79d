/*
 * Static helpers for the payment SDK: query-string lookup, opening URL connections, JSON-to-map
 * parsing, APK download, network and reachability checks, version checks of an installed external
 * app, and proxy selection. Several read AppState's context, so it must be set first.
 * isNetworkAvailable also records in PayHelper which network type DownloadManager may use, and
 * downloadApk reads that value right after calling it. The download id and file path then end up
 * in AppState.
 */
package com.renbenix.sdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.renbenix.sdk.R;
import com.renbenix.sdk.session.AppState;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App工具集合类
 */
public class AppUtil {

    /**
     * Splits on "&" and then on "=", so for "a=1&appId=x" and "appId" it returns "x". A matching
     * pair with no value or with an extra "=" (such as "appId=x=y") is skipped, and null input or
     * no usable match gives "".
     */
    public static String getQueryParam(String urlStr, String param) {
        String result = "";
        if (urlStr == null) {
            return result;
        }

        String[] args = urlStr.split("&");
        for (String s : args) {
            String[] d = s.split("=");
            if (d[0].equals(param)) {
                if (d.length == 2) {
                    return d[1];
                }
            }
        }

        return result;
    }

    /**
     * 打开一个URLConnection;
     *
     */
    public static URLConnection openConnection(URL url) {
        // A null url gives null, and any exception, including a checked IOException, is rethrown
        // unchanged through sneakyThrow without being declared.
        try {
            if (url != null) {
                return url.openConnection();
            } else {
                return null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 打开一个指定Proxy的URLConnection
     *
     */
    public static URLConnection openConnection(URL url, Proxy proxy) {
        // Returns null when either argument is null; failures are rethrown the same way as in the
        // single-argument version.
        try {
            if (url != null && proxy != null) {
                return url.openConnection(proxy);
            } else {
                return null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Each value is read with getString. When parsing fails, the error is printed and the entries
     * collected so far are returned, which is an empty map if the string is not a JSON object.
     */
    public static Map<String, String> parseJsonToMap(String jsonString) {
        Map<String, String> result = new HashMap<String, String>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);

            Iterator<?> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = jsonObject.getString(key);
                result.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 下载apk至本地
     *
     */
    public static void downloadApk(Context context, String url) {
        // isNetworkAvailable runs first and sets the allowed network type that the request reads
        // below; the ping only runs when a network is connected.
        if (!(isNetworkAvailable() && canPingServer())) {
            ToastUtil2.showMessage(context.getResources().getString(R.string.renbenix_no_internet));
            return;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(PayHelper.getInstance().getAllowedNetworkTypes());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("下载中...");
        request.setVisibleInDownloadsUi(true);

        // The file goes under the app's external Downloads directory with a fixed name, and an
        // existing copy is deleted so the new download does not collide with it.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "epa.apk");
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationUri(Uri.parse("file://" + file.getAbsolutePath()));

        // The id and path are stored in AppState so later code can match the finished download and
        // find the file.
        long downloadId = downloadManager.enqueue(request);
        AppState.getInstance().setDownloadId(downloadId);
        AppState.getInstance().setApkPath(file.getPath());
    }

    // 网络检测
    public static boolean isNetworkAvailable() {
        // Returns true only for a connected active network. Wi-Fi maps to NETWORK_WIFI and every
        // other type to NETWORK_MOBILE for the download request, and any exception, including one
        // from an unset context, yields false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppState.getInstance().context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    PayHelper.getInstance().setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                } else {
                    PayHelper.getInstance().setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
                }
                SdkLog.debug(TAG, "current  net---------- " + activeNetworkInfo.getTypeName());
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    private static final String TAG = "b";

    public static boolean isEpaVersionAtLeast631(Context context) {
        PackageInfo packageInfo = getEpaPackageInfo(context);
        if (packageInfo == null) {
            return false;
        }
        if (isVersionAtLeast631(packageInfo)) {
            return true;
        }
        return false;
    }


    private static boolean isVersionAtLeast631(PackageInfo packageInfo) {
        return compareVersions(packageInfo.versionName, "6.3.1") >= 0;
    }


    /**
     * Compares dot-separated numeric parts from left to right after padding the shorter list with
     * "0"; the sign of the result orders the versions. Example: "6.10" against "6.3.1" becomes
     * [6,10,0] against [6,3,1], and the second parts give 10-3=7, so "6.10" is the newer one.
     * Every part must parse as an int, or NumberFormatException is thrown.
     */
    private static int compareVersions(String version1, String version2) {
        List<String> version1List = new ArrayList<>();
        List<String> version2List = new ArrayList<>();
        version1List.addAll(Arrays.asList(version1.split("\\.")));
        version2List.addAll(Arrays.asList(version2.split("\\.")));
        int maxLength = Math.max(version1List.size(), version2List.size());
        while (version1List.size() < maxLength) {
            version1List.add("0");
        }
        while (version2List.size() < maxLength) {
            version2List.add("0");
        }
        for (int i = 0; i < maxLength; i++) {
            if (Integer.parseInt(version1List.get(i)) != Integer.parseInt(version2List.get(i))) {
                return Integer.parseInt(version1List.get(i)) - Integer.parseInt(version2List.get(i));
            }
        }
        return 0;
    }


    private static Proxy proxy;

    /**
     * Uses an HTTP proxy on port 80 when DeviceUtil2 reports a host and NO_PROXY otherwise, so
     * proxy is never null after this call.
     */
    public static synchronized void refreshProxy() {
        proxy = null;
        String host = DeviceUtil2.getProxyHost(AppState.getInstance().context);
        if (!TextUtils.isEmpty(host)) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, 80));
        } else {
            proxy = Proxy.NO_PROXY;
        }
    }

    public static boolean isEpaVersionAtLeast655(Context context) {
        PackageInfo packageInfo = getEpaPackageInfo(context);
        if (packageInfo == null) {
            return false;
        }
        if (isVersionAtLeast655(packageInfo)) {
            return true;
        }
        return false;
    }


    private static boolean isVersionAtLeast655(PackageInfo packageInfo) {
        return compareVersions(packageInfo.versionName, "6.5.5") >= 0;
    }


    /**
     * Returns null when the package is not installed, and both version checks treat that as false.
     */
    private static PackageInfo getEpaPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.suning.mobile.epa", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Computes the proxy lazily on first use; a later network change is only picked up by calling
     * refreshProxy.
     */
    public static Proxy getProxy() {
        if (proxy == null) {
            refreshProxy();
        }
        return proxy;
    }


    /**
     * Pings a fixed host once. On API 26 and later the result only says whether ping ended within
     * 800 ms, whatever its exit code; on older versions it blocks until ping exits and requires
     * exit code 0. IO errors and interrupts return false.
     */
    private static boolean canPingServer() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec("ping -c 1 payhost.example");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                return process.waitFor(800, TimeUnit.MILLISECONDS);
            } else {
                return process.waitFor() == 0;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 不声明受检异常地重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Casting to the inferred type parameter lets a checked exception leave without a throws
        // clause; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

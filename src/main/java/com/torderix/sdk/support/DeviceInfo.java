/*
 * Collects device facts: MAC addresses by several routes chosen by API level, local IP addresses,
 * and telephony identifiers and phone number behind READ_PHONE_STATE checks. It also gathers
 * storage size, kernel version, a root check, app version data and a persistent device id. The
 * methods are static and keep no state apart from that id. The id lives in private shared
 * preferences; getDeviceUniqueId creates it once from ANDROID_ID and build properties and then
 * reuses it. Most methods catch their own exceptions and return null, "" or -1 instead of
 * throwing, so callers must read those values as unknown.
 */
package com.torderix.sdk.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {
    /**
     * Uses the interface that owns the address from getLocalInetAddress. If there is none, or the
     * interface has no hardware address, the resulting exception is swallowed and null is
     * returned.
     */
    public static String getMacByInetAddress() {
        String retVal = null;
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] macBytes = networkInterface.getHardwareAddress();
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < macBytes.length; i++) {
                if (i != 0) {
                    buf.append(':');
                }
                String hex = Integer.toHexString(macBytes[i] & 0xFF);
                // Pads single-digit bytes: 0x0A gives "a", then "0a", and the final upper-casing
                // yields groups like "02:0A:FF".
                buf.append(hex.length() == 1 ? 0 + hex : hex);
            }
            retVal = buf.toString().toUpperCase();
        } catch (Exception e) {
        }
        return retVal;
    }

    /**
     * Reads 4096-character chunks until read reports end of stream with -1; closing the reader is
     * left to the caller.
     */
    private static String readAll(Reader rdr) throws IOException {
        StringBuilder sb = new StringBuilder();
        char cbuf[] = new char[4096];

        while (true) {
            int len = rdr.read(cbuf);
            if (len < 0) {
                break;
            }
            sb.append(cbuf, 0, len);
        }
        return sb.toString();
    }

    private static String readFile(String path) throws IOException {
        Reader r = new FileReader(path);
        String ans = readAll(r);
        r.close();
        return ans;
    }

    // 返回命令输出中第一条包含query的行，没有则返回null；出错时返回已读到的内容
    private static String execAndFindLine(String cmd, String query) {
        String ans = "";
        try {

            Process p = Runtime.getRuntime().exec(cmd);
            InputStreamReader isReader = new InputStreamReader(p.getInputStream());
            BufferedReader bufReader = new BufferedReader(isReader);

            while (true) {
                String line = bufReader.readLine();
                if (line == null || line.contains(query)) {
                    return line;
                }
                // Lines before the match are joined with no separator.
                ans += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ans;
    }

    /**
     * Returns null for a missing or empty address so getMacByInterfaces can skip such interfaces.
     */
    private static String formatMac(byte[] macAddr) {
        if (macAddr == null || macAddr.length == 0) {
            return null;
        }
        StringBuilder macAddrSB = new StringBuilder();
        for (byte mac : macAddr) {
            // %02X on a Byte prints its unsigned two-digit form, so -85 gives "AB". The trailing
            // colon is removed below, e.g. {0x00, 0x1A} builds "00:1A:" and returns "00:1A".
            macAddrSB.append(String.format("%02X:", mac));
        }
        if (macAddrSB.length() > 0) {
            macAddrSB.deleteCharAt(macAddrSB.length() - 1);
        }
        return macAddrSB.toString();
    }

    /**
     * apply writes asynchronously; getSavedAndroidId reads the same file and key back.
     */
    private static void saveAndroidId(Context context, String androidId) {
        context
                .getSharedPreferences("bwt_android_id", Context.MODE_PRIVATE)
                .edit()
                .putString("androidid", androidId)
                .apply();
    }

    /**
     * Returns {total MB, used MB} as strings, or two empty strings below Android 11 (API 30), when
     * the service is missing, or when measuring the volume throws.
     */
    public static String[] getStorageInfo(Context context) {
        String[] hashMap = {"", ""};
        try {
            //检查存储空间
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (null == sm) {
                return hashMap;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return hashMap;
            }
            List<StorageVolume> volumes = sm.getStorageVolumes();
            for (StorageVolume volume : volumes) {
                File volumeDir = volume.getDirectory();
                StatFs fs = new StatFs(volumeDir.getAbsolutePath());
                long blockSize = fs.getBlockSizeLong();
                long totalBlocks = fs.getBlockCountLong();
                long availableBlocks = fs.getAvailableBlocksLong();

                //剩余容量单位MB
                long available = availableBlocks * blockSize / (1024 * 1024);
                //总容量单位MB
                long total = (totalBlocks * blockSize) / (1024 * 1024);
                //已用容量单位MB
                long usedSize = total - available;
                hashMap[0] = "" + total;
                hashMap[1] = "" + usedSize;
                // Only the first listed volume is measured.
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public static String getImei(Context context) {
        try {
            // Returns "" when the permission is missing, the service is absent, the id is empty,
            // or the platform throws, such as a SecurityException on versions that restrict device
            // ids.
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PermissionChecker.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = tm.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                return "";
            }
            return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the first address, in interface enumeration order, that is neither loopback nor
     * written with a colon. This excludes IPv6 text forms, leaving IPv4. Returns null if none is
     * found or listing fails.
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress address = null;

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    // A kept address ends the inner loop on its next pass, and the check after the
                    // inner loop then ends the outer one.
                    if (address != null) {
                        break;
                    }
                    address = inet.nextElement();

                    if (address.isLoopbackAddress()) {
                        address = null;
                    } else if (address.getHostAddress().indexOf(":") != -1) {
                        address = null;
                        continue;
                    }
                }
                if (address != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Unlike getLocalInetAddress, this also accepts IPv6: it returns the first non-loopback
     * address of any family, or null.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();

                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        return ip.getHostAddress().toString();
                    }
                }
            }

        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String getImsi(Context context) {
        try {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PermissionChecker.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // A null or empty subscriber id is normalised to "".
            String imei = tm.getSubscriberId();
            if (TextUtils.isEmpty(imei)) {
                imei = "";
            }
            return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes the first interface, in enumeration order, that reports a non-empty hardware address.
     * Interfaces that throw are skipped, and null means none had one.
     */
    public static String getMacByInterfaces() {
        Enumeration<NetworkInterface> nifs = null;
        try {
            nifs = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (nifs == null) {
            return null;
        }
        String macAddr = null;
        while (nifs.hasMoreElements()) {
            NetworkInterface nif = nifs.nextElement();
            try {
                macAddr = formatMac(nif.getHardwareAddress());
                if (null != macAddr) {
                    break;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return macAddr;
    }

    /**
     * Picks the route by API level: below M the WifiManager value, on M alone the sysfs files, and
     * from N on the interface routes, with the shell command last. Each route's own fallback value
     * (null, "" or an error text) passes through unchanged.
     */
    public static String getMacAddress2(Context context) {
        String result = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                result = getWifiMac(context);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = getMacFromSysfs(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The inet-address route comes first, so the MAC of the interface carrying the
                // local IPv4 address wins over any other interface's.
                if (!TextUtils.isEmpty(getMacByInetAddress())) {
                    result = getMacByInetAddress();
                } else if (!TextUtils.isEmpty(getMacByInterfaces())) {
                    result = getMacByInterfaces();
                } else {
                    result = getMacByBusybox();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMacByBusybox() {
        String cmd = "busybox ifconfig";
        String key = "HWaddr";
        String line = execAndFindLine(cmd, key);
        if (line == null) {
            // When no line contains the key, a fixed error text is returned, not null.
            return "网络异常";
        }
        if (line.length() > 0 && line.contains(key)) {
            // Example: "eth0 Link encap:Ethernet HWaddr 00:11:22:33:44:55 " yields "
            // 00:11:22:33:44:55", keeping the leading space and dropping the line's last
            // character. If the command failed, the partial output from execAndFindLine lacks the
            // key and is returned as is.
            int i = line.indexOf(key) + key.length();
            return line.substring(i, line.length() - 1);
        }
        return line;
    }

    /**
     * getMacAddress2 calls this only below M; from M on, the platform returns a fixed placeholder
     * here instead of the real address.
     */
    public static String getWifiMac(Context context) {
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) != PermissionChecker.PERMISSION_GRANTED) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public static String getMacFromSysfs(Context context) {
        String url = "/sys/class/net/eth0/address";
        String result = "";
        // Below M, the WifiManager address is preferred when the permission allows it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String address = getWifiMacIfPermitted(context);
            if (!TextUtils.isEmpty(address)) {
                return address;
            }
        }
        // 先读取wlan0的地址，读不到再读取eth0的地址
        try {
            String sourceAddress = "";

            java.lang.Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Keeps the first line the command prints, trimmed, and stops.
            while (sourceAddress != null) {
                sourceAddress = input.readLine();
                if (sourceAddress != null) {
                    result = sourceAddress.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (TextUtils.isEmpty(result)) {
            try {
                // The file holds six colon-separated hex pairs, 17 characters, taken here
                // upper-cased, while a wlan0 value keeps its original case. A file shorter than 17
                // characters throws and gives "".
                result = readFile(url).toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    public static boolean isRooted() {
        boolean root = false;
        try {
            // Root is judged only by su being present in either of these two directories; any
            // exception counts as not rooted.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                root = false;
            } else {
                root = true;
            }
        } catch (Exception e) {
            root = false;
        }
        return root;
    }

    public static String getKernelVersion() {
        String kernelVersion = "";
        InputStream inputStream = null;
        try {
            java.lang.Process process = Runtime.getRuntime().exec(
                    "cat /proc/version");
            inputStream = process.getInputStream();
        } catch (IOException e) {
            return kernelVersion;
        }
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(isr, 8 * 1024);
        String result = "";
        String line;
        try {
            // All lines of the output are concatenated into one string.
            while ((line = br.readLine()) != null) {
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if ("" != result) {
            // Takes the token after "version ": "Linux version 4.14.117 (gcc ...) #1 SMP" gives
            // "4.14.117".
            String keyword = "version ";
            int index = result.indexOf(keyword);
            line = result.substring(index + keyword.length());
            index = line.indexOf(" ");
            kernelVersion = line.substring(0, index);
        }
        return kernelVersion;
    }


    /**
     * Generated once and then read back from preferences, so it stays stable until app data is
     * cleared. Regenerating on the same device and build gives the same value, because
     * generateUuid depends only on ANDROID_ID and build properties.
     */
    public static String getDeviceUniqueId(Context context) {
        String androidId = getSavedAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = generateUuid(context);
            saveAndroidId(context, androidId);
        }
        return androidId;
    }

    private static String getBuildFingerprint() {
        // Joins brand, product, device, build id and incremental version with slashes; an OS
        // update that changes these gives a different id if one is generated afterwards.
        return new StringBuffer()
                .append(Build.BRAND)
                .append("/")
                .append(Build.PRODUCT)
                .append("/")
                .append(Build.DEVICE)
                .append("/")
                .append(Build.ID)
                .append("/")
                .append(Build.VERSION.INCREMENTAL)
                .toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneNumber(Context context) {
        String phoneNumber = "";
        try {
            // A missing permission, a null number or any exception leaves the result "".
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getLine1Number() != null) {
                    phoneNumber = tm.getLine1Number();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }


    public static String getSdkLogDir(Context context) {
        // Only builds the path string; the directory is not created here.
        return new StringBuilder()
                .append(context.getFilesDir().getAbsolutePath())
                .append("/torderix/sdklog")
                .append("YI1.14.11").toString();
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(
                            context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // -1 marks a failed package lookup.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(
                            context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and its type is WiFi; a null context or missing
        // service gives false.
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                .getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    private static String getWifiMacIfPermitted(Context context) {
        if (hasWifiPermission(context)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            try {
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                return wifiInfo.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    private static boolean hasWifiPermission(Context context) {
        // checkCallingOrSelfPermission checks the IPC caller while an IPC is being handled,
        // otherwise this app itself, unlike the PermissionChecker call in getWifiMac.
        return context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    private static String generateUuid(Context context) {
        String androidId = getAndroidId(context);
        // Each 32-bit hashCode is widened to a long for one half of the UUID, so it is
        // sign-extended. A hash of -5 becomes 0xFFFFFFFFFFFFFFFB, and the upper 32 bits of each
        // half are all zeros or all ones.
        return new UUID(androidId.hashCode(), getBuildFingerprint().hashCode()).toString();
    }

    @Nullable
    private static String getSavedAndroidId(Context context) {
        // Null until saveAndroidId has stored a value, which makes getDeviceUniqueId generate one.
        return context
                .getSharedPreferences("bwt_android_id", Context.MODE_PRIVATE)
                .getString("androidid", null);
    }
}

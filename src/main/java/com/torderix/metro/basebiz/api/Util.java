package com.torderix.metro.basebiz.api;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.torderix.metro.logger.Logger;
import com.torderix.sdk.support.DeviceInfo;

/**
 * Device facts sent with uploads and statistics of module use. The device facts are those of
 * com.torderix.sdk.support.DeviceInfo.
 */
public class Util {

    public static String getAndroidId(Context context) {
        return DeviceInfo.getAndroidId(context);
    }

    public static String getIMSI(Context context) {
        return DeviceInfo.getImsi(context);
    }

    public static String getMac(Context context) {
        return DeviceInfo.getMacAddress2(context);
    }

    public static String getLocalIpAddress() {
        return DeviceInfo.getLocalIpAddress();
    }

    /**
     * @return the data partition's total and available size in MB, as text
     */
    public static String[] readDiskSize() {
        // The long variants of StatFs need API 18 or later.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        // Long arithmetic, and integer division truncates. Example: block size 4096 and 2,621,440
        // blocks gives 10,737,418,240 bytes, which is 10240 MB.
        long total = statFs.getBlockCountLong() * blockSize / (1024 * 1024);
        long available = statFs.getAvailableBlocksLong() * blockSize / (1024 * 1024);
        return new String[]{String.valueOf(total), String.valueOf(available)};
    }

    /**
     * Counts a use of a module (its code) in the log.
     */
    public static void addStatistics(String moduleCode) {
        // Statistics are only written to the log under the tag "statistics".
        Logger.i("statistics", "module", moduleCode, "click");
    }
}

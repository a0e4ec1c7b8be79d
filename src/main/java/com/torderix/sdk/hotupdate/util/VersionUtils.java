/*
 * Static helpers for comparing dotted version strings and for recognising Android asset paths.
 */
package com.torderix.sdk.hotupdate.util;

import com.torderix.sdk.support.ObjectUtils;

public class VersionUtils {

    /**
     * compareVersion:比较版本号大小. <br/>
     * 返回值大于 0 表示 version1 较新，等于 0 表示相同，小于 0 表示 version1 较旧；任一参数为 null 时返回 -1。
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version2 == null) {
            return -1;
        }
        // Single-digit parts are padded to two characters, so "1.9" becomes ["01","09"] and
        // compares below "1.10", which becomes ["01","10"].
        String[] v1Split = version1.split("\\.");
        for (int i = 0; i < v1Split.length; i++) {
            if (v1Split[i].length() == 1) {
                v1Split[i] = "0" + v1Split[i];
            }
        }
        String[] v2Split = version2.split("\\.");
        for (int i = 0; i < v2Split.length; i++) {
            if (v2Split[i].length() == 1) {
                v2Split[i] = "0" + v2Split[i];
            }
        }
        int len = Math.min(v1Split.length, v2Split.length);
        int diff = 0;
        for (int i = 0; i < len; i++) {
            // A longer part counts as larger before any text comparison, so "100" beats "20" with
            // diff 1; the result is a difference, not just -1, 0 or 1.
            diff = v1Split[i].length() - v2Split[i].length();
            if (diff != 0) {
                break;
            }
            diff = v1Split[i].compareTo(v2Split[i]);
            if (diff != 0) {
                break;
            }
        }
        // When all shared parts are equal, the version with more parts wins: "1.2" against "1.2.1"
        // gives -1.
        diff = diff != 0 ? diff : v1Split.length - v2Split.length;
        return diff;
    }

    /**
     * isAssetPath:判断是不是assets目录下是的文件路径. <br/>
     */
    public static boolean isAssetPath(String path) {
        return ObjectUtils.isNotEmpty(path) && path.startsWith("file:///android_asset/");
    }
}

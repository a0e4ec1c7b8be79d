/*
 * Compares dotted version strings segment by segment and checks for asset URLs.
 */
package com.torderix.newsdk.qrcode.hotupdate.util;

import com.torderix.newsdk.qrcode.business.CheckUtils;

public class VersionComparator {
    public static int compareVersions(String v1, String v2) {
        if (v1 == null || v2 == null) {
            // Any null argument gives -1, even when both are null.
            return -1;
        }

        // single-digit segments are padded so that "9" sorts before "10"
        String[] a = v1.split("\\.");
        for (int i = 0; i < a.length; i++) {
            if (a[i].length() == 1) {
                a[i] = "0" + a[i];
            }
        }

        String[] b = v2.split("\\.");
        for (int i = 0; i < b.length; i++) {
            if (b[i].length() == 1) {
                b[i] = "0" + b[i];
            }
        }

        int i = 0;
        int diff = 0;
        int l = Math.min(a.length, b.length);
        for (i = 0; i < l; i++) {
            // A longer padded segment wins outright, so "2.100" beats "2.99"; equal lengths
            // compare as text, so "1.10" beats "1.9" after padding to "09".
            diff = a[i].length() - b[i].length();
            if (diff != 0) {
                break;
            }
            diff = a[i].compareTo(b[i]);
            if (diff != 0) {
                break;
            }
        }
        // When all shared segments match, more segments wins: "1.2.1" is greater than "1.2".
        return diff == 0 ? a.length - b.length : diff;
    }

    public static boolean isAssetUrl(String url) {
        return CheckUtils.isNotEmpty(url) && url.startsWith("file:///android_asset/");
    }
}

// Stand-in for the QQ open SDK (com.tencent.tauth): not served by any registry (vendor SDK).
// Only the privacy consent switch the share set-up calls.
package com.tencent.tauth;

public class Tencent {

    private static boolean sPermissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }
}

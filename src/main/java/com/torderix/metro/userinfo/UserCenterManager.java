/*
 * Holds a single static flag, mHideSexPro, shared process-wide through static accessors.
 */
package com.torderix.metro.userinfo;

public class UserCenterManager {

    private static boolean mHideSexPro;

    public static boolean isHideSexPro() {
        return mHideSexPro;
    }

    public static void setHideSexPro(boolean hideSexPro) {
        mHideSexPro = hideSexPro;
    }
}

/*
 * Writes debug and warning messages under one tag, only while the private debugEnabled flag is
 * true.
 */
package com.torderix.sdk.support;

import android.util.Log;

public class SdkLog {
    private static boolean debugEnabled;
    
    public static void logDebug(String info) {
        if (debugEnabled) {
            Log.d("BwtRideSdk", info);
        }
    }

    public static void logWarn(String info) {
        if (debugEnabled) {
            Log.w("BwtRideSdk", info);
        }
    }

}

// Stand-in for the Umeng statistics SDK: not served by any registry (vendor SDK). No data leaves the app.
// Keeps the key and channel it is given; there is no analytics service behind it.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sLogEnabled;
    private static String sAppKey;
    private static String sChannel;
    private static boolean sInitialized;

    private UMConfigure() {
    }

    /**
     * The flag is only stored here, while the real SDK prints its own log.
     */
    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        preInit(context, appKey, channel);
        sInitialized = true;
    }
}

// Stand-in for the renbenix pay SDK's settings (the SDK is not served by any registry): version sent to the outside
// wallet app, and how long PayHelper waits for it to connect and to pay (milliseconds).
package com.renbenix.sdk.config;

public class SdkConfig {
    private static boolean debug;

    public static String getSdkVersion() {
        return "1.0.0";
    }

    public static int getConnectTimeout() {
        return 10000;
    }

    public static int getPayTimeout() {
        return 300000;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }
}

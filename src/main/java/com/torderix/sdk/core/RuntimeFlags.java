package com.torderix.sdk.core;

import com.torderix.sdk.support.SdkLog;

/**
 * Switches of the code engine for this process: log upload without a session auth, code
 * generation by the hot-updated JS generator instead of the native one, and hot update itself
 * (all off by default).
 * Generation failures are reported to the SDK log, where the log upload picks them up.
 */
public class RuntimeFlags {
    private static volatile boolean enabled;
    private static volatile boolean jsGenerateEnabled;
    private static volatile boolean hotUpdateEnabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isJsGenerateEnabled() {
        return jsGenerateEnabled;
    }

    public static void setJsGenerateEnabled(boolean value) {
        jsGenerateEnabled = value;
    }

    /** Whether hot-updated modules are in use (the app clears their cache on return to the foreground). */
    public static boolean isHotUpdateEnabled() {
        return hotUpdateEnabled;
    }

    public static void reportEvent(String event, String level, String type, String info) {
        SdkLog.logWarn(String.format("[%s] %s/%s: %s", level, event, type, info));
    }
}

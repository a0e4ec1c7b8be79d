package com.torderix.sdk.core;

import android.text.TextUtils;

import com.torderix.sdk.error.DataHelper2;
import com.torderix.sdk.support.SdkLog;

/**
 * Switches of the code engine for this process: log upload without a session auth, code
 * generation by the hot-updated JS generator instead of the native one, and hot update itself
 * (all off by default).
 * Generation failures are reported to the SDK log, where the log upload picks them up.
 */
public class RuntimeFlags {
    /**
     * volatile: these are set and read from different threads without a lock.
     */
    private static volatile boolean enabled;
    private static volatile boolean jsGenerateEnabled;
    private static volatile boolean hotUpdateEnabled;
    private static volatile boolean localH5Enabled;
    private static final RuntimeFlags INSTANCE = new RuntimeFlags();

    public static RuntimeFlags getInstance() {
        return INSTANCE;
    }

    /**
     * The user's access app id from the last session auth; while there is none, onMissing runs
     * (the YX page is told, so it authorizes) and "" is returned.
     */
    public String getAccessIdOrCallback(String userId, Runnable onMissing) {
        String accessAppId = DataHelper2.getAccessAppId(userId);
        if (TextUtils.isEmpty(accessAppId)) {
            // Runs on the caller's thread before the return; onMissing must not be null when no
            // access app id is saved.
            onMissing.run();
            return "";
        }
        return accessAppId;
    }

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

    /** Whether the YX page is loaded from a hot-updated local H5 package instead of the index URL. */
    public static boolean isLocalH5Enabled() {
        return localH5Enabled;
    }

    public static void reportEvent(String event, String level, String type, String info) {
        // Example: reportEvent("gen", "E", "js", "timeout") logs "[E] gen/js: timeout"; a null
        // argument prints as "null".
        SdkLog.logWarn(String.format("[%s] %s/%s: %s", level, event, type, info));
    }
}

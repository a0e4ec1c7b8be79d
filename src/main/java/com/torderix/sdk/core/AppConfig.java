package com.torderix.sdk.core;

import com.torderix.qrcode.sdk.callback.AuthRequester;

/**
 * Values the SDK keeps for the process: the device id once worked out, and the app's auth
 * requester that signs session auths (registered through SdkEnvironment.setAuthRequester).
 */
public class AppConfig {
    public static String cachedDeviceId;
    public static String deviceId;
    /** The build flavour written into each log line (LogFormatter). */
    public static String appFlavor = "release";

    private static final AppConfig INSTANCE = new AppConfig();
    private AuthRequester authRequester;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public AuthRequester getAuthRequester() {
        return authRequester;
    }

    public void setAuthRequester(AuthRequester authRequester) {
        this.authRequester = authRequester;
    }

    /**
     * Whether a failed auth or sync step is worth one more try: only after the server has reported
     * the local session stale (0002, 0003), which clears the cache so the retry starts afresh.
     */
    public static boolean shouldRetry(String errorCode) {
        return "0002".equals(errorCode) || "0003".equals(errorCode);
    }
}

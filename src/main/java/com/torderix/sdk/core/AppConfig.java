package com.torderix.sdk.core;

import com.torderix.qrcode.sdk.callback.AuthRequester;

/**
 * Values the SDK keeps for the process: the device id once worked out, and the app's auth
 * requester that signs session auths (registered through SdkEnvironment.setAuthRequester).
 */
public class AppConfig {
    public static String cachedDeviceId;
    public static String deviceId;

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
}

package com.torderix.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.qrcode.sdk.callback.AuthRequester;
import com.torderix.sdk.error.DataHelper2;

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
    /**
     * volatile so a flag set on one thread is seen on the others without locking.
     */
    private volatile boolean dredgeListenerRegistered;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** A value the app sets for the SDK as a string resource of that name ("" when it sets none). */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier gives 0 when the app defines no string of that name.
        return id == 0 ? "" : context.getString(id);
    }

    public AuthRequester getAuthRequester() {
        return authRequester;
    }

    public void setAuthRequester(AuthRequester authRequester) {
        this.authRequester = authRequester;
    }

    /** Signed out of the SDK: no user saved yet (the YX SDK saves one when it opens a code page). */
    public boolean isLoggedOut() {
        // A null or empty user id counts as logged out.
        return TextUtils.isEmpty(DataHelper2.getUserId());
    }

    public boolean isDredgeListenerUnregistered() {
        return !dredgeListenerRegistered;
    }

    /** Set by the YX SDK when the app registers its dredge (open-user) callback. */
    public void setDredgeListenerRegistered(boolean registered) {
        this.dredgeListenerRegistered = registered;
    }

    /**
     * Whether a failed auth or sync step is worth one more try: only after the server has reported
     * the local session stale (0002, 0003), which clears the cache so the retry starts afresh.
     */
    public static boolean shouldRetry(String errorCode) {
        // Only these two codes give a retry; any other code, null included, does not.
        return "0002".equals(errorCode) || "0003".equals(errorCode);
    }
}

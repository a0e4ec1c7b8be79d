// Stand-in for the Umeng share SDK (com.umeng.socialize): not served by any registry (vendor SDK).
// Holds the platforms' app ids; nothing here talks to them.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public final class PlatformConfig {

    private static final Map<String, String> sKeys = new HashMap<>();

    private PlatformConfig() {
    }

    /**
     * The secret is dropped here; the real config keeps it.
     */
    public static void setWeixin(String appId, String appSecret) {
        sKeys.put("weixin", appId);
    }

    public static void setWXFileProvider(String authority) {
        sKeys.put("weixin.fileprovider", authority);
    }

    public static void setQQZone(String appId, String appKey) {
        sKeys.put("qq", appId);
    }

    public static void setQQFileProvider(String authority) {
        sKeys.put("qq.fileprovider", authority);
    }
}

/*
 * Holds process-wide React Native settings in a singleton that is created on first use: the debug
 * flag, the domains, the bundle id and a map from bundle name to CodePush key. CommRNModule.init
 * fills these values and RNApi reads the server domain, so every value is null or false until init
 * has run.
 */
package com.torderix.metro.reactnative;

import java.util.Map;

public class CommRNManager {

    private static CommRNManager sInstance;
    private String mRealDomain, mServerDomain, mAdDomain, mBundleId;
    private boolean isDebug;
    private Map<String, String> mCodePushKeyMap;

    public static CommRNManager getInstance() {
        if (sInstance == null) {
            synchronized (CommRNManager.class) {
                if (sInstance == null) {
                    sInstance = new CommRNManager();
                }
            }
        }
        return sInstance;
    }

    private CommRNManager() {
    }

    public void setRealDomain(String realDomain) {
        mRealDomain = realDomain;
    }

    public String getRealDomain() {
        return mRealDomain;
    }

    public void setServerDomain(String serverDomain) {
        mServerDomain = serverDomain;
    }

    public String getServerDomain() {
        return mServerDomain;
    }

    public String getAdDomain() {
        return mAdDomain;
    }

    public void setAdDomain(String adDomain) {
        this.mAdDomain = adDomain;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getCodePushKey(final String key) {
        // Before any map is set this returns an empty string. After a map is set, an unknown key
        // returns null, so callers must handle both results.
        if (mCodePushKeyMap == null) {
            return "";
        }
        return mCodePushKeyMap.get(key);
    }

    public void setCodePushKeyMap(final Map<String, String> codePushKeyMap) {
        mCodePushKeyMap = codePushKeyMap;
    }

    public String getBundleId() {
        return mBundleId;
    }

    public void setBundleId(String bundleId) {
        this.mBundleId = bundleId;
    }
}

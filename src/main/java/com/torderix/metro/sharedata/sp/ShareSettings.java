/*
 * Wraps one SharedPreferences store so callers use overloaded setSetting writers and typed getters
 * with defaults. ShareFactory is the way to create one, since the constructor is package-private.
 * Each write commits its own single-key edit.
 */
package com.torderix.metro.sharedata.sp;

import android.content.SharedPreferences;

/**
 * One named preferences store: typed reads with defaults, and writes that apply at once.
 */
public class ShareSettings {

    private final SharedPreferences mSp;

    ShareSettings(SharedPreferences sp) {
        mSp = sp;
    }

    public void setSetting(String key, String value) {
        // apply() updates the in-memory store at once, so a read right after sees the value, while
        // the disk write happens in the background.
        mSp.edit().putString(key, value).apply();
    }

    public void setSetting(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public void setSetting(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void setSetting(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // Returns null for a missing key, so callers must check before use.
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    /**
     * Boxed, but it never returns null, because a missing key reads as false.
     */
    public Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    /**
     * A key stored with another type makes SharedPreferences throw ClassCastException instead of
     * returning the default.
     */
    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }
}

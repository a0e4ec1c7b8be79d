/*
 * Wraps SharedPreferences files opened by name in private mode. put picks the typed setter from
 * the value's runtime class and commits synchronously, the getters read with a caller-given or
 * built-in default, and remove and clear delete one key or the whole file.
 */
package com.torderix.metro.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharedPreferences by file name and key; put stores a value by its runtime type.
 */
public class SPUtil {

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static boolean put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, fileName).edit();
        // A null value deletes the key rather than storing anything.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // Any Set goes to putStringSet.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Types not matched above, such as Double, are stored as their toString text and must
            // be read back with getString.
            editor.putString(key, value.toString());
        }
        // commit writes before returning and reports success, unlike apply.
        return editor.commit();
    }

    public static String getString(Context context, String fileName, String key) {
        // A missing key reads as "" here, and as false, 0 or 0L in the other short getters.
        return getString(context, fileName, key, "");
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return sp(context, fileName).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        return getBoolean(context, fileName, key, false);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return sp(context, fileName).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String fileName, String key) {
        return getInt(context, fileName, key, 0);
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return sp(context, fileName).getInt(key, defValue);
    }

    public static long getLong(Context context, String fileName, String key) {
        return getLong(context, fileName, key, 0L);
    }

    public static long getLong(Context context, String fileName, String key, long defValue) {
        return sp(context, fileName).getLong(key, defValue);
    }

    public static boolean remove(Context context, String fileName, String key) {
        return sp(context, fileName).edit().remove(key).commit();
    }

    public static void clear(Context context, String fileName) {
        // apply writes in the background and gives no result, so clear cannot report failure the
        // way remove does.
        sp(context, fileName).edit().clear().apply();
    }
}

/*
 * Thin wrapper over Android SharedPreferences. Each call opens the named file in MODE_PRIVATE,
 * writes with a synchronous commit() and returns its success flag.
 */
package com.torderix.newsdk.qrcode.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	/**
	 * Stores a String, Integer, Boolean, Float or Long according to its runtime type, and writes
	 * null through putString. Any other type writes nothing, though commit still runs.
	 */
	public static boolean putValue(Context context, String prefsName, String key, Object value) {
		SharedPreferences.Editor editor = getPrefs(context, prefsName).edit();
		if (value == null) {
			editor.putString(key, null);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (long) value);
		}
		return editor.commit();
	}

	public static String getString(Context context, String prefsName, String key, String defValue) {
		return getPrefs(context,prefsName).getString(key, defValue);
	}

	/**
	 * A missing key returns null.
	 */
	public static String getString(Context context, String prefsName, String key) {
		return getString(context,prefsName,key, null);
	}

	public static boolean removeKey(Context context, String prefsName,String key) {
		return getPrefs(context, prefsName).edit().remove(key).commit();
	}

	public static boolean clearPrefs(Context context, String prefsName) {
		return getPrefs(context,prefsName).edit().clear().commit();
	}

    private static SharedPreferences getPrefs(Context context,String prefsName) {
        return context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
    }
}

/*
 * Static helpers over private-mode SharedPreferences files named by xmlName; each write uses
 * commit, which writes synchronously and returns whether it succeeded.
 */
package com.torderix.sdk.error;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore {

    public static String getString(Context context, String xmlName, String field) {
        return getStringOrDefault(context, xmlName, field, null);
    }

    /**
     * Returns defaultResult when the field is absent; getString passes null as that default.
     */
    public static String getStringOrDefault(Context context, String xmlName, String field,
                                            String defaultResult) {

        return getPrefs(context, xmlName).getString(field, defaultResult);

    }

    public static boolean clearStore(Context context, String xmlName) {
        return getPrefs(context, xmlName).edit().clear().commit();
    }

    /**
     * Chooses the typed setter from the runtime type of value. A null value is written through
     * putString, and a value of any other type adds nothing before the commit.
     */
    public static boolean putValue(Context context, String xmlName, String field, Object value) {
        SharedPreferences.Editor editor = getPrefs(context, xmlName).edit();
        if (value == null) {
            editor.putString(field, null);
        } else if (value instanceof String) {
            editor.putString(field, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(field, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(field, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(field, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(field, (Long) value);
        }

        return editor.commit();

    }

    private static SharedPreferences getPrefs(Context context, String xmlName) {
        return context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
    }

    public static boolean removeValue(Context context, String xmlName, String field) {
        return getPrefs(context, xmlName).edit().remove(field).commit();
    }


}

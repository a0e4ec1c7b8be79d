package com.torderix.jsbridge.util;

import org.json.JSONArray;

/**
 * Reads the string lists (button labels, titles, items) pages pass in their JSON parameters.
 */
public class JsonUtil {

    /**
     * The array's values as strings, or defaultValue when the page passed no array.
     */
    public static String[] parseJSONArray(JSONArray array, String[] defaultValue) {
        if (array == null) {
            return defaultValue;
        }
        // An empty array gives an empty result, not defaultValue. Numbers and booleans come back
        // as text, e.g. [1,true] gives "1","true".
        String[] values = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            values[i] = array.optString(i);
        }
        return values;
    }
}

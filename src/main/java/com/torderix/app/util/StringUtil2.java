package com.torderix.app.util;

import com.torderix.metro.tools.StringUtil;

/**
 * The ride-code SDKs' string helpers: the app's StringUtil, plus the check of how a value goes into
 * a JavaScript call.
 */
public class StringUtil2 extends StringUtil {

    /**
     * True when the value can stand in a JavaScript call as it is (a JSON object or array, a
     * number, true, false or null); anything else has to be quoted as a string.
     */
    public static boolean isPlainArgument(String value) {
        if (isEmpty(value)) {
            return false;
        }
        // Trimmed first, so " 12 " counts as a number.
        String v = value.trim();
        // Only the first and last characters are checked, so "{not json}" passes and the content
        // is not validated.
        if (v.startsWith("{") && v.endsWith("}") || v.startsWith("[") && v.endsWith("]")) {
            return true;
        }
        if ("true".equals(v) || "false".equals(v) || "null".equals(v)) {
            return true;
        }
        // An optional minus sign, digits and an optional fraction, so "-3.5" passes while "1e3",
        // ".5" and "+1" get quoted.
        return v.matches("-?\\d+(\\.\\d+)?");
    }
}

package com.lansalix.metrolib.utils;

import java.util.regex.Pattern;

/**
 * Text checks.
 */
public final class RegexUtils {

    private static final Pattern URL = Pattern.compile("^(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]$");

    private RegexUtils() {
    }

    /** Whether the text is a complete URL (with its scheme); a path like "/a.png" is not. */
    public static boolean checkURL(String url) {
        // Null gives false rather than an exception.
        return url != null && URL.matcher(url).matches();
    }
}

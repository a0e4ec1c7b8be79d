package com.torderix.app.util;

/**
 * Text checks of the code engine.
 */
public class StringUtil2 {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}

/*
 * Reads and writes a per-number fingerprint flag in its own preferences file through SPUtil, with
 * each key built from a fixed prefix plus the mobile number.
 */
package com.torderix.metro.tools;

import android.content.Context;

/**
 * Whether fingerprint login is enabled, stored per mobile number.
 */
public class FingerPrintSpHelper {

    private static final String SP_FILE_NAME = "bwt_finger_print_sp";
    /**
     * Each mobile number gets its own key; an empty number always reads false and is never
     * written.
     */
    private static final String SP_KEY_PREFIX = "finger_print_enable_";

    public static boolean isFingerPrintEnable(Context context, String mobile) {
        if (StringUtil.isEmpty(mobile)) {
            return false;
        }
        return SPUtil.getBoolean(context, SP_FILE_NAME, SP_KEY_PREFIX + mobile, false);
    }

    public static void saveFingerPrintEnabled(Context context, String mobile, boolean enabled) {
        if (StringUtil.isEmpty(mobile)) {
            return;
        }
        SPUtil.put(context, SP_FILE_NAME, SP_KEY_PREFIX + mobile, enabled);
    }
}

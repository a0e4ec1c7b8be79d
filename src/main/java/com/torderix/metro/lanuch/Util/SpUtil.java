/*
 * Records whether the intro has been passed, per app version, in the bwt_startup_sp preferences
 * file through SPUtil. The key is the version string joined to a fixed suffix, so each version
 * gets its own flag.
 */
package com.torderix.metro.lanuch.Util;

import android.content.Context;

import com.torderix.metro.tools.SPUtil;

public class SpUtil {
    private static final String BWT_STARTUP_SP_FILENAME = "bwt_startup_sp";

    private static final String BWT_STARTUP_SP_KEY_INTRO = "bwt_startup_intro";

    public static void saveHasGoToIntro(Context context, String bwtVersion) {
        put(context, bwtVersion + "_" + BWT_STARTUP_SP_KEY_INTRO, true);
    }

    public static boolean hasGoToIntro(Context context, String bwtVersion) {
        // Reads false when nothing has been saved under this version's key, so a new version shows
        // the intro again.
        return SPUtil.getBoolean(context, BWT_STARTUP_SP_FILENAME, bwtVersion + "_" + BWT_STARTUP_SP_KEY_INTRO, false);
    }
    private static boolean put(Context context, String key, Object object) {
        return SPUtil.put(context, BWT_STARTUP_SP_FILENAME, key, object);
    }
}

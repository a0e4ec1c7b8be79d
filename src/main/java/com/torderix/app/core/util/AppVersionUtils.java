package com.torderix.app.core.util;

import android.content.Context;

import com.torderix.metro.tools.CommonUtil;

/**
 * The app's version as the ride-code SDK pages ask for it (same values as CommonUtil's).
 */
public class AppVersionUtils {

    public static String getVersionName(Context context) {
        // Delegates to CommonUtil so both report the same version. Changes belong there.
        return CommonUtil.getBwtVersion(context);
    }

    public static int getVersionCode(Context context) {
        return CommonUtil.getVersionCode(context);
    }
}

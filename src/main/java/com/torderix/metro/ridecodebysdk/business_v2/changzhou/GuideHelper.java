/*
 * Persists one boolean that records whether the ride-code guide has been shown, stored under the
 * file and key below; reading it before it was ever written returns false.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import android.content.Context;

import com.torderix.metro.tools.SPUtil;

public class GuideHelper {

    private static final String SP_FILE_NAME = "ridecodeguide";
    private static final String SP_KEY = "has_guide_show";

    public static boolean hasGuideShow(Context context) {
        return SPUtil.getBoolean(context, SP_FILE_NAME, SP_KEY, false);
    }

    public static void setShowGuide(Context context, boolean isShow) {
        SPUtil.put(context, SP_FILE_NAME, SP_KEY, isShow);
    }
}

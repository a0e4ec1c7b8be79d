/*
 * Converts between dp and px using the display density, rounding positive results to the nearest
 * whole pixel or dp.
 */
package com.torderix.metro.tools;

import android.content.Context;

/**
 * dp / px conversion with the display density.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values. For example, 10 dp at density 2.75
        // gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}

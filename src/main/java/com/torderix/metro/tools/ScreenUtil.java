/*
 * Reads display and window sizes in pixels from resources or from the activity's display;
 * getScreenWidth and getScreenHeight only delegate to getWidth and getHeight.
 */
package com.torderix.metro.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

/**
 * Screen and window sizes.
 */
public class ScreenUtil {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return getHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; when the lookup finds
        // nothing the height is 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * True when a navigation bar takes part of the real display height.
     */
    public static boolean isBottomBarExistAndShow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        View content = activity.getWindow().getDecorView();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // getRealSize includes the navigation bar while getMetrics leaves it out; example: a real
        // height of 2340 and a metrics height of 2210 leave 130, so with a decor view shorter than
        // 2340 the bar counts as shown.
        return real.y - dm.heightPixels > 0 && content.getHeight() < real.y;
    }
}

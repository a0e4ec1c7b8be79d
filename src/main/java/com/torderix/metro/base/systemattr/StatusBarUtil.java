package com.torderix.metro.base.systemattr;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar colour and icon mode of an activity window.
 */
public class StatusBarUtil {

    /** A colour string ("#RRGGBB") chosen by a page for every later page; empty when none. */
    public static String StatusColorString = "";

    /** Colour from a colour resource id. */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        // A null activity is ignored, as in every method of this class.
        if (activity == null) {
            return;
        }
        applyColor(activity, ContextCompat.getColor(activity, colorResId));
    }

    /** Colour from a colour string; an unparsable string leaves the bar as it is. */
    public static void setStatusBarColor(Activity activity, String colorString) {
        if (activity == null) {
            return;
        }
        try {
            // The catch also covers a null colorString, which leaves the bar unchanged.
            applyColor(activity, Color.parseColor(colorString));
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }
    }

    private static void applyColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag has to be cleared and the bar-background flag set, or the colour
        // set below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Dark status bar icons. type names the ROM flavour (1 MIUI, 2 Flyme, 3 stock Android M+);
     * every type ends in the stock light-status-bar flag here. Returns the type applied, 0 when
     * the system cannot darken the icons.
     */
    public static int StatusBarDarkMode(Activity activity, int type) {
        // The light-status-bar flag exists only from API 23 on, so older systems are left
        // unchanged and get 0.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        // The OR keeps the other UI flags already set on the decor view.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // type is returned as given, whatever its value, once the flag is set.
        return type;
    }
}

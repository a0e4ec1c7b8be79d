/*
 * Static helpers over two separate brightness controls. Reads and writes of the system-wide
 * automatic mode go through Settings.System, and the current window's override goes through its
 * layout params. Window brightness takes the 0..255 scale and converts it to the 0..1 float the
 * window uses.
 */
package com.torderix.metro.tools;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness: the system's automatic mode and the brightness of one window (0..255).
 */
public class BrightnessTools {

    public static boolean isAutoBrightness(Context context) {
        try {
            // Only the automatic mode constant counts as true; any other stored mode reads as
            // manual.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            // A device without this setting is treated as not automatic.
            return false;
        }
    }

    /** The system brightness, 0..255. */
    public static int getScreenBrightness(Context context) {
        // When the setting is missing, the default 255 is returned instead of an exception.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** Sets this window's brightness; -1 hands it back to the system. */
    public static void adjustScreenBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Any negative value releases the override, while other values are capped and scaled. For
        // example, 128 gives about 0.502, 300 is capped to 255 and gives 1.0, and 0 gives 0.0.
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(brightness, 255) / 255f;
        // The changed params only take effect once written back to the window.
        activity.getWindow().setAttributes(lp);
    }

    public static void startAutoBrightness(Activity activity) {
        setMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void stopAutoBrightness(Activity activity) {
        setMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /** Needs WRITE_SETTINGS; without it the system mode stays as it is. */
    private static void setMode(Activity activity, int mode) {
        if (activity == null) {
            return;
        }
        try {
            // Without write permission for system settings, putInt throws SecurityException. It is
            // swallowed along with IllegalArgumentException, so the mode silently stays unchanged.
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
    }
}

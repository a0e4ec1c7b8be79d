package com.torderix.metro.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's app language ("zh-CN" or "en-US"), kept apart from the system language. Contexts are
 * wrapped with it in attachBaseContext; choosing a language stores it and recreates the page.
 */
public class LocaleUtil {

    private static final String SP_FILE_NAME = "bwt_language_sp";
    private static final String SP_KEY_USER_LOCALE = "user_locale";

    private static boolean sSwitchEnabled = true;

    /** Stops the app from applying a stored user language; the system language is used. */
    public static void disableLanguageSwitch(Context context) {
        sSwitchEnabled = false;
    }

    /** The chosen language tag, null when the user has not chosen one. */
    public static String getUserLocale(Context context) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getString(SP_KEY_USER_LOCALE, null);
    }

    /**
     * Stores the language and recreates the activity so that it reloads its texts in it.
     */
    public static void applyUserLocale(Context context, String locale) {
        context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(SP_KEY_USER_LOCALE, locale).commit();
        if (context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }

    /**
     * A context whose resources use the user's language; the context itself when none is chosen
     * or switching is disabled.
     */
    public static Context initLocale(Context context) {
        if (context == null || !sSwitchEnabled) {
            return context;
        }
        String tag = getUserLocale(context);
        if (TextUtils.isEmpty(tag)) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(tag));
        return context.createConfigurationContext(config);
    }

    /** A string resource in the user's language. */
    public static String getLocaleString(Context context, int resId) {
        return initLocale(context).getString(resId);
    }
}

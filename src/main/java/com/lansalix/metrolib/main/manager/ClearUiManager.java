/*
 * Saves the simple-layout switch as a boolean in a private SharedPreferences file, through one
 * shared instance.
 */
package com.lansalix.metrolib.main.manager;

import android.content.Context;

/**
 * Keeps the user's choice of the simple ("clear") home page layout.
 */
public class ClearUiManager {
    private static final String PREFS = "clear_ui";
    private static final String KEY = "enabled";
    private static final ClearUiManager INSTANCE = new ClearUiManager();

    public static ClearUiManager getInstance() {
        return INSTANCE;
    }

    public void enableClearUI(boolean enable, Context context) {
        // apply() updates the in-memory prefs at once and writes them to disk in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, enable).apply();
    }
}

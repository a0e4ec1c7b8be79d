package com.torderix.metro.sharedata.sp;

import android.content.Context;

/**
 * Opens the named preferences stores SharePreference is built on.
 */
public class ShareFactory {

    public static ShareSettings newInstance(Context context, String name) {
        // With MODE_PRIVATE only this app can read the file. The same name always opens the same
        // store.
        return new ShareSettings(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}

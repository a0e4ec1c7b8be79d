package com.torderix.newsdk.qrcode.business;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the application Context the SDK was started with, plus named objects shared inside the
 * SDK (BaseQrRule puts the rule provider under "syncRule").
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private static Context context;
    private final Map<String, Object> values = new HashMap<>();

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public Context getApplicationContext() {
        return context;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}

/*
 * Forwards analytics calls to MobclickAgent through a lazily created singleton. init stores the
 * application context and the constructor copies it once, so init must run before the first
 * getInstance or the instance keeps a null context. onResume and onPause use the context passed
 * in, while both onEvent overloads use the stored one.
 */
package com.torderix.metro.base.trace;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class TraceManager {
    private static TraceManager instance;
    private static Context APP_CONTEXT;
    private Context mContext;

    private TraceManager() {
        mContext = APP_CONTEXT;
    }

    public static void init(Context context) {
        APP_CONTEXT = context.getApplicationContext();
    }

    public static TraceManager getInstance() {
        if (instance == null) {
            synchronized (TraceManager.class) {
                instance = new TraceManager();
            }
        }
        return instance;
    }

    public void onResume(Context mContext) {
        MobclickAgent.onResume(mContext);
    }

    public void onPause(Context mContext) {
        MobclickAgent.onPause(mContext);
    }

    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(mContext, eventId);
    }

    public void onEvent(String eventId, Map map) {
        MobclickAgent.onEvent(mContext, eventId, map);
    }

}

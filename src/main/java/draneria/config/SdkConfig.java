/*
 * Abstract holder for an Android Context plus global flags. The context belongs to each instance,
 * while the init, debug and release flags are static and are read back through instance getters.
 */
package draneria.config;

import android.content.Context;

/**
 * 描述: 配置类.
 */

public abstract class SdkConfig {


    public Context mContext;


    public static boolean mInit;
    public static boolean mDebug;

    /**
     * Defaults to true, while mInit and mDebug default to false; these values are shared by every
     * subclass and instance.
     */
    public static boolean mRelease = true;


    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }


    public boolean isInit() {
        return mInit;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isRelease() {
        return mRelease;
    }
}

/*
 * Declares a callback type for a splash ad that is ready to show, and tests whether an Activity's
 * window has the full-screen flag.
 */
package com.torderix.metro.lanuch.Util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class Util {
    public static void loadCacheSplash(Context context, int width, OnSplashListener imageReadyListener) {

    }

    public interface OnSplashListener {
        /**
         * 广告已准备完毕回调
         *
         * @param enable   是否展示广告
         * @param jumpName 广告跳转界面名称
         * @param imagePath  广告图片资源
         */
        void load(boolean enable, String jumpName, String imagePath);
    }

    public static boolean isFullScreen(Activity activity) {
        // Masks the window flags with FLAG_FULLSCREEN, so the result is true when that bit is set,
        // whatever other flags are present.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}

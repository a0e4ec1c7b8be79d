/*
 * Process-wide singleton holding the references the SDK shares: the activity it acts for and its
 * application context, the current top activity, the service handle, and the path and id of the
 * last APK download. Other classes read these fields directly, so setActivity must run before any
 * code that uses context.
 */
package com.renbenix.sdk.session;

import android.app.Activity;
import android.content.Context;

import com.renbenix.sdk.core.CoreService;

/**
 * 应用状态存储
 */
public class AppState {

    /**
     * 用来和外部服务连接
     */
    public CoreService coreService;

    /**
     * 用来存储本服务代表的Activity,
     */
    public Activity activity;

    public Activity topActivity;

    /**
     * 用来存储clientActivity的Context
     */
    public Context context;

    /**
     * 是单件模式
     */
    private static AppState instance;



    private AppState() {
    }

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }

        return instance;
    }

    private String apkPath;

    public String getApkPath() {
        return apkPath;
    }


    /**
     * Stays 0 until downloadApk stores the id returned by DownloadManager.enqueue.
     */
    private long downloadId = 0;

    public void setDownloadId(long id) {
        this.downloadId = id;
    }

    /**
     * newActivity must not be null. context is always taken as the application context, so it
     * stays usable after the activity finishes.
     */
    public final void setActivity(Activity newActivity)
    {
        this.activity = newActivity;
        this.context = this.activity.getApplicationContext();
    }
    public void setApkPath(String path) {
        this.apkPath = path;
    }
    public long getDownloadId() {
        return downloadId;
    }

}

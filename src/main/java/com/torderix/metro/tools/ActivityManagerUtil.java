/*
 * Reports the name of the current process through a single shared instance. It prefers the
 * platform call on P and later. On older versions it scans the running processes for this pid, and
 * otherwise it falls back to the package name.
 */
package com.torderix.metro.tools;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Process information.
 */
public class ActivityManagerUtil {

    private static final ActivityManagerUtil INSTANCE = new ActivityManagerUtil();

    public static ActivityManagerUtil getInstance() {
        return INSTANCE;
    }

    /** Name of the process this code runs in; the package name in the app's main process. */
    public String getCurrentProcessName(Context context) {
        // From P on, the platform returns the name directly, with no process list needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list are handled alike: both skip the scan
        // and reach the package-name fallback.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Reached when no running process matches this pid, so the result then equals the main
        // process's name even inside another process.
        return context.getPackageName();
    }
}

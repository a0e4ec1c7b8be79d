package com.melvitix.powerenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the app is still the one in the foreground when the secure keyboard is paused
 * (another app covering it may be reading the input).
 */
public class PEAntiHijackingUtil {

    private final Context mContext;

    public PEAntiHijackingUtil(Context context) {
        // The application context is kept, so this object does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /** True while this app's process is in the foreground. */
    public boolean checkActivity(Activity activity) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        // A missing ActivityManager or process list counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named like the package is checked. Other processes of the app are
            // ignored.
            if (process.processName.equals(activity.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // An app whose process is not listed also counts as not in the foreground.
        return false;
    }
}

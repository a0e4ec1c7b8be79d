package com.torderix.metro.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities in start order (registered by BaseApplication), so pages can
 * close the top ones (web "pop", cashier results).
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * The order follows onActivityCreated, so the last entry is the most recently created
     * activity, not necessarily the one on screen.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    /**
     * Finishes the count topmost activities (all of them when count is larger).
     */
    public void removeActivitysByCount(int count) {
        // A count of 0 or less finishes nothing.
        for (int i = 0; i < count && !mActivities.isEmpty(); i++) {
            // Each activity is removed before finish, so its later onActivityDestroyed finds
            // nothing left to remove.
            mActivities.remove(mActivities.size() - 1).finish();
        }
    }

    public void finishCurrentActivity() {
        removeActivitysByCount(1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal is by identity; any destroyed activity leaves the list here, whoever finished
        // it.
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

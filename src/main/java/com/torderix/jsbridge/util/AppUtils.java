/*
 * Counts started activities app-wide and notifies registered listeners when that count leaves or
 * returns to zero. init attaches the single shared ActivityLifecycle to the application, and
 * listeners are added to and removed from it by key. The count moves only on started and stopped
 * events, so the other lifecycle callbacks stay empty.
 */
package com.torderix.jsbridge.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells listeners when the app goes to the background (no activity started) and back.
 * JSBridgeModule.init registers it with the application.
 */
public class AppUtils {
    private static final ActivityLifecycle ACTIVITY_LIFECYCLE = new ActivityLifecycle();

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    public static void init(Application application) {
        // Unregistering first keeps a repeated init from attaching the callbacks twice, which
        // would count each start twice.
        application.unregisterActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
        application.registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
    }

    public static ActivityLifecycle getActivityLifecycle() {
        return ACTIVITY_LIFECYCLE;
    }

    public static class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
        /**
         * Insertion order decides notification order; adding under an existing key replaces its
         * listener.
         */
        private final Map<Object, OnAppStatusChangedListener> mListeners = new LinkedHashMap<>();
        /**
         * Activities started and not yet stopped. Example: A starts (0 to 1, foreground), B starts
         * (2), A stops (1), B stops (0, background).
         */
        private int mStarted;

        public void addListener(Object key, OnAppStatusChangedListener listener) {
            mListeners.put(key, listener);
        }

        public void removeListener(Object key) {
            mListeners.remove(key);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (mStarted++ == 0) {
                // Iterates a copy so a listener may add or remove listeners while being notified.
                for (OnAppStatusChangedListener listener : mListeners.values().toArray(new OnAppStatusChangedListener[0])) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A stop arriving with the count already at zero, such as for an activity started
            // before init, is ignored and does not drive the count negative.
            if (mStarted > 0 && --mStarted == 0) {
                for (OnAppStatusChangedListener listener : mListeners.values().toArray(new OnAppStatusChangedListener[0])) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

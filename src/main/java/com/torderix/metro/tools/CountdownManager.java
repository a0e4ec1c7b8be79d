/*
 * Keeps one 60-second, one-tick-per-second CountDownTimer per key in a process-wide singleton.
 * State sits in three maps: the running timer, its wall-clock end time and the listener. Remaining
 * time comes from the end time, so it can be read at any moment without a tick. The listener is
 * looked up on every callback. A page can therefore attach a new listener to a countdown that is
 * already running.
 */
package com.torderix.metro.tools;

import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide countdowns by key (e.g. "resend the SMS code in 60 s"), so a page that is closed
 * and reopened finds its countdown still running. Each key has one listener, the last one set.
 */
public class CountdownManager {

    public interface onTimerChangeListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private static final long COUNTDOWN_MILLIS = 60 * 1000L;
    private static final long INTERVAL_MILLIS = 1000L;
    private static final CountdownManager INSTANCE = new CountdownManager();

    private final Map<String, CountDownTimer> mTimers = new HashMap<>();
    /**
     * End times are kept apart from the timers so getMillisUntilFinished can answer between ticks
     * and after a page is recreated.
     */
    private final Map<String, Long> mEndTimes = new HashMap<>();
    private final Map<String, onTimerChangeListener> mListeners = new HashMap<>();

    public static CountdownManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier listener for the key and returns this so a start call can be chained.
     * Listeners are not removed when a countdown finishes.
     */
    public CountdownManager setListener(String key, onTimerChangeListener listener) {
        mListeners.put(key, listener);
        return this;
    }

    public boolean hasCountFinished(String key) {
        return getMillisUntilFinished(key) <= 0;
    }

    public long getMillisUntilFinished(String key) {
        Long end = mEndTimes.get(key);
        // An unknown or finished key gives 0, and an end time already passed is clamped to 0
        // rather than going negative.
        return end == null ? 0 : Math.max(0, end - System.currentTimeMillis());
    }

    /** Starts (or restarts) the key's countdown. */
    public void startCountdown(final String key) {
        // The old timer is cancelled so two timers never tick for the same key after a restart.
        CountDownTimer old = mTimers.remove(key);
        if (old != null) {
            old.cancel();
        }
        mEndTimes.put(key, System.currentTimeMillis() + COUNTDOWN_MILLIS);
        // The countdown length and tick interval here match the end time stored just above, so
        // ticks and getMillisUntilFinished agree.
        CountDownTimer timer = new CountDownTimer(COUNTDOWN_MILLIS, INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTimerChangeListener listener = mListeners.get(key);
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // State is cleared before the listener runs, so the listener already sees
                // hasCountFinished as true.
                mTimers.remove(key);
                mEndTimes.remove(key);
                onTimerChangeListener listener = mListeners.get(key);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        mTimers.put(key, timer);
        timer.start();
    }
}

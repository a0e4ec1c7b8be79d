/*
 * Checks two app-wide services with Robolectric's paused main looper. The first test runs
 * CountdownManager's singleton countdown under one key, moving virtual time with idleFor. The
 * second feeds DeviceStateChangeReceiver a connectivity broadcast while no network is active, and
 * catches the DeviceStateChangeEvent it posts on the default EventBus. The fields are set by the
 * callbacks and read by the asserts.
 */
package com.torderix.metro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torderix.metro.base.receiver.DeviceStateChangeReceiver;
import com.torderix.metro.sharedata.event.DeviceStateChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The SMS-code countdown outlives its page; a lost connection reaches the pages as an event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownAndDeviceStateTest {
    /**
     * Counted by the anonymous listener's onTick; only "more than zero" is checked, since the tick
     * interval is set inside CountdownManager.
     */
    private int ticks;
    private boolean finished;
    /**
     * Set by onState during the post; if nothing is posted it stays null and the asserts below
     * fail with a NullPointerException.
     */
    private DeviceStateChangeEvent event;

    @Subscribe
    public void onState(DeviceStateChangeEvent e) {
        event = e;
    }

    @Test
    public void countdownRunsSixtySecondsForItsKeyAndTellsTheLastListener() {
        CountdownManager manager = CountdownManager.getInstance();
        // setListener returns the manager, so startCountdown chains on it; the listener and the
        // countdown share the key "code_0".
        manager.setListener("code_0", new CountdownManager.onTimerChangeListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks++;
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        }).startCountdown("code_0");
        assertFalse(manager.hasCountFinished("code_0"));
        // "code_1" was never started, and the manager reports a key with no countdown as finished.
        assertTrue(manager.hasCountFinished("code_1"));

        // idleFor moves the looper clock forward 30 s and runs every message due by then; at 30 s
        // of 60 the countdown is still running.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ticks > 0);
        assertFalse(manager.hasCountFinished("code_0"));
        // 30 s plus 31 s is 61 s, which is past the 60 s end, so onFinish has run and the key
        // reads as finished.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(finished);
        assertTrue(manager.hasCountFinished("code_0"));
    }

    @Test
    public void lostConnectionIsPostedAsNetworkOff() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the receiver sees the connection as lost.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Registered before onReceive because the event is posted synchronously inside it; the
        // finally block takes this object off the shared default bus even if the receiver throws.
        EventBus.getDefault().register(this);
        try {
            new DeviceStateChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(DeviceStateChangeEvent.StateType.NETWORK, event.getStateType());
        assertEquals(DeviceStateChangeEvent.State.OFF, event.getState());
    }
}

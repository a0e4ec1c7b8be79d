/*
 * Drives DefaultFingerPrintDialog in its ENABLE and LOGIN types on a Robolectric activity. Each
 * test builds the dialog, clicks its buttons or dismisses it, then idles the main looper so the
 * dismiss listener posts its result. The test object subscribes to both result events on the
 * default EventBus in setUp and leaves it in tearDown. The enable test also checks that the
 * per-mobile switch kept by FingerPrintSpHelper stays off.
 */
package com.torderix.metro.uikit.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.torderix.metro.basebiz.R;
import com.torderix.metro.basebiz.dialog.DefaultFingerPrintDialog;
import com.torderix.metro.basebiz.event.FingerPrintEnableResult;
import com.torderix.metro.basebiz.event.FingerPrintLoginResult;
import com.torderix.metro.tools.BwtFingerPrintManager;
import com.torderix.metro.tools.FingerPrintSpHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Fingerprint enable / login dialog on a device without a sensor: the manager reports it
 * unavailable even with the app's switch on, so the dialog ends in its error state and reports
 * failure when it closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerPrintDialogTest {
    private static final String MOBILE = "13812345678";
    private Activity activity;
    /**
     * Holds whichever result event arrived last; it is typed Object so one field serves both
     * subscribers, and each test casts it to the type it expects.
     */
    private Object result;

    @Subscribe
    public void onEnable(FingerPrintEnableResult event) {
        result = event;
    }

    @Subscribe
    public void onLogin(FingerPrintLoginResult event) {
        result = event;
    }

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so it has a window the dialog
        // can show on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BwtFingerPrintManager.getInstence(activity).enableFingerPrint(true); // bwtconfig fingerprintEnable
        // Registered for each test and unregistered in tearDown, because the default bus outlives
        // this test object.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void enablingWithoutSensorFailsAndKeepsItOff() {
        // This precondition makes sure the error path below comes from the device, since setUp
        // already turned the app's switch on.
        assertFalse(BwtFingerPrintManager.getInstence(activity).isFingerPrintAvailable());
        DefaultFingerPrintDialog dialog = new DefaultFingerPrintDialog.Builder(activity)
                .setType(BwtFingerPrintDialog.DialogType.ENABLE).setMobile(MOBILE).create();
        dialog.show();
        TextView content = dialog.findViewById(R.id.user_tv_content);
        assertEquals(activity.getString(R.string.user_enable_finger_print_login), content.getText().toString());

        dialog.findViewById(R.id.user_tv_button_right).performClick();  // verify my finger
        // Without a sensor the dialog does not wait for a finger: the same content view switches
        // straight to the open-error text.
        assertEquals(activity.getString(R.string.user_finger_print_open_error), content.getText().toString());

        dialog.findViewById(R.id.user_tv_button_left).performClick();
        ShadowLooper.idleMainLooper();  // the dismiss listener runs on the looper
        assertFalse(dialog.isShowing());
        // The cast would throw a ClassCastException if a login result had been posted instead, so
        // it also checks which event type arrived.
        assertFalse(((FingerPrintEnableResult) result).isEnabled);
        // The stored switch for this mobile is still off after the failed attempt.
        assertFalse(FingerPrintSpHelper.isFingerPrintEnable(activity, MOBILE));
    }

    @Test
    public void loginWithoutSensorShowsErrorAtOnce() {
        DefaultFingerPrintDialog dialog = new DefaultFingerPrintDialog.Builder(activity)
                .setType(BwtFingerPrintDialog.DialogType.LOGIN).setMobile(MOBILE).create();
        dialog.show();
        assertEquals(activity.getString(R.string.user_finger_print_login_error),
                ((TextView) dialog.findViewById(R.id.user_tv_content)).getText().toString());
        // In LOGIN type the error hides the right button, so closing is the only way out.
        assertEquals(View.GONE, dialog.findViewById(R.id.user_tv_button_right).getVisibility());
        // Closed directly rather than by a button; the login result is still posted, by the
        // dismiss listener once the looper runs.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(result instanceof FingerPrintLoginResult);
        assertFalse(((FingerPrintLoginResult) result).loginSucceed);
    }
}

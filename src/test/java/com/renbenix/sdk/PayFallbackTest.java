package com.renbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renbenix.sdk.app.H5PayActivity;
import com.renbenix.sdk.app.PayModeSelectActivity;
import com.renbenix.sdk.app.PayTask;
import com.renbenix.sdk.model.PayResult;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Without the outside wallet app, a payment goes to the pay-mode page, then to the web cashier; leaving it cancels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayFallbackTest {

    private static Intent nextStarted(Class<?> cls) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void absentWalletAppFallsBackToModeSelectThenWebPayAndCancelEndsThePayment() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<PayResult> result = new AtomicReference<>();
        PayTask task = new PayTask(caller);
        Thread payer = new Thread(() -> result.set(task.pay("appId=a1&orderNo=1001&returnUrl=https://shop.example/done", false)));
        payer.start();

        Intent modeSelect = nextStarted(PayModeSelectActivity.class);
        assertNotNull(modeSelect);
        PayModeSelectActivity page = Robolectric.buildActivity(PayModeSelectActivity.class, modeSelect).setup().get();
        page.findViewById(page.getResources().getIdentifier("btn_wap", "id", page.getPackageName())).performClick();

        Intent web = nextStarted(H5PayActivity.class);
        assertNotNull(web);
        ActivityController<H5PayActivity> h5 = Robolectric.buildActivity(H5PayActivity.class, web).setup();
        h5.get().findViewById(com.renbenix.sdk.R.id.btn_close).performClick();

        payer.join(5000);
        assertEquals("1003", result.get().getResultStatus());
    }
}

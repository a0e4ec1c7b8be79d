/*
 * Saves a location and a current update time through DataHelper, then starts TorderixLocation. The
 * registered callback must receive that stored fix exactly once. Exactly one CommBizEvent with key
 * BWTLocation must be posted, carrying "latitude,longitude". The test object subscribes itself to
 * the default EventBus to collect those events and unregisters in tearDown so later tests do not
 * feed it.
 */
package com.torderix.maplocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torderix.metro.sharedata.ShareDataModule;
import com.torderix.metro.sharedata.event.CommBizEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A page asking for the location gets a fix under a minute old from the torderix_location cache, and "BWTLocation" goes out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TorderixLocationTest {
    /**
     * Contents of BWTLocation events seen during the test; events with other keys are ignored.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(CommBizEvent event) {
        if ("BWTLocation".equals(event.key)) {
            events.add(event.content);
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void freshCachedFixAnswersTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        // ShareDataModule is initialised before the location and EventBus are used.
        new ShareDataModule().init(app);
        EventBus.getDefault().register(this);
        DataHelper.saveLocation(app, new TorderixLatLng(43.88, 125.32, "吉林省", "长春市"));
        // An update time of now keeps the saved fix inside the one-minute window.
        DataHelper.saveUpdateTime(app, System.currentTimeMillis());

        final List<TorderixLatLng> fixes = new ArrayList<>();
        TorderixLocation.getInstance(app).registerLocationCallBack(fixes::add).startLocation();
        // The fix and the event are delivered only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        assertEquals("长春市", fixes.get(0).city);
        assertEquals(43.88, fixes.get(0).latitude, 1e-6);
        assertEquals(1, events.size());
        assertEquals("43.88,125.32", events.get(0));
    }
}

/*
 * Opens CityListActivity through its router URL against the stub server, then checks the city list
 * and the located-city label. The server is started once per class, and each test gets a fresh
 * context from AppBoot.device. open() polls the main looper until a given city's text appears.
 * Listener catches the CityChangedEvent posted when a city is chosen. hostFix and the
 * ChangchunGeocoder shadow decide what the location client and geocoder return. Cities come from
 * the server's "cities" entry, and from the bundled list when that entry is removed.
 */
package com.torderix.metro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.metro.R;
import com.torderix.metro.city.business.views.CityListActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.HomeHandler;
import server.StubServer;

/**
 * City picker from its route: the server's opened cities (else open_cities.json); choosing one switches CityManager's city
 * and tells the app; the located city is the place of the host's fix.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    /**
     * Replaced before each test, so no test reads another's context.
     */
    private Context app;

    @BeforeClass
    public static void startServer() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = AppBoot.device(false);
    }

    public static class Listener {
        CityChangedEvent event;

        @Subscribe
        public void onCity(CityChangedEvent e) {
            event = e;
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the picker's route starts. */
    private Intent route() {
        // Navigating with the application context records the start on the application's shadow,
        // which is where the next line reads it.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(app);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the picker through its route and waits until its city list shows the given city. */
    private CityListActivity open(String city) throws InterruptedException {
        CityListActivity page = AppBoot.open(CityListActivity.class, route());
        RecyclerView list = page.findViewById(R.id.lv_city_list);
        // The cities arrive from the network, so this polls: up to 500 rounds of a looper idle
        // plus 10 ms of sleep, about 5 s of sleeping, before the assertion below reports the city
        // as missing.
        for (int i = 0; i < 500 && find(list, city) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no " + city + " shown", find(list, city) != null);
        return page;
    }

    @Test
    public void serverCitiesThenChoosingOneSwitchesTheCity() throws Exception {
        CityListActivity page = open("吉林");
        RecyclerView list = page.findViewById(R.id.lv_city_list);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // The header row's parent must be as wide as the list itself, which holds only when the
        // header spans every column of the grid.
        assertEquals(list.getWidth(), ((View) find(list, "已开通城市").getParent()).getWidth()); // the header row spans the grid

        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            // The matched TextView may have no listener itself, so the walk climbs to the first
            // ancestor that has one.
            View city = find(list, "吉林");
            while (!city.hasOnClickListeners()) {
                city = (View) city.getParent();
            }
            city.performClick();
        } finally {
            // Unregistered in finally so a throwing click cannot leave the listener on the default
            // bus. The event must already be in place here, which holds because EventBus's default
            // POSTING mode delivers on the posting thread during performClick.
            EventBus.getDefault().unregister(listener);
        }
        assertEquals(2202, CityManager.getCurrCityId());
        assertEquals(2202, listener.event.cityId);
        // Choosing a city also closes the picker.
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutServerCitiesTheBundledListIsShown() throws Exception {
        // Removing "cities" from the server's home table forces the bundled list. The finally
        // block puts it back, so later tests see the server's cities again.
        Map<String, List<?>> home = StubServer.start().state().table(HomeHandler.HOME);
        List<?> cities = home.remove("cities");
        try {
            CityListActivity page = open("长春");
            assertEquals(1, ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.lv_city_list)).getAdapter()).getData().size());
        } finally {
            home.put("cities", cities);
        }
    }

    /** The host's geocoder: every point is in 吉林省 / 长春市. */
    @Implements(Geocoder.class)
    public static class ChangchunGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns one address, which is what
         * makes the located label read the shadow's city.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.CHINA);
            place.setAdminArea("吉林省");
            place.setLocality("长春市");
            return Collections.singletonList(place);
        }
    }

    /** The host's GPS is on with the given fix (or none); an earlier test's app's location is let go. */
    private void hostFix(Location fix) {
        // Stops the location client of the singleton first so a request from an earlier test's app
        // does not answer this one.
        TorderixLocation.getInstance(app).stopLocation();
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A null location leaves GPS enabled but with no last known position, which is the case
        // the no-location test relies on.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    @Config(shadows = ChangchunGeocoder.class)
    public void locatedCityIsThePlaceOfTheHostsFix() throws Exception {
        // The coordinates only need to be valid; the shadowed geocoder answers the same for any
        // point.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.801); // beside 南站
        fix.setLongitude(125.301);
        hostFix(fix);
        TextView located = open("吉林").findViewById(R.id.tv_location_currcity);
        // Passes only if the label reaches the shadow's city name before AppBoot.await gives up.
        AppBoot.await(() -> "长春市".equals(located.getText().toString()));
    }

    @Test
    public void aFixTheGeocoderNamesNoCityForEndsInTheFailureText() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.801);
        fix.setLongitude(125.301);
        hostFix(fix); // answered at once, without a city: each retry comes within the 2 s throttle
        // Built directly rather than through open(), since this test does not wait for the city
        // list, only for the label.
        TextView located = Robolectric.buildActivity(CityListActivity.class, route()).setup().get().findViewById(R.id.tv_location_currcity);
        AppBoot.await(() -> "定位失败".equals(located.getText().toString()));
    }

    @Test
    public void withNoFixTheLocatedCityEndsInItsFailureText() throws Exception {
        hostFix(null);
        // Also skips open(): only the located-city label matters here.
        TextView located = Robolectric.buildActivity(CityListActivity.class, route()).setup().get().findViewById(R.id.tv_location_currcity);
        // each try fails after the client's 8 s timeout; the page tries again three times, then gives up. Its retries
        // are throttled by the wall clock (2 s), so the looper's clock runs at 2.5 times the wall clock here
        for (int i = 0; i < 80 && !"定位失败".equals(located.getText().toString()); i++) {
            // Until the final failure text appears, the label must still show the locating text
            // and nothing else in between.
            assertEquals("正在定位…", located.getText().toString());
            // Each round moves the looper 1 s and sleeps 0.4 s. At most 80 rounds give 80 s of
            // looper time, more than four tries of 8 s each (32 s) plus their gaps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(400);
        }
        assertEquals("定位失败", located.getText().toString());
    }
}

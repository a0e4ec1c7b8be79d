/*
 * Robolectric UI tests that drive the station screens against a stub server that is started once
 * for the class. Before each test, setUp stores the exits, buses and facilities of station "0102",
 * and the tests then look for those exact texts on screen. southStation walks from the "more" menu
 * through the station list to the second station's detail page, and several tests start from it.
 * The other tests cover next-train times, how the station is chosen with location off and on, and
 * the map page. The location module's found station is shared between tests, so the
 * nearest-station test finishes back at the south station.
 */
package com.lansalix.metrolib.station;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lansalix.metrolib.R;
import com.torderix.maplocation.LocationModule;
import com.torderix.metro.homepage.more.MoreMenuActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.tabindicator.business.MainTabActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Response;
import server.StubServer;

/** Stations: the list, a station's detail and its tabs, the nearby station's next trains, the station nearest the user, its place on the map. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    /**
     * Shared by every test in the class; setUp writes its tables through state().
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The handle AppBoot returns is kept so tests can seed the tables it serves.
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        // Runs AppBoot's device setup before each test, ahead of seeding the station data.
        AppBoot.device(false);
        // the south station's exits, buses and facilities
        server.state().<Map<String, Object>>table("metrolib.stationRim").put("0102", Response.obj(
                "roundInfo", Collections.singletonList(Response.obj("eid", "A", "name", "A口", "latitude", "43.80", "longitude", "125.30",
                        "info", Collections.singletonList(Response.obj("name", "南站广场")))),
                "busInfo", Collections.singletonList(Response.obj("name", "南站公交站", "distance", "120", "address", "1路;2路;3路;4路",
                        "latitude", "43.801", "longitude", "125.301")),
                "facilitiesInfo", Collections.singletonList(Response.obj("facilitiesname", "无障碍电梯", "facilitiesexplain", "A口旁"))));
    }

    /**
     * Depth-first search that returns the first TextView whose text contains the given string, or
     * null. Because it matches substrings, "站" finds any title containing that character.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    private static StationDetailNewActivity southStation() throws Exception {
        // The station-info button on the menu starts StationListActivity; AppBoot.open then
        // launches the intent the menu recorded.
        MoreMenuActivity menu = AppBoot.open(MoreMenuActivity.class, new Intent());
        menu.findViewById(com.torderix.metro.R.id.stig_station_info_btn).performClick();
        StationListActivity list = AppBoot.open(StationListActivity.class, shadowOf(menu).getNextStartedActivity());
        ListView stations = list.findViewById(R.id.data_list_view);
        // Waits until the list holds two stations. Position 1 must be the south station "1号线  南站".
        await(() -> stations.getCount() == 2);
        assertEquals("1号线  南站", stations.getItemAtPosition(1));
        stations.performItemClick(null, 1, 1);
        StationDetailNewActivity detail = AppBoot.open(StationDetailNewActivity.class, shadowOf(list).getNextStartedActivity());
        TextView times = detail.findViewById(R.id.station_times_tv);
        // A non-empty times text shows that the detail request has come back and been rendered.
        await(() -> times.getText().length() > 0);
        return detail;
    }

    @Test
    public void listThenDetailWithItsTabs() throws Exception {
        StationDetailNewActivity detail = southStation();
        assertTrue(find(detail.findViewById(R.id.titlebar), "南站") != null);
        assertTrue(((TextView) detail.findViewById(R.id.station_times_tv)).getText().toString().contains("往北站 首 06:05 末 22:05"));
        View tabs = detail.findViewById(R.id.fragment);
        tabs.findViewById(R.id.station_map_iv).performClick();
        // Clicking the map thumbnail opens a full-screen dialog. It is dismissed so that later
        // getLatestDialog calls are not confused by it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the station map, full screen
        ShadowDialog.getLatestDialog().dismiss();

        detail.findViewById(R.id.tab_bus).performClick();
        assertTrue(find(tabs, "南站公交站") != null && find(tabs, "4路") != null);
        detail.findViewById(R.id.tab_in_out).performClick();
        TextView exits = tabs.findViewById(R.id.in_out_detail);
        assertTrue(exits.getText().toString().contains("A口") && exits.getText().toString().contains("南站广场"));
        detail.findViewById(R.id.tab_facilities).performClick();
        ListView facilities = tabs.findViewById(R.id.listview1);
        // Items of the facilities adapter are FacilitiesInfo objects; the first is the single
        // seeded facility.
        assertEquals("无障碍电梯", ((com.lansalix.metrolib.station.model.FacilitiesInfo) facilities.getAdapter().getItem(0)).getFacilitiesname());
    }

    @Test
    public void exitsHandedBeforeTheTabIsShownAreShown() throws Exception {
        StationDetailNewActivity detail = southStation();
        // setText is called before the fragment is attached, and commitNow attaches it
        // synchronously, so the view exists when the assertion reads it.
        InOutInfoFragment exitsTab = new InOutInfoFragment();
        exitsTab.setText("A口<br/>南站广场");
        detail.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, exitsTab).commitNow();
        TextView exits = detail.findViewById(R.id.fragment).findViewById(R.id.in_out_detail);
        // The first argument prints the actual text if the assertion fails.
        assertTrue(exits.getText().toString(), exits.getText().toString().contains("南站广场"));
    }

    @Test
    public void facilitiesStayListedWhenTheirTabIsOpenedAgain() throws Exception {
        StationDetailNewActivity detail = southStation();
        detail.findViewById(R.id.tab_facilities).performClick();
        // Switching away and back checks that reopening the tab still lists the one facility.
        detail.findViewById(R.id.tab_bus).performClick();
        detail.findViewById(R.id.tab_facilities).performClick();
        ListView facilities = detail.findViewById(R.id.fragment).findViewById(R.id.listview1);
        assertTrue(facilities.getAdapter() != null && facilities.getAdapter().getCount() == 1);
    }

    @Test
    public void nearbyStationByItsMapIdWithItsNextTrains() throws Exception {
        // Worked case: up trains at +10, -2 and +5 minutes and one down train at +3. The page must
        // show "下一班 <+5> / <+3>" and "下一班 <+10> / ----", so the up times appear in ascending
        // order, the one that has already left is dropped, and a missing down train shows as
        // "----".
        long now = System.currentTimeMillis();
        Map<String, List<Long>> trains = new HashMap<>();
        trains.put("up", Arrays.asList(now + 600_000, now - 120_000, now + 300_000));
        trains.put("down", Collections.singletonList(now + 180_000));
        server.state().<Map<String, List<Long>>>table("metrolib.trains").put("0102", trains);
        // Mode 0 is location off, so pressing the station button brings up the GPS dialog first.
        Settings.Secure.putInt(AppBoot.device(false).getContentResolver(), Settings.Secure.LOCATION_MODE, 0);

        Activity tabs = AppBoot.open(MainTabActivity.class, new Intent());
        tabs.findViewById(com.torderix.metro.R.id.stig_station_pis).performClick();
        Dialog gps = ShadowDialog.getLatestDialog();
        // Cancelling the GPS dialog still starts the detail screen, for the station the location
        // module already holds.
        find(gps.getWindow().getDecorView(), "取消").performClick();
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        StationDetailNewActivity detail = AppBoot.open(StationDetailNewActivity.class, opened);
        TextView times = detail.findViewById(R.id.station_times_tv);
        await(() -> times.getText().length() > 0);

        assertTrue(find(detail.findViewById(R.id.titlebar), "南站") != null); // the one the location module found
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String shown = times.getText().toString();
        assertTrue(shown, shown.contains("下一班 " + hm.format(new Date(now + 300_000)) + " / " + hm.format(new Date(now + 180_000))));
        assertTrue(shown, shown.contains("下一班 " + hm.format(new Date(now + 600_000)) + " / ----"));
        assertFalse(shown, shown.contains(hm.format(new Date(now - 120_000))));

        // with location on the page opens bare and asks for the station the location module found
        Settings.Secure.putInt(tabs.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        tabs.findViewById(com.torderix.metro.R.id.stig_station_pis).performClick();
        StationDetailNewActivity located = AppBoot.open(StationDetailNewActivity.class, shadowOf(tabs).getNextStartedActivity());
        // Waits for the title instead of the times, since this page fetches its station before
        // showing it.
        await(() -> find(located.findViewById(R.id.titlebar), "南站") != null);
    }

    /** With location on and the host's fix at the given point, the app starts and its 车站信息 opens a station: its title. */
    private static String stationInfoAt(double latitude, double longitude, String poiId) throws Exception {
        // Sets location mode on and gives Robolectric's LocationManager a last-known GPS fix at
        // the given point, then starts the main tabs.
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity tabs = AppBoot.open(MainTabActivity.class, new Intent());
        // Waits until LocationModule's metroLoaction carries the expected POI id before the
        // station button is clicked.
        await(() -> poiId.equals(LocationModule.metroLoaction.getPoiId())); // its search and walking routes have answered
        tabs.findViewById(com.torderix.metro.R.id.stig_station_pis).performClick();
        StationDetailNewActivity detail = AppBoot.open(StationDetailNewActivity.class, shadowOf(tabs).getNextStartedActivity());
        // "站" matches the first titlebar text containing it, which is the station name once the
        // detail page has loaded.
        await(() -> find(detail.findViewById(R.id.titlebar), "站") != null);
        return ((TextView) find(detail.findViewById(R.id.titlebar), "站")).getText().toString();
    }

    @Test
    public void stationInfoOpensTheStationNearestTheUser() throws Exception {
        // A fix near the north point yields POI "B01" and the title "北站".
        assertEquals("北站", stationInfoAt(43.901, 125.321, "B01"));
        assertEquals("南站", stationInfoAt(43.801, 125.301, "BV10110231")); // the default again, for the other tests
    }

    @Test
    public void stationOnTheMap() throws Exception {
        StationDetailNewActivity detail = southStation();
        find(detail.findViewById(R.id.titlebar), "位置").performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        // The titlebar's "位置" action must start GaodeMapMarkerActivity.
        assertEquals(GaodeMapMarkerActivity.class.getName(), opened.getComponent().getClassName());
        GaodeMapMarkerActivity map = AppBoot.open(GaodeMapMarkerActivity.class, opened);
        assertTrue(find(map.findViewById(R.id.titlebar), "南站") != null);
        // the map engine is native and draws nothing here: the test asks the page's info window for its marker as the map would
        MapView mapView = map.findViewById(R.id.gaode_map);
        // The test builds its own marker titled "南站" and asks the activity for its info window
        // directly, as the map would.
        Marker marker = mapView.getMap().addMarker(new MarkerOptions().title("南站"));
        View window = map.getInfoWindow(marker);
        assertTrue(find(window, "南站") != null);
        // The badge in the info window opens a dialog offering map apps, identified here by its
        // "推荐" text.
        window.findViewById(R.id.badge).performClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "推荐") != null); // navigation there: pick a map app
    }
}

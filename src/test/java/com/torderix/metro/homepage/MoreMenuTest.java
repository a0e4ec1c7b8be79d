/*
 * Opens the More menu signed out, taps every entry in turn and checks which activity each tap
 * starts and the URL it carries. Each expected value is the started class name, a space, then the
 * STIG_targetURL extra. Native pages therefore read "… null", because they get no URL extra. The
 * stub server is started once for the class and stopped after it.
 */
package com.torderix.metro.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.torderix.metro.R;
import com.torderix.metro.homepage.more.MoreMenuActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.router.IAppBaseConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

/** The More menu (opened from the home tab's "more"): each entry opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    @BeforeClass
    public static void startServer() {
        // startServer points the http proxy properties at the stub server, so it must run before
        // any activity of this class makes a request.
        AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void eachEntryOpensItsPage() {
        // device(false) marks the privacy dialog as already agreed to, so the menu opens without
        // it. Logging out afterwards keeps a sign-in left by an earlier test from changing where
        // the payment entry leads.
        Application app = (Application) AppBoot.device(false);
        UserManager.getInstance(app).logout();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The trailing space joins the class name to the URL appended in each put, matching the
        // string the loop builds from the started intent.
        String web = "com.lansalix.metrolib.webbrowser.X5WebActivity ";
        // Pages started without the URL extra end in "null", because string concatenation of a
        // null extra yields that text.
        String h5 = "com.torderix.metro.base.webview.BwtWebviewActivity null";
        // LinkedHashMap keeps insertion order, so entries are tapped in this order and a failure
        // prints both maps alike; map equality itself ignores order.
        Map<Integer, String> targets = new LinkedHashMap<>();
        targets.put(R.id.stig_customer_service_btn, web + IAppBaseConfig.HTML_STATION_SUBWAY_LINE_URL);
        targets.put(R.id.stir_hot_map, web + IAppBaseConfig.HTML_HOT_MAP_URL);
        targets.put(R.id.stig_station_info_btn, "com.lansalix.metrolib.station.StationListActivity null");
        targets.put(R.id.stig_metro_loveservice_btn, web + IAppBaseConfig.LOVE_SERVICE_URL);
        targets.put(R.id.stig_metro_timer_btn, web + IAppBaseConfig.STATION_INFO_URL);
        targets.put(R.id.stir_bus, web + IAppBaseConfig.HTML_BUS_URL);
        targets.put(R.id.stig_bill_mine, "com.torderix.metro.mine.changchun.invoice.InvoiceMenuActivity null");
        targets.put(R.id.stig_train_position, web + IAppBaseConfig.HTML_TRAIN_POSITION_TWO_WAY_URL);
        targets.put(R.id.stig_hint_take, web + IAppBaseConfig.HTML_CUSTOMER_SERVICE_URL);
        targets.put(R.id.stig_metro_notice_btn, "com.lansalix.metrolib.main.NoticeActivity null");
        targets.put(R.id.stig_nfc_card_btn, "com.lansalix.metrolib.smartcard.SmartCardMenuActivity null");
        targets.put(R.id.stig_nfc_jlt, "com.lansalix.metrolib.jltcard.JLTCardMenuActivity null");
        targets.put(R.id.stig_studentcard, "com.lansalix.metrolib.studentcard.StudentCardMenuActivity null");
        // signed out, payment management asks for the sign-in first
        targets.put(R.id.stig_payment_but, "com.torderix.metro.usermanager.business.mobile.views.MobileActivity null");
        // Route and transaction detail both open the same web view activity with no URL extra, so
        // they share one expected string.
        targets.put(R.id.stig_route_but, h5);
        targets.put(R.id.stig_transaction_detail_but, h5);

        // open builds and sets up the activity, then runs the main looper for up to 10 s of
        // virtual time, so the menu's setup posts have run before the first tap.
        MoreMenuActivity menu = AppBoot.open(MoreMenuActivity.class, new Intent(app, MoreMenuActivity.class));
        Map<Integer, String> opened = new LinkedHashMap<>();
        for (int id : targets.keySet()) {
            // idle() after each click lets delayed starts, and anything else the tap posted, run
            // before the check.
            menu.findViewById(id).performClick();
            AppBoot.idle();
            // getNextStartedActivity removes the intent it returns, so each check sees only its
            // own tap's start. The activity is checked first; when it recorded nothing, the
            // application's shadow is checked, for entries that start their page through the
            // application context.
            Intent next = shadowOf(menu).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            // An entry that starts nothing maps to null, so the final comparison fails on that id.
            opened.put(id, next == null ? null : next.getComponent().getClassName() + " " + next.getStringExtra("STIG_targetURL"));
        }
        // Comparing the whole maps reports every id's expected and actual string at once.
        assertEquals(targets, opened);
    }
}

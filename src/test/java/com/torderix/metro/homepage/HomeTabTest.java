/*
 * Opens MainTabActivity against the stub server, drives the home tab with clicks and touches, and
 * checks the texts shown and the class name and "STIG_targetURL" extra of each started intent.
 * Home data, news and notices arrive on background threads, so waits idle the main looper in 100
 * ms steps with 20 ms sleeps until a text or dialog shows or 15 s of wall time pass. The main
 * field holds the current controller so the @After method can tear it down. The server starts once
 * per class and each test gets a fresh device. Some tests edit the server's tables and restore
 * them in finally blocks.
 */
package com.torderix.metro.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.homepage.more.MoreMenuActivity;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.router.IAppBaseConfig;

import com.torderix.metro.lanuch.AppBoot;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.HomeHandler;
import server.StubServer;

/**
 * Home tab of city 2201 (MainTabActivity's first tab, ContainerFragment): the server's news, top banner and the
 * important notice dialog show; "more" opens the More menu, whose notice entry opens the notice list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Kept so tests can edit the server's tables while it runs.
     */
    private static StubServer server;
    /**
     * Set by openTabs and cleared by closeTabs; null means no tabs are open to close.
     */
    private ActivityController<MainTabActivity> main;

    @BeforeClass
    public static void startServer() {
        server = AppBoot.startServer();
    }

    @Before
    public void pointAtServer() {
        AppBoot.device(false);
    }

    /** Closed after each test: its presenters leave the EventBus, so later tests' events reach only their own screens. */
    @After
    public void closeTabs() {
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    private MainTabActivity openTabs() {
        // setup() runs the activity through create, start and resume before the tabs are returned.
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        return main.get();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static boolean hasText(View view, String text) {
        return find(view, text) != null;
    }

    private static String next(Activity activity) {
        // Moves the looper 5 s ahead first so delayed starts are queued, then pops one start, or
        // null if there is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsServerNewsNoticeAndOpensMore() throws Exception {
        Activity tabs = openTabs();
        View root = tabs.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 15000; // the news come on a background thread
        while (!hasText(root, "地铁资讯1") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The news must show inside the news_01 view specifically, not just anywhere on the
        // screen.
        assertTrue(hasText(root.findViewById(R.id.news_01), "地铁资讯1"));
        assertTrue("the tab's page has height above the tab bar", root.findViewById(R.id.vp_main).getHeight() > 0);
        View banner = root.findViewById(R.id.banner_main_fade); // auto-plays: either of the server's two ads
        assertTrue(hasText(banner, "长春地铁欢迎您") || hasText(banner, "乘车码上线"));
        // The latest dialog is taken to be the important notice; it is closed before "more" is
        // clicked.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(hasText(notice.getWindow().getDecorView(), "2号线部分站点临时封闭"));
        notice.dismiss();

        root.findViewById(R.id.stig_metro_more).performClick();
        Intent more = shadowOf(tabs).getNextStartedActivity();
        assertEquals("com.torderix.metro.homepage.more.MoreMenuActivity", more.getComponent().getClassName());
        // The started intent is not followed on its own, so the More menu is built from it by
        // hand.
        Activity menu = Robolectric.buildActivity(MoreMenuActivity.class, more).setup().get();
        menu.findViewById(R.id.stig_metro_notice_btn).performClick();
        assertEquals("com.lansalix.metrolib.main.NoticeActivity", next(menu));
    }

    /**
     * Returns quietly on timeout; each caller asserts on the text afterwards.
     */
    private static void waitForText(View root, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000; // the home data come on a background thread
        while (!hasText(root, text) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void pullToRefreshAsksAgainAndTheEmergencyNoticeOpensItsPage() throws Exception {
        Activity tabs = openTabs();
        View root = tabs.getWindow().getDecorView();
        waitForText(root, "地铁资讯1");
        // The first notice is closed so the later wait finds the notice that the refresh brings.
        shownNotice(tabs).dismiss();

        java.util.Map<String, java.util.List<java.util.Map<String, Object>>> home = server.state().table(HomeHandler.HOME);
        // put returns the old name, kept so the finally block can restore the news for later
        // tests.
        Object before = home.get("news").get(0).put("name", "地铁资讯更新");
        try {
            View refresh = root.findViewById(com.lansalix.metrolib.R.id.rl_modulename_refresh);
            long t = android.os.SystemClock.uptimeMillis();
            // A down at y=10 and an up at y=600 300 ms later form the downward drag that triggers
            // the refresh.
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
            waitForText(root.findViewById(R.id.news_01), "地铁资讯更新");
        } finally {
            home.get("news").get(0).put("name", before);
        }
        assertTrue(hasText(root.findViewById(R.id.news_01), "地铁资讯更新"));

        // the refresh brings the important notice again: "查看详情" opens it
        Dialog notice = shownNotice(tabs);
        assertTrue(notice != null && hasText(notice.getWindow().getDecorView(), "2号线部分站点临时封闭"));
        // Clicking the detail text starts the web page with the notice's URL as its target.
        clickText(notice.getWindow().getDecorView(), "查看详情");
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals("com.lansalix.metrolib.webbrowser.X5WebActivity", detail.getComponent().getClassName());
        assertEquals("/notice/2.html", detail.getStringExtra("STIG_targetURL"));
    }

    /** The home tab's own entries: stations, cards, invoices, notices and the web pages; "how to ride" turns to tab 1. */
    @Test
    public void homeEntriesOpenTheirPages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainTabActivity tabs = openTabs();
        AppBoot.idle();
        // Drains the starts the tabs make by themselves, so each later pop belongs to one click.
        while (AppBoot.next(tabs) != null) {
            // pages the tabs opened by themselves
        }
        // Each expected value is the class name, a space and the target URL, or the text "null"
        // when the intent has no "STIG_targetURL" extra.
        String web = "com.lansalix.metrolib.webbrowser.X5WebActivity ";
        Map<Integer, String> targets = new LinkedHashMap<>();
        targets.put(R.id.stir_hot_map, web + IAppBaseConfig.HTML_HOT_MAP_URL);
        targets.put(R.id.stig_station_info_btn, "com.lansalix.metrolib.station.StationListActivity null");
        targets.put(R.id.stig_station_pis, "com.lansalix.metrolib.station.StationDetailNewActivity null");
        targets.put(R.id.stig_studentcard, "com.lansalix.metrolib.studentcard.StudentCardMenuActivity null");
        targets.put(R.id.stig_bill_mine, "com.torderix.metro.mine.changchun.invoice.InvoiceMenuActivity null");
        targets.put(R.id.stig_nfc_card_btn, "com.lansalix.metrolib.smartcard.SmartCardMenuActivity null");
        targets.put(R.id.stig_nfc_jlt, "com.lansalix.metrolib.jltcard.JLTCardMenuActivity null");
        targets.put(R.id.stig_customer_service_btn, web + IAppBaseConfig.HTML_STATION_SUBWAY_LINE_URL);
        targets.put(R.id.stig_metro_notice_btn, "com.lansalix.metrolib.main.NoticeActivity null");
        targets.put(R.id.stig_metro_loveservice_btn, web + IAppBaseConfig.STATION_INFO_URL);
        targets.put(R.id.stir_bus, web + IAppBaseConfig.HTML_BUS_URL);
        targets.put(R.id.stig_hint_take, web + IAppBaseConfig.HTML_CUSTOMER_SERVICE_URL);
        targets.put(R.id.stig_home_train_position, web + IAppBaseConfig.HTML_TRAIN_POSITION_TWO_WAY_URL);
        Map<Integer, String> opened = new LinkedHashMap<>();
        // Each click is followed by an idle and a single pop. A click that starts nothing is
        // recorded as null, so the map comparison names the failing entry.
        for (int id : targets.keySet()) {
            tabs.findViewById(id).performClick();
            AppBoot.idle();
            Intent next = shadowOf(tabs).getNextStartedActivity();
            opened.put(id, next == null ? null : next.getComponent().getClassName() + " " + next.getStringExtra("STIG_targetURL"));
        }
        assertEquals(targets, opened);

        // "Take metro" starts no page; it switches the shared view pager to index 1.
        tabs.findViewById(R.id.stig_take_metro).performClick();
        assertEquals(1, MainTabActivity.mViewPage.getCurrentItem());
    }

    /** The server's module list shows its entries; the toolbar's scan asks for the camera first, then opens the scan page. */
    @Test
    public void serverModulesAndToolbarOpenTheirPages() throws Exception {
        // The launch screen runs first so a city is set, and its own starts are drained.
        Activity launch = AppBoot.open(com.torderix.metro.lanuch.LanuchActivity.class, AppBoot.launcher()); // sets the city
        while (AppBoot.next(launch) != null) {
            // the launch's own next pages
        }
        Activity tabs = openTabs();
        View root = tabs.getWindow().getDecorView();
        waitForText(root, "切换城市");
        // The notice dialog that comes with the home data is closed before the module is clicked.
        ShadowDialog.getLatestDialog().dismiss();
        // Searched within rv_content only; the walk then climbs to the first ancestor with a click
        // listener.
        View city = find(root.findViewById(R.id.rv_content), "切换城市");
        while (!city.hasOnClickListeners()) {
            city = (View) city.getParent();
        }
        city.performClick();
        assertEquals("com.torderix.metro.city.business.views.CityListActivity", next(tabs));

        root.findViewById(com.torderix.msx.uiwidget.R.id.uibiz_iv_right_qr).performClick();
        // Without the camera permission, the scan button shows the explanation dialog instead of
        // starting a page. After the permission is granted, the same click opens the scan page.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(hasText(ask.getWindow().getDecorView(), tabs.getString(com.lansalix.metrolib.R.string.stig_dialog_qr_Permission_info)));
        ask.dismiss();
        shadowOf(tabs.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        root.findViewById(com.torderix.msx.uiwidget.R.id.uibiz_iv_right_qr).performClick();
        assertEquals("com.torderix.metro.qrcode.activity.QrScanActivity", next(tabs));

        root.findViewById(com.torderix.msx.uiwidget.R.id.uibiz_iv_right).performClick();
        // the message centre is not in this program: its route opens the page-not-found page
        assertEquals("com.torderix.metro.base.PageNotFoundActivity", next(tabs));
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

    /** The notice dialog showing on this screen (earlier tests' screens may show theirs), waited for: the notices come on their own task. */
    private static Dialog shownNotice(Activity tabs) throws InterruptedException {
        // Each round idles the looper 100 ms and sleeps 20 ms, for up to 15 s, then returns null.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                android.content.Context c = d.getContext();
                // A dialog's context may wrap the activity, so the chain of base contexts is
                // unwrapped until it reaches this activity or a context that is not a wrapper.
                while (c instanceof android.content.ContextWrapper && c != tabs) {
                    c = ((android.content.ContextWrapper) c).getBaseContext();
                }
                if (d.isShowing() && c == tabs) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Returns the result of performClick on the first exact match. A match with no click listener
     * returns false, so the search goes on to the following siblings and subtrees.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Starts RouteDispatchActivity with ACTION_VIEW intents and inspects the activity it launches
 * before it finishes. The server is shared for the class, and the device is set up again before
 * each test. A whitelisted link, or the auth return scheme, leads to the main tab with a "url"
 * extra. A host outside the whitelist leads to a launcher intent for the launch activity.
 */
package com.torderix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.torderix.metro.lanuch.AppBoot;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Deep links through RouteDispatchActivity: whitelisted links open the home route, others relaunch the app. */
@RunWith(RobolectricTestRunner.class)
public class RouteDispatchActivityTest {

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
        // Runs before every test so that no test depends on state left by a previous one.
        AppBoot.device(false);
    }

    private Intent dispatch(String link) {
        RouteDispatchActivity activity = Robolectric.buildActivity(RouteDispatchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Every link, accepted or not, must leave the dispatcher finishing itself.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void whitelistedLinkOpensHomeWithTheLink() {
        String link = "msx://m.torderix.com/wallet/index";
        Intent home = dispatch(link);
        assertEquals("com.torderix.metro.tabindicator.business.MainTabActivity", home.getComponent().getClassName());
        assertEquals(link, home.getStringExtra("url"));
    }

    @Test
    public void authReturnSchemeOpensHomeWithItsReturnRoute() {
        Intent home = dispatch(RouteConsts.ALIPAY_AUTH_SCHEME + "://back?code=1");
        // For the return scheme the extra is RouteConsts' return route, not the incoming link.
        assertEquals(RouteConsts.getAlipayAuthReturnUrl(), home.getStringExtra("url"));
    }

    @Test
    public void foreignHostRelaunchesTheApp() {
        // Same scheme and path as the whitelisted link; only the host differs.
        Intent relaunch = dispatch("msx://evil.example/wallet/index");
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("com.torderix.metro.lanuch.LanuchActivity", relaunch.getComponent().getClassName());
    }
}

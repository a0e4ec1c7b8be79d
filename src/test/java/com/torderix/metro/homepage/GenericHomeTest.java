package com.torderix.metro.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.homepage.HomePageFragment;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tabindicator.util.Utils;
import com.torderix.router.entity.RouteInfo;
import com.torderix.router.Router;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The generic home: its route (the main tabs' first-tab form "home/index?city=...") opens HomePageFragment with its notices and Wi-Fi button. */
@RunWith(RobolectricTestRunner.class)
public class GenericHomeTest {

    @BeforeClass
    public static void startServer() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * True if the view or any descendant is a TextView whose text contains the given text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void routedGenericHomeOpens() throws Exception {
        AppBoot.device(false);
        AppBoot.open(com.torderix.metro.lanuch.LanuchActivity.class, AppBoot.launcher()); // the start sets the city
        // The full URI, query included, resolves to a route whose activity class is turned into
        // the home fragment.
        RouteInfo route = Router.getInstance().buildWithUrlByFullUri("msx://m.torderix.com/home/index?city=wuxi");
        Fragment home = Utils.getFragment(route.getRouteClass().activityClass);
        assertEquals(HomePageFragment.class, home.getClass());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment before the checks, and the idle lets its posted loads
        // run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        AppBoot.idle();
        // the notice carousel module shows the server's announcements
        assertTrue(hasText(home.getView().findViewById(R.id.lr_view), "1号线运营时间调整"));
        // the Wi-Fi button: signed out it asks for the sign-in; signed in off Wi-Fi it opens the Wi-Fi guide
        UserManager users = UserManager.getInstance(host);
        // Signs out first, so the first click goes to sign-in.
        users.logout();
        View wifi = home.getView().findViewById(R.id.hp_wifiview);
        // shown: the server's modules hold the Wi-Fi function
        AppBoot.await(() -> wifi.getVisibility() == View.VISIBLE);
        wifi.performClick();
        assertEquals("com.torderix.metro.usermanager.business.mobile.views.MobileActivity", AppBoot.next(host));
        // Signing out again in finally leaves the shared UserManager without a session for later
        // tests.
        try {
            users.setTokenAndLoginStatus("token-1", true);
            wifi.performClick();
            Intent guide = shadowOf(host).getNextStartedActivity();
            assertEquals("com.torderix.metro.base.webview.BwtWebviewActivity", guide.getComponent().getClassName());
            // Off Wi-Fi, the guide is the bundled asset page opened in the app's web view.
            assertEquals("file:///android_asset/wifiGuide/index.html", guide.getStringExtra("url"));
        } finally {
            users.logout();
        }
    }
}

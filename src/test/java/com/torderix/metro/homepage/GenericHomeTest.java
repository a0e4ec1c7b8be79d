package com.torderix.metro.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.homepage.HomePageFragment;
import com.torderix.metro.lanuch.AppBoot;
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

/** The generic home: its route (the main tabs' first-tab form "home/index?city=...") opens HomePageFragment. */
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
    public void routedGenericHomeOpens() {
        AppBoot.device(false);
        RouteInfo route = Router.getInstance().buildWithUrlByFullUri("msx://m.torderix.com/home/index?city=wuxi");
        Fragment home = Utils.getFragment(route.getRouteClass().activityClass);
        assertEquals(HomePageFragment.class, home.getClass());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        AppBoot.idle();
        // the notice carousel module shows the server's announcements
        assertTrue(hasText(home.getView().findViewById(R.id.lr_view), "1号线运营时间调整"));
        assertNotNull(home.getView().findViewById(R.id.hp_wifiview));
    }
}

/*
 * Mounts the home fragment that the router resolves for home/index in a bare AppCompatActivity,
 * then checks what the stub server's data puts on it. This covers the notice carousel, the two
 * destinations of the Wi-Fi button, and a red dot on one module in the paged module grid after
 * that grid's cells are bound again. Each test first runs the launch page so a city is set.
 */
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.homepage.viewpagemodule.ViewPageModuleView;
import com.torderix.metro.homepage.common.homepage.HomePageFragment;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tabindicator.util.Utils;
import com.torderix.router.entity.RouteInfo;
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.List;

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
     * Depth-first search for a TextView whose text contains the string; Buttons and other TextView
     * subclasses count too, and the first match ends the walk.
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
        // A leaf that is not a matching TextView, or a group with no children, gives false.
        return false;
    }

    @Test
    public void routedGenericHomeOpens() throws Exception {
        AppBoot.device(false);
        AppBoot.open(com.torderix.metro.lanuch.LanuchActivity.class, AppBoot.launcher()); // the start sets the city
        RouteInfo route = Router.getInstance().buildWithUrlByFullUri("msx://m.torderix.com/home/index?city=wuxi");
        // Utils.getFragment builds the fragment from the class that the route resolves to, so the
        // assert shows that the route maps to HomePageFragment.
        Fragment home = Utils.getFragment(route.getRouteClass().activityClass);
        assertEquals(HomePageFragment.class, home.getClass());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists for the lookups below;
        // idle then drains the work posted on the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        AppBoot.idle();
        // the notice carousel module shows the server's announcements
        assertTrue(hasText(home.getView().findViewById(R.id.lr_view), "1号线运营时间调整"));
        // the Wi-Fi button: signed out it asks for the sign-in; signed in off Wi-Fi it opens the Wi-Fi guide
        UserManager users = UserManager.getInstance(host);
        // Signing out first makes the first click take the signed-out path, whatever earlier tests
        // left behind.
        users.logout();
        View wifi = home.getView().findViewById(R.id.hp_wifiview);
        // shown: the server's modules hold the Wi-Fi function
        AppBoot.await(() -> wifi.getVisibility() == View.VISIBLE);
        wifi.performClick();
        assertEquals("com.torderix.metro.usermanager.business.mobile.views.MobileActivity", AppBoot.next(host));
        try {
            // A token and the signed-in flag are set directly, so the second click takes the
            // signed-in branch.
            users.setTokenAndLoginStatus("token-1", true);
            wifi.performClick();
            Intent guide = shadowOf(host).getNextStartedActivity();
            assertEquals("com.torderix.metro.base.webview.BwtWebviewActivity", guide.getComponent().getClassName());
            // Off Wi-Fi, the guide is a page bundled in the app's assets and passed as the url
            // extra.
            assertEquals("file:///android_asset/wifiGuide/index.html", guide.getStringExtra("url"));
        } finally {
            // The finally block signs out even when an assert fails, so later tests do not inherit
            // a signed-in user.
            users.logout();
        }
    }

    @Test
    public void moduleRedDotFollowsItsModuleAfterTheGridIsBoundAgain() throws Exception {
        AppBoot.device(false);
        AppBoot.open(com.torderix.metro.lanuch.LanuchActivity.class, AppBoot.launcher()); // the start sets the city
        Fragment home = Utils.getFragment(Router.getInstance().buildWithUrlByFullUri("msx://m.torderix.com/home/index?city=wuxi").getRouteClass().activityClass);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        AppBoot.idle();
        // a page of eight paged modules, as the home hands them over
        List<ModuleInfo> items = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            ModuleInfo item = new ModuleInfo();
            // Codes are "0000000010" followed by i, so i = 8 gives "00000000108", the code given
            // the dot below; that module's name ends in 8.
            item.setModule_code("0000000010" + i);
            item.setModule_name("模块" + i);
            items.add(item);
        }
        ViewPageModuleView modules = home.getView().findViewById(R.id.hp_vpmv);
        modules.showViewPageModule(true, items, 8);
        ViewPager pager = modules.findViewById(R.id.module_pager);
        // The wait needs the pager's first page to exist and its grid to hold all eight cells.
        AppBoot.await(() -> pager.getChildCount() > 0 && ((RecyclerView) pager.getChildAt(0)).getChildCount() == 8);
        RecyclerView grid = (RecyclerView) pager.getChildAt(0);
        // the page's grid binds its cells once more (a refresh of its data)
        grid.getAdapter().notifyDataSetChanged();
        // Waiting until no layout is pending means the rebound cells have settled before the dot
        // is set.
        AppBoot.await(() -> grid.getChildCount() == 8 && !grid.isLayoutRequested());

        modules.setModuleShowRedDot("00000000108", true);

        // the dot shows on that module's cell, and on no other
        int dotted = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Each cell is identified by the name it shows, not by its child index.
            boolean last = "模块8".equals(((TextView) cell.findViewById(R.id.tv_module_name)).getText().toString());
            assertEquals(last ? View.VISIBLE : View.GONE, cell.findViewById(R.id.iv_module_reddot).getVisibility());
            dotted += last ? 1 : 0;
        }
        // A count of exactly one also fails when the named cell is missing from the grid, which
        // the loop alone would not catch.
        assertEquals(1, dotted);
    }
}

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

import com.facebook.soloader.SoLoader;
import com.torderix.modulemanager.BwtAutoModuleRegister;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * Home tab of city 2201 (MainTabActivity's first tab, ContainerFragment): the server's news, top banner and the
 * important notice dialog show; "more" opens the More menu, whose notice entry opens the notice list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @BeforeClass
    public static void startServer() {
        SoLoader.setInTestMode(); // Fresco's loader on the host JVM, before App starts
        System.setProperty("stub.port", "0"); // any free port: the app's fixed hosts reach it as their proxy
        StubServer server = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", ""); // loopback too goes through the proxy
    }

    @Before
    public void pointAtServer() {
        // the module register is a singleton kept between test classes: point it at this run's server
        BwtAutoModuleRegister.getInstance().setInterceptorDomain(StubServer.start().baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    private static String next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsServerNewsNoticeAndOpensMore() throws Exception {
        Activity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View root = tabs.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 15000; // the news come on a background thread
        while (!hasText(root, "地铁资讯1") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(hasText(root.findViewById(R.id.news_01), "地铁资讯1"));
        View banner = root.findViewById(R.id.banner_main_fade); // auto-plays: either of the server's two ads
        assertTrue(hasText(banner, "长春地铁欢迎您") || hasText(banner, "乘车码上线"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(hasText(notice.getWindow().getDecorView(), "2号线部分站点临时封闭"));
        notice.dismiss();

        root.findViewById(R.id.stig_metro_more).performClick();
        Intent more = shadowOf(tabs).getNextStartedActivity();
        assertEquals("com.torderix.metro.homepage.more.MoreMenuActivity", more.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(MoreMenuActivity.class, more).setup().get();
        menu.findViewById(R.id.stig_metro_notice_btn).performClick();
        assertEquals("com.lansalix.metrolib.main.NoticeActivity", next(menu));
    }
}

/*
 * Drives the main tab screen under Robolectric against a stub server and checks that each entry on
 * the third tab's page starts the expected page. One server is shared by all tests in the class,
 * while each test gets a fresh device and a signed-in account. The test seeds a menu table on the
 * server and opens the tab. It then finds the fragment's root view and clicks entries one at a
 * time through open, which throws away earlier started intents so each check sees only the page
 * its click started. Cleanup empties the seeded table and logs out.
 */
package com.torderix.metro.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torderix.metro.R;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;
import com.torderix.metro.usermanager.SignInJobsTest;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The Mine tab of city 2201 (StigMineFragment): each entry, and the server's menu rows, open their pages. */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobsTest {

    /**
     * Static because JUnit makes a new instance for each test, and the one server started in
     * startServer must serve every test method.
     */
    private static StubServer server;
    private Context app;

    @BeforeClass
    public static void startServer() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = AppBoot.device(false);
        // Signs in against the class-level server, so every test starts from a signed-in account
        // without real-name verification.
        SignInJobsTest.signIn(server);
    }

    @After
    public void signOut() {
        // Emptying the table stops the row this test seeds from showing up in later tests that
        // share the server.
        server.state().table("mine_menu").clear();
        UserManager.getInstance(app).logout();
    }

    /** Clicks the view and returns the page started next (pages started before are passed over). */
    private static Intent open(View entry) {
        // Each call pops one queued intent and returns null once the queue is empty, so this loop
        // drains everything started before the click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier pages
        }
        entry.performClick();
        // Runs posted main-looper work so the click's handlers finish before the started intent is
        // read.
        AppBoot.idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing opened", next != null);
        return next;
    }

    private static String page(View entry) {
        // Reads the class name from the intent's explicit component.
        return open(entry).getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirPages() throws Exception {
        // One group with a single item, so the menu layout checked below is expected to end with
        // exactly one child whose click carries this menuUrl.
        server.state().<Object>table("mine_menu").put("00000", Map.of("code", "00000", "name", "我的服务",
                "menuItems", List.of(Map.of("title", "失物招领", "iconUrl", "", "menuUrl", "https://lost.city-transit.example/",
                        "certification", false, "login", true))));
        MainTabActivity tabs = AppBoot.open(MainTabActivity.class, new Intent());
        ((TabPageIndicatorBigIcon) tabs.findViewById(com.torderix.R.id.tab_indicator)).getTabContentView(2).performClick();
        AppBoot.idle();
        View main = null;
        // The root view of the attached StigMineFragment is the container in which every entry
        // below is looked up.
        for (androidx.fragment.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.torderix.metro.mine.changchun.StigMineFragment) {
                main = f.getView();
            }
        }

        // the header shows its picture (the app names it under upload/ad/)
        View header = main.findViewById(R.id.mine_newui_top_container);
        // The picture loads asynchronously, so the test polls until the header background has
        // become a bitmap.
        AppBoot.await(() -> header.getBackground() instanceof android.graphics.drawable.BitmapDrawable);

        // These two cards are identified by route text inside the intent URI, not by class name,
        // so only a substring is checked.
        assertTrue(open(main.findViewById(R.id.card_item_1)).toUri(0).contains("travelList"));
        assertTrue(open(main.findViewById(R.id.card_item_2)).toUri(0).contains("tradeList"));
        assertEquals("com.torderix.metro.mine.changchun.helpcenter.HelpCenterMainActivity", page(main.findViewById(R.id.card_item_4)));
        assertEquals("com.torderix.metro.mine.common.business.views.AboutUsActivity", page(main.findViewById(R.id.card_item_5)));
        assertEquals("com.torderix.metro.mine.changchun.invoice.InvoiceMenuActivity", page(main.findViewById(R.id.card_item_6)));
        assertEquals("com.lansalix.metrolib.smartcard.SmartCardMenuActivity", page(main.findViewById(R.id.card_item_7)));
        assertEquals("com.lansalix.metrolib.smartcard.SmartCardDetailActivity", page(main.findViewById(R.id.card_item_8)));
        View realName = main.findViewById(R.id.user_realname_view);
        assertEquals("signed in, no real name: the banner shows", View.VISIBLE, realName.getVisibility());
        assertEquals("com.torderix.metro.authid.business.autonymverify.AutonymVerifyActivity", page(realName));

        ViewGroup mine = main.findViewById(R.id.stig_mine_my_layout);
        // The menu rows are added after the server answers, so the test waits for the single
        // seeded item to appear.
        AppBoot.await(() -> mine.getChildCount() == 1);
        Intent web = open(mine.getChildAt(0));
        assertEquals("com.lansalix.metrolib.webbrowser.X5WebActivity", web.getComponent().getClassName());
        assertEquals("https://lost.city-transit.example/", web.getStringExtra("STIG_targetURL"));

        // Logging out last makes the bank-cards entry take its signed-out path.
        UserManager.getInstance(app).logout();
        assertEquals("signed out, the bank cards entry asks to sign in",
                "com.torderix.metro.usermanager.business.mobile.views.MobileActivity", page(main.findViewById(R.id.card_item_3)));
    }
}

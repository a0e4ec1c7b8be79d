/*
 * Drives the app's start path under Robolectric: each test sets up the emulated device with
 * AppBoot.device, opens a screen with AppBoot.open, then checks what it showed and, through
 * AppBoot.next, which activity it started. The first-launch flag that device writes into shared
 * preferences decides whether LanuchActivity shows the consent dialog (true) or goes straight on
 * (false). One server is shared by the whole class; it starts in startServer and stops in
 * stopServer. The gray-theme test changes a server setting and then sets it back, so tests that
 * run after it see the plain theme.
 */
package com.torderix.metro.lanuch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lansalix.metrolib.smartcard.ReportSmartCardDetailActivity;
import com.torderix.R;
import com.torderix.metro.lanuch.intro.ChangChunIntroActivity;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;
import com.torderix.metro.usermanager.business.mobile.views.MobileActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The start path booted from the manifest's App: consent, gray theme, intro, main tabs, app link. */
@RunWith(RobolectricTestRunner.class)
public class StartPathJobsTest {

    /**
     * Shared by every test in the class, so a change to its state tables carries over to later
     * tests unless the test undoes it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Runs once per class. Besides starting the server, AppBoot.startServer sends the app's
        // http traffic through it as a proxy.
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void agreeingToThePrivacyDialogEntersTheApp() {
        // true marks a first launch, so the launch screen shows the consent dialog.
        Context app = AppBoot.device(true);
        LanuchActivity launch = AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        // The latest dialog shown in this test, which is the consent dialog that LanuchActivity
        // opened during setup.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.tv_agree).performClick();
        // Lets posted main-looper work run for up to 10 s, so the navigation that follows the
        // click is done before the checks.
        AppBoot.idle();
        assertFalse(consent.isShowing());
        // Agreeing writes false to the flag. The default of true means a missing key also fails
        // this check.
        assertFalse(app.getSharedPreferences("stig_first_enter_app_sp", Context.MODE_PRIVATE)
                .getBoolean("STIG_SP_IS_FIRST_ENTER_APP", true));
        assertEquals(ChangChunIntroActivity.class.getName(), AppBoot.next(launch));
    }

    @Test
    @SuppressWarnings("removal")
    public void decliningThePrivacyDialogEndsTheProcess() {
        AppBoot.device(true);
        LanuchActivity launch = AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        Dialog consent = ShadowDialog.getLatestDialog();
        // Kept so the finally block can restore it; otherwise later tests would run under the
        // throwing manager.
        SecurityManager before = System.getSecurityManager();
        // startFinish ends with System.exit(0): stopped here so the test JVM lives on
        System.setSecurityManager(new SecurityManager() {
            // Allows every permission, so only exit is blocked and restoring the previous manager
            // in finally is not refused.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Puts the status in the message, so the catch can check that the code exited with
                // 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            consent.findViewById(R.id.tv_cancel).performClick();
            // Reached only if the click returned without trying to exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertFalse(consent.isShowing());
        assertTrue(shadowOf(launch).isTaskMovedToBack());
        // Declining leaves the flag true, so the dialog shows again on the next start. The default
        // of false makes a missing key fail.
        assertTrue(launch.getSharedPreferences("stig_first_enter_app_sp", Context.MODE_PRIVATE)
                .getBoolean("STIG_SP_IS_FIRST_ENTER_APP", false));
    }

    @Test
    public void launchTurnsGrayWhenTheServerSaysSo() throws Exception {
        Context app = AppBoot.device(false);
        LanuchActivity plain = AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        // Gives the server's reply time to arrive before idle runs whatever it posted; with the
        // setting at 0 the window stays unlayered.
        Thread.sleep(300);
        AppBoot.idle();
        assertEquals(View.LAYER_TYPE_NONE, plain.getWindow().getDecorView().getLayerType());

        // Turns the gray theme on for this run's server; only the second launch sees it.
        server.state().table("settings").put("open_gray_theme", 1);
        LanuchActivity launch = AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        // OpenGrayThemeService asks on its own thread and posts the change to the main thread
        for (int i = 0; i < 400 && app.getSharedPreferences("stig_first_enter_app_sp", Context.MODE_PRIVATE)
                .getInt("STIG_SP_IS_GRAY_THEME_OK", 0) != 1; i++) {
            Thread.sleep(50);
        }
        // The stored flag can land before the main-thread post; the short wait and then idle run
        // that post before the layer type is read.
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.LAYER_TYPE_HARDWARE, launch.getWindow().getDecorView().getLayerType());
        // Puts the setting back for later tests that share this server.
        server.state().table("settings").put("open_gray_theme", 0);
    }

    @Test
    public void introSkipOpensTheMainTabs() {
        AppBoot.device(false);
        // Opened directly rather than reached through LanuchActivity.
        ChangChunIntroActivity intro = AppBoot.open(ChangChunIntroActivity.class, new Intent());
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.vp)).getAdapter().getCount());
        // The skip button leaves the intro from its first page without paging through.
        intro.findViewById(R.id.tv_skip).performClick();
        AppBoot.idle();
        assertEquals(MainTabActivity.class.getName(), AppBoot.next(intro));
    }

    @Test
    public void mainTabsSwitchAndBackTwiceLeaves() {
        AppBoot.device(false);
        MainTabActivity main = AppBoot.open(MainTabActivity.class, new Intent());
        ViewPager pager = main.findViewById(R.id.vp_main);
        TabPageIndicatorBigIcon tabs = main.findViewById(R.id.tab_indicator);
        // Needs at least two pages so that tab index 1 exists.
        assertTrue(pager.getAdapter().getCount() > 1);
        tabs.getTabContentView(1).performClick();
        // Checked with no idle: the tab click moves the pager at once.
        assertEquals(1, pager.getCurrentItem());

        // The first back press only shows the exit hint toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast, so the null check below shows that the second press showed
        // none.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The second press right after the first sends the task to the back.
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void appLinkOpensTheCardDetailAfterLogin() {
        AppBoot.device(false);
        // The link's path identifies a card. The two next() calls read the started activities in
        // order.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.city-transit.example/e-CX19"));
        LanuchActivity launch = AppBoot.open(LanuchActivity.class, link);
        // startActivities: the sign-in page on top of the main tabs
        assertEquals(MobileActivity.class.getName(), AppBoot.next(launch));
        assertEquals(MainTabActivity.class.getName(), AppBoot.next(launch));
        // The card-detail intent is held in MainTabActivity's static pendingIntent rather than
        // being started now.
        assertNotNull(MainTabActivity.pendingIntent);
        assertEquals(ReportSmartCardDetailActivity.class.getName(), MainTabActivity.pendingIntent.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void anotherAppsLinkLeavesTheApiDomainAsConfigured() {
        AppBoot.device(false);
        // The register's config is read before the launch, so the check below compares against the
        // configured values.
        java.util.Map<String, String> config = com.torderix.modulemanager.BwtAutoModuleRegister.getInstance().getConfig();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("msx://m.torderix.com/main/tab"));
        LanuchActivity launch = AppBoot.open(LanuchActivity.class, link);
        // The base URL still equals apiDomain plus apiServerModulePath, so this link did not
        // change the API domain.
        assertEquals(config.get("apiDomain") + config.get("apiServerModulePath"),
                com.torderix.metro.network.HttpReqManager.getInstance().getConfig().getBaseUrl());
        assertEquals(MainTabActivity.class.getName(), AppBoot.next(launch));
    }
}

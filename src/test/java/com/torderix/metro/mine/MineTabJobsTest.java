package com.torderix.metro.mine;

import static com.torderix.metro.usermanager.SignInJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.sp.SharePreference;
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

import server.State;
import server.StubServer;

/** The Mine tab of city 2201 (StigMineFragment): the signed-in account row, its fixed rows and the server's menu open their pages. */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobsTest {

    private static StubServer server;
    private Application app;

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
        app = (Application) AppBoot.device(false);
        CityManager.setCurrentCity(2201, "长春");
        UserManager.getInstance(app).logout();
        SharePreference.getInstance().setMenuJson("");
    }

    @After
    public void signOut() {
        UserManager.getInstance(app).logout();
    }

    private MainTabActivity main;

    /** The next page the tabs (or the app) started, whatever its class. */
    private Intent nextStarted() throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> found[0] != null || (found[0] = shadowOf(main).getNextStartedActivity()) != null
                || (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    private String click(View row) throws InterruptedException {
        row.performClick();
        AppBoot.idle();
        return nextStarted().getComponent().getClassName();
    }

    private void openMineTab() {
        main = AppBoot.open(MainTabActivity.class, new Intent());
        ((TabPageIndicatorBigIcon) main.findViewById(com.torderix.R.id.tab_indicator)).getTabContentView(2).performClick();
        AppBoot.idle();
        while (AppBoot.next(main) != null) {
            // pages the tabs opened by themselves
        }
    }

    @Test
    public void signedInMineShowsTheAccountAndOpensItsPages() throws Exception {
        Map<String, Object> menu = server.state().table("p8.mineMenu");
        menu.put("00000", Map.of("code", "00000", "name", "我的", "menuItems", List.of(
                Map.of("title", "绿色出行", "iconUrl", "", "menuUrl", server.baseUrl() + "green.html", "login", true, "certification", false))));
        menu.put("00001", Map.of("code", "00001", "name", "其他", "menuItems", List.of(
                Map.of("title", "扫一扫", "iconUrl", "", "menuUrl", "scan", "login", false, "certification", false),
                Map.of("title", "实名服务", "iconUrl", "", "menuUrl", server.baseUrl() + "real.html", "login", true, "certification", true))));
        try {
            State.Account account = SignInJobsTest.signIn(server);
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            openMineTab();
            View root = main.getWindow().getDecorView();

            TextView phone = main.findViewById(com.torderix.msx.uiwidget.R.id.mine_tv_top_phone);
            assertEquals(account.phone.substring(0, 3) + "****" + account.phone.substring(7), phone.getText().toString());
            assertEquals(View.VISIBLE, main.findViewById(R.id.user_realname_view).getVisibility());
            assertEquals("com.torderix.metro.userinfo.business.views.ChengGuiUserInfoActivity", click(phone));
            assertEquals("com.torderix.metro.authid.business.autonymverify.AutonymVerifyActivity",
                    click(main.findViewById(R.id.user_realname_view)));

            assertEquals("com.torderix.metro.base.webview.BwtWebviewActivity", click(main.findViewById(R.id.card_item_1)));
            assertEquals("com.torderix.metro.base.webview.BwtWebviewActivity", click(main.findViewById(R.id.card_item_2)));
            assertEquals("com.torderix.metro.mine.changchun.helpcenter.HelpCenterMainActivity", click(main.findViewById(R.id.card_item_4)));
            assertEquals("com.torderix.metro.mine.common.business.views.AboutUsActivity", click(main.findViewById(R.id.card_item_5)));
            assertEquals("com.torderix.metro.mine.changchun.invoice.InvoiceMenuActivity", click(main.findViewById(R.id.card_item_6)));
            assertEquals("com.lansalix.metrolib.smartcard.SmartCardMenuActivity", click(main.findViewById(R.id.card_item_7)));
            assertEquals("com.lansalix.metrolib.smartcard.SmartCardDetailActivity", click(main.findViewById(R.id.card_item_8)));

            await(() -> SettingJobsTest.text(root, "绿色出行") != null);
            View green = SettingJobsTest.text(root, "绿色出行");
            green = (View) green.getParent();
            green.performClick();
            AppBoot.idle();
            Intent web = nextStarted();
            assertEquals("com.lansalix.metrolib.webbrowser.X5WebActivity", web.getComponent().getClassName());
            assertEquals(server.baseUrl() + "green.html", web.getStringExtra("STIG_targetURL"));
            assertEquals("com.torderix.metro.qrcode.activity.QrScanActivity",
                    click((View) SettingJobsTest.text(root, "扫一扫").getParent()));
            ((View) SettingJobsTest.text(root, "实名服务").getParent()).performClick();
            AppBoot.idle();
            assertNotNull("not real-named: asked to real-name first", SettingJobsTest.text(
                    org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还没有实名，请去实名。"));
        } finally {
            menu.clear();
        }
    }
}

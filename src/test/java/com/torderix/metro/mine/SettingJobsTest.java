/*
 * Tests the settings page by opening it through its router URL, then finding and clicking views by
 * their exact displayed text. Helpers search the view tree depth-first for a text, climb from a
 * text up to its list row, press a button in the latest dialog by its index, and scroll the list
 * so footer buttons exist. Each test starts on a fresh device, with the current city set and the
 * user logged out. All tests share one stub server, and a test that seeds a server table removes
 * the seed in a finally block.
 */
package com.torderix.metro.mine;

import static com.torderix.metro.lanuch.AppBoot.await;
import static com.torderix.metro.usermanager.SignInJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.mine.common.business.views.AboutUsActivity;
import com.torderix.metro.mine.common.business.views.SettingActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.usermanager.SignInJobsTest;
import com.torderix.router.Router;

import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.State;
import server.StubServer;

/** Settings (mine/setting): logout, account cancellation, and the server's menu (version check, about us; no fingerprint switch without a sensor). */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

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
        com.torderix.metro.sharedata.CityManager.setCurrentCity(2201, "长春"); // as the launch page sets it
        // Logging out in setup as well as in teardown means every test begins signed out, even if
        // an earlier class left a session.
        UserManager.getInstance(app).logout();
    }

    @After
    public void signOut() {
        UserManager.getInstance(app).logout();
    }

    /** The view showing exactly this text, or null. */
    public static TextView text(View root, String text) {
        // A match on the root itself wins before any child is searched. Children are visited in
        // index order, so the first match in that depth-first order is returned. Comparison is
        // exact string equality.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Also reached when the root is neither a matching TextView nor a ViewGroup, which lets
        // callers assert that a text is absent.
        return null;
    }

    static TextView text(Activity page, String text) {
        // Searching from the decor view covers the whole window, not only the content area.
        return text(page.getWindow().getDecorView(), text);
    }

    /** Clicks the list row holding this text. */
    static void clickRow(Activity page, String text) {
        View row = text(page, text);
        // Climbs until the view whose parent is the RecyclerView, so the click goes to the list
        // item view rather than the inner text.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppBoot.idle();
    }

    static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(com.torderix.R.id.bwt_ll_dialog_buttons)).getChildAt(which).performClick();
        AppBoot.idle();
    }

    /** A footer button of the list (scrolled to first). */
    static TextView footer(SettingActivity page, String text) {
        RecyclerView list = page.findViewById(R.id.mine_recyclerview);
        // RecyclerView creates views only for rows near the visible range, so footer rows do not
        // exist until the list scrolls to its last position; idling lets that layout run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppBoot.idle();
        return text(page, text);
    }

    private SettingActivity openSettings() throws Exception {
        // The router starts the activity, and the intent it started is then handed to AppBoot.open
        // to build the page.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/mine/setting").navigation();
        SettingActivity page = AppBoot.open(SettingActivity.class, started(SettingActivity.class));
        // Menu rows come from the server, so the page counts as ready only once the version-check
        // row has appeared.
        await(() -> text(page, "检查更新") != null);
        return page;
    }

    @Test
    public void signedInUserLogsOut() throws Exception {
        State.Account account = SignInJobsTest.signIn(server);
        String token = account.token;
        SettingActivity page = openSettings();
        footer(page, "退出登录").performClick();
        // Index 1 is the second button in the bar, pressed here to confirm the logout.
        clickDialogButton(1);
        assertFalse(UserManager.getInstance(app).isLogin());
        // Server-side logout finishes asynchronously, so the test waits for the old token to stop
        // resolving to an account.
        await(() -> server.state().accountByToken(token) == null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void accountCancellationOpensTheSecurityPage() throws Exception {
        SignInJobsTest.signIn(server);
        SettingActivity page = openSettings();
        footer(page, "注销账号").performClick();
        assertTrue(started(BwtWebviewActivity.class).toUri(0).contains("security"));
    }

    @Test
    public void serverMenuChecksTheVersionAndOpensAboutUs() throws Exception {
        // A live reference to shared server state, which is why the seeded entry is removed in
        // finally even when an assertion fails.
        Map<String, Map<String, Object>> versions = server.state().table("metrolib.appVersion");
        // The test expects this entry to make the version check show a dialog carrying its title.
        versions.put("android", Map.of("versionCode", 99999, "title", "发现新版本", "description", "修复问题",
                "apkUrl", server.baseUrl() + "app.apk", "forceUpdates", "0"));
        try {
            SettingActivity page = openSettings();
            // The user was logged out in setup, so footer must return null for the logout button.
            assertNull("signed out: no logout", footer(page, "退出登录"));
            assertNull("no fingerprint sensor: no switch", text(page, app.getString(R.string.mine_finger_print_enable)));
            clickRow(page, "检查更新");
            // The dialog appears only after a server round trip. The wait therefore checks that
            // the latest dialog is showing and that it contains the seeded title.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本") != null);
            clickDialogButton(0);

            clickRow(page, "关于我们");
            AboutUsActivity about = AppBoot.open(AboutUsActivity.class, started(AboutUsActivity.class));
            // Only the leading "V" is checked, so the test does not depend on the build's version
            // string.
            assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("V"));
        } finally {
            versions.remove("android");
        }
    }
}

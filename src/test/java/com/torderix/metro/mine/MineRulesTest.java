/*
 * Checks what the app refuses. Signed out, both a Mine tab row and a server-defined menu item that
 * requires login open the mobile sign-in page. Feedback shorter than five characters shows the
 * length toast and stores nothing. Submitting an invoice with no trip selected toasts and starts
 * no page. setUp signs out and clears the stored menu JSON and the album's static pictures, so
 * each test starts from the same state.
 */
package com.torderix.metro.mine;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torderix.metro.R;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.mine.changchun.invoice.InvoiceActivity;
import com.torderix.metro.mine.common.business.views.FeedbackActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;
import com.torderix.metro.usermanager.SignInJobsTest;
import com.torderix.metro.usermanager.business.mobile.views.MobileActivity;
import com.torderix.photoalbum.TorderixAlbum;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** What the Mine tab, feedback and invoices refuse: signed-out rows go to login first, short feedback, an invoice of no trip. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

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
        UserManager.getInstance(app).logout();
        SharePreference.getInstance().setMenuJson("");
        TorderixAlbum.getPics().clear();
    }

    @After
    public void signOut() {
        UserManager.getInstance(app).logout();
    }

    /** The latest toast's text, a plain or a styled one. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        String plain = ShadowToast.getTextOfLatestToast();
        // For a toast built with a custom view the plain text is null, so the text is read from
        // the view, taken to be a TextView.
        return plain != null ? plain : ((TextView) t.getView()).getText().toString();
    }

    @Test
    public void signedOutMineSendsItsProtectedRowsToLogin() throws Exception {
        Map<String, Object> menu = server.state().table("mine_menu");
        // One menu item with login true and certification false, under code 00000. The finally
        // clears the table so later tests do not see it.
        menu.put("00000", Map.of("code", "00000", "name", "我的", "menuItems", List.of(
                Map.of("title", "绿色出行", "iconUrl", "", "menuUrl", "https://green.example/", "login", true, "certification", false))));
        try {
            MainTabActivity main = AppBoot.open(MainTabActivity.class, new Intent());
            ((TabPageIndicatorBigIcon) main.findViewById(com.torderix.R.id.tab_indicator)).getTabContentView(2).performClick();
            AppBoot.idle();
            // Drains pages the tabs opened themselves, so the checks below see only what the
            // clicks start.
            while (AppBoot.next(main) != null) {
                // pages the tabs opened by themselves
            }
            assertEquals("no real-name banner signed out", View.GONE, main.findViewById(R.id.user_realname_view).getVisibility());
            main.findViewById(R.id.card_item_3).performClick();
            AppBoot.idle();
            assertEquals(MobileActivity.class.getName(), AppBoot.next(main));
            View root = main.getWindow().getDecorView();
            // The menu item arrives from the server on another thread, so the test waits until its
            // text is on screen.
            await(() -> SettingJobsTest.text(root, "绿色出行") != null);
            ((View) SettingJobsTest.text(root, "绿色出行").getParent()).performClick();
            AppBoot.idle();
            // A login-required item goes to MobileActivity instead of its menuUrl.
            assertEquals(MobileActivity.class.getName(), AppBoot.next(main));
        } finally {
            menu.clear();
        }
    }

    @Test
    public void feedbackShorterThanFiveCharactersIsNotSent() {
        SignInJobsTest.signIn(server);
        FeedbackActivity page = AppBoot.open(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        ((EditText) page.findViewById(R.id.et_content)).setText("  太短了  ");
        page.findViewById(R.id.bt_confrim).performClick();
        AppBoot.idle();
        assertEquals(app.getString(R.string.mine_suggestion_submit_edit_limit), toast());
        // Nothing reached the server's suggestions table.
        assertTrue(server.state().table("suggestions").isEmpty());
    }

    @Test
    public void invoiceOfNoTripIsRefusedOnThePage() {
        SignInJobsTest.signIn(server);
        // Opened directly with the ID and Title extras the menu would pass. No trip is seeded, so
        // the list stays empty.
        InvoiceActivity page = AppBoot.open(InvoiceActivity.class, new Intent(app, InvoiceActivity.class)
                .putExtra("ID", "N220120190100010").putExtra("Title", "长春地铁"));
        View trips = page.getSupportFragmentManager().getFragments().get(0).getView();
        trips.findViewById(R.id.confirm_btn).performClick();
        AppBoot.idle();
        assertEquals("请选择行程！", toast());
        // No page was started, so the refusal stays on the invoice page.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}

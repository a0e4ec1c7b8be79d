/*
 * Drives the bank-card list against StubServer. A freshly signed-in account gets one card in
 * PayHandler's store, and the list page is opened by route. A long press on that card's row brings
 * up the delete dialog, and confirming it must empty both the server's store and the list on
 * screen. The server is started once for the class, and signOut runs after each test because
 * UserManager outlives the test's application.
 */
package com.torderix.metro.wallet.business.bankcard_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.WalletTestSupport;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PayHandler;
import server.State;
import server.StubServer;

/** Bank cards (route wallet/bankcard/list): the bound card is listed; a long press on it asks, and "确定" unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class BankCardUnbindTest {

    /**
     * Shared by every test of the class; set in up() and stopped in down().
     */
    private static StubServer server;

    @BeforeClass
    public static void up() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    @After
    public void tearDown() {
        WalletTestSupport.signOut();
    }

    @Test
    public void longPressedCardIsUnbound() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        // Map.of is immutable, so it is copied into a HashMap to give the store a mutable card
        // entry.
        PayHandler.bankCards(account).add(new HashMap<>(Map.of("external_id", 51, "account_no", "6222****3333",
                "account_name", "张三", "account_type_name", "建设银行", "account_type", 1, "has_quick_pay", 1, "logo_url", "")));
        BankListActivity cards = WalletTestSupport.route("msx://m.torderix.com/wallet/bankcard/list", BankListActivity.class);
        WalletTestSupport.awaitText(cards, "6222****3333");

        // The number's parent is taken as the row, so the press lands on the row's own listener
        // and not only on the TextView.
        View row = (View) WalletTestSupport.withText(cards.getWindow().getDecorView(), "6222****3333").getParent();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // DOWN and UP share the down time t, and the looper is advanced one second between them,
        // so the long-press timeout runs out while the finger is down; the 5 px offset keeps the
        // touch inside the row.
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        // The dialog is matched by the wallet_bank_list_delete resource text, so the test follows
        // whatever that string says.
        View dialog = WalletTestSupport.awaitDialog(cards.getString(com.torderix.metro.wallet.R.string.wallet_bank_list_delete)).getWindow().getDecorView();
        WalletTestSupport.withText(dialog, "确定").performClick();

        // The unbind request and the list refresh are asynchronous, so the test waits first for
        // the server to drop the card and then for the row to go.
        WalletTestSupport.await(() -> PayHandler.bankCards(account).isEmpty());
        WalletTestSupport.await(() -> WalletTestSupport.withText(cards.getWindow().getDecorView(), "6222****3333") == null);
        assertEquals(0, PayHandler.bankCards(account).size());
        assertNull(WalletTestSupport.withText(cards.getWindow().getDecorView(), "建设银行"));
    }
}

/*
 * Tests the wallet coupon page, reached by its router path, against one server shared by the
 * class. Each test signs a fresh account in through WalletTestSupport, and tearDown signs out
 * after every test. One test adds two coupons to PayHandler's list for that account and waits
 * until both titles appear. The other revokes the session token, so the page's first request
 * fails; it then waits for the login-expired dialog and for the page's ProgressBar to be hidden.
 */
package com.torderix.metro.wallet.business.coupon;

import android.view.View;
import android.widget.ProgressBar;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.WalletTestSupport;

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

/** Coupons (route wallet/coupon): the user's coupons from the server are listed. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {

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
        // Signs out after each test, so the next sign-in does not start from this test's session.
        WalletTestSupport.signOut();
    }

    @Test
    public void couponsOfTheUserAreListed() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        // Map.of gives an unmodifiable map, so the entry is copied into a HashMap that can still
        // be changed later.
        PayHandler.coupons(account).add(new HashMap<>(Map.of("coupon_id", 1, "coupon_title", "满10减2", "coupon_status", 1)));
        PayHandler.coupons(account).add(new HashMap<>(Map.of("coupon_id", 2, "coupon_title", "乘车8折", "coupon_status", 1)));
        CouponActivity page = WalletTestSupport.route("msx://m.torderix.com/wallet/coupon", CouponActivity.class);
        // Each title is awaited on its own, because the list fills after the server answers; their
        // order is not checked.
        WalletTestSupport.awaitText(page, "满10减2");
        WalletTestSupport.awaitText(page, "乘车8折");
    }

    @Test
    public void aFailedFirstPageEndsTheSpinner() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        server.state().revokeToken(account.token); // the session ended elsewhere: the page request fails
        CouponActivity page = WalletTestSupport.route("msx://m.torderix.com/wallet/coupon", CouponActivity.class);
        // The failed request shows this login-expired message in a dialog.
        WalletTestSupport.awaitDialog("登录已失效，请重新登录");
        View spinner = null;
        // Looks for the loading spinner among the recycler's current children; if several are
        // found, the last one is kept.
        for (int i = 0; i < page.mRecycler.getChildCount(); i++) {
            if (page.mRecycler.getChildAt(i) instanceof ProgressBar) {
                spinner = page.mRecycler.getChildAt(i);
            }
        }
        // The lambda below needs an effectively final variable, and spinner is reassigned in the
        // loop.
        View shown = spinner;
        WalletTestSupport.await(() -> shown.getVisibility() == View.GONE); // the page shows its empty view instead
    }
}

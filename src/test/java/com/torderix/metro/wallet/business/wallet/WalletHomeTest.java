/*
 * Checks the wallet home page and the balance page against balances seeded on the stub server. One
 * test seeds balances and a coupon, opens home through its URL route, reads the rows and clicks
 * through to the balance page. The other two build the balance page directly with Robolectric and
 * drive its lifecycle. One of them checks that a zeroed balance appears after a resume, and the
 * other that the page's presenter leaves EventBus on destroy. The server is shared by the class,
 * and each test signs out at its end.
 */
package com.torderix.metro.wallet.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.wallet.business.moneymain.MoneyAccountActivity;
import com.torderix.metro.wallet.data.WalletSpUtil;
import com.torderix.metro.wallet.widget.numbertext.RiseNumberTextView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.PayHandler;
import server.State;
import server.StubServer;

/** Wallet home (route BWTWalletPage): the server's balances and coupon count show in its rows; the balance row opens the balance page. */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest {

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
    public void walletHomeShowsBalancesAndCouponsAndOpensTheBalancePage() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        // Balances are in cents: 1250 shows as ¥12.50 on home and as 12.50 on the balance page.
        // The meter balance of 7 is shown as it is.
        PayHandler.setBalance(account, "money", 1250);
        PayHandler.setBalance(account, "meter", 7);
        // A single coupon with status 1 is what home counts and shows as "1张".
        PayHandler.coupons(account).add(new HashMap<>(Map.of("coupon_id", 1, "coupon_status", 1)));

        WalletIndexActivity home = WalletTestSupport.route("msx://m.torderix.com/wallet/index", WalletIndexActivity.class);
        WalletTestSupport.awaitText(home, "1张");
        WalletTestSupport.awaitText(home, "¥12.50");
        assertEquals("7", ((TextView) home.findViewById(R.id.tv_meter_recharge_1)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        // After home has loaded, the pay style stored in shared preferences is expected to be 2.
        assertEquals(2, WalletSpUtil.getPayStyle(app));

        ((android.view.View) WalletTestSupport.withText(home.getWindow().getDecorView(), "余额").getParent()).performClick();
        MoneyAccountActivity balance = AppBoot.open(MoneyAccountActivity.class, WalletTestSupport.started(MoneyAccountActivity.class));
        WalletTestSupport.awaitText(balance, "12.50");
        WalletTestSupport.awaitText(balance, "充值");
        assertNotNull(WalletTestSupport.withText(balance.getWindow().getDecorView(), "明细"));
    }

    @Test
    public void theBalancePageShowsABalanceSpentToZeroWhenItResumes() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        PayHandler.setBalance(account, "money", 1250);
        // setup() runs create, start and resume, so the first fetch shows 12.50 before the balance
        // is changed on the server.
        ActivityController<MoneyAccountActivity> page = Robolectric.buildActivity(MoneyAccountActivity.class).setup();
        WalletTestSupport.awaitText(page.get(), "12.50");

        PayHandler.setBalance(account, "money", 0);
        // Pausing and resuming makes the page fetch the balance again. The wait also requires the
        // rolling number to have stopped, so the text read is the final value and not a frame of
        // the roll.
        page.pause().resume();
        RiseNumberTextView balance = page.get().findViewById(R.id.wallet_tv_balance);
        WalletTestSupport.await(() -> "0.00".equals(balance.getText().toString()) && !balance.isRunning());
    }

    @Test
    public void theClosedBalancePageLeavesEventBus() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        PayHandler.setBalance(account, "money", 1250);
        ActivityController<MoneyAccountActivity> page = Robolectric.buildActivity(MoneyAccountActivity.class).setup();
        // mPresenter is private, so reflection is used to get the object that the page registers
        // on EventBus.
        java.lang.reflect.Field field = MoneyAccountActivity.class.getDeclaredField("mPresenter");
        field.setAccessible(true);
        Object presenter = field.get(page.get());
        assertTrue(EventBus.getDefault().isRegistered(presenter));
        RiseNumberTextView balance = page.get().findViewById(R.id.wallet_tv_balance);
        WalletTestSupport.await(() -> "12.50".equals(balance.getText().toString()) && !balance.isRunning()); // no roll left running

        // A full teardown is expected to unregister the presenter. The earlier wait makes sure no
        // roll is still running when the page is destroyed.
        page.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(presenter));
    }
}

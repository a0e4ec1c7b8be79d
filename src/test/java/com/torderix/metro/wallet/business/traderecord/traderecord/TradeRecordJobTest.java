/*
 * Pays an order from the balance through PayApi, then checks the trade record pages. A balance of
 * 1000 is set, an order of "400" is paid, and the test waits for the call to finish. The trade
 * number is then read from the server's last order, so the list row and detail page can be tied to
 * this payment. The list is opened by route, its -4.00 row is tapped, and the started intent's
 * extra is checked before the detail page is opened from that same intent.
 */
package com.torderix.metro.wallet.business.traderecord.traderecord;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.torderix.metro.cashier.api.PayApi;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;
import com.torderix.metro.wallet.business.traderecord.tradedetail.TradeDetailActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PayHandler;
import server.State;
import server.StubServer;

/** Trade records (route wallet/traderecord/list): a balance payment is listed with its amount; its row opens the detail page. */
@RunWith(RobolectricTestRunner.class)
public class TradeRecordJobTest {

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
    public void balancePaymentIsListedAndItsRowOpensTheDetail() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        PayHandler.setBalance(account, "money", 1000);
        // Both the result and the error go into this one reference, so the wait below ends either
        // way.
        AtomicReference<Object> paid = new AtomicReference<>();
        // "B" plus nanoTime gives every run a new order number; the amount "400" is what shows as
        // -4.00 below (400 / 100).
        PayApi.orderCreateOrPay("B" + System.nanoTime(), null, "1", "2201", "00", "单程票", "400", null, null, "1", null, "103",
                null, null, null, "0", null).subscribe(paid::set, paid::set);
        WalletTestSupport.await(() -> paid.get() != null);
        // Taken from the server rather than from the client, so the list and detail are checked
        // against what was stored.
        String tradeNo = (String) PayHandler.lastOrder(server.state(), account).get("trade_no");

        TradeRecordActivity records = WalletTestSupport.route("msx://m.torderix.com/wallet/traderecord/list", TradeRecordActivity.class);
        WalletTestSupport.awaitText(records, "-4.00");
        ((View) WalletTestSupport.withText(records.getWindow().getDecorView(), "-4.00").getParent()).performClick();
        // started() passes over any other pages started meanwhile.
        Intent next = WalletTestSupport.started(TradeDetailActivity.class);
        // The list hands its row's ListBean to the detail page under "key", and that row's trans
        // id must equal the server's trade_no.
        assertEquals(tradeNo, ((RechargeRecordResult.TradeInfos.ListBean) next.getSerializableExtra("key")).getTransId());
        TradeDetailActivity detail = AppBoot.open(TradeDetailActivity.class, next);
        WalletTestSupport.awaitText(detail, "支付成功");
        WalletTestSupport.awaitText(detail, "单程票");
        // the amount, the trade number and the pay mode
        WalletTestSupport.awaitText(detail, "-4.00");
        WalletTestSupport.awaitText(detail, tradeNo);
        WalletTestSupport.awaitText(detail, "余额");
    }
}

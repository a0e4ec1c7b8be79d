/*
 * Runs the app under Robolectric against one stub server shared by the whole class. The test seeds
 * a ticket order on the server, opens the scan page by its route and feeds it a scanned code. It
 * then checks the intent that opens the parking cashier, waits for the scan page to finish, and
 * opens the cashier with that intent to check what it displays.
 */
package torderix.com.bwtonpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.qrcode.activity.QrScanActivity;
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
import server.StubServer;
import torderix.com.bwtonpay.api.entity.ParkOrderEntity;
import torderix.com.bwtonpay.business.parkingpay.ParkingConfirmPayActivity;

/** Scan-to-pay: the scan page opened by its route (the home toolbar's scan) reads a "YGP" ticket code; the ticket order opens the parking cashier and the scan page closes. */
@RunWith(RobolectricTestRunner.class)
public class ScanToPayJobTest {

    /**
     * Started once for the class and shared by its tests. The accounts signed in by the tests are
     * signed out after each one.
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
    public void ticketCodeOpensTheCashierWithItsTicketOrder() throws Exception {
        WalletTestSupport.signIn(server);
        // A nanoTime-based id keeps this ticket order distinct from any other in the shared
        // server.
        String id = "T" + System.nanoTime();
        PayHandler.ticketOrders(server.state()).put(id, new HashMap<>(Map.of("ticket_order_id", id, "biz_trade_no", "B" + id,
                "payment_amount", 800, "discount_amount", 200, "merchant_id", "m7", "service_id", "00", "product_name", "停车票")));
        QrScanActivity scan = WalletTestSupport.route("msx://m.torderix.com/scan/index", QrScanActivity.class);
        // The scan result is handed in directly: the "YGP" prefix marks a ticket code, and the
        // rest is the order id looked up on the server.
        scan.onScanResult("YGP" + id);

        // The parking cashier receives the order as a Parcelable under DATA_KEY. payment_amount
        // 800 arrives as the string "800".
        Intent next = WalletTestSupport.started(ParkingConfirmPayActivity.class);
        ParkOrderEntity order = next.getParcelableExtra(ParkingConfirmPayActivity.DATA_KEY);
        assertEquals("800", order.getAmount());
        assertEquals("B" + id, order.getBizTradeNo());
        assertEquals(id, order.getTicketOrderId());
        WalletTestSupport.await(scan::isFinishing);

        // The cashier shows product_name as the order text, and discount_amount 200 as "-¥200".
        ParkingConfirmPayActivity cashier = AppBoot.open(ParkingConfirmPayActivity.class, next);
        assertEquals("停车票", ((TextView) cashier.findViewById(R.id.tvOrderInfo)).getText().toString());
        assertTrue(WalletTestSupport.withText(cashier.getWindow().getDecorView(), "-¥200") != null);
    }
}

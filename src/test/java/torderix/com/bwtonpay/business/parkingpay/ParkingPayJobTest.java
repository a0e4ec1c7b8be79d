package torderix.com.bwtonpay.business.parkingpay;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.qrcode.BwtScanCodeManager;
import com.torderix.metro.wallet.WalletTestSupport;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.PayHandler;
import server.State;
import server.StubServer;
import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.business.parkingresult.ParkingResultActivity;

/**
 * Scan-to-pay and ticket pay: a scanned "YGP" code opens its ticket order on the pay page (cashier/pay), paid by bank card with
 * the sent code; the result page (cashier/result) polls the unpaid order until the bank has paid it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingPayJobTest {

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
    public void scannedTicketOrderIsPaidByBankCardAndTheResultPagePollsItUntilPaid() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        PayHandler.bankCards(account).add(new HashMap<>(Map.of("external_id", 71, "account_no", "6222000011115555",
                "account_type_name", "交通银行", "has_quick_pay", 1)));
        PayHandler.ticketOrders(server.state()).put("20261213001", new HashMap<>(Map.of("ticket_order_id", "20261213001",
                "biz_trade_no", "P20261213001", "payment_amount", 500, "discount_amount", 0, "merchant_id", "m1",
                "service_id", "00", "product_name", "停车缴费")));

        BwtScanCodeManager.getInstance().matchCodeRule("YGP20261213001"); // the scanned code, as the scan pages hand it on
        ParkingConfirmPayActivity pay = AppBoot.open(ParkingConfirmPayActivity.class, WalletTestSupport.started(ParkingConfirmPayActivity.class));
        WalletTestSupport.awaitText(pay, "停车缴费");
        WalletTestSupport.awaitText(pay, "交通银行");
        pay.findViewById(R.id.btnPay).performClick();

        WalletTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_code) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        code.findViewById(R.id.btn_get_code).performClick();
        WalletTestSupport.await(() -> pay.getString(R.string.bwtpay_code_has_sent).equals(((TextView) code.findViewById(R.id.txt_title)).getText().toString()));
        ((EditText) code.findViewById(R.id.ed_code)).setText(PayHandler.smsCode(account, PayHandler.lastSmsFlow(account)));
        code.findViewById(R.id.btn_pos).performClick();

        Intent next = WalletTestSupport.started(ParkingResultActivity.class);
        Map<String, Object> order = PayHandler.lastOrder(server.state(), account);
        assertEquals(500L, order.get("amount"));
        assertEquals(order.get("trade_no"), next.getStringExtra("pay_flow_no"));
        ParkingResultActivity result = AppBoot.open(ParkingResultActivity.class, next);
        AppBoot.idle(); // a poll or two: the order is still unpaid
        assertEquals(101, order.get("trade_status"));
        assertEquals(null, WalletTestSupport.withText(result.getWindow().getDecorView(), result.getString(R.string.bwtpay_payresult_success_title)));

        PayHandler.orderPaid(server.state(), (String) order.get("trade_no"));
        WalletTestSupport.awaitText(result, result.getString(R.string.bwtpay_payresult_success_title));
    }
}

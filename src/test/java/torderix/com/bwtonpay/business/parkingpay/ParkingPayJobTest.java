/*
 * Pays a parking order end to end against the stub server. openPayPage builds a 5 yuan order and
 * routes it to the cashier. payWithAlipay waits until Alipay is the chosen method, queues a done
 * answer on PayTask and taps pay. openResult builds the result page from the intent that was
 * started. The tests then change the server's order table to steer the result page's polling, or
 * follow the no-payment-method dialog to adding a card. Result pages are kept in a static list, so
 * tearDown can destroy them before signing the account out.
 */
package torderix.com.bwtonpay.business.parkingpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torderix.metro.authid.business.bindcard.BindCardActivity;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.PayHandler;
import server.State;
import server.StubServer;
import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.api.entity.ParkOrderEntity;
import torderix.com.bwtonpay.business.parkingresult.ParkingResultActivity;

/** Parking / ticket pay (route cashier/pay with the order as park_data_key): Alipay pays, the result page polls the order until it is paid. */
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

    /** Result pages opened by a case, closed at its end so that none keeps polling into the next case. */
    private static final List<ActivityController<ParkingResultActivity>> resultPages = new ArrayList<>();

    @After
    public void tearDown() {
        // Each page is taken through pause, stop and destroy so that its polling stops before the
        // list is cleared for the next case.
        for (ActivityController<ParkingResultActivity> page : resultPages) {
            page.pause().stop().destroy();
        }
        resultPages.clear();
        WalletTestSupport.signOut();
    }

    private static ParkingResultActivity openResult(Intent intent) {
        // setup() runs create through resume. Idling then lets the work the page posted run before
        // the page is returned.
        ActivityController<ParkingResultActivity> page = Robolectric.buildActivity(ParkingResultActivity.class, intent).setup();
        resultPages.add(page);
        AppBoot.idle();
        return page.get();
    }

    /** Routes a 5 yuan parking order to the cashier, which opens the parking pay page. */
    private static ParkingConfirmPayActivity openPayPage() throws Exception {
        return openPayPage(null);
    }

    private static ParkingConfirmPayActivity openPayPage(String callBack) throws Exception {
        ParkOrderEntity order = new ParkOrderEntity();
        // The amount is in cents: "500" is the 5 yuan order.
        order.setAmount("500");
        order.setBusinessType("4");
        order.setProductName("停车缴费");
        order.setServiceId("00");
        // nanoTime gives each order its own biz trade number, so no two cases share an order.
        order.setBizTradeNo("P" + System.nanoTime());
        order.setCallBack(callBack);
        // The order travels to the cashier as the parcelable under DATA_KEY.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/cashier/pay").withParcelable(ParkingConfirmPayActivity.DATA_KEY, order).navigation();
        return AppBoot.open(ParkingConfirmPayActivity.class, WalletTestSupport.started(ParkingConfirmPayActivity.class));
    }

    /** Pays the page's order with Alipay, which the test's own call has answer done; gives the result page it starts. */
    private static Intent payWithAlipay(ParkingConfirmPayActivity page) throws Exception {
        TextView style = page.findViewById(R.id.tvPayStyle);
        // Pay is tapped only after the pay style reads 支付宝, so the payment goes through Alipay.
        WalletTestSupport.await(() -> "支付宝".equals(style.getText().toString()));
        // The queued answer has resultStatus 9000, Alipay's success status, with an empty result
        // and memo. The next pay call takes it up.
        PayTask.answerNext(Map.of("resultStatus", "9000", "result", "", "memo", ""));
        page.findViewById(R.id.btnPay).performClick();
        return WalletTestSupport.started(ParkingResultActivity.class);
    }

    @Test
    public void alipayAnsweredDoneOpensTheResultPageWhichWaitsUntilTheOrderIsPaid() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        ParkingConfirmPayActivity page = openPayPage();
        Intent next = payWithAlipay(page);
        Map<String, Object> created = PayHandler.lastOrder(server.state(), account);
        // The result intent's pay_flow_no is the trade_no of the order the server created. The
        // order's pay channel is 101 in this Alipay flow.
        assertEquals(next.getStringExtra("pay_flow_no"), created.get("trade_no"));
        assertEquals(101, created.get("pay_channel"));

        ParkingResultActivity result = openResult(next);
        TextView title = result.findViewById(R.id.tvTitle);
        // The 300 ms pause gives early queries time to come back. The title stays empty while the
        // order is unpaid.
        Thread.sleep(300);
        AppBoot.idle();
        assertEquals("", title.getText().toString()); // the order is still unpaid: the page waits
        // Marking the order paid on the server is what the page's next poll finds.
        PayHandler.orderPaid(server.state(), (String) created.get("trade_no"));
        WalletTestSupport.await(() -> result.getString(R.string.bwtpay_payresult_success_title).equals(title.getText().toString()));
        result.findViewById(R.id.tvFinish).performClick();
        // After success, the finish tap sets payResult to "103" on the result intent.
        assertEquals("103", shadowOf(result).getResultIntent().getStringExtra("payResult"));
    }

    @Test
    public void aFailedQueryDoesNotEndTheResultPagesPolling() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        ParkingConfirmPayActivity page = openPayPage();
        Intent next = payWithAlipay(page);
        String tradeNo = (String) PayHandler.lastOrder(server.state(), account).get("trade_no");
        // With the row removed, the page's queries fail until the order is put back.
        Map<String, Object> order = server.state().<Map<String, Object>>table("payOrders").remove(tradeNo); // the server does not know the order yet

        // Thirty seconds of polling outlasts the 3 s wait below, so the page is still polling when
        // the order returns.
        next.putExtra("countDownSecond", 30); // an order the server gives 30 s to confirm
        long opened = System.currentTimeMillis();
        ParkingResultActivity result = openResult(next);
        TextView title = result.findViewById(R.id.tvTitle);
        WalletTestSupport.await(() -> System.currentTimeMillis() - opened > 3000); // the page's first query, 2 s on, has failed
        server.state().<Map<String, Object>>table("payOrders").put(tradeNo, order);
        // The order is put back and then marked paid. Success must still follow, which shows that
        // the failed query did not end the polling.
        PayHandler.orderPaid(server.state(), tradeNo);
        WalletTestSupport.await(() -> result.getString(R.string.bwtpay_payresult_success_title).equals(title.getText().toString()));
    }

    @Test
    public void aPaidOrderOpensItsWebCallbackWithTheCallbacksOwnQuery() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        String callBack = "https://park.example/done?order=7&from=park";
        ParkingConfirmPayActivity page = openPayPage(callBack);
        Intent next = payWithAlipay(page);
        // The order is paid before the result page opens, so the page's first query already finds
        // it paid.
        PayHandler.orderPaid(server.state(), (String) PayHandler.lastOrder(server.state(), account).get("trade_no"));
        ParkingResultActivity result = openResult(next);
        TextView title = result.findViewById(R.id.tvTitle);
        WalletTestSupport.await(() -> result.getString(R.string.bwtpay_payresult_success_title).equals(title.getText().toString()));

        result.findViewById(R.id.tvFinish).performClick();
        // The web page opened on finish receives the callback URL unchanged, its query string
        // included.
        assertEquals(callBack, WalletTestSupport.started(BwtWebviewActivity.class).getStringExtra("url"));
    }

    @Test
    public void aTapOnTheTopBarWhileTheOrderIsUnpaidShowsNoSuccess() throws Exception {
        WalletTestSupport.signIn(server);
        ParkingConfirmPayActivity page = openPayPage();
        ParkingResultActivity result = openResult(payWithAlipay(page));
        TextView title = result.findViewById(R.id.tvTitle);

        // A top-bar tap must not show success while the server still has the order unpaid.
        result.findViewById(R.id.topbar_header).performClick();
        Thread.sleep(300);
        AppBoot.idle();
        assertEquals("", title.getText().toString()); // the server still has the order unpaid
        result.findViewById(R.id.tvFinish).performClick();
        // Finishing while unpaid gives a payResult other than the success value "103".
        assertNotEquals("103", shadowOf(result).getResultIntent().getStringExtra("payResult"));
    }

    @Test
    public void theUserComesBackFromAddingACardToThePayPage() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        // The account is real-named but has no card, so the pay page finds no payment method and
        // asks for a bank card to be bound.
        WalletTestSupport.realNamed(account);
        ParkingConfirmPayActivity page = openPayPage();

        ((AlertDialog) WalletTestSupport.awaitDialog("暂无可用的支付方式，请先绑定银行卡")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent addCard = WalletTestSupport.started(BindCardActivity.class);
        // Coming back with RESULT_OK from the card page must leave the pay page open.
        shadowOf(page).receiveResult(addCard, Activity.RESULT_OK, null);
        assertFalse(page.isFinishing()); // the order is still there to pay
    }
}

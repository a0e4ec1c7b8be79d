/*
 * Tests the cashier against the stub pay server. Each test signs a user in, often sets a balance,
 * opens the cashier route with an order JSON, and picks a channel and pays. It then checks the
 * stored order, the balance and what the page hands back. Every out_trade_no gets a
 * System.nanoTime() suffix so that orders from different tests on the shared server differ. Every
 * test ends signed out.
 */
package com.torderix.metro.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renbenix.sdk.app.H5PayActivity;
import com.renbenix.sdk.app.PayModeSelectActivity;
import com.renbenix.sdk.util.ToastUtil2;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.cashier.business.cashierpay.CashierPayActivity;
import com.torderix.metro.cashier.business.cashierresult.CashierResultActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.WalletTestSupport;

import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PayHandler;
import server.State;
import server.StubServer;

/**
 * Cashier (route cashier/index with the order as "params" JSON): channels, pay by a channel (each billing channel answers
 * unpaid), the pay SDK's fallbacks when its wallet app is absent, and the result page polling the order.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPayTest {

    /**
     * Started once for the class; its state() is read to find the order that a payment created.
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

    private static CashierPayActivity openCashier(String outTradeNo) throws Exception {
        return openCashier(outTradeNo, "");
    }

    /**
     * outTradeNo and callBack are spliced raw into the JSON text, so they must hold no quotes or
     * backslashes; an empty callBack leaves call_back_url as an empty string.
     */
    private static CashierPayActivity openCashier(String outTradeNo, String callBack) throws Exception {
        String order = "{\"out_trade_no\":\"" + outTradeNo + "\",\"call_back_url\":\"" + callBack + "\",\"trade_type\":\"1\",\"service_id\":\"00\",\"city_id\":\"2201\","
                + "\"merchant_id\":\"0\",\"subject\":\"单程票\",\"total_amount\":\"300\"}";
        // The route call is made without a context; WalletTestSupport.started then collects the
        // CashierPayActivity intent it started, and that intent is opened.
        com.torderix.router.Router.getInstance().buildWithUrl("msx://m.torderix.com/cashier/index").withString("params", order).navigation();
        CashierPayActivity page = AppBoot.open(CashierPayActivity.class, WalletTestSupport.started(CashierPayActivity.class));
        // Waiting for the subject text means the order has been read and shown before any channel
        // is touched.
        WalletTestSupport.awaitText(page, "单程票");
        return page;
    }

    /**
     * Sends a real down/up pair through the root view, 5 pixels inside the view's top-left corner,
     * so the touch is routed by hit-testing like a finger instead of calling the view's click
     * handler directly; the 50 ms gap stays well below the long-press timeout.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
    }

    @Test
    public void channelChosenFromTheListPaysThroughAlipayWhichAnswersUnpaid() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        PayHandler.setBalance(account, "money", 1000);
        CashierPayActivity page = openCashier("M" + System.nanoTime());
        TextView channel = page.findViewById(R.id.tv_cashier_channel);
        // The channel label first shows the balance channel, and waiting for it makes sure the
        // channels have loaded before the list is opened.
        WalletTestSupport.await(() -> "余额".equals(channel.getText().toString()));

        page.findViewById(R.id.cl_channel_layout).performClick();
        AppBoot.idle();
        Dialog list = ShadowDialog.getLatestDialog();
        tap(WalletTestSupport.withText(list.getWindow().getDecorView(), "支付宝"));
        WalletTestSupport.await(() -> "支付宝".equals(channel.getText().toString()));

        page.findViewById(R.id.btn_cashier_pay_topay).performClick();
        Dialog failed = WalletTestSupport.awaitDialog("支付失败");
        Map<String, Object> order = PayHandler.lastOrder(server.state(), account);
        assertEquals(101, order.get("pay_channel"));
        assertEquals(101, order.get("trade_status"));
        // The balance is still 1000, because paying through another channel must leave the wallet
        // untouched.
        assertEquals(1000, PayHandler.balance(account, "money"));

        WalletTestSupport.withText(failed.getWindow().getDecorView(), page.getString(R.string.bwt_confirm)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(104, shadowOf(page).getResultIntent().getIntExtra("payResult", 0));
        assertEquals(order.get("trade_no"), shadowOf(page).getResultIntent().getStringExtra("payNo"));
    }

    @Test
    public void balancePaymentOpensTheResultPageWhichPollsTheOrderAndReturnsIt() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        PayHandler.setBalance(account, "money", 1000);
        String outTradeNo = "B" + System.nanoTime();
        CashierPayActivity page = openCashier(outTradeNo);
        TextView channel = page.findViewById(R.id.tv_cashier_channel);
        WalletTestSupport.await(() -> "余额".equals(channel.getText().toString()));
        page.findViewById(R.id.btn_cashier_pay_topay).performClick();

        Intent next = WalletTestSupport.started(CashierResultActivity.class);
        String tradeNo = (String) PayHandler.lastOrder(server.state(), account).get("trade_no");
        // The result page learns which server trade to poll through pay_flow_no, which is taken
        // from the order the server just stored.
        assertEquals(tradeNo, next.getStringExtra("pay_flow_no"));
        // The order is for 300, so the balance drops from 1000 to 1000 − 300 = 700.
        assertEquals(700, PayHandler.balance(account, "money"));
        CashierResultActivity result = AppBoot.open(CashierResultActivity.class, next);
        // Waiting for the success title means the page's polling has found the order paid.
        WalletTestSupport.awaitText(result, result.getString(R.string.cashier_pay_payresult_success_title));
        result.findViewById(R.id.tvFinish).performClick();
        Intent back = shadowOf(result).getResultIntent();
        assertEquals("103", back.getStringExtra("tradeStatus"));
        assertEquals(outTradeNo, back.getStringExtra("outTradeNo"));
    }

    @Test
    public void paidOrderOpensItsWebCallbackWithTheCallbacksOwnQuery() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        PayHandler.setBalance(account, "money", 1000);
        // The callback carries its own query string, which must reach the web page unchanged and
        // not be rebuilt or extended.
        String callBack = "https://shop.example/done?order=7&from=cashier";
        CashierPayActivity page = openCashier("C" + System.nanoTime(), callBack);
        TextView channel = page.findViewById(R.id.tv_cashier_channel);
        WalletTestSupport.await(() -> "余额".equals(channel.getText().toString()));
        page.findViewById(R.id.btn_cashier_pay_topay).performClick();

        CashierResultActivity result = AppBoot.open(CashierResultActivity.class, WalletTestSupport.started(CashierResultActivity.class));
        WalletTestSupport.awaitText(result, result.getString(R.string.cashier_pay_payresult_success_title));
        result.findViewById(R.id.tvFinish).performClick();
        // With a callback set, Finish opens the web page at exactly that URL.
        assertEquals(callBack, WalletTestSupport.started(BwtWebviewActivity.class).getStringExtra("url"));
    }

    @Test
    public void pageOpenedWithoutAnOrderClosesInsteadOfCrashing() {
        // There is no params extra at all; setup() must still run through without throwing and
        // leave the page finishing.
        CashierPayActivity page = Robolectric.buildActivity(CashierPayActivity.class, new Intent()).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void tappingTheTopBarOfAnUnpaidOrdersResultShowsNoSuccess() throws Exception {
        WalletTestSupport.signIn(server);
        // The result page is opened directly with a pay_flow_no that no payment created, unique
        // for each run.
        org.robolectric.android.controller.ActivityController<CashierResultActivity> page = Robolectric.buildActivity(CashierResultActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CashierResultActivity.class).putExtra("pay_flow_no", "unpaid" + System.nanoTime())).setup();
        AppBoot.idle();
        CashierResultActivity result = page.get();
        // Tapping the top bar must not switch the title to the success text.
        result.findViewById(R.id.topbar_header).performClick();
        assertNotEquals(result.getString(R.string.cashier_pay_payresult_success_title),
                ((TextView) result.findViewById(R.id.tvTitle)).getText().toString());
        page.destroy(); // its result polling (real seconds) would go on into later tests with this user's ended session
    }

    @Test
    public void suningPayWithoutTheWalletAppFallsBackToTheWebCashierAndLeavingItFails() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        CashierPayActivity page = openCashier("S" + System.nanoTime());
        page.findViewById(R.id.cl_channel_layout).performClick();
        AppBoot.idle();
        tap(WalletTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "苏宁支付"));
        page.findViewById(R.id.btn_cashier_pay_topay).performClick();

        // the pay SDK finds no outside wallet app: its pay-mode page, then its web cashier, closed by the user
        PayModeSelectActivity mode = AppBoot.open(PayModeSelectActivity.class, WalletTestSupport.started(PayModeSelectActivity.class));
        // The button id is resolved by name at run time against the pay-mode page's own package.
        mode.findViewById(mode.getResources().getIdentifier("btn_wap", "id", mode.getPackageName())).performClick();
        H5PayActivity web = AppBoot.open(H5PayActivity.class, WalletTestSupport.started(H5PayActivity.class));
        web.findViewById(com.renbenix.sdk.R.id.btn_close).performClick();

        WalletTestSupport.awaitDialog("支付失败");
        Map<String, Object> order = PayHandler.lastOrder(server.state(), account);
        assertEquals(111, order.get("pay_channel"));
        // The order has the same trade_status, 101, as the other channel's unpaid payment, but
        // with pay_channel 111.
        assertEquals(101, order.get("trade_status"));
    }

    @Test
    public void payToastShowsALongMessage() {
        String message = "支付结果查询失败，请稍后在订单列表中查看";
        ToastUtil2.showMessage(RuntimeEnvironment.getApplication(), message);
        // ShadowToast keeps the text of the latest toast, so the whole long message must come back
        // without being cut.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}

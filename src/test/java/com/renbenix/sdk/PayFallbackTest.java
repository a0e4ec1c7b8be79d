package com.renbenix.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renbenix.sdk.app.H5PayActivity;
import com.renbenix.sdk.app.PayModeSelectActivity;
import com.torderix.metro.cashier.R;
import com.torderix.metro.cashier.business.cashierpay.CashierPayActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.router.Router;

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

/** Suning pay from the cashier (cashier/index) without the outside wallet app: the pay-mode page, then the web cashier; leaving it leaves the order unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayFallbackTest {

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

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
    }

    @Test
    public void absentWalletAppFallsBackToModeSelectThenWebPayAndLeavingItEndsUnpaid() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        String order = "{\"out_trade_no\":\"S" + System.nanoTime() + "\",\"trade_type\":\"1\",\"service_id\":\"00\",\"city_id\":\"2201\","
                + "\"merchant_id\":\"0\",\"subject\":\"单程票\",\"total_amount\":\"300\"}";
        Router.getInstance().buildWithUrl("msx://m.torderix.com/cashier/index").withString("params", order).navigation();
        CashierPayActivity cashier = AppBoot.open(CashierPayActivity.class, WalletTestSupport.started(CashierPayActivity.class));
        TextView channel = cashier.findViewById(R.id.tv_cashier_channel);
        WalletTestSupport.await(() -> channel.getText().length() > 0);
        cashier.findViewById(R.id.cl_channel_layout).performClick();
        AppBoot.idle();
        tap(WalletTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "苏宁支付"));
        WalletTestSupport.await(() -> "苏宁支付".equals(channel.getText().toString()));
        cashier.findViewById(R.id.btn_cashier_pay_topay).performClick();

        PayModeSelectActivity mode = AppBoot.open(PayModeSelectActivity.class, WalletTestSupport.started(PayModeSelectActivity.class));
        mode.findViewById(mode.getResources().getIdentifier("btn_wap", "id", mode.getPackageName())).performClick();
        H5PayActivity web = AppBoot.open(H5PayActivity.class, WalletTestSupport.started(H5PayActivity.class));
        web.findViewById(com.renbenix.sdk.R.id.btn_close).performClick();

        WalletTestSupport.awaitDialog("支付失败");
        Map<String, Object> created = PayHandler.lastOrder(server.state(), account);
        assertEquals(111, created.get("pay_channel"));
        assertEquals(101, created.get("trade_status"));
    }
}

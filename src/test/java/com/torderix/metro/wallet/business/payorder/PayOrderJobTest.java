package com.torderix.metro.wallet.business.payorder;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.torderix.metro.wallet.R;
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
import org.robolectric.shadows.ShadowToast;

import server.PayHandler;
import server.State;
import server.StubServer;

/** Deduction order (route wallet/payorder): the accounts in the saved order; a row dragged to the top is saved and listed first next time. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderJobTest {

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
    public void bankCardDraggedFirstIsSavedAndListedFirst() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        PayHandler.bankCards(account).add(new HashMap<>(Map.of("external_id", 81, "account_type_name", "农业银行")));
        PayOrderActivity page = WalletTestSupport.route("msx://m.torderix.com/wallet/payorder", PayOrderActivity.class);
        TextView hint = page.findViewById(R.id.tv_pay_order_hint);
        WalletTestSupport.await(() -> "余额".equals(hint.getText().toString()));
        WalletTestSupport.awaitText(page, "农业银行");

        page.moveItem(1, 0); // the drag's moves, then its end
        page.saveOrder();
        WalletTestSupport.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("农业银行", hint.getText().toString());

        PayOrderActivity again = WalletTestSupport.route("msx://m.torderix.com/wallet/payorder", PayOrderActivity.class);
        WalletTestSupport.awaitText(again, "余额");
        TextView top = again.rvList.getChildAt(0).findViewById(R.id.tv_pay_order_name);
        assertEquals("农业银行", top.getText().toString());
    }
}

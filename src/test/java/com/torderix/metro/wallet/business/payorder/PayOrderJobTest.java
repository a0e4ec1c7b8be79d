/*
 * Drives the deduction-order page against the stub server. A signed-in account is given one bank
 * card, the page is opened by its route name, the card row is moved above the balance and saved,
 * and then the smart-pay switch is turned on. Each step is checked on the server's account state
 * and in the page's hint text. The stub server is started once for the class, and each test signs
 * out at its end so the next test starts with no account.
 */
package com.torderix.metro.wallet.business.payorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.WalletTestSupport;

import java.util.HashMap;
import java.util.List;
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

/** Deduction order (route BWTPaySequencePage): the bank card moved above the balance is saved first; the switch turns smart pay on. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderJobTest {

    /**
     * Shared by the class: it is started before the tests and stopped after them. Tests seed and
     * read its per-account state through PayHandler.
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
    public void draggedCardIsSavedFirstAndSmartPayIsSwitchedOn() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        // The card is seeded on the server before the page opens, so the page's first load lists
        // it after the balance. It is wrapped in a HashMap so the entry stays mutable, which
        // Map.of alone does not allow.
        PayHandler.bankCards(account).add(new HashMap<>(Map.of("external_id", 81, "account_type_name", "农业银行")));
        com.torderix.router.Router.getInstance().buildWithName("BWTPaySequencePage").navigation();
        PayOrderActivity page = AppBoot.open(PayOrderActivity.class, WalletTestSupport.started(PayOrderActivity.class));
        WalletTestSupport.awaitText(page, "农业银行");
        TextView hint = page.findViewById(R.id.tv_pay_order_hint);
        // Before any move the hint shows the balance label, because the balance leads the order.
        assertEquals("余额", hint.getText().toString());

        // what the list's drag does: the card's row moved above the balance's, saved when the drag ends
        page.moveItem(1, 0);
        page.saveOrder();
        WalletTestSupport.await(() -> !PayHandler.<String>sequence(account).isEmpty());
        // The saved sequence names the card by its external_id as a string ("81", the seeded id)
        // and the balance as "money", in the order they now stand.
        assertEquals(List.of("81", "money"), PayHandler.sequence(account));
        WalletTestSupport.await(() -> "农业银行".equals(hint.getText().toString())); // the saved answer is shown before the switch is touched

        ((SwitchButton) page.findViewById(R.id.switchAIPay)).setChecked(true);
        WalletTestSupport.await(() -> Boolean.TRUE.equals(account.extra.get("wallet.intelligentFee")));
        WalletTestSupport.await(() -> "智能支付".equals(hint.getText().toString()));
        assertTrue(com.torderix.metro.sharedata.UserManager.getInstance(page).getUserInfo().isIntelligentFee());
    }
}

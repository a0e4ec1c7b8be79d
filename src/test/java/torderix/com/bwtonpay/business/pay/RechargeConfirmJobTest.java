/*
 * Drives the recharge flow end to end under Robolectric against one stub server shared by the
 * class. The first test chooses the 50元 meal, confirms the notice, requests and enters the SMS
 * code through the code dialog, and checks the order the server recorded and the result the pay
 * page returns. The second test starts with no card, accepts the offer to add one, adds the card
 * on the server and hands back the bind-card result, then checks that the pay page lists each
 * channel once. Each test signs in a fresh account, and tearDown signs it out.
 */
package torderix.com.bwtonpay.business.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torderix.metro.authid.business.bindcard.BindCardActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.wallet.business.recharge.RechargeActivity;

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

/** Recharge (route wallet/moneymeal): a meal is chosen, the recharge cashier pays it by bank card with the sent code; the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeConfirmJobTest {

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
    public void mealIsPaidByBankCardWithTheSentCodeAndTheOrderIsCreatedUnpaid() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        // Amounts are in cents: 300 shows as "¥3.00", and the page waits for that before the meal
        // is tapped.
        PayHandler.setBalance(account, "money", 300);
        // The card is stored on the server with quick pay enabled (has_quick_pay 1), so the
        // cashier can list it.
        PayHandler.bankCards(account).add(new HashMap<>(Map.of("external_id", 61, "account_no", "6222000011114444",
                "account_type_name", "工商银行", "has_quick_pay", 1)));
        RechargeActivity meals = WalletTestSupport.route("msx://m.torderix.com/wallet/moneymeal", RechargeActivity.class);
        WalletTestSupport.awaitText(meals, "¥3.00");
        ((android.view.View) WalletTestSupport.withText(meals.getWindow().getDecorView(), "50元").getParent()).performClick();
        meals.findViewById(com.torderix.metro.wallet.R.id.wallet_btn_recharge).performClick();

        // The pay page is opened from the intent the meal page started, and its amount shows the
        // meal as ¥50.00.
        ConfirmPayActivity pay = AppBoot.open(ConfirmPayActivity.class, WalletTestSupport.started(ConfirmPayActivity.class));
        assertEquals("¥50.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        // Waits for the card list to load from the server before confirming.
        WalletTestSupport.awaitText(pay, "工商银行");
        pay.findViewById(R.id.btn_confirm).performClick();
        ((AlertDialog) WalletTestSupport.awaitDialog("充值金额仅可用于乘车")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The SMS dialog appears asynchronously, so the test waits for the latest dialog to
        // contain the get-code button.
        WalletTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_code) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        code.findViewById(R.id.btn_get_code).performClick();
        // The dialog title changes to the code-sent text only after the SMS request returns. The
        // code is then read from the server's latest flow for the account.
        WalletTestSupport.await(() -> pay.getString(R.string.bwtpay_code_has_sent).equals(((TextView) code.findViewById(R.id.txt_title)).getText().toString()));
        ((EditText) code.findViewById(R.id.ed_code)).setText(PayHandler.smsCode(account, PayHandler.lastSmsFlow(account)));
        code.findViewById(R.id.btn_pos).performClick();

        // The order is written on a background request, so the test polls until the server holds
        // one for the account.
        WalletTestSupport.await(() -> PayHandler.lastOrder(server.state(), account) != null);
        Map<String, Object> order = PayHandler.lastOrder(server.state(), account);
        // 50元 is recorded as 5000 cents on channel 107, and status 101 shows the order is still
        // unpaid.
        assertEquals(107, order.get("pay_channel"));
        assertEquals(5000L, order.get("amount"));
        assertEquals(101, order.get("trade_status"));
        // the quick-pay channel reports its request taken (as PayManager has it); the bank leaves the order unpaid
        ((AlertDialog) WalletTestSupport.awaitDialog(pay.getString(R.string.bwtpay_pay_success))).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dismissing the success dialog finishes the pay page with RESULT_OK.
        WalletTestSupport.await(pay::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(pay).getResultCode());
    }

    @Test
    public void aCardAddedFromThePayPageIsListedOnceBesideTheOtherChannels() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        PayHandler.setBalance(account, "money", 300);
        // The account is real-named but has no card, so the pay page has only the outside channels
        // to list.
        WalletTestSupport.realNamed(account);
        RechargeActivity meals = WalletTestSupport.route("msx://m.torderix.com/wallet/moneymeal", RechargeActivity.class);
        WalletTestSupport.awaitText(meals, "¥3.00");
        ((android.view.View) WalletTestSupport.withText(meals.getWindow().getDecorView(), "50元").getParent()).performClick();
        meals.findViewById(com.torderix.metro.wallet.R.id.wallet_btn_recharge).performClick();

        ConfirmPayActivity pay = AppBoot.open(ConfirmPayActivity.class, WalletTestSupport.started(ConfirmPayActivity.class));
        WalletTestSupport.awaitText(pay, "支付宝");
        // no card yet: the page offers to add one, Alipay stays chosen meanwhile
        ((AlertDialog) WalletTestSupport.awaitDialog("暂无可用的支付方式，请先绑定银行卡")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The offer opens the bind-card page. The card is added on the server before an OK result
        // is handed back, so the reload the result triggers finds it.
        Intent addCard = WalletTestSupport.started(BindCardActivity.class);
        PayHandler.bankCards(account).add(new HashMap<>(Map.of("external_id", 62, "account_no", "6222000011115555",
                "account_type_name", "建设银行", "has_quick_pay", 1)));
        shadowOf(pay).receiveResult(addCard, Activity.RESULT_OK, null);

        WalletTestSupport.awaitText(pay, "建设银行");
        // The rows are counted from the adapter's data, not from the views on screen.
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) pay.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(3, rows.getData().size()); // the card, Alipay and WeChat, each once
    }
}

/*
 * Tests the refund pages in two ways. The first test runs the whole job against StubServer: a
 * balance is set, the refund form is filled from the wallet home and confirmed, the success dialog
 * leads to the history, and its row opens the progress page. The second test needs no server: it
 * builds the progress page straight from an intent and recreates it. Each page of the first test
 * is opened from the intent the previous step actually started, so the extras the app passes along
 * are what the next page receives.
 */
package com.torderix.metro.wallet.business.refund.refundsubmit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.wallet.business.refund.refundhistroy.RefundSchduleListActivity;
import com.torderix.metro.wallet.business.refund.refundschedule.RefundScheduleActivity;
import com.torderix.metro.wallet.business.wallet.WalletIndexActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.PayHandler;
import server.State;
import server.StubServer;

/** Refund, from the wallet home's refund entry: the balance refund is submitted, then listed in the history, whose row opens its progress. */
@RunWith(RobolectricTestRunner.class)
public class RefundJobTest {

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
    public void balanceRefundIsSubmittedListedAndItsProgressShown() throws Exception {
        State.Account account = WalletTestSupport.signIn(server);
        // 500 is in hundredths: 500 / 100 shows as ¥5.00 on both the wallet home and the refund
        // page.
        PayHandler.setBalance(account, "money", 500);
        WalletIndexActivity home = WalletTestSupport.route("msx://m.torderix.com/wallet/index", WalletIndexActivity.class);
        WalletTestSupport.awaitText(home, "¥5.00");
        home.findViewById(R.id.tv_shuoming).performClick(); // the refund entry (mTvRefund)

        // The page is built from the intent the click started, not a new one, so it gets the app's
        // own extras.
        RefundActivity refund = AppBoot.open(RefundActivity.class, WalletTestSupport.started(RefundActivity.class));
        WalletTestSupport.awaitText(refund, "¥5.00");
        ((EditText) refund.findViewById(R.id.ed_name)).setText("张三");
        ((EditText) refund.findViewById(R.id.ed_alipay_account)).setText("13900000000");
        ((EditText) refund.findViewById(R.id.ed_reason)).setText("不再使用");
        refund.findViewById(R.id.btn_confirm).performClick();
        // The success dialog only appears after the submit, and its 确定 is what starts the history
        // page that is picked up below.
        WalletTestSupport.withText(WalletTestSupport.awaitDialog("退款申请已提交").getWindow().getDecorView(), "确定").performClick();
        // The whole 500 is refunded, so the server balance must end at 0.
        assertEquals(0, PayHandler.balance(account, "money"));

        RefundSchduleListActivity history = AppBoot.open(RefundSchduleListActivity.class, WalletTestSupport.started(RefundSchduleListActivity.class));
        WalletTestSupport.awaitText(history, "已提交");
        // findViewById returns the first ll_parent in the tree, which is the first history row.
        history.findViewById(R.id.ll_parent).performClick();
        RefundScheduleActivity progress = AppBoot.open(RefundScheduleActivity.class, WalletTestSupport.started(RefundScheduleActivity.class));
        WalletTestSupport.awaitText(progress, "退款申请已提交");
    }

    /** Recreated (a rotation), the progress page still shows the record its intent brought. */
    @Test
    public void refundProgressKeepsItsRecordWhenRecreated() {
        // Only the apply time is set; every other field of the record keeps its default.
        RefundScheduleResult.Rows row = new Gson().fromJson("{\"refund_apply_time\":\"2026-01-02 10:00\"}", RefundScheduleResult.Rows.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundScheduleActivity.class).putExtra("key", row);
        // setup() followed by recreate() makes a new instance, which must read the record from the
        // intent again.
        RefundScheduleActivity page = Robolectric.buildActivity(RefundScheduleActivity.class, intent).setup().recreate().get();
        // The page splits the apply time at its space, showing "date time" as "date\ntime".
        assertEquals("2026-01-02\n10:00", ((TextView) page.findViewById(R.id.tv_confirm_date)).getText().toString());
    }
}

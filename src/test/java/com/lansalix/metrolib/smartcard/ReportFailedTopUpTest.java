/*
 * Reports a failed top-up through the real screens. setUp logs in a fresh user, enables NFC,
 * scripts the card, binds it, places a top-up order of 20 and confirms it with status 03 through
 * the web-service manager. The test opens the report screen from the menu with the card already in
 * its intent and waits for the read. It picks the order on the selection page, returns it by hand,
 * enters a description and submits. The server's report list must then hold one report with that
 * order number and text.
 */
package com.lansalix.metrolib.smartcard;

import static com.torderix.metro.lanuch.AppBoot.await;
import org.junit.BeforeClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.nfc.FakeCard;
import com.lansalix.metrolib.nfc.OneCartoonCmdConfigTest;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.ReportCardListModel;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;


import server.State;
import server.StubServer;

/** Reporting a failed top-up from the smart-card menu: read the card, link one of its unconfirmed top-ups, describe, submit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeCard.Shadow.class)
public class ReportFailedTopUpTest {

    /**
     * This must equal the card number in OneCartoonCmdConfigTest's file 15, since the screen reads
     * the number from the card.
     */
    private static final String CARD = "31048900123456789012";
    private static StubServer server;
    private String userId;
    /**
     * It is set in setUp from the server's reply, then compared after selection and again after
     * submit.
     */
    private String orderNo;

    @BeforeClass
    public static void startServer() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        Context app = AppBoot.device(false);
        // A new account per run keeps the selection list and the report list down to this test's
        // own entries.
        State.Account account = server.state().accountOrNew("138" + System.nanoTime() % 100000000L);
        UserManager.getInstance(app).setTokenAndLoginStatus(server.state().issueToken(account), true);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId(account.userId);
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        userId = account.userId;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        new OneCartoonCmdConfigTest().putCardOnPhone();

        // a top-up whose load was left unconfirmed (status 03), as the top-up screen reports it
        SmartCardWsManager ws = SmartCardWsManager.getInstance();
        assertTrue(ws.bindCard(userId, CARD, "").isSuccess());
        TopupCardModel topUp = new TopupCardModel();
        topUp.userID = userId;
        topUp.CID = CARD;
        topUp.money = 20;
        // The reply's data is a JSON string. Its orderno is written back into the same model, so
        // rechargeConfirm refers to that order.
        orderNo = new org.json.JSONObject(ws.upPayOrder(topUp).getData()).getString("orderno");
        topUp.orderno = orderNo;
        topUp.status = "03";
        // The selection page later expects exactly one record, the one confirmed here.
        assertTrue(ws.rechargeConfirm(topUp));
    }

    @After
    public void tearDown() {
        // The NFC hardware flag is static shadow state, so it is reset after the test.
        ShadowNfcAdapter.reset();
    }

    @Test
    public void readLinkDescribeSubmit() throws Exception {
        SmartCardMenuActivity menu = AppBoot.open(SmartCardMenuActivity.class, new Intent());
        menu.findViewById(R.id.menu_6).performClick();
        // The intent the menu started is reused with a tech-discovered action and the tag added,
        // so the screen starts with the card already present.
        Intent tap = shadowOf(menu).getNextStartedActivityForResult().intent.setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, FakeCard.tag("04A1B2C3")); // opened, then the card held to the phone
        ReportSmartCardDetailActivity report = AppBoot.open(ReportSmartCardDetailActivity.class, tap);
        TextView cardNo = report.findViewById(R.id.card_number_tv);
        await(() -> cardNo.getText().length() > 0);
        assertEquals("3104 8900 1234 5678 9012", cardNo.getText().toString());
        // The card script holds two trip records, and this list is expected to show two rows.
        assertEquals(2, ((ListView) report.findViewById(R.id.listview1)).getAdapter().getCount());

        report.findViewById(R.id.date_pay_picker).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        // The selection page is built from the intent the report screen started. Its result is
        // handed back by hand with receiveResult.
        SelectRechargeRecordActivity select = Robolectric.buildActivity(SelectRechargeRecordActivity.class, pick.intent).setup().get();
        ListView records = select.findViewById(R.id.data_list_view);
        await(() -> records.getAdapter().getCount() == 1);
        // getView creates the first row. Clicking its item layout is expected to set the selection
        // result that is delivered on the next line.
        records.getAdapter().getView(0, null, records).findViewById(R.id.item_layout).performClick();
        shadowOf(report).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(orderNo, ((TextView) report.findViewById(R.id.order_no_tv)).getText().toString());

        ((EditText) report.findViewById(R.id.report_content)).setText("充值后余额没有变化");
        report.findViewById(R.id.recharge).performClick();
        ReportCardListModel[] reports = new ReportCardListModel[1];
        // Polls the report list. A failed request counts as not yet done, and the wait ends when
        // the user has exactly one report.
        await(() -> {
            try {
                reports[0] = SmartCardWsManager.getInstance().reqReportList(userId);
            } catch (Exception e) {
                return false;
            }
            return reports[0].getData().getRecordList().size() == 1;
        });
        assertEquals(orderNo, reports[0].getData().getRecordList().get(0).getOrderNo());
        assertEquals("充值后余额没有变化", reports[0].getData().getRecordList().get(0).getDescribes());
    }
}

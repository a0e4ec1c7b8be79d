/*
 * Drives the smart-card menu screens under Robolectric against a stub server that is started once
 * for the class. Before each test a fresh account is created, signed in, saved as the current user
 * and given CARD as a bound card through SmartCardWsManager, so every test starts with that card
 * on the server. Tests reach a screen by clicking a menu entry, take the intent the click started
 * and open it themselves with AppBoot.open. They wait with await for asynchronous loads before
 * asserting on rows built from the list adapter. Card reads are scripted through FakeCard, and the
 * NFC adapter shadow is reset after each test.
 */
package com.lansalix.metrolib.smartcard;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.nfc.FakeCard;
import com.lansalix.metrolib.nfc.OneCartoonCmdConfigTest;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Response;
import server.State;
import server.StubServer;

/** Smart-card menu: my cards (list, unbind, add), the card's transactions, recharge records, the one-card invoices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeCard.Shadow.class)
public class SmartCardMenuTest {

    /**
     * Bound in setUp for every test, so each new account's card list starts with this one card.
     */
    private static final String CARD = "31048900123456789012";
    private static StubServer server;
    private String userId;

    @BeforeClass
    public static void startServer() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void signInWithABoundCard() throws Exception {
        Context app = AppBoot.device(false);
        // The phone number is "137" plus the nanosecond clock modulo 10^8, so each test most
        // likely gets a new account with no cards left by another test. The remainder is not
        // zero-padded, so a remainder of 4521 gives "1374521".
        State.Account account = server.state().accountOrNew("137" + System.nanoTime() % 100000000L);
        // The stub server issues the token for this account, and it is stored with login status
        // true, so the app's web-service calls run as this user.
        UserManager.getInstance(app).setTokenAndLoginStatus(server.state().issueToken(account), true);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId(account.userId);
        // Screens take the user id from the saved user info, so it must be stored here; userId is
        // also kept for the tests' direct service calls.
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        userId = account.userId;
        // The bind goes straight to the service, not through a screen, and if it fails the test
        // stops before its own steps.
        assertTrue(SmartCardWsManager.getInstance().bindCard(userId, CARD, "通勤卡").isSuccess());
    }

    @After
    public void tearDown() {
        // The NFC tests set the hardware-exists and enabled flags on the shadow; resetting here
        // keeps those flags out of the next test.
        ShadowNfcAdapter.reset();
    }

    /**
     * Opens the menu with an empty intent and clicks the entry with the given view id. Robolectric
     * records the started activity but does not launch it, so the intent is returned for the test
     * to open; it is null if the click started nothing.
     */
    private static Intent entry(int id) {
        SmartCardMenuActivity menu = AppBoot.open(SmartCardMenuActivity.class, new Intent());
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** A top-up loaded onto the card, as the top-up screen confirms it. */
    private void loadTopUp(String card, int money) throws Exception {
        TopupCardModel topUp = new TopupCardModel();
        topUp.userID = userId;
        topUp.CID = card;
        topUp.money = money;
        // The order number is read from the JSON data of the order just created, so the
        // confirmation refers to that order; the money counts as loaded only once rechargeConfirm
        // reports true.
        topUp.orderno = new org.json.JSONObject(SmartCardWsManager.getInstance().upPayOrder(topUp).getData()).getString("orderno");
        topUp.status = "00";
        assertTrue(SmartCardWsManager.getInstance().rechargeConfirm(topUp));
    }

    @Test
    public void myCardsListAndUnbind() throws Exception {
        Intent opened = entry(R.id.menu_1);
        assertEquals(MySmartCardActivity.class.getName(), opened.getComponent().getClassName());

        MySmartCardActivity cards = AppBoot.open(MySmartCardActivity.class, opened);
        ListView list = cards.findViewById(R.id.data_list_view);
        // The adapter fills asynchronously, so the test waits for the single bound card before it
        // touches the row.
        await(() -> list.getAdapter().getCount() == 1);
        // getView with no recycled view builds row 0 afresh, and its unbind button acts on that
        // card. The list is then expected to be empty both on screen and on the server.
        list.getAdapter().getView(0, null, list).findViewById(R.id.unbind).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, SmartCardWsManager.getInstance().reqCardList(userId).size());
    }

    @Test
    public void transactionsOfTheCardHeld() throws Exception {
        // A confirmed top-up of 50 gives the card one transaction for the records screen to show.
        loadTopUp(CARD, 50);
        Context app = AppBoot.device(false);
        // NFC is reported present on the package manager, the adapter shadow and the adapter
        // itself, so the device counts as NFC-capable; putCardOnPhone then scripts the card's
        // answers.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        new OneCartoonCmdConfigTest().putCardOnPhone();

        // The intent gets the tech-discovered action and a fake tag, as if the card were held to
        // the phone when the screen opened.
        Intent opened = entry(R.id.menu_2).setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, FakeCard.tag("04A1B2C3"));
        SmartCardDetailActivity detail = AppBoot.open(SmartCardDetailActivity.class, opened);
        // The card number appears only after the card has been read, so waiting for it makes the
        // records click come after the read.
        await(() -> ((TextView) detail.findViewById(R.id.card_number_tv)).getText().length() > 0);
        detail.findViewById(R.id.records).performClick();
        SmartCardDealDetailActivity records = AppBoot.open(SmartCardDealDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView list = records.findViewById(R.id.listview1);
        await(() -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        // Type and fee are joined with a space, so one check covers the top-up type and the 50
        // shown with two decimals.
        assertEquals("充值 50.00", ((TextView) row.findViewById(R.id.tv_type)).getText() + " " + ((TextView) row.findViewById(R.id.fee)).getText());
    }

    @Test
    public void oneCardInvoiceHistory() throws Exception {
        List<Map<String, Object>> invoices = new ArrayList<>();
        invoices.add(Response.obj("invoiceOrderNo", "INV9001", "orderAmount", 5000, "createTime", "2024-12-02 08:30:00",
                "invoiceStatus", 2, "qrurl", "http://127.0.0.1/invoice/INV9001.pdf"));
        // The invoice list is seeded on the server under this user's id, so the invoice screen's
        // request returns this one invoice.
        server.state().<List<Map<String, Object>>>table("metrolib.cardInvoices").put(userId, invoices);

        Intent opened = entry(R.id.menu_5);
        SmartCardInvoiceActivity invoice = AppBoot.open(SmartCardInvoiceActivity.class, opened);
        ListView list = invoice.findViewById(R.id.data_list_view);
        // The adapter may still be unset until the request returns, so null is checked before the
        // count.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView no = list.getAdapter().getView(0, null, list).findViewById(R.id.trip_id_tv);
        // The invoice number is shown with two leading spaces.
        assertEquals("  INV9001", no.getText().toString());
        // An item click is expected to open the web screen with the invoice's qrurl as its
        // STIG_targetURL extra.
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(invoice).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/invoice/INV9001.pdf", page.getStringExtra("STIG_targetURL"));
    }

    @Test
    public void invoiceATopUpFromTheCardPage() throws Exception {
        String card = "31048900555566667777"; // a second card: the server keeps CARD's top-ups for the other tests
        assertTrue(SmartCardWsManager.getInstance().bindCard(userId, card, "报销卡").isSuccess());
        loadTopUp(card, 30);

        MySmartCardActivity cards = AppBoot.open(MySmartCardActivity.class, entry(R.id.menu_1));
        ListView cardList = cards.findViewById(R.id.data_list_view);
        // The list holds two cards, CARD from setUp and the one bound here, and the test expects
        // the new card at position 1.
        await(() -> cardList.getAdapter().getCount() == 2);
        cardList.getAdapter().getView(1, null, cardList).findViewById(R.id.go_to_make_bill).performClick();
        SmartCardInvoiceActivity invoice = AppBoot.open(SmartCardInvoiceActivity.class, shadowOf(cards).getNextStartedActivity());
        ListView topUps = invoice.findViewById(R.id.topup_list_view);
        await(() -> topUps.getAdapter() != null && topUps.getAdapter().getCount() == 1);
        android.view.View row = topUps.getAdapter().getView(0, null, topUps);
        // One top-up of 30 is listed, shown as "  ¥30.00" with two leading spaces.
        assertEquals("  ¥30.00", ((TextView) row.findViewById(R.id.real_fee)).getText().toString());

        // Clicking the top-up row invoices it. The history list is looked up again afterwards,
        // because it may be absent, or have no adapter, until the invoice is made.
        row.performClick();
        await(() -> invoice.findViewById(R.id.data_list_view) != null
                && ((ListView) invoice.findViewById(R.id.data_list_view)).getAdapter() != null);
        ListView history = invoice.findViewById(R.id.data_list_view);
        assertEquals(1, history.getAdapter().getCount());
        android.view.View invoiced = history.getAdapter().getView(0, null, history);
        assertEquals("  ¥30.00", ((TextView) invoiced.findViewById(R.id.real_fee)).getText().toString());
        assertEquals(null, com.lansalix.metrolib.webservice.InvoiceWsManager.getInstance().reqSmartCard(null, card));
    }

    @Test
    public void addACardByHoldingIt() throws Exception {
        Context app = AppBoot.device(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        new OneCartoonCmdConfigTest().putCardOnPhone();
        // The scripted answer carries the number 31048900999988887777 inside the card data, and
        // the add screen is expected to show it in its number field.
        FakeCard.answer("00B0950000", "01092410FFFFFFFF0100" + "31048900999988887777" + "2024010120291231" + "9000");

        MySmartCardActivity cards = AppBoot.open(MySmartCardActivity.class, entry(R.id.menu_1));
        // The add button is found by its text in the title bar, not by id.
        clickText(cards.findViewById(R.id.titlebar), "添加");
        Intent opened = shadowOf(cards).getNextStartedActivity().setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, FakeCard.tag("04A1B2C3"));
        AddSmartCardActivity add = AppBoot.open(AddSmartCardActivity.class, opened);
        TextView number = add.findViewById(R.id.card_no_edit);
        await(() -> number.getText().length() > 0);
        assertEquals("31048900999988887777", number.getText().toString());
        ((TextView) add.findViewById(R.id.nickname_edit)).setText("备用卡");
        add.findViewById(R.id.bind).performClick();
        // Binding finishes the add screen, after which the server lists two cards: CARD and the
        // new one.
        await(add::isFinishing);
        assertEquals(2, SmartCardWsManager.getInstance().reqCardList(userId).size());
    }

    @Test
    public void rechargeRecords() throws Exception {
        TopupCardModel topUp = new TopupCardModel();
        topUp.userID = userId;
        topUp.CID = CARD;
        topUp.money = 20;
        // Unlike in loadTopUp, the order is created but never confirmed, so its record is expected
        // to show the pending-payment status.
        assertTrue(SmartCardWsManager.getInstance().upPayOrder(topUp).isSuccess());

        RechargeRecordActivity records = AppBoot.open(RechargeRecordActivity.class, entry(R.id.menu_4));
        ListView list = records.findViewById(R.id.data_list_view);
        await(() -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(" 状态： 待支付", ((TextView) row.findViewById(R.id.item_4)).getText().toString());
        // Each label text begins with a space, and the card number follows its label.
        assertEquals(" 卡号： " + CARD, ((TextView) row.findViewById(R.id.item_3)).getText().toString());
    }

    /**
     * Searches the view tree depth-first and clicks the first TextView whose text equals the given
     * text. A match whose performClick returns false does not stop the search, so a later matching
     * view is tried. A false result means nothing was clicked.
     */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

package com.lansalix.metrolib.smartcard;

import static com.torderix.metro.lanuch.AppBoot.await;
import org.junit.BeforeClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.nfc.FakeCard;
import com.lansalix.metrolib.nfc.OneCartoonCmdConfigTest;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.result.TopUpPayWsResult;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.unionpay.UPPayStandInActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;


import server.StubServer;
import server.State;

/** Card top-up from the smart-card menu: tap the card, see it, pick an amount, pay; leaving a paid top-up warns of the refund. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeCard.Shadow.class)
public class CardRechargeTest {

    /**
     * One server serves the whole class. Each test uses its own account, so the pay-list check
     * that expects exactly one record is not upset by earlier tests.
     */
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
    public void setUp() throws Exception {
        Context app = AppBoot.device(false);
        // nanoTime differs from call to call, so accountOrNew normally creates a fresh account
        // with no records.
        State.Account account = server.state().accountOrNew("139" + System.nanoTime() % 100000000L);
        account.realName = "张三";
        // The token comes from the stub server for this account, so the app's later requests go
        // out as this user.
        UserManager.getInstance(app).setTokenAndLoginStatus(server.state().issueToken(account), true);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId(account.userId);
        user.setMobile(account.phone);
        user.setRealNameAuth(true);
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        userId = account.userId;
        SharePreference.getInstance().setNoNeedNfcCardRechargeDialog(true);
        // The feature flag, the hardware flag and the enabled adapter are all set, so every NFC
        // check the screen might make passes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // This reuses the one-card script. putCardOnPhone is an ordinary instance method, so a
        // throwaway instance is enough to call it.
        new OneCartoonCmdConfigTest().putCardOnPhone();
        // The card is bound with the number the scripted card reports, before any screen reads it.
        assertTrue(SmartCardWsManager.getInstance().bindCard(userId, "31048900123456789012", "").isSuccess());
    }

    @After
    public void tearDown() {
        // setNfcHardwareExists changes static shadow state, so it is cleared after each test.
        ShadowNfcAdapter.reset();
    }

    /** A CPU card (NfcA ATQA 0400, SAK 0x20, with IsoDep) held to the phone. */
    private static Intent tap() {
        // Tech ids 1 and 3 pair in order with the two bundles. The first bundle carries sak and
        // atqa, and the second stays empty.
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x20);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Tag tag = Tag.createMockTag(AByteArray.hexToByte("04A1B2C3").getBytes(), new int[]{1, 3}, new Bundle[]{nfcA, new Bundle()}, 0L);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** From the menu: the card read, 50 picked, the order placed and the payment plugin opened. */
    private ActivityController<CardRechargeActivity> readAndPay() throws Exception {
        SmartCardMenuActivity menu = AppBoot.open(SmartCardMenuActivity.class, new Intent());
        menu.findViewById(R.id.menu_3).performClick();
        ActivityController<CardRechargeActivity> controller = Robolectric.buildActivity(CardRechargeActivity.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).setup(); // taken off both lists of started pages
        CardRechargeActivity activity = controller.get();

        // newIntent hands the tap to the page that is already running, the way Android delivers a
        // new intent to an existing activity.
        controller.newIntent(tap());
        TextView cardNo = activity.findViewById(R.id.card_number_tv);
        // The card is read in the background, so the test waits for the number to appear before
        // checking any field.
        await(() -> cardNo.getText().length() > 0);
        // The number is shown in groups of four digits. Balance 5000 cents shows as 50.00 and the
        // deposit of 2000 as 20.00.
        assertEquals("3104 8900 1234 5678 9012", cardNo.getText().toString());
        assertEquals("50.00", ((TextView) activity.findViewById(R.id.card_blance_tv)).getText().toString());
        assertEquals("20.00", ((TextView) activity.findViewById(R.id.deposit_tv)).getText().toString());
        assertEquals("2024.01.01 - 2029.12.31", ((TextView) activity.findViewById(R.id.validity_tv)).getText().toString());
        RadioGroup amounts = activity.findViewById(R.id.group);
        assertEquals(3, amounts.getChildCount());

        // RadioGroup.check takes a view id, so one of the three amount buttons must have id 50.
        amounts.check(50);
        activity.findViewById(R.id.pay).performClick();
        // the order is placed, then the payment plugin opens; its stand-in answers (unpaid)
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return controller;
    }

    @Test
    public void readCardPickAmountAndPayUnpaid() throws Exception {
        CardRechargeActivity activity = readAndPay().get();
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UPPayStandInActivity.class.getName(), pay.intent.getComponent().getClassName());
        UPPayStandInActivity plugin = Robolectric.buildActivity(UPPayStandInActivity.class, pay.intent).setup().get();
        shadowOf(activity).receiveResult(pay.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        TopUpPayWsResult[] records = new TopUpPayWsResult[1];
        // Polls the server. A failed request counts as not yet done, and the wait ends only when
        // the user's single record has status 3.
        await(() -> {
            try {
                records[0] = SmartCardWsManager.getInstance().reqPayListWs(userId, 1, 10, "");
            } catch (Exception e) {
                return false;
            }
            return records[0].getList().size() == 1 && "3".equals(records[0].getList().get(0).getStatus());
        });
        assertEquals("50.00", records[0].getList().get(0).getRechargePrice());
    }

    @Test
    public void aCardTakenAwayDuringTheFirstReadCanBeTappedAgain() throws Exception {
        SmartCardMenuActivity menu = AppBoot.open(SmartCardMenuActivity.class, new Intent());
        menu.findViewById(R.id.menu_3).performClick();
        ActivityController<CardRechargeActivity> controller = Robolectric.buildActivity(CardRechargeActivity.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).setup();
        // While away is set, connect throws, so the first read fails. The second tap, with away
        // cleared, must still fill the card number on the same page.
        FakeCard.away = true;
        controller.newIntent(tap());
        FakeCard.away = false;
        controller.newIntent(tap());
        TextView cardNo = controller.get().findViewById(R.id.card_number_tv);
        await(() -> cardNo.getText().length() > 0);
    }

    @Test
    public void leavingAPaidTopUpWarnsOfTheRefund() throws Exception {
        CardRechargeActivity activity = readAndPay().get();
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        // the test, as the payment plugin, says paid: the page loads the card; the server issues no load MAC for an order it has not seen paid
        shadowOf(activity).receiveResult(pay.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        // The latest dialog is fetched again on each poll, since a newer dialog can replace the
        // one seen earlier.
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("充值异常，请重新贴卡继续充值"));

        ((com.hjq.bar.TitleBar) activity.findViewById(R.id.titlebar)).getLeftView().performClick();
        // Pressing back through the title bar's left view makes the refund warning the newest
        // dialog.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(text(warning.getWindow().getDecorView()).contains("您的充值金额会在一个小时内退回原账户"));
        click(warning.getWindow().getDecorView(), "取消并离开");
        // Runs pending main-thread work, so the leave action has started the hint page before the
        // started intent is read.
        AppBoot.idle();
        Intent hint = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardHintActivity.class.getName(), hint.getComponent().getClassName());
        CardHintActivity page = AppBoot.open(CardHintActivity.class, hint);
        assertEquals("充值未完成", ((TextView) page.findViewById(R.id.text_status)).getText().toString());
        assertEquals("您的充值金额会在一个小时内退回原账户。", ((TextView) page.findViewById(R.id.hint_info)).getText().toString());
    }

    /**
     * Joins the text of every TextView in the subtree, depth-first and with no separators, so
     * contains can match text split across neighbouring views.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Clicks the first TextView, depth-first, whose text equals the label exactly, and returns
     * performClick's result. It returns false if no view matches.
     */
    private static boolean click(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}

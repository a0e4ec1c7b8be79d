package com.lansalix.metrolib.smartcard;

import com.facebook.soloader.SoLoader;
import org.junit.BeforeClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.nfc.FakeCard;
import com.lansalix.metrolib.nfc.OneCartoonCmdConfigTest;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.result.TopUpPayWsResult;
import com.torderix.keymodule.KeyManager;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.unionpay.UPPayStandInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.function.BooleanSupplier;

import server.StubServer;
import server.State;

/** Card top-up: tap the card, see it, pick an amount, pay (the stand-in answers unpaid). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, shadows = FakeCard.Shadow.class)
public class CardRechargeTest {

    @BeforeClass
    public static void hostHasNoNativeLibraries() {
        SoLoader.setInTestMode(); // Fresco's loader on the host JVM, before App starts
    }

    private Application app;
    private String userId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        if (System.getProperty("stub.port") == null) {
            System.setProperty("stub.port", "0");
        }
        StubServer server = StubServer.start();
        // bwtconfig.json points the app at the stand-in; this one listens on a free port
        BwtAutoModuleRegister.getInstance().setInterceptorDomain(server.baseUrl());
        HttpReqManager.init(new HttpRequestConfig.Builder(app).setAppId("msx-ccb-local")
                .setBaseUrl(server.baseUrl() + "api/").setPublickKey(KeyManager.getPublicKey(app)).setCityId("2201").build());
        State.Account account = server.state().accountOrNew("139" + System.nanoTime() % 100000000L);
        account.realName = "张三";
        String token = server.state().issueToken(account);
        UserManager.getInstance(app).setTokenAndLoginStatus(token, true);
        HttpReqManager.getInstance().setToken(token);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId(account.userId);
        user.setMobile(account.phone);
        user.setRealNameAuth(true);
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        userId = account.userId;
        SharePreference.getInstance().setNoNeedNfcCardRechargeDialog(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        new OneCartoonCmdConfigTest().putCardOnPhone();
    }

    @After
    public void tearDown() {
        ShadowNfcAdapter.reset();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A CPU card (NfcA ATQA 0400, SAK 0x20, with IsoDep) held to the phone. */
    private static Intent tap() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x20);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Tag tag = Tag.createMockTag(AByteArray.hexToByte("04A1B2C3").getBytes(), new int[]{1, 3}, new Bundle[]{nfcA, new Bundle()}, 0L);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void readCardPickAmountAndPayUnpaid() throws Exception {
        assertTrue(SmartCardWsManager.getInstance().bindCard(userId, "31048900123456789012", "").isSuccess());
        ActivityController<CardRechargeActivity> controller = Robolectric.buildActivity(CardRechargeActivity.class).setup();
        CardRechargeActivity activity = controller.get();

        controller.newIntent(tap());
        TextView cardNo = activity.findViewById(R.id.card_number_tv);
        await(() -> cardNo.getText().length() > 0);
        assertEquals("3104 8900 1234 5678 9012", cardNo.getText().toString());
        assertEquals("50.00", ((TextView) activity.findViewById(R.id.card_blance_tv)).getText().toString());
        assertEquals("20.00", ((TextView) activity.findViewById(R.id.deposit_tv)).getText().toString());
        assertEquals("2024.01.01 - 2029.12.31", ((TextView) activity.findViewById(R.id.validity_tv)).getText().toString());
        RadioGroup amounts = activity.findViewById(R.id.group);
        assertEquals(3, amounts.getChildCount());

        amounts.check(50);
        activity.findViewById(R.id.pay).performClick();
        // the order is placed, then the payment plugin opens; its stand-in answers (unpaid)
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UPPayStandInActivity.class.getName(), pay.intent.getComponent().getClassName());
        UPPayStandInActivity plugin = Robolectric.buildActivity(UPPayStandInActivity.class, pay.intent).setup().get();
        shadowOf(activity).receiveResult(pay.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        TopUpPayWsResult[] records = new TopUpPayWsResult[1];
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
}

/*
 * Drives the TJMetroSdk singleton against a StubServer that setUp starts for every test. Each test
 * gets a fresh account and token, and the SDK is pointed at the server's base URL. The SDK is
 * initialised with a newly generated RSA public key and is handed the user through the
 * update-user-info callback. Answers arrive on the SDK's own threads, so each test passes a
 * callback that writes into an AtomicReference and then polls it with await. Some ride-code tests
 * skip the SDK facade and set fields on the QrCodeManager singleton directly, so setUp resets that
 * singleton's token flag.
 */
package com.torderix.draneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.torderix.draneria.business.view.DRANERIAAliSignResultActivity;
import com.torderix.draneria.bwtinterface.OnGetInvoiceUrlCallBack;
import com.torderix.draneria.bwtinterface.OnGetPayChannelListCallBack;
import com.torderix.draneria.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.draneria.bwtinterface.OnSetDefaultPayChannelResultCallBack;
import com.torderix.draneria.entity.PayChannelEntity;
import com.torderix.draneria.bwtinterface.OnSignPayChannelResultCallBack;
import com.torderix.draneria.bwtinterface.OnTripPayResultCallBack;
import com.torderix.draneria.bwtinterface.OnUnSignPayChannelResultCallBack;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import draneria.api.SdkUtils;
import server.PayHandler;
import server.State;
import server.StubServer;

/** The Tianjin ride code and pay ways through TJMetroSdk, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TJMetroSdkTest {
    /**
     * Account created in setUp for this test. Tests change its extra data, trips and signed pay
     * ways on the server through it.
     */
    private State.Account account;

    /** Runs the main looper until the reference is set (the SDK answers through io threads). */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, so a missing answer fails after about five
        // seconds plus looper work. Idling the main looper on every round lets callbacks posted to
        // the main thread run.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A null answer and no answer look the same, so every callback must set a non-null value.
        // The message "no answer" marks a timeout, not a wrong value.
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("stub.port", "0");
        // The address actually used is read back from baseUrl() below, so the port chosen at start
        // need not be known here.
        StubServer server = StubServer.start();
        // The key is 139 followed by the nanoTime remainder, so each test normally gets a new
        // account. For example, nanoTime 1234567890123 gives 67890123, so the key is 13967890123.
        account = server.state().accountOrNew("139" + System.nanoTime() % 100000000);
        String token = server.state().issueToken(account);
        TJMetroSdk sdk = TJMetroSdk.getInstance();
        sdk.setRelease(false);
        // The tests depend on the SDK's requests reaching this server's base URL.
        sdk.setDebugDomain(server.baseUrl());
        // A fresh 1024-bit RSA pair is made each run. Only its public half is passed,
        // Base64-encoded with NO_WRAP so the key is one unbroken string.
        java.security.KeyPairGenerator rsa = java.security.KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        String appPublicKey = android.util.Base64.encodeToString(rsa.generateKeyPair().getPublic().getEncoded(), android.util.Base64.NO_WRAP);
        // initRideSdk must report success, or the whole test stops here.
        assertTrue(sdk.initRideSdk(RuntimeEnvironment.getApplication(), "2201", appPublicKey));
        // Drops any user kept from an earlier test before the new account is supplied.
        sdk.cleanUserInfo();
        draneria.pay.QrCodeManager.getInstance().tokenValid = false; // the singleton outlives a test
        // Each request for user info is answered with this test's userId and token.
        sdk.registerUpdateUserInfoCallBack(callBack -> callBack.applyUserInfo(account.userId, token));
    }

    /**
     * Starts a ride-code request and returns the reference its answer lands in. Pass the result to
     * await.
     */
    private static AtomicReference<Object> qrCode() {
        AtomicReference<Object> out = new AtomicReference<>();
        TJMetroSdk.getInstance().getQrCode(answerInto(out));
        return out;
    }

    /** A ride-code callback that puts the bitmap, or the error code, in the reference. */
    private static OnGetQrCodeCallBack answerInto(AtomicReference<Object> out) {
        return new OnGetQrCodeCallBack() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                out.set(bitmap);
            }

            @Override
            public void error(String code, String msg) {
                out.set(code);
            }
        };
    }

    @Test
    public void rideCodeIsDrawnOnceOpenedAndAgainOfflineFromTheCache() throws Exception {
        // Before the ride-code business is opened, the request ends in error code 1001 instead of
        // a bitmap.
        assertEquals("1001", await(qrCode()));
        AtomicReference<String> opened = new AtomicReference<>();
        TJMetroSdk.getInstance().openQrCodeBusiness(new com.torderix.draneria.bwtinterface.OnOpenQrCodeBusinessCallBack() {
            @Override
            public void success() {
                opened.set("ok");
            }

            @Override
            public void error(String code, String msg) {
                opened.set(code);
            }
        });
        assertEquals("ok", await(opened));

        // Once opened, the online code is a bitmap 800 pixels wide, and the counter stored under
        // QRCODEGENCOUNT reads 1.
        Bitmap online = (Bitmap) await(qrCode());
        assertEquals(800, online.getWidth());
        assertEquals(1, SdkUtils.getRideCodeInt("QRCODEGENCOUNT"));

        // With no active network info the device looks offline. The next request still yields a
        // bitmap and the counter goes to 2, so a code is drawn without the server.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(await(qrCode()) instanceof Bitmap);
        assertEquals(2, SdkUtils.getRideCodeInt("QRCODEGENCOUNT"));
    }

    @Test
    public void unpaidTripBlocksTheCodeAndItsChargeAgainStaysUnpaid() throws Exception {
        // Puts an open time into the account's extra data and a trip T1 in state 4 with amountDue
        // 300. With these on the server, the ride code answers 2001.
        account.extra.put("tj.openTime", "2026-12-12 08:00:00");
        // Map.of is immutable, so the trip is copied into a HashMap that can be changed later.
        PayHandler.travels(account).add(new java.util.HashMap<>(Map.of("travelId", "T1", "state", 4, "amountDue", 300)));
        assertEquals("2001", await(qrCode()));

        AtomicReference<String> paid = new AtomicReference<>();
        TJMetroSdk.getInstance().tripPay("T1", new OnTripPayResultCallBack() {
            @Override
            public void success() {
                paid.set("paid");
            }

            @Override
            public void error(String code, String msg) {
                paid.set(code);
            }
        });
        // Paying T1 through the SDK ends in 4002 rather than success.
        assertEquals("4002", await(paid));
    }

    @Test
    public void alipayAgreementOpensItsPageAndReturnsThroughTheDeepLinkUnsignNeedsASignedWay() throws Exception {
        AtomicReference<String> signed = new AtomicReference<>();
        // Signing pay way 102 on channel 1 starts a page instead of answering. The loop below
        // therefore polls for a started activity, not for the callback.
        TJMetroSdk.getInstance().signPayChannel("1", "102", new OnSignPayChannelResultCallBack() {
            @Override
            public void success() {
                signed.set("signed");
            }

            @Override
            public void error(String code, String msg) {
                signed.set(code);
            }
        });
        Intent page = null;
        for (int i = 0; i < 500 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        // The signed value is the failure message, so an early error code shows if no page was
        // started.
        assertNotNull(signed.get(), page);
        assertTrue(page.getDataString().contains("alipayAgreement"));
        Robolectric.buildActivity(DRANERIAAliSignResultActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("draneria://alisign?code=10000"))).create();
        assertEquals("signed", signed.get());

        AtomicReference<String> unsigned = new AtomicReference<>();
        OnUnSignPayChannelResultCallBack unsign = new OnUnSignPayChannelResultCallBack() {
            @Override
            public void success() {
                unsigned.set("ok");
            }

            @Override
            public void error(String code, String msg) {
                unsigned.set(code);
            }
        };
        TJMetroSdk.getInstance().unSignPayChannel("1", "102", unsign);
        // Unsigning before the server records 102 as signed gives 3001.
        assertEquals("3001", await(unsigned));
        PayHandler.payWaySigned(account, "102");
        // Cleared first because await returns as soon as the reference is non-null. Otherwise it
        // would see the old 3001.
        unsigned.set(null);
        TJMetroSdk.getInstance().unSignPayChannel("1", "102", unsign);
        assertEquals("ok", await(unsigned));
    }

    @Test
    public void serverErrorsOfTheRideCodeAreReportedAndReplayedOffline() throws Exception {
        draneria.pay.QrCodeManager manager = draneria.pay.QrCodeManager.getInstance();
        AtomicReference<Object> first = new AtomicReference<>();
        // Installs the test callback on QrCodeManager directly, bypassing TJMetroSdk.
        manager.qrCodeCallback = answerInto(first);
        // a four-digit business error is reported at once and kept for offline attempts
        manager.offlineMode = false;
        // With offlineMode false, handleRefreshError reports at once on the calling thread, so
        // first.get() is checked without await.
        manager.handleRefreshError("1002", "auth refused");
        assertEquals("1002", first.get());
        first.set(null);
        // With offlineMode true, a new request answers with the kept 1002 instead of reaching the
        // server.
        manager.offlineMode = true;
        manager.requestQrCodeData();
        assertEquals("1002", await(first));

        // "0001" (and five-digit codes) retry once offline; with nothing stored the offline source answers 99999
        SdkUtils.putRideCode("QRCODEAUTHERROR", "");
        first.set(null);
        manager.offlineMode = false;
        manager.handleRefreshError("0001", "busy");
        assertEquals("99999", await(first));
    }

    @Test
    public void theDrawnCodeCarriesThePacketBytesAsBuilt() throws Exception {
        // Stores this account's userId under USERID so the build runs with a known user.
        SdkUtils.putUserString("USERID", account.userId);
        com.torderix.draneria.entity.QRCodeDataEntity auth = new com.torderix.draneria.entity.QRCodeDataEntity();
        // Makes an SM2 pair on sm2p256v1 from the private scalar 123456789. q is the 65-byte
        // uncompressed point: 0x04, then 32-byte x and 32-byte y. The public key is q in hex
        // without its first two hex digits, and the private key is d as exactly 32 unsigned bytes
        // in hex.
        java.math.BigInteger d = java.math.BigInteger.valueOf(123456789);
        byte[] q = org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1").getG().multiply(d).normalize().getEncoded(false);
        auth.setPubKey(org.bouncycastle.util.encoders.Hex.toHexString(q).substring(2));
        auth.setPriKey(org.bouncycastle.util.encoders.Hex.toHexString(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, d)));
        // A fixed 32-hex-digit value, so 16 bytes once decoded.
        auth.setbAuthSign("f0e1d2c3b4a5968778695a4b3c2d1e0f");
        AtomicReference<Object> drawn = new AtomicReference<>();
        draneria.pay.QrCodeManager manager = draneria.pay.QrCodeManager.getInstance();
        manager.qrCodeCallback = answerInto(drawn);
        // buildQrCode answers through qrCodeCallback, so await waits for the bitmap.
        manager.buildQrCode(auth);
        Bitmap code = (Bitmap) await(drawn);
        // Reads the pixels back and decodes them with ZXing. PURE_BARCODE tells the reader the
        // image holds only the code, with no surrounding scene.
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        com.google.zxing.Result read = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), px))),
                Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE));
        // BYTE_SEGMENTS gives the raw bytes of the byte-mode segment, so the checks see bytes and
        // not text decoded in some charset.
        byte[] payload = ((java.util.List<byte[]>) read.getResultMetadata().get(com.google.zxing.ResultMetadataType.BYTE_SEGMENTS)).get(0);
        // 110 bytes of fields, the 16 random bytes, then b_len, ffminus and the 64-byte signature
        assertEquals(192, payload.length);
        // Payload bytes 29 to 92 must equal q without its leading 0x04, which is the 64-byte x
        // then y of the public key.
        assertEquals(java.util.Arrays.toString(java.util.Arrays.copyOfRange(q, 1, 65)),
                java.util.Arrays.toString(java.util.Arrays.copyOfRange(payload, 29, 93)));
        // 110 + 16 = 126, so b_len sits at index 126 and ffminus at 127. The signature fills 128
        // to 191, which gives the 192 bytes checked above.
        assertEquals(65, payload[126]);
    }

    @Test
    public void signedPayWaysAreListedOneIsMadeDefaultAndTheInvoicePageIsGiven() throws Exception {
        // Only way 103 is recorded as signed, and the listed ways come back with exactly one
        // entry.
        PayHandler.payWaySigned(account, "103");
        AtomicReference<Object> usable = new AtomicReference<>();
        TJMetroSdk.getInstance().getPayChannelList(new OnGetPayChannelListCallBack() {
            @Override
            public void success(java.util.List<PayChannelEntity> list) {
                usable.set(list);
            }

            @Override
            public void error(String code, String msg) {
                usable.set(code);
            }
        });
        java.util.List<?> ways = (java.util.List<?>) await(usable);
        assertEquals(1, ways.size());

        AtomicReference<String> result = new AtomicReference<>();
        OnSetDefaultPayChannelResultCallBack setDefault = new OnSetDefaultPayChannelResultCallBack() {
            @Override
            public void success() {
                result.set("ok");
            }

            @Override
            public void error(String code, String msg) {
                result.set(code);
            }
        };
        TJMetroSdk.getInstance().setDefaultPayChannel("1", setDefault);
        // Making channel 1 the default fails with 3001, while channel 2 below succeeds.
        assertEquals("3001", await(result));
        result.set(null);
        TJMetroSdk.getInstance().setDefaultPayChannel("2", setDefault);
        assertEquals("ok", await(result));

        AtomicReference<String> invoice = new AtomicReference<>();
        TJMetroSdk.getInstance().getInvoiceUrl(new OnGetInvoiceUrlCallBack() {
            @Override
            public void success(String url) {
                invoice.set(url);
            }

            @Override
            public void error(String code, String msg) {
                invoice.set(code);
            }
        });
        // The URL must contain the invoice path with this account's userId as its query.
        assertTrue(await(invoice).contains("/tj-metro-sdk-app/h5/invoice?userId=" + account.userId));
    }
}

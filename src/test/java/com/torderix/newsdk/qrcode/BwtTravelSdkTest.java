/*
 * Drives the ride-code SDK end to end under Robolectric against a StubServer backend. init() loads
 * the SDK credentials from the app's assets, installs a signing certificate and a fixed
 * ANDROID_ID, points the singleton SDK at the server and registers an app-side signing callback
 * that counts how often it is asked. Every test calls init() first, because the SDK instance and
 * the static counter outlive a single test. Answers come back on other threads, so getQrCode and
 * await keep idling the main looper until a callback fills an AtomicReference. A test can put a
 * row in the server's state table to move a card onto a rule under which the phone builds the code
 * itself.
 */
package com.torderix.newsdk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;


import com.torderix.draneria.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.entity.CityInfo;
import com.torderix.newsdk.qrcode.entity.RequestInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

/** The SDK's jobs as the app calls them (RideCodeModule), against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BwtTravelSdkTest {

    /**
     * Static and shared with RideSdkRulesTest, whose setup calls startServer here so that init()
     * can read baseUrl() from it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Set before start() so it is in place when the server comes up; tests reach the server
        // only through baseUrl() and never assume a fixed port.
        System.setProperty("stub.port", "0");
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The app's signing callback: its backend returns the auth string for the user, signed. */
    static final AtomicInteger appAuths = new AtomicInteger();

    /** The app's signing certificate (a self-signed test certificate; the SDK reads its SHA-1). */
    static final String CERT = "MIIBNTCB3KADAgECAgkA/8IWcIvRY2IwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEcmlkZTAeFw0yNjEyMTIxNzEyNDJaFw0zNjEyMDkxNzEyNDJaMA8xDTALBgNVBAMTBHJpZGUwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQ7zjwMAnQAlACkDTuqYfrXfAyw9F73kO+j7exYlI9YtumMPfPacxwr9VkySbVWFppJdPxS1MSdvAbo+PdepCY/oyEwHzAdBgNVHQ4EFgQU6kHUpMYS6CPl62DGo48vK8UlVuwwCgYIKoZIzj0EAwIDSAAwRQIhAMy9BFSARInEqPtMebx4ybbzwpOqXriBXA3aSW/vNJudAiB+tNPPUN3azlaG2337PW5+/X/5UVuZ9LEjSHuOS3Ksuw==";

    /** As RideCodeModule does: the SDK's credentials from assets/bwtconfig.json, the backend's address. */
    static void init() {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject config;
        try (java.io.InputStream in = app.getAssets().open("bwtconfig.json")) {
            config = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The installed package's signatures are replaced before initRideSdk runs, so the SDK
        // reads this certificate rather than Robolectric's default package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
        // A fixed device id keeps the SDK's device identity the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d1a2b3c4d5");
        BwtTravelSdk sdk = BwtTravelSdk.getInstance();
        sdk.setDebug(true);
        // Without an address the SDK sends no request and fails with 50009 (see RideSdkRulesTest).
        sdk.setIPAddress(server.baseUrl());
        // optString returns an empty string for a missing key, so a broken config shows up here as
        // initRideSdk returning false, not as an exception.
        assertTrue(sdk.initRideSdk(app, config.optString("ridesdkappid"), config.optString("ridesdkapiKey"),
                config.optString("ridesdkplatPublicKey")));
        // Reset on every init because the counter is static and earlier tests will have raised it.
        appAuths.set(0);
        // Answers at once with an auth JSON that carries the requested userId, the fixed signature
        // "signed-by-app" and sign type "RSA2"; each call counts as one signing request.
        sdk.registerOnAppAuthCallBack((authStr, signKey, key, userId, callBack) -> {
            appAuths.incrementAndGet();
            callBack.needAuthCallBack("{\"user_id\":\"" + userId + "\",\"timestamp\":\"1\",\"nonce\":\"n\",\"random\":\"r\"}",
                    "signed-by-app", "RSA2");
        });
    }

    static RequestInfo request(String userId, String cardId) {
        RequestInfo info = new RequestInfo();
        info.userId = userId;
        info.cardId = cardId;
        return info;
    }

    /** Runs the main looper until the answer arrives (the SDK's requests run on Volley's threads). */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // At most 1000 rounds of 10 ms, so roughly ten seconds. Idling the looper each round runs
        // callbacks the SDK has posted to the main thread.
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the SDK", ref.get());
        return ref.get();
    }

    /**
     * Folds both outcomes into one value: a QrCodeResult on success, or the string "code:msg" on
     * failure, which callers split on ':' to get the code.
     */
    static Object getQrCode(RequestInfo info) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        BwtTravelSdk.getInstance().getQrCode(info, new OnGetQrCodeCallBack() {
            @Override
            public void onSuccess(QrCodeResult qr) {
                answer.set(qr);
            }

            @Override
            public void onFail(String code, String msg) {
                answer.set(code + ":" + msg);
            }
        });
        return await(answer);
    }

    @Test
    public void getQrCodeAuthorisesThenFetchesAnOnlineCode() throws Exception {
        init();
        Object first = getQrCode(request("u1001", "card-1"));
        assertTrue(String.valueOf(first), first instanceof QrCodeResult);
        // The backend's online code is "RS" followed by the card id, so this prefix shows that the
        // code came from the server for card-1.
        assertTrue(((QrCodeResult) first).getQrcodeData().startsWith("RScard-1"));
        // The first request for this user had to ask the app to sign exactly once.
        assertEquals(1, appAuths.get());

        // The session is kept: the next code asks the app for no new signature.
        Object second = getQrCode(request("u1001", "card-1"));
        assertTrue(String.valueOf(second), second instanceof QrCodeResult);
        assertEquals(1, appAuths.get());

        AtomicReference<List<CityInfo>> cities = new AtomicReference<>();
        BwtTravelSdk.getInstance().getCityList(request("u1001", "card-1"), new OnGetCityCallBack() {
            @Override
            public void onSuccess(List<CityInfo> list) {
                cities.set(list);
            }

            @Override
            public void onFail(String code, String msg) {
                throw new AssertionError(code + ":" + msg);
            }
        });
        // The city list goes through the same session; the backend's first city has code 2201.
        assertEquals("2201", await(cities).get(0).getCityCode());

        // clearCache drops the stored session: the next code asks the app to sign again.
        BwtTravelSdk.getInstance().clearCache();
        assertTrue(getQrCode(request("u1001", "card-1")) instanceof QrCodeResult);
        assertEquals(2, appAuths.get());
    }

    @Test
    public void ruleOneCardGetsAnOfflineCodeMadeOnThePhone() throws Exception {
        init();
        // Gives card-9 rule type "01" in the server's rule table, which turns this card's request
        // into an offline code built on the phone.
        server.state().<String>table("ridesdk.cardRules").put("card-9", "01");
        Object code = getQrCode(request("20010001", "card-9"));
        assertTrue(String.valueOf(code), code instanceof QrCodeResult);
        // Not the backend's online form: the phone built and signed it ("15" ends the signed data).
        String data = ((QrCodeResult) code).getQrcodeData();
        assertTrue(data, !data.startsWith("RS") && data.contains("15"));
        // version and type "0112", then the certificate's number and info as the platform issued them (hex)
        assertTrue(data, data.matches("0112[0-9A-F]{12}.*"));
    }
}

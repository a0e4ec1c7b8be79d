/*
 * Tests the rules beneath the SDK's jobs, using BwtTravelSdkTest's server, init() and helpers. One
 * test replaces the app signing callback to count requests across two concurrent calls, a user the
 * app cannot sign for, and an empty backend address. One feeds QrCodeSdkAuth.checkCertList
 * single-cert lists built with Gson, with refresh times set an hour ahead or a minute back, and
 * checks which sync it asks for. One signs a body with a freshly generated RSA key that is stored
 * as the session key and checks SignatureChecker.verify against it.
 */
package com.torderix.newsdk.qrcode;

import static com.torderix.newsdk.qrcode.BwtTravelSdkTest.await;
import static com.torderix.newsdk.qrcode.BwtTravelSdkTest.getQrCode;
import static com.torderix.newsdk.qrcode.BwtTravelSdkTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.torderix.draneria.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.auth.QrCodeSdkAuth;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.business.SignatureChecker;
import com.torderix.newsdk.qrcode.cache.StringCache;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The rules the SDK's jobs rest on: session auth de-dup and retry, the sync a cert asks for, answer signatures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RideSdkRulesTest {

    @BeforeClass
    public static void startServer() {
        // Goes through BwtTravelSdkTest so that its static server field is set, which init()
        // relies on.
        BwtTravelSdkTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        BwtTravelSdkTest.stopServer();
    }

    @Test
    public void sessionAuthIsAskedOnceForConcurrentCallsAndRetriedOnceWhenTheAppCannotSign() throws Exception {
        BwtTravelSdkTest.init();
        AtomicInteger asked = new AtomicInteger();
        // Replaces the callback registered by init(), so this test counts with its own counter and
        // appAuths is not involved.
        BwtTravelSdk.getInstance().registerOnAppAuthCallBack((authStr, signKey, key, userId, callBack) -> {
            asked.incrementAndGet();
            if (userId.startsWith("nosign")) {
                // Empty auth string, signature and type stand for an app that cannot sign for this
                // user.
                callBack.needAuthCallBack("", "", "");
            } else {
                callBack.needAuthCallBack("{\"user_id\":\"" + userId + "\"}", "signed-by-app", "RSA2");
            }
        });

        AtomicReference<Object> a = new AtomicReference<>();
        AtomicReference<Object> b = new AtomicReference<>();
        // Both requests go out before either answer arrives, so the second finds a session auth
        // already in progress.
        BwtTravelSdk.getInstance().getQrCode(request("u2001", "card-2"), callback(a));
        BwtTravelSdk.getInstance().getQrCode(request("u2001", "card-2"), callback(b));
        // The second await(a) returns at once, because the reference is already set.
        assertTrue(String.valueOf(await(a)), await(a) instanceof QrCodeResult);
        assertTrue(String.valueOf(await(b)), await(b) instanceof QrCodeResult);
        // One signing request served both calls: the concurrent auth was de-duplicated.
        assertEquals(1, asked.get());

        asked.set(0);
        // The first empty answer brings one retry, which is also empty (two asks in all), and the
        // request then fails with code 40002.
        assertEquals("40002", String.valueOf(getQrCode(request("nosign1", "card-3"))).split(":")[0]);
        assertEquals(2, asked.get());

        // Without the backend's address no request is made at all.
        BwtTravelSdk.getInstance().setIPAddress("");
        assertEquals("50009", String.valueOf(getQrCode(request("u2001", "card-2"))).split(":")[0]);
    }

    @Test
    public void aCertAsksForCodeAuthOrRuleSyncInOrder() {
        BwtTravelSdkTest.init();
        RequestInfoWrapper info = new RequestInfoWrapper(request("u3001", "card-4"));
        // Timestamps in yyyyMMddHHmmss, local time: one a minute ago and one an hour from now.
        String past = time(-60);
        String future = time(3600);
        // Arguments are the cert's rule type and expiry, then the code-auth refresh time and the
        // rule refresh time. Results seen here: 0 means nothing to do, 2 means code auth, 3 means
        // rule sync.
        assertEquals(2, sync(info, cert("01", future), past, future));  // code auth refresh due first
        // Rule type "02" gives 0 even with an expired cert and an overdue rule refresh.
        assertEquals(0, sync(info, cert("02", past), future, past));    // online certs pass
        assertEquals(2, sync(info, cert("01", past), future, future));  // cert expired
        assertEquals(3, sync(info, cert("01", future), future, past));  // only the rules are old
        assertEquals(0, sync(info, cert("01", future), future, future));
        // An empty cert list also asks for code auth.
        assertEquals(2, (int) QrCodeSdkAuth.checkCertList(info, Collections.emptyList(), future, future).second);
    }

    @Test
    public void anAnswerSignatureMustVerifyUnderThePlatformKey() throws Exception {
        // A fresh key pair on every run, so no key is stored in the test.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The public key goes in as Base64 of its encoded form, the form SignatureChecker is
        // expected to find in the session cache.
        StringCache.setSessionCache(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        byte[] body = "{\"errcode\":\"0000\"}".getBytes();
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(pair.getPrivate());
        s.update(body);
        String sign = Base64.getEncoder().encodeToString(s.sign());

        // The signature travels in a "Sign" header; it checks out over the exact body that was
        // signed.
        assertTrue(SignatureChecker.verify(Collections.singletonMap("Sign", sign), body, null));
        // The same signature fails over a body that differs in a single character.
        assertFalse(SignatureChecker.verify(Collections.singletonMap("Sign", sign), "{\"errcode\":\"0001\"}".getBytes(), null));
        // An answer with no Sign header at all is accepted.
        assertTrue(SignatureChecker.verify(Collections.emptyMap(), body, null));
    }

    private static int sync(RequestInfoWrapper info, CertInfo cert, String authRefresh, String ruleRefresh) {
        // Only the pair's second value, the kind of sync requested, is of interest here.
        return QrCodeSdkAuth.checkCertList(info, Collections.singletonList(cert), authRefresh, ruleRefresh).second;
    }

    private static CertInfo cert(String ruleType, String expires) {
        // Gson fills CertInfo from the JSON keys rule_type, auth_expire_time and max_gen_count, so
        // these keys must match the entity's serialized names.
        return new Gson().fromJson("{\"rule_type\":\"" + ruleType + "\",\"auth_expire_time\":\"" + expires + "\",\"max_gen_count\":5}", CertInfo.class);
    }

    private static String time(int seconds) {
        // Multiplying by 1000L keeps the offset in long arithmetic, so large offsets cannot
        // overflow int.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + seconds * 1000L));
    }

    /**
     * Same shape as BwtTravelSdkTest.getQrCode: success stores the QrCodeResult, failure stores
     * "code:msg".
     */
    private static OnGetQrCodeCallBack callback(AtomicReference<Object> answer) {
        return new OnGetQrCodeCallBack() {
            @Override
            public void onSuccess(QrCodeResult qr) {
                answer.set(qr);
            }

            @Override
            public void onFail(String code, String msg) {
                answer.set(code + ":" + msg);
            }
        };
    }
}

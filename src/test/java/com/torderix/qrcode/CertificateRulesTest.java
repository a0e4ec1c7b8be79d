/*
 * Exercises SdkAuthManager.checkCertificateAuth and the Xiamen code generator with certificates
 * parsed from JSON. The helpers build local timestamps in the yyyyMMddHHmmss form an hour ahead of
 * or behind now, parse an AuthConfig from a few fields with Gson, and read the numeric step code
 * from a result. Both tests first set the SDK's app context and initialise DataHelper2 storage.
 * That storage also holds the per-user, per-city generation count used in the second half of the
 * first test.
 */
package com.torderix.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.offlineqrcode.XiamenQrCodeGenerator;
import com.torderix.sdk.core.support.result.AuthResult;
import com.torderix.sdk.error.DataHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The YI engine's certificate check, which decides between offline code, new code auth (2) and rule sync (3). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertificateRulesTest {

    /**
     * Returns now plus offsetMs, formatted in the default time zone. For example, 3_600_000 gives
     * the same clock time one hour later, and a negative offset gives a past time.
     */
    private static String at(long offsetMs) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + offsetMs));
    }

    /**
     * The service scope is fixed to "01,02". The rule type, the auth expiry and the maximum
     * generation count are varied per case.
     */
    private static AuthConfig cert(String ruleType, String authExpire, int maxCount) {
        return new Gson().fromJson("{\"service_scope\":\"01,02\",\"rule_type\":\"" + ruleType + "\",\"auth_expire_time\":\""
                + authExpire + "\",\"max_gen_count\":" + maxCount + "}", AuthConfig.class);
    }

    /**
     * The second element of the result is the step code: 0 lets the offline code go on, 2 asks for
     * new code auth and 3 asks for rule sync.
     */
    private static int code(AuthResult<Boolean, Integer, Integer, String> r) {
        return r.second;
    }

    @Test
    public void expiryScopeAndCountDecideTheNextStep() {
        AuthSdk.setAppContext(RuntimeEnvironment.getApplication());
        DataHelper2.initStorage();
        String future = at(3_600_000L);
        String past = at(-3_600_000L);

        // Scope "09" is not among the certificate's "01,02", so the first element of the result is
        // false.
        assertFalse(SdkAuthManager.checkCertificateAuth("u1", "2201", "09", cert("01", future, 0), future, future).first);
        assertEquals(0, code(SdkAuthManager.checkCertificateAuth("u1", "2201", "01", cert("01", future, 0), future, future)));
        // A past fifth argument asks for new auth (2), even though the certificate's own expiry is
        // still ahead.
        assertEquals(2, code(SdkAuthManager.checkCertificateAuth("u1", "2201", "01", cert("01", future, 0), past, future)));
        // With rule type "02", a past certificate expiry and a past sixth argument still give 0.
        assertEquals(0, code(SdkAuthManager.checkCertificateAuth("u1", "2201", "01", cert("02", past, 0), future, past)));
        // Under rule type "01", a past auth_expire_time asks for new auth.
        assertEquals(2, code(SdkAuthManager.checkCertificateAuth("u1", "2201", "01", cert("01", past, 0), future, future)));
        // A past sixth argument on its own asks for rule sync (3).
        assertEquals(3, code(SdkAuthManager.checkCertificateAuth("u1", "2201", "01", cert("01", future, 0), future, past)));

        // The count is reset first so that earlier generations in the same storage cannot change
        // the outcome. With max_gen_count 2, one generation still gives 0.
        DataHelper2.resetQrGenCount("u1", "2201");
        DataHelper2.incrementQrGenCount("u1", "2201");
        assertEquals(0, code(SdkAuthManager.checkCertificateAuth("u1", "2201", "01", cert("01", future, 2), future, future)));
        DataHelper2.incrementQrGenCount("u1", "2201");
        // The count now equals max_gen_count (2), so new auth (2) is required.
        assertEquals(2, code(SdkAuthManager.checkCertificateAuth("u1", "2201", "01", cert("01", future, 2), future, future)));
    }

    /** The Xiamen generator (XIAMEN_BUS / TIANFUTONG certificates) puts the certificate's Base64 cert_info into the code as hex. */
    @Test
    public void xiamenCodeCarriesTheDecodedCertInfo() {
        AuthSdk.setAppContext(RuntimeEnvironment.getApplication());
        DataHelper2.initStorage();
        // user_secret is a JSON string nested inside the outer JSON, which is why the quotes are
        // escaped twice. The private secret is 64 characters long.
        String secret = "{\\\"sm2_userid\\\":\\\"u1\\\",\\\"public_secret\\\":\\\"AAAA\\\",\\\"private_secret\\\":\\\"" + "1".repeat(64) + "\\\"}";
        AuthConfig cert = new Gson().fromJson("{\"cert_info\":\"AQIDBA==\",\"sign_algorithms\":\"SM2\",\"qrcode_format\":\"03\",\"user_secret\":\""
                + secret + "\"}", AuthConfig.class);
        String code = new XiamenQrCodeGenerator().generate("u1", "2201", cert).getQrcodeData();
        // Only the start of the generated code is checked, against the hex the test expects to
        // come from cert_info.
        assertTrue(code, code.startsWith("01020304"));
    }
}

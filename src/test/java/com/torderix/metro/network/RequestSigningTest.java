/*
 * Generates one RSA key pair when the class loads and uses it on both sides of signing. The public
 * half goes to the app code as a Base64 string, and the private half lets the test open request
 * signatures and make response signatures. A request passes if its decrypted signature equals the
 * MD5 of its body. A response is checked by signing a body here and handing body, signature and
 * key to the app's checker.
 */
package com.torderix.metro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.hjy.encryption.Hash;
import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.torderix.metro.network.utils.HttpRespUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

import javax.crypto.Cipher;

/** Request signatures (MD5 of the body under the public key) and the check of signed answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSigningTest {

    /**
     * Static so these tests and ResponseCheckTest use the same pair, generated only once per class
     * load.
     */
    static final KeyPair KEYS;

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            KEYS = g.generateKeyPair();
        } catch (Exception e) {
            // A checked exception cannot leave a static initializer, so it is rethrown unchecked
            // and class loading fails.
            throw new IllegalStateException(e);
        }
    }

    static String publicKey() {
        return Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** What the server does: its private key over the MD5 of the body. */
    static String serverSign(String body) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, KEYS.getPrivate());
        // Encrypts the UTF-8 bytes of the MD5 text with the private key under PKCS#1 padding, so
        // anyone holding the public key can recover and compare the digest.
        return Base64.encodeToString(c.doFinal(Hash.getMD5(body).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String serverOpen(String signature, PrivateKey key) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        // Decrypts with the private key what the app encrypted with the public key, giving back
        // the digest text.
        return new String(c.doFinal(Base64.decode(signature, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    @Test
    public void requestSignatureCarriesTheBodyDigestOnlyWithAKey() throws Exception {
        String body = "{\"page_url\":\"BWTTabBar\"}";
        String sign = HttpReqParamUtil.signReqJsonBody(body, publicKey());
        assertEquals(Hash.getMD5(body), serverOpen(sign, KEYS.getPrivate()));
        // without a key (KeyManager's "" when the key asset is absent) nothing is signed
        assertEquals("", HttpReqParamUtil.signReqJsonBody(body, ""));
        // Keys come out sorted, so c, a, b becomes a, b, c, joined as key=value with "&"; the null
        // value becomes an empty string after "=".
        assertEquals("a=1&b=&c=x", HttpReqParamUtil.createLinkString(
                new java.util.HashMap<String, String>() {{ put("c", "x"); put("a", "1"); put("b", null); }}));
    }

    @Test
    public void answerPassesOnlyWithTheSignatureOfItsOwnBody() throws Exception {
        String body = "{\"errcode\":\"0000\"}";
        String sign = serverSign(body);
        assertTrue(HttpRespUtil.checkResponse(sign, body, publicKey()));
        // The same signature on a different body fails because the digests differ.
        assertFalse(HttpRespUtil.checkResponse(sign, "{\"errcode\":\"0001\"}", publicKey()));
        // An empty signature or an empty key makes the check return false instead of throwing.
        assertFalse(HttpRespUtil.checkResponse("", body, publicKey()));
        assertFalse(HttpRespUtil.checkResponse(sign, body, ""));
    }
}

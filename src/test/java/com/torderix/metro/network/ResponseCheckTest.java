/*
 * Runs ResponseInterceptor inside a real OkHttp client whose last interceptor makes up the answer,
 * so no network is used. The made-up answer has a chosen status code, body and signature header.
 * The config carries the public key paired with RequestSigningTest.serverSign. An accepted answer
 * returns its body text, and a refused one surfaces as an ApiException subclass that is checked by
 * type.
 */
package com.torderix.metro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.RequestFailException;
import com.torderix.metro.network.exception.ResponseEmptyException;
import com.torderix.metro.network.exception.ResponseFailException;
import com.torderix.metro.network.exception.SignInvalidException;
import com.torderix.metro.network.interceptor.ResponseInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The checks every signed answer goes through (ResponseInterceptor). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseCheckTest {

    private String call(int code, String body, String signature) throws Exception {
        HttpRequestConfig config = new HttpRequestConfig.Builder(RuntimeEnvironment.getApplication())
                .setPublickKey(RequestSigningTest.publicKey()).build();
        // Interceptors run in the order added, so ResponseInterceptor receives the response built
        // by the lambda after it, which answers without calling proceed.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ResponseInterceptor(config))
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(code).message("-").header("signature", signature)
                        .body(ResponseBody.create(MediaType.parse("application/json"), body)).build())
                .build();
        // The address is never contacted, because the last interceptor returns a response itself;
        // try-with-resources closes the response.
        try (Response r = client.newCall(new Request.Builder().url("http://127.0.0.1:9/app/x").build()).execute()) {
            return r.body().string();
        }
    }

    private void assertRefused(Class<? extends ApiException> type, int code, String body, String signature) throws Exception {
        try {
            call(code, body, signature);
            // fail throws AssertionError, which is not an ApiException, so it escapes the catch
            // and fails the test.
            fail("accepted: " + body);
        } catch (ApiException e) {
            // The message names the thrown class, so a refusal of the wrong kind shows what was
            // actually thrown.
            assertTrue(e.getClass().getSimpleName(), type.isInstance(e));
        }
    }

    @Test
    public void answersAreRefusedByStatusFailureCodeEmptinessAndSignature() throws Exception {
        String ok = "{\"errcode\":\"0000\",\"result\":{}}";
        assertEquals(ok, call(200, ok, RequestSigningTest.serverSign(ok)));
        try {
            // A 500 status is refused even with a valid signature, and the exception carries code
            // "9999".
            call(500, ok, RequestSigningTest.serverSign(ok));
            fail();
        } catch (RequestFailException e) {
            assertEquals("9999", e.getCode());
        }
        String failed = "{\"errcode\":\"9999\"}";
        assertRefused(ResponseFailException.class, 200, failed, RequestSigningTest.serverSign(failed));
        // An empty body signed over the empty string is refused for emptiness, not for its
        // signature.
        assertRefused(ResponseEmptyException.class, 200, "", RequestSigningTest.serverSign(""));
        // The signature covers "{}" rather than the body sent, so the digests differ and the check
        // fails.
        assertRefused(SignInvalidException.class, 200, ok, RequestSigningTest.serverSign("{}"));
    }
}

/*
 * Feeds GzAPIResult values to DefaultGzAPIResultCallback wrapped around a JsCallback with id "1",
 * then reads back the JavaScript last loaded into the web view. A failure code goes to the page as
 * a "gz:[code, msg]" text. A success with JSON data arrives as a JSON result, and a success with
 * other text is wrapped as {"result": text}.
 */
package com.torderix.yisdk.extra.gzmetro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.view.BwtWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Guangzhou SDK answers reach the page: failures as gz:[code, msg], JSON data as JSON, other data as {"result": data}. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultGzAPIResultCallbackTest {

    private static JSONObject answer(BwtWebView webView) throws Exception {
        String js = shadowOf(webView).getLastLoadedUrl();
        // Strips the onComplete prefix for call id "1" and the two closing characters, leaving the
        // answer object.
        return new JSONObject(js.substring("javascript:BWTJSBridge.onComplete('1',".length(), js.length() - 2));
    }

    @Test
    public void resultsBecomePageAnswers() throws Exception {
        BwtWebView webView = new BwtWebView(RuntimeEnvironment.getApplication());
        DefaultGzAPIResultCallback callback = new DefaultGzAPIResultCallback(new JsCallback("1", webView));

        // 20001 is handled as a failure here; only the msg field is checked.
        callback.onResult(new GzAPIResult(20001, "未登录", ""));
        assertEquals("gz:[code:20001, msg:未登录]", answer(webView).getString("msg"));

        callback.onResult(new GzAPIResult(10000, "成功", "{\"balance\":12}"));
        // With 10000 and data that parses as JSON, the data becomes the result object itself.
        assertEquals(12, answer(webView).getJSONObject("result").getInt("balance"));

        callback.onResult(new GzAPIResult(10000, "成功", "ok done"));
        JSONObject wrapped = answer(webView);
        // A success answer carries code 1.
        assertEquals(1, wrapped.getInt("code"));
        assertEquals("ok done", wrapped.getJSONObject("result").getString("result"));
    }
}

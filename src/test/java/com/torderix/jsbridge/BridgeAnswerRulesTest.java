/*
 * Checks how Callback and AutoCallbackEvent answer a WebView page. Each answer is loaded as a
 * javascript: URL that calls BWTJSBridge.onComplete with the port and a JSON object, and answer()
 * parses that object back out of the last loaded URL. Failures carry code 0, native errors -1 and
 * success 1. An answer made on another thread loads only once the main looper runs, and events
 * reach the page only for keys present in the ports map.
 */
package com.torderix.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.torderix.jsbridge.bridge.Callback;
import com.torderix.jsbridge.control.AutoCallbackEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** How native answers reach a BWTJSBridge page: the call's port, the code, and the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeAnswerRulesTest {

    /**
     * Cuts the fixed prefix and the last two characters, leaving the JSON argument. For port 12,
     * the URL must start with javascript:BWTJSBridge.onComplete('12', and the JSON runs to two
     * characters before the end.
     */
    private static JSONObject answer(WebView webView, String port) throws Exception {
        String js = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:BWTJSBridge.onComplete('" + port + "',";
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }

    @Test
    public void failAndNativeErrorCarryTheirCodes() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        new Callback("12", webView).applyFail("url为空");
        JSONObject fail = answer(webView, "12");
        assertEquals(0, fail.getInt("code"));
        assertEquals("url为空", fail.getString("msg"));

        // applyNativeError puts the failing URL into result.url, next to code -1.
        new Callback("404", webView).applyNativeError("https://x.example/a", "not found");
        JSONObject error = answer(webView, "404");
        assertEquals(-1, error.getInt("code"));
        assertEquals("https://x.example/a", error.getJSONObject("result").getString("url"));
    }

    @Test
    public void answerFromWorkerThreadLoadsOnMainThread() throws Exception {
        final WebView webView = new WebView(RuntimeEnvironment.getApplication());
        Thread worker = new Thread(() -> new Callback("3", webView).applySuccess());
        worker.start();
        worker.join();
        // The worker has finished, yet nothing is loaded. The load was posted to the main thread
        // and happens only on idle.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answer(webView, "3").getInt("code"));
    }

    @Test
    public void eventsGoOnlyToRegisteredPorts() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        HashMap<String, String> ports = new HashMap<>();
        AutoCallbackEvent events = new AutoCallbackEvent(webView, ports);
        // With an empty ports map, the share result goes nowhere.
        events.onShareResult(true, "分享成功");
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // Mapping key OnClickNbTitle to port 9 routes the title-click index to that port.
        ports.put("OnClickNbTitle", "9");
        events.onClickNbTitle(2);
        assertEquals(2, answer(webView, "9").getJSONObject("result").getInt("index"));
    }
}

package com.torderix.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import com.torderix.jsbridge.api.UIApi;
import com.torderix.jsbridge.bridge.JSBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** BWTJSBridge URL rules: scheme, module, method and JSON failures are answered on the call's port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSBridgeDispatchTest {

    @Test
    public void badCallsFailOnTheirPort() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // Registers the ui module so that only the module, method and JSON checks can fail below.
        JSBridge.register(UIApi.getModuleName(), UIApi.class);

        // A wrong scheme only returns its message; nothing is asserted about the page.
        assertEquals("scheme error", JSBridge.callJava(null, webView, "http://ui:1/toast?{}"));
        assertEquals("nomodule is not registered", JSBridge.callJava(null, webView, "BWTJSBridge://nomodule:2/x?{}"));
        // Code 0 on port 2 shows the unknown-module failure was also sent to the page.
        assertEquals(0, BwtJSBridgeJobTest.answer(webView, "2").getInt("code"));
        assertEquals("ui.nothing not found", JSBridge.callJava(null, webView, "BWTJSBridge://ui:3/nothing?{}"));
        // Text after ? that is not JSON fails with a message naming JSONException. That same text
        // is the msg answered on port 4.
        String badJson = JSBridge.callJava(null, webView, "BWTJSBridge://ui:4/toast?not-json");
        JSONObject answer = BwtJSBridgeJobTest.answer(webView, "4");
        assertEquals(badJson, answer.getString("msg"));
        assertTrue(badJson, badJson.contains("JSONException"));

        // checkApi takes module.method; a bare method name without a module gives false.
        assertTrue(JSBridge.checkApi("ui.toast"));
        assertFalse(JSBridge.checkApi("ui.nothing"));
        assertFalse(JSBridge.checkApi("toast"));
    }
}

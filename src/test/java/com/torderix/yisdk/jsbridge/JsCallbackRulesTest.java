package com.torderix.yisdk.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.model.QrCodeResp;
import com.torderix.yisdk.jsbridge.view.BwtWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The answer forms of the YX API modules reach the page as one {code, msg, errCode, result} on the call's id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsCallbackRulesTest {

    private static JSONObject answer(BwtWebView webView, String id) throws Exception {
        String js = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:BWTJSBridge.onComplete('" + id + "',";
        // Checking the prefix first means an answer sent on the wrong id fails here, with the
        // whole script shown, and not later as a JSON parse error.
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }

    @Test
    public void successAndFailureForms() throws Exception {
        BwtWebView webView = new BwtWebView(RuntimeEnvironment.getApplication());

        // A map goes out as a JSON object under "result".
        new JsCallback("5", webView).successWithData(Collections.singletonMap("isDebug", true));
        assertTrue(answer(webView, "5").getJSONObject("result").getBoolean("isDebug"));

        // API modules hand over Gson output as a string: it reaches the page as JSON.
        new JsCallback("6", webView).success("{\"cityCode\":\"2201\"}");
        assertEquals("2201", answer(webView, "6").getJSONObject("result").getString("cityCode"));

        // Model objects (the Qingdao ride code) go out as their fields.
        QrCodeResp code = new QrCodeResp();
        code.setStatus("01");
        new JsCallback("8", webView).sendResult(code);
        assertEquals("01", answer(webView, "8").getJSONObject("result").getString("status"));

        // An error answer has code 0 and keeps the module's error code in errCode, apart from msg.
        new JsCallback("7", webView).sendError("E01", "未开通");
        JSONObject error = answer(webView, "7");
        assertEquals(0, error.getInt("code"));
        assertEquals("E01", error.getString("errCode"));
        assertEquals("未开通", error.getString("msg"));

        // A rejected bridge URL goes back to the page under result.url, so the page can see which
        // call was refused.
        new JsCallback("3000", webView).failWithUrl("BWTJSBridge://x#y", "url不能包涵特殊字符'#'");
        assertEquals("BWTJSBridge://x#y", answer(webView, "3000").getJSONObject("result").getString("url"));
    }
}

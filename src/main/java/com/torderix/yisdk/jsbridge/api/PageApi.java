/*
 * Bridge handlers for the "page" module. Appear and disappear send no reply right away: they file
 * the callback id with the container's event bridge under a lifecycle event name, so a later
 * resume or pause can reach the page. Push loads a new URL, and replace does the same through
 * push. The two reload handlers reply with success at once.
 */
package com.torderix.yisdk.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.annotation.JsApi;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.sdk.JsLogger2;

import org.json.JSONObject;

public class PageApi {

    private static final String MODULE_NAME = "page";

    /**
     * 获取当前接口模块名称
     */
    public static String getModuleName() {
        return MODULE_NAME;
    }

    @JsApi
    public static void appear(final JsContainer container, WebView webView, JSONObject params, final JsCallback callBack) {
        JsLogger2.logParams(params);
        // The callback id, not the callback, is stored, so the reply comes later through the event
        // bridge under "OnPageResume".
        container.getEventBridge().putExtra("OnPageResume", callBack.getCallbackId());
    }

    @JsApi
    public static void disappear(final JsContainer container, WebView webView, JSONObject params, final JsCallback callBack) {
        JsLogger2.logParams(params);
        container.getEventBridge().putExtra("OnPagePause", callBack.getCallbackId());
    }

    @JsApi
    public static void pop(final JsContainer container, WebView webView, JSONObject params, final JsCallback callBack) {
        JsLogger2.logParams(params);
        params.optInt("index", 1);
        callBack.callSuccess();
    }

    @JsApi
    public static void push(final JsContainer container, WebView webView, JSONObject params, final JsCallback callBack) {
        JsLogger2.logParams(params);
        String url = params.optString("url");
        // optString gives "" for a missing key, so a missing url and an empty url both end here
        // with the error.
        if (TextUtils.isEmpty(url)) {
            callBack.callError("url\u4e3a\u7a7a");
            return;
        }
        // This loads into the container's own WebView, not the webView argument that reloadWebview
        // uses.
        container.getWebView().loadUrl(url);

    }

    @JsApi
    public static void replace(final JsContainer container, WebView webView, JSONObject params, final JsCallback callBack) {
        // Replace runs push unchanged, with the same url check and load.
        push(container, webView, params, callBack);
    }

    @JsApi
    public static void reloadWebview(final JsContainer container, WebView webView, JSONObject params, final JsCallback callBack) {
        JsLogger2.logParams(params);
        webView.reload();
        callBack.callSuccess();
    }

    @JsApi
    public static void reloadWebviewByUrl(final JsContainer container, WebView webView, JSONObject params, final JsCallback callBack) {
        JsLogger2.logParams(params);
        // The blank load runs first, then the page load, both through the event bridge.
        container.getEventBridge().loadBlank();
        container.getEventBridge().loadPage();
        callBack.callSuccess();
    }
}

/*
 * Logs JavaScript confirm, prompt and before-unload events and page-load progress through
 * JsLogger2, and leaves each one to WebChromeClient's default handling. Dialogs and progress
 * therefore behave as in a plain WebView.
 */
package com.torderix.newsdk.qrcode.bridge;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class JsChromeClient extends WebChromeClient {

    final JsLogger2 logger;

    JsChromeClient(JsLogger2 mLogger) {
        super();
        this.logger = mLogger;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        JsLogger2.log("onJsConfirm");
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        JsLogger2.log("onJsPrompt");
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        JsLogger2.log("onJsBeforeUnload");
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress runs from 0 to 100 and is logged after the default handler has run.
        JsLogger2.log("onProgressChanged:  " + newProgress);
    }

}

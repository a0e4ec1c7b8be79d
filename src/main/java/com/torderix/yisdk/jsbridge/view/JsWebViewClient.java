/*
 * Every page event runs the WebViewClient default first and then goes to the PageListener. Bridge
 * navigations are checked against JsWebChromeClient.isTrusted, so both bridge entry points share
 * one rule for which pages may call every module.
 */
package com.torderix.yisdk.jsbridge.view;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderix.yisdk.jsbridge.PageListener;
import com.torderix.yisdk.jsbridge.dispatch.JsBridgeDispatcher;
import com.torderix.yisdk.jsbridge.model.PageConfig;

/**
 * Hands the YX page's loading to its PageListener; a navigation to a BWTJSBridge:// url is a
 * bridge call and goes to JsBridgeDispatcher instead of loading.
 */
public class JsWebViewClient extends WebViewClient {
    private final PageListener listener;
    private final PageConfig config;

    public JsWebViewClient(PageListener listener, PageConfig config) {
        this.listener = listener;
        this.config = config;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("BWTJSBridge://")) {
            // The dispatcher's failure text is not used here: a navigation, unlike a prompt, has
            // no answer to return it in.
            JsBridgeDispatcher.dispatchUrl(listener.getBridge(), url, JsWebChromeClient.isTrusted(view));
            // True keeps the WebView from loading the bridge URL; false lets it load any other URL
            // itself.
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of images, scripts and other sub-resources are skipped, so only a failed page
        // load reaches the listener.
        if (request.isForMainFrame()) {
            // The description is a CharSequence; String.valueOf turns a null one into "null".
            listener.onReceivedError(view, request.getUrl().toString(), error.getErrorCode(),
                    String.valueOf(error.getDescription()));
        }
    }
}

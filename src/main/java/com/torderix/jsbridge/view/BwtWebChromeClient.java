/*
 * Relays progress and title updates to the IPageLoader and serves as the synchronous bridge
 * channel: a prompt whose message starts with the bridge scheme runs through JSBridge.callJava and
 * returns at once. Other prompts get the platform's default handling.
 */
package com.torderix.jsbridge.view;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torderix.jsbridge.IPageLoader;
import com.torderix.jsbridge.bridge.JSBridge;

/**
 * Hands page progress and titles to the page loader, and takes the page's
 * prompt("BWTJSBridge://...") calls to JSBridge.
 */
public class BwtWebChromeClient extends WebChromeClient {
    private final IPageLoader mPageLoader;

    public BwtWebChromeClient(IPageLoader pageLoader) {
        this.mPageLoader = pageLoader;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mPageLoader.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The view's current URL is passed along with the title.
        mPageLoader.onReceivedTitle(title, view.getUrl());
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith(JSBridge.SCHEME + "://")) {
            String failed = JSBridge.callJava(mPageLoader.getContainer(), view, message);
            // The page's prompt() returns the failure text, or an empty string when the call was
            // dispatched; the method's own answer goes through its Callback.
            result.confirm(failed == null ? "" : failed);
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}

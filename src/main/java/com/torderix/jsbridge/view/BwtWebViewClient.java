/*
 * Sits between the web view and the IPageLoader: page starts, finishes, main-frame errors and SSL
 * errors are passed on to the loader. URL loading is the one decision made here: bridge URLs go to
 * JSBridge.callJava and are not navigated, and any other URL is announced to the loader and then
 * loaded by the web view itself.
 */
package com.torderix.jsbridge.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderix.jsbridge.IPageLoader;
import com.torderix.jsbridge.bridge.JSBridge;

/**
 * Hands page loading to the page loader; BWTJSBridge:// navigations are bridge calls, other
 * URLs load in place.
 */
public class BwtWebViewClient extends WebViewClient {
    private final IPageLoader mPageLoader;

    public BwtWebViewClient(IPageLoader pageLoader) {
        this.mPageLoader = pageLoader;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(JSBridge.SCHEME + "://")) {
            JSBridge.callJava(mPageLoader.getContainer(), view, url);
            // Returning true keeps the web view from navigating to the bridge URL; any failure has
            // already been sent to the page by callJava.
            return true;
        }
        mPageLoader.forwardUrl(view, url);
        // Returning false leaves the load to the web view after the loader has seen the URL.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mPageLoader.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mPageLoader.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors of subresources such as images are dropped; only a failing main page reaches the
        // loader.
        if (request.isForMainFrame()) {
            mPageLoader.onReceivedError(view, request.getUrl().toString(), error.getErrorCode(),
                    String.valueOf(error.getDescription()));
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super is not called, so whether to proceed or cancel through the handler is left
        // entirely to the loader.
        mPageLoader.onReceivedSslError(view, handler, error);
    }
}

/*
 * WebViewClient that runs the base behavior and then relays page-finished, resource-error and
 * HTTP-error events to an optional WebClientListener. It also lets that listener decide URL
 * overriding.
 */
package com.torderix.jsbridge.webkit.listener;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebClientDelegate extends WebViewClient {

    private WebClientListener listener;

    public void setListener(WebClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (listener != null) {
            listener.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (listener != null) {
            listener.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only the String overload is overridden; WebViewClient's request-based overload calls it
        // by default. With no listener this returns true, so WebView loads no URL it navigates to
        // by itself.
        if (listener != null) {
            return listener.shouldOverrideUrlLoading(view, url);
        } else {
            return true;//真代表拦截，不走系统。假代表走系统
        }
    }

}

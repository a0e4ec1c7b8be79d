/*
 * Callbacks that WebClientDelegate forwards: the URL override decision, page finished, and
 * resource or HTTP errors. The boolean from shouldOverrideUrlLoading goes straight back to
 * WebView.
 */
package com.torderix.jsbridge.webkit.listener;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebClientListener {
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
}

/*
 * Contract for the page-loading side of a web container. It receives WebView lifecycle events
 * (start, finish, title, progress, SSL and load errors) and forwards URLs. It also keeps a list of
 * history URLs and a has-config flag, and exposes its owning IWebContainer.
 */
package com.torderix.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.List;

public interface IPageLoader {
    boolean hasConfig();

    void setHasConfig(boolean hasConfig);

    void forwardUrl(WebView view, final String url);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onReceivedTitle(String title, String url);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    void onReceivedError(WebView view, String failingUrl, int errorCode, String description);

    void onProgressChanged(WebView view, int progress);

    List<String> getmHistoryUrl();

    IWebContainer getContainer();
}

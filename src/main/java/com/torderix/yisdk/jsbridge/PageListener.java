package com.torderix.yisdk.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What the YX container's web clients hand on (PageClient): the page's loading, its errors, its
 * file choosing, and the container its bridge calls run in.
 */
public interface PageListener {
    JsContainer getBridge();

    FileChooser getChooser();

    boolean isErrorShown();

    void onProgressChanged(WebView view, int newProgress);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    /**
     * Called only for main-frame failures; url is that of the failing request.
     */
    void onReceivedError(WebView view, String url, int errorCode, String description);
}

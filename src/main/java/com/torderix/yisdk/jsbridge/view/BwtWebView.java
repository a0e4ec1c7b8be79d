package com.torderix.yisdk.jsbridge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView of the YX ride-code pages: scripts, DOM storage and file access on, so the shipped
 * H5 asset can run and call BWTJSBridge.
 */
public class BwtWebView extends WebView {

    public BwtWebView(Context context) {
        // Null attrs, so the same settings apply whether the view is built in code or from a
        // layout.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BwtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }

    /** Drops the page cache, files on disk included. */
    public void clearCache() {
        // True also deletes the cache files on disk; false would keep them.
        clearCache(true);
    }
}

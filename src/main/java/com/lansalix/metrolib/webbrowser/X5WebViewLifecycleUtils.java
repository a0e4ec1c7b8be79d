package com.lansalix.metrolib.webbrowser;

import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

/**
 * Passes a screen's life cycle on to its web view. isDirty is true while a web view is being torn
 * down, so a new one waits before it is set up.
 */
public final class X5WebViewLifecycleUtils {

    /**
     * volatile, so a change made on one thread is seen on the others.
     */
    public static volatile boolean isDirty = false;

    private X5WebViewLifecycleUtils() {
    }

    public static void onResume(WebView webView) {
        if (webView != null) {
            webView.onResume();
            // resumeTimers acts on every web view in the process, not only this one.
            webView.resumeTimers();
        }
    }

    public static void onPause(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public static void onDestroy(WebView webView) {
        if (webView == null) {
            return;
        }
        // Set before teardown and cleared in finally, so an exception cannot leave it stuck at
        // true.
        isDirty = true;
        try {
            webView.stopLoading();
            // The view is detached from its parent before it is destroyed.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } finally {
            isDirty = false;
        }
    }
}

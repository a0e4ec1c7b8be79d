/*
 * Reacts to WebView page events for a JsContainer. It drives the container's progress bar and
 * loading view, runs a load timeout that swaps in a bundled error page, and reports load errors to
 * the page through JsCallback. onPageStarted arms the timeout, and onPageFinished and
 * onReceivedError cancel it. The single timer field is shared state, so at most one timeout is
 * pending. It also owns a FileChooserHandler bound to the same container.
 */
package com.torderix.yisdk.jsbridge.core;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torderix.yisdk.jsbridge.FileChooser;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.PageListener;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.view.widget.LoadingView;

import java.util.Timer;
import java.util.TimerTask;

public class PageClient implements PageListener {
    private final JsContainer bridge;
    private FileChooser chooser;

    public PageClient(JsContainer bridge) {
        this.bridge = bridge;
        this.chooser = new FileChooserHandler(bridge);
    }

    @Override
    public JsContainer getBridge() {
        return bridge;
    }

    @Override
    public FileChooser getChooser() {
        return chooser;
    }

    private Timer timeoutTimer;
    /**
     * This is how long a page may keep loading before it is treated as failed: 20000 ms, or 20
     * seconds. The field is static, so every instance uses the same value.
     */
    private static int timeoutMillis = 20000;
    /**
     * The flag is only stored and returned here, and it is set from outside through setErrorShown.
     */
    private boolean errorShown = false;

    @Override
    public boolean isErrorShown() {
        return errorShown;
    }

    public void setErrorShown(boolean errorShown) {
        this.errorShown = errorShown;
    }

    /**
     * 加载错误页
     */
    public void loadErrorPage(WebView webView) {
        if (webView != null) {
            webView.loadUrl("file:///android_asset/html/h5errorWeb.html");
        }
    }

    private void startTimeout(final View view) {
        // Cancelling first drops any timeout left from an earlier load, so only the newest page is
        // timed.
        cancelTimeout();
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
        }
        // The task is scheduled to repeat with a 1 ms period, but its first run cancels the timer,
        // so it acts once after timeoutMillis.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 停止定时器
                timeoutTimer.cancel();
                timeoutTimer.purge();
                timeoutTimer = null;
                // The task runs on the Timer thread, so the progress reset and error load are
                // posted to the view's UI thread. The cast requires that the view passed to
                // startTimeout is a WebView.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        bridge.getProgressBar().setProgress(0);
                        loadErrorPage((WebView) view);
                    }
                });
            }
        }, timeoutMillis, 1);
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
        final ProgressBar progressBar = bridge.getProgressBar();
        final LoadingView loadingView = bridge.getLoadingView();
        progressBar.setProgress(newProgress);

        // At 90% or more the page counts as loaded, and the loading view and bar are hidden 500 ms
        // later. Below 90% the bar is shown again if it was gone.
        if (newProgress >= 90) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.hideLoading();
                    loadingView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Loads of the blank page used for clearing are never timed.
        if (WebPageController.blankUrl.equals(url)) return;

        startTimeout(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        cancelTimeout();
    }

    @Override
    public void onReceivedError(WebView view, String url, int errorCode, String description) {
        // url: favicon.ico
        if (url.endsWith("favicon.ico") && errorCode == 404) { // ignore error
            return;
        }
        bridge.getProgressBar().setProgress(0);
        JsCallback args = new JsCallback(String.valueOf(errorCode), bridge.getWebView());
        args.sendError(url, description);
        // The error page only replaces the content when the failing URL is the handler's URL, with
        // or without a trailing slash. For any other failing URL the error is only reported
        // through sendError.
        if (url.equals(bridge.getJsApiHandler().getUrl())
                || url.equals(bridge.getJsApiHandler().getUrl() + "/")) {
            loadErrorPage(view);
        }
        cancelTimeout();
    }


}

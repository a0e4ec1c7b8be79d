/*
 * Handles WebView client callbacks for one container. It drives the container's progress bar and
 * keeps a list of started page URLs that WebControl reads and trims for back navigation. It swaps
 * in a bundled error page when the main page fails or takes too long. A Timer started on each page
 * start is cancelled by page finish or error; if it fires first, the error page is loaded on the
 * view's thread.
 */
package com.torderix.jsbridge.control;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torderix.jsbridge.IPageLoader;
import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.bridge.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * web页面处理
 *
 */
public class DefaultPageLoader implements IPageLoader {

    private final IWebContainer mWebContainer;
    private Timer timer;
    /**
     * Load timeout in milliseconds: 20 * 1000 = 20000, i.e. 20 seconds from onPageStarted.
     */
    private static int TIME_OUT = 20 * 1000;

    /**
     * 用来记录加载过程中的url信息，处理webview load操作
     */
    private final List<String> mHistoryUrl = new ArrayList<>();
    private boolean isConfig = false;

    public DefaultPageLoader(IWebContainer webContainer) {
        this.mWebContainer = webContainer;
    }


    @Override
    public IWebContainer getContainer() {
        return mWebContainer;
    }

    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
        final ProgressBar progressBar = mWebContainer.getProgressBar();
        progressBar.setProgress(newProgress);
        // At 100 the bar is hidden after a 500 ms delay; below 100 it is shown again if an earlier
        // load hid it.
        if (newProgress >= 100) {
            //加载完成后延迟500毫秒隐藏进度条
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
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
    public void onReceivedTitle(String title, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        cancelTimeKeeper();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 空白页不需要记录到历史中
        if (WebControl.BLANK.equals(url)) {
            return;
        }
        addHistoryUrl(url);
        // Each started page restarts the timeout, because setTimeKeeper cancels any running timer
        // first.
        setTimeKeeper(view);
    }


    @Override
    public void onReceivedError(WebView view, String failingUrl, int errorCode, String description) {
        // A missing favicon is ignored, so it neither resets progress nor replaces the page.
        if (failingUrl.endsWith("favicon.ico") && errorCode == 404) {
            return;
        }
        mWebContainer.getProgressBar().setProgress(0);
        Callback callback = new Callback(String.valueOf(errorCode), mWebContainer.getWebView());
        callback.applyNativeError(failingUrl, description);
        // Only a failure of the entity's own page URL, as given or with one trailing slash added,
        // swaps in the error page; other failing URLs only reach the Callback.
        if (failingUrl.equals(mWebContainer.getWebPageEntity().getPageUrl()) || failingUrl.equals(mWebContainer.getWebPageEntity().getPageUrl() + "/")) {
            loadErrorPage(view);
        }
        cancelTimeKeeper();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, with no prompt shown.
        handler.cancel();
    }

    @Override
    public List<String> getmHistoryUrl() {
        // Returns the live list, not a copy, so WebControl.loadLastPage removes entries from it
        // directly.
        return mHistoryUrl;
    }

    @Override
    public void forwardUrl(WebView webView, String url) {
    }

    @Override
    public boolean hasConfig() {
        return isConfig;
    }

    @Override
    public void setHasConfig(boolean flag) {
        isConfig = flag;
    }


    /**
     * 记录历史信息，如果是连续两次url相同就不加到历史记录中
     *
     * @param url history url
     */
    private void addHistoryUrl(final String url) {
        // Only an immediate repeat is dropped: A, A, B gives [A, B], but A, B, A gives [A, B, A].
        if (!mHistoryUrl.isEmpty() && mHistoryUrl.get(mHistoryUrl.size() - 1).equals(url)) {
            return;
        }
        mHistoryUrl.add(url);
    }


    /**
     * 设置超时计数器
     *
     * @param view web
     */
    private void setTimeKeeper(final View view) {
        cancelTimeKeeper();
        if (timer == null) {
            timer = new Timer();
        }
        // Runs once after TIME_OUT: the 1 ms period would repeat it, but the first run cancels and
        // clears the timer.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                timer.purge();
                timer = null;
                // The Timer thread may not touch views, so the progress reset and the error load
                // are posted to the view's thread.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        //超时
                        mWebContainer.getProgressBar().setProgress(0);
                        loadErrorPage((WebView) view);
                    }
                });
            }
        }, TIME_OUT, 1);
    }

    private void cancelTimeKeeper() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void loadErrorPage(WebView view) {
        if (view != null) {
            view.loadUrl("file:///android_asset/html/h5errorWeb.html");
        }
    }

}

/*
 * Shows a web page in an X5 web view set up from the launching intent. onCreate reads the extras,
 * sets up the title bar and the web settings, attaches the two bridge objects and the page and
 * chrome clients, then loads the URL. The life-cycle callbacks hand the web view to
 * X5WebViewLifecycleUtils. The clients drive the progress bar, the title and the showComplete and
 * showError calls, and pass prompts and link loads to JavaScriptInterfaceUtils together with a
 * main-thread handler. Back and the title bar's left button share one path through the page
 * history.
 */
package com.lansalix.metrolib.webbrowser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.constant.IJavaScriptConstant;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.ComonJavaScriptMethod;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.JavaScriptInterfaceUtils;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.StudentCardInterface;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's web page screen. Extras: STIG_targetURL (the page), STIG_screenTitle (else the page's
 * own title), STIG_webBrowserAllowBack (back goes back in the page's history, default true),
 * STIG_webBrowserShowRightShare with STIG_shareTitle / STIG_shareDesc (a share button). Pages
 * reach the app through the "commonFunc" and "studentCard" objects and stigjs:// links.
 */
public class X5WebActivity extends BaseActivity implements OnTitleBarListener, IJavaScriptConstant {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TitleBar titleBar;
    private Handler uiHandler;
    private String defaultUrl;
    private String defaultTitle;
    private boolean allowBack = true;
    private boolean showShare;
    private String shareTitle;
    private String shareDesc;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_webbrower);
        // Handler on the main looper, passed to the prompt and link helpers so that work they
        // start can be posted back to the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
        mProgressBar = findViewById(R.id.pb_web_progress);
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        mWebView = findViewById(R.id.wv_web_view);

        Intent intent = getIntent();
        defaultUrl = intent.getStringExtra("STIG_targetURL");
        defaultTitle = intent.getStringExtra("STIG_screenTitle");
        // Starts out true and keeps that value when the extra is absent, so page history is used
        // unless the caller turns it off.
        allowBack = intent.getBooleanExtra("STIG_webBrowserAllowBack", true);
        showShare = intent.getBooleanExtra("STIG_webBrowserShowRightShare", false);
        shareTitle = intent.getStringExtra("STIG_shareTitle");
        shareDesc = intent.getStringExtra("STIG_shareDesc");
        // Only a title given in the extras is set here; with none, onReceivedTitle puts in the
        // page's own title later.
        if (defaultTitle != null) {
            titleBar.setTitle(defaultTitle);
        }
        // The right text appears only with the share flag, and onRightClick checks the same flag,
        // so without it a tap does nothing.
        if (showShare) {
            titleBar.setRightTitle("分享");
        }

        // The pages' scripts and the bridge objects need JavaScript and DOM storage on; wide view
        // port with overview mode lays a page out at its own width and zooms out to fit the
        // screen.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Clients and bridge objects are attached before loadUrl, so the first page already has
        // them.
        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.addJavascriptInterface(new ComonJavaScriptMethod(this, mWebView), "commonFunc");
        mWebView.addJavascriptInterface(new StudentCardInterface(this), "studentCard");
        // With a null or empty URL extra nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(defaultUrl)) {
            mWebView.loadUrl(defaultUrl);
        }
    }

    @Override
    protected void onResume() {
        // The web view is resumed before the activity's own onResume; in onPause and onDestroy it
        // is likewise paused and torn down before the superclass call.
        X5WebViewLifecycleUtils.onResume(mWebView);
        super.onResume();
    }

    @Override
    protected void onPause() {
        X5WebViewLifecycleUtils.onPause(mWebView);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        X5WebViewLifecycleUtils.onDestroy(mWebView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: with allowBack true and two pages visited, back returns one page; with
        // allowBack false, or with no history, the screen closes even when the page could go back.
        if (allowBack && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
        if (!showShare) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        send.putExtra(Intent.EXTRA_TEXT, (shareDesc == null ? "" : shareDesc + " ") + mWebView.getUrl());
        startActivity(Intent.createChooser(send, shareTitle));
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            // The helper gets this client, the activity, the handler and the prompt; its return
            // tells the web view whether the prompt was answered by the app.
            return JavaScriptInterfaceUtils.dealOnJsPrompt(this, X5WebActivity.this, uiHandler, webView, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // A title from the extras always wins; otherwise each title the page reports replaces
            // the one shown.
            if (defaultTitle == null && title != null) {
                titleBar.setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // Progress runs from 0 to 100 and is written straight to the bar.
            mProgressBar.setProgress(progress);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The bar is hidden before showComplete is called, once per finished page.
            mProgressBar.setVisibility(View.GONE);
            showComplete();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Any load error calls showError; the progress bar is left as it is here.
            showError();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load, so such a page is not shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true keeps the web view from loading the URL itself, which is how the
            // helper takes over links meant for the app.
            return JavaScriptInterfaceUtils.dealShouldOverrideUrlLoading(this, X5WebActivity.this, uiHandler, webView, url);
        }
    }
}

/*
 * Turns navigation inside the web payment page into a payment result. The constructor finds the
 * back and close buttons in the given root view and makes back step through WebView history. Each
 * page start refreshes the visibility of both buttons. shouldOverrideUrlLoading reports success on
 * a return-URL match and failure when the error marker appears, finishing the activity in both
 * cases. Any other URL loads normally. Page-finish, load-error and SSL callbacks only add a log
 * line to the default handling.
 */
package com.renbenix.sdk.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.renbenix.sdk.util.PayHelper;
import com.renbenix.sdk.util.ResourceUtil;
import com.renbenix.sdk.util.SdkLog;
import com.renbenix.sdk.util.ToastUtil2;

public class PayWebViewClient extends WebViewClient {

    private WebView webView;
    private Activity activity;
    private View rootView;
    String returnUrl, errorMarker;
    ImageView backButton, closeButton;

    public PayWebViewClient(Activity activity, View rootView, final WebView webView, final String returnUrl) {
        this.activity = activity;
        this.rootView = rootView;
        this.webView = webView;

        // An empty returnUrl leaves the field null, so isReturnUrl falls back to the fixed
        // success-page path.
        if (!returnUrl.equals("")) {
            this.returnUrl = returnUrl;
        }

        // 支付失败标识
        errorMarker = "path=error";

        backButton = (ImageView) rootView.findViewById(ResourceUtil.getIdentifier("btn_back", "id"));
        closeButton = (ImageView) rootView.findViewById(ResourceUtil.getIdentifier("btn_close", "id"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only moves within the page history; with no history the tap does nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    private void updateButtons() {
        if (webView != null) {
            // Back is shown only when there is history to go to, while close is always shown.
            if (webView.canGoBack()) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isReturnUrl(String url) {
        if (returnUrl == null) {
            return url.contains("epps-pwg/paySuccess.htm");
        }

        return url.startsWith(returnUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        SdkLog.error("PayWebViewClient", "onPageFinished:" + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        SdkLog.error("PayWebViewClient", "onPageStarted:" + url);

        updateButtons();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        SdkLog.error("PayWebViewClient", "onReceivedError:" + failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load on an SSL error; this override only adds a log
        // line.
        super.onReceivedSslError(view, handler, error);
        SdkLog.error("PayWebViewClient", "onReceivedSslError");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        SdkLog.error("PayWebViewClient", "shouldOverrideUrlLoading:" + url);

        if (TextUtils.isEmpty(url)) {
            ToastUtil2.showMessage("url不能为空，稍后重试！");
            return false;
        }

        // Success is checked before the error marker, so a return URL that also contains
        // "path=error" still counts as success.
        if (isReturnUrl(url)) {
            PayHelper.getInstance().onSuccess();
        } else {
            if (url.contains(errorMarker)) {
                PayHelper.getInstance().onFail();
            } else {
                // Any other URL goes to the default handling, so the WebView loads it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        // The host activity closes after success or failure is reported, and returning true stops
        // the WebView from loading the matched URL.
        activity.finish();
        return true;
    }

}

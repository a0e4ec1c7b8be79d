/*
 * Shows the web payment page. onCreate inflates the layout, reads the orderInfo extra and takes
 * its returnUrl query parameter. It then binds the close button and WebView, and posts orderInfo
 * to the configured pay-order URL. A PayWebViewClient follows navigation to end the flow, and
 * onDestroy tears the WebView down.
 */
package com.renbenix.sdk.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renbenix.sdk.config.ServerConfig;
import com.renbenix.sdk.util.AppUtil;
import com.renbenix.sdk.util.ResourceUtil;
import com.renbenix.sdk.util.SdkLog;
import com.renbenix.sdk.util.WebViewHelper;

public class H5PayActivity extends BaseActivity2 {

    WebView webView;
    PayWebViewClient webViewClient;
    String orderInfo;
    String returnUrl;

    private void loadPayPage() {
        WebViewHelper.configure(webView);

        View root = findViewById(ResourceUtil.getIdentifier("title", "id"));
        // The title bar view is passed in so the client can find and toggle the back and close
        // buttons inside it.
        webViewClient = new PayWebViewClient(this, root, webView, returnUrl);
        webView.setWebViewClient(webViewClient);
        // postUrl sends a POST, so the order string goes in the request body, encoded with the
        // platform default charset.
        webView.postUrl(ServerConfig.getInstance().payOrderUrl, orderInfo.getBytes());
    }

    @Override
    protected void setupViews() {
        closeButton = (ImageView) findViewById(ResourceUtil.getIdentifier("btn_close", "id"));
        closeButton.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(ResourceUtil.getIdentifier("pay_webview", "id"));
        // The views must be assigned before this base call, because it only attaches listeners to
        // buttons that are non-null.
        super.setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier("renbenix_activity_wap", "layout"));
        Intent intent = this.getIntent();
        orderInfo = intent.getStringExtra("orderInfo");
        returnUrl = AppUtil.getQueryParam(orderInfo, "returnUrl");
        setupViews();
        loadPayPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        try {
            // Window children are cleared after the WebView is destroyed; a failure here is only
            // logged, so teardown still completes.
            ViewGroup v = (ViewGroup) getWindow().getDecorView();
            v.removeAllViews();
        } catch (Exception e) {
            SdkLog.logException(e);
        }
    }
}

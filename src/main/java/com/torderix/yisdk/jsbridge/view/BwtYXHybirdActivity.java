package com.torderix.yisdk.jsbridge.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.torderix.yisdk.extra.ddh.DDHQrCodeConfig;

/**
 * The YX SDK's H5 container (BwtYiiSdk opens it on the code or pre-auth page): the page given as
 * "url" in a BwtWebView. The Shanghai code config of the running code is kept here for the DDH
 * helper, which reads it back after the page reloads.
 */
public class BwtYXHybirdActivity extends AppCompatActivity {
    private static DDHQrCodeConfig sQrCodeConfig;

    protected BwtWebView webView;

    public static void setQrCodeConfig(DDHQrCodeConfig config) {
        sQrCodeConfig = config;
    }

    public static DDHQrCodeConfig getQrCodeConfig() {
        return sQrCodeConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new BwtWebView(this);
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

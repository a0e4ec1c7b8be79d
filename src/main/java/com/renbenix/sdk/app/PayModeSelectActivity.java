/*
 * Lets the user choose between downloading an app and continuing with web payment. onCreate reads
 * the orderInfo extra, builds the download URL from the configured phonepad base, creates a
 * PayReporter and binds the buttons. Each choice is reported with the order's appId before it is
 * acted on.
 */
package com.renbenix.sdk.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renbenix.sdk.config.ServerConfig;
import com.renbenix.sdk.core.PayReporter;
import com.renbenix.sdk.util.AppUtil;
import com.renbenix.sdk.util.PayHelper;
import com.renbenix.sdk.util.ResourceUtil;

public class PayModeSelectActivity extends BaseActivity2 implements View.OnClickListener {
    PayReporter payReporter;
    Button downloadButton;
    Button wapButton;
    String orderInfo;
    String apkUrl;

    @Override
    protected void setupViews() {
        backButton = (ImageView) findViewById(ResourceUtil.getIdentifier("btn_back", "id"));
        backButton.setVisibility(View.VISIBLE);
        downloadButton = (Button) findViewById(ResourceUtil.getIdentifier("btn_download", "id"));
        wapButton = (Button) findViewById(ResourceUtil.getIdentifier("btn_wap", "id"));
        downloadButton.setOnClickListener(this);
        wapButton.setOnClickListener(this);
        super.setupViews();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // View ids are looked up at runtime with getIdentifier, so they are compared with if/else
        // rather than a switch.
        if (id == ResourceUtil.getIdentifier("btn_download", "id")) {
            payReporter.report(AppUtil.getQueryParam(orderInfo,
                    "appId"), "download", null, null);
            // Choosing download is reported as a user cancel of the pending payment, and the
            // screen then closes.
            PayHelper.getInstance().onUserCancel();
            // The download runs on its own thread so the click handler returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppUtil.downloadApk(PayModeSelectActivity.this, apkUrl);
                }
            }).start();
            finish();
        } else if (id == ResourceUtil.getIdentifier("btn_wap", "id")) {
            payReporter.report(AppUtil.getQueryParam(orderInfo,
                    "appId"), "wap", null, null);
            // The switch to the web flow is signalled first, then H5 payment starts with the same
            // orderInfo; this screen is not finished here.
            PayHelper.getInstance().onWapFlow();
            PayHelper.getInstance().startH5Pay(this, orderInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier("renbenix_activity_paymode", "layout"));
        Intent intent = this.getIntent();
        orderInfo = intent.getStringExtra("orderInfo");
        // phonepadUrl already ends in "config/", so the result is the phonepad base, then
        // "config/", then the goNewVersionApk.do path with its channel query.
        apkUrl = ServerConfig.getInstance().phonepadUrl + "goNewVersionApk.do?channel=examplepay";
        payReporter = new PayReporter();
        setupViews();

    }
}

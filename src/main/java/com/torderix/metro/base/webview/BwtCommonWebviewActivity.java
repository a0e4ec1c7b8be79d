/*
 * Web view that tags its intent with type "common" and turns off the login requirement, both
 * before the parent's onCreate reads them.
 */
package com.torderix.metro.base.webview;

import android.os.Bundle;

public class BwtCommonWebviewActivity extends BwtCustomWebviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", "common");
        setParamsByLogin(false);
        super.onCreate(savedInstanceState);
    }
}

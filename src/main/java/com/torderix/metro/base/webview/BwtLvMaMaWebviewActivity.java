/*
 * Web view that tags its intent with type "lvmm" before the parent picks a URL processer; login
 * stays required.
 */
package com.torderix.metro.base.webview;

import android.os.Bundle;

public class BwtLvMaMaWebviewActivity extends BwtCustomWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", "lvmm");
        super.onCreate(savedInstanceState);
    }
}

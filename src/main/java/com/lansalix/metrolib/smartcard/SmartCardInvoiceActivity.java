package com.lansalix.metrolib.smartcard;

import android.os.Bundle;
import android.view.View;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;

/**
 * The one-card invoices: hosts the invoice history (SmartCardInvoicedHistoryFragment).
 */
public class SmartCardInvoiceActivity extends BaseActivity implements OnTitleBarListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_card_invoice);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        if (savedInstanceState == null && checkLoginStatus(true)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, new SmartCardInvoicedHistoryFragment())
                    .commit();
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }
}

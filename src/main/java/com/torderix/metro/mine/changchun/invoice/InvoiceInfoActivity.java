package com.torderix.metro.mine.changchun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.torderix.metro.R;

/**
 * One issued invoice (extras STIG_targetURL, time, orderId, money): its order, time and amount,
 * and the invoice itself opened in the web view.
 */
public class InvoiceInfoActivity extends BaseActivity implements OnTitleBarListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stig_activity_invoice_info);
        TitleBar titleBar = findViewById(com.lansalix.metrolib.R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        final Intent from = getIntent();
        ((TextView) findViewById(R.id.invoice_order_id)).setText(from.getStringExtra("orderId"));
        ((TextView) findViewById(R.id.invoice_time)).setText(from.getStringExtra("time"));
        ((TextView) findViewById(R.id.invoice_money)).setText(getString(R.string.stig_invoice_money, from.getStringExtra("money")));
        final String url = from.getStringExtra("STIG_targetURL");
        View open = findViewById(R.id.invoice_open);
        // The button stays disabled when the address extra is missing or empty, so the web view is
        // never opened without one.
        open.setEnabled(!TextUtils.isEmpty(url));
        // The address is read once here and passed on under the same extra name it arrived under.
        open.setOnClickListener(v -> {
            Intent intent = new Intent(this, X5WebActivity.class);
            intent.putExtra("STIG_targetURL", url);
            startActivity(intent);
        });
    }

    /**
     * Only the title bar's left button does anything: it closes the page. Title and right clicks
     * are ignored.
     */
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

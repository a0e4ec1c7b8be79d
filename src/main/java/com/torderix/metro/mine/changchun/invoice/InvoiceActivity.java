package com.torderix.metro.mine.changchun.invoice;

import android.os.Bundle;
import android.view.View;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.common.BaseActivity;
import com.torderix.metro.R;

/**
 * E-invoicing of one app (InvoiceMenuActivity: extras ID, Title, payType): the trips still to be
 * invoiced (MetroInvoiceFragment) and, on the right title, the ones invoiced already
 * (InvoicedHistoryFragment). refresh() reloads the invoiced list after an invoice is issued.
 */
public class InvoiceActivity extends BaseActivity implements OnTitleBarListener {

    private InvoicedHistoryFragment mHistoryFragment;
    private boolean mShowingHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stig_activity_invoice);
        TitleBar titleBar = findViewById(com.lansalix.metrolib.R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        titleBar.setTitle(getIntent().getStringExtra("Title"));
        titleBar.setRightTitle(getString(R.string.stig_invoiced_history));
        mHistoryFragment = (InvoicedHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
        boolean restored = mHistoryFragment != null;
        if (!restored) {
            mHistoryFragment = new InvoicedHistoryFragment();
        }
        mHistoryFragment.setInfoAPPId(getIntent().getStringExtra("ID"));
        MetroInvoiceFragment trips = (MetroInvoiceFragment) getSupportFragmentManager().findFragmentByTag("trips");
        if (trips == null) {
            trips = new MetroInvoiceFragment();
        }
        trips.setInfoAPPId(getIntent().getStringExtra("ID"));
        if (restored) {
            mShowingHistory = !mHistoryFragment.isHidden();
        } else if (checkLoginStatus(true)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.invoice_fragment, trips, "trips")
                    .add(R.id.invoice_fragment, mHistoryFragment, "history")
                    .hide(mHistoryFragment)
                    .commit();
        }
    }

    /** After an invoice is issued: the invoiced list is read again. */
    public void refresh() {
        if (mHistoryFragment.isAdded() && mHistoryFragment.getView() != null) {
            mHistoryFragment.resfresh();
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
        if (!mHistoryFragment.isAdded()) {
            return;
        }
        mShowingHistory = !mShowingHistory;
        for (androidx.fragment.app.Fragment f : getSupportFragmentManager().getFragments()) {
            boolean history = f == mHistoryFragment;
            if (history == mShowingHistory) {
                getSupportFragmentManager().beginTransaction().show(f).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(f).commit();
            }
        }
    }
}

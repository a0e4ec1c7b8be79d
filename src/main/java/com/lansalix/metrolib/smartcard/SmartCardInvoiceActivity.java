/*
 * Lets a logged-in user invoice a card's top-ups. With a cardNo extra, the invoiceable top-ups are
 * fetched on an AsyncTask and listed, and a tap on an item's child sends a make-out request. On
 * success, SmartCardInvoicedHistoryFragment takes the screen. Without a card, or when the fetch
 * returns null, the history shows at once. The visibility of topUpList tells which of the two
 * views is showing.
 */
package com.lansalix.metrolib.smartcard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.model.SmartCardInvoiceModel;
import com.lansalix.metrolib.smartcard.model.MakeOutInvoiceModel;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.webservice.InvoiceWsManager;
import com.torderix.metro.sharedata.UserManager;

import java.util.List;

/**
 * The one-card invoices. Given a card (extra cardNo, from the card page): its top-ups that can be
 * invoiced; a tap makes one out, then the invoice history (SmartCardInvoicedHistoryFragment) shows,
 * as it does on the right title and when no card is given.
 */
public class SmartCardInvoiceActivity extends BaseActivity implements OnTitleBarListener {

    /**
     * Visible means the top-up list is showing; gone means the history fragment has replaced it.
     */
    private ListView topUpList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_card_invoice);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        topUpList = findViewById(R.id.topup_list_view);
        String cardNo = getIntent().getStringExtra("cardNo");
        // Loads only on a first creation, not on a restore, and only when checkLoginStatus(true)
        // returns true.
        if (savedInstanceState == null && checkLoginStatus(true)) {
            if (TextUtils.isEmpty(cardNo)) {
                showHistory();
            } else {
                // The right title is set only in card mode, where it leads from the list to the
                // history.
                titleBar.setRightTitle("开票历史");
                loadTopUps(cardNo);
            }
        }
    }

    private void showHistory() {
        topUpList.setVisibility(View.GONE);
        // Hides the list, then uses replace rather than add, so repeated calls keep a single
        // history fragment. commitAllowingStateLoss lets the commit run from an AsyncTask callback
        // even after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, new SmartCardInvoicedHistoryFragment())
                .commitAllowingStateLoss();
    }

    private void loadTopUps(final String cardNo) {
        showLoadingDialog();
        // The phone number is read on the main thread and captured as final for the background
        // call.
        final String phone = UserManager.getInstance(this).getUserInfo().getMobile();
        new AsyncTask<Void, Void, List<SmartCardInvoiceModel>>() {
            @Override
            protected List<SmartCardInvoiceModel> doInBackground(Void... voids) {
                return InvoiceWsManager.getInstance().reqSmartCard(phone, cardNo);
            }

            @Override
            protected void onPostExecute(List<SmartCardInvoiceModel> topUps) {
                dismissDialog();
                // Only null counts as having no top-ups; an empty list is shown as an empty list.
                if (topUps == null) {
                    ToastUtil.show("该卡暂无可开票的充值记录");
                    showHistory();
                    return;
                }
                SmartCardPayListAdapter adapter = new SmartCardPayListAdapter(SmartCardInvoiceActivity.this, topUps);
                // position indexes topUps, the same list given to the adapter.
                adapter.setOnItemChildClickListener((parent, childView, position) -> makeOut(topUps.get(position)));
                topUpList.setAdapter(adapter);
                topUpList.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    private void makeOut(final SmartCardInvoiceModel topUp) {
        showLoadingDialog();
        final String userId = UserManager.getInstance(this).getUserInfo().getUserId();
        final String phone = UserManager.getInstance(this).getUserInfo().getMobile();
        new AsyncTask<Void, Void, MakeOutInvoiceModel>() {
            @Override
            protected MakeOutInvoiceModel doInBackground(Void... voids) {
                return InvoiceWsManager.getInstance().reqSmartMakeOutInvoice(userId, phone, topUp);
            }

            @Override
            protected void onPostExecute(MakeOutInvoiceModel made) {
                dismissDialog();
                // Only code "00" counts as made. Otherwise the server's msg is shown, or a generic
                // retry message when there is no answer or msg is empty, and the list stays so the
                // user can try again.
                if (made != null && "00".equals(made.getCode())) {
                    ToastUtil.show("开票成功");
                    showHistory();
                } else {
                    ToastUtil.show(made == null || TextUtils.isEmpty(made.getMsg()) ? "开票失败，请稍后重试！" : made.getMsg());
                }
            }
        }.execute();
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
        // Acts only while the top-up list shows; on the history view the tap does nothing.
        if (topUpList.getVisibility() == View.VISIBLE) {
            showHistory();
        }
    }
}

package com.lansalix.metrolib.smartcard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.model.SmartCardInvoiceModel;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.result.TopUpPayWsResult;
import com.torderix.metro.sharedata.UserManager;

/**
 * The user's card top-ups; one that can be reported (not loaded) opens the report page with its
 * order.
 */
public class RechargeRecordActivity extends BaseActivity implements OnTitleBarListener {

    private SmartCardPayListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record_list);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        adapter = new SmartCardPayListAdapter(this);
        ListView listView = findViewById(R.id.data_list_view);
        listView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((parent, childView, position) -> {
            SmartCardInvoiceModel record = adapter.getData().get(position);
            if ("2".equals(record.getStatus()) || "4".equals(record.getStatus()) || "5".equals(record.getStatus())) {
                Intent intent = new Intent(this, ReportSmartCardDetailActivity.class);
                intent.putExtra("orderNo", record.getOrderNo());
                intent.putExtra("cardNo", record.getCardNo());
                startActivity(intent);
            }
        });
        if (checkLoginStatus(true)) {
            load(UserManager.getInstance(this).getUserInfo().getUserId());
        }
    }

    private void load(final String userId) {
        showLoadingDialog();
        new AsyncTask<Void, Void, TopUpPayWsResult>() {
            @Override
            protected TopUpPayWsResult doInBackground(Void... voids) {
                try {
                    return SmartCardWsManager.getInstance().reqPayListWs(userId, 1, 50, "");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(TopUpPayWsResult result) {
                dismissDialog();
                if (result == null || !result.isSuccess()) {
                    showError();
                } else if (result.getList().isEmpty()) {
                    showEmpty();
                } else {
                    showComplete();
                    adapter.setData(result.getList());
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
    }
}

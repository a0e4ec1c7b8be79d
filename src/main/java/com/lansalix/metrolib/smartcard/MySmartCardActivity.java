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
import com.lansalix.metrolib.model.CommonWsResult;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.SmartCardModel;
import com.lansalix.metrolib.utils.ToastUtil;
import com.torderix.metro.sharedata.UserManager;

import java.util.List;

/**
 * The user's bound one-cards: unbind one, open its invoices, or add a card.
 */
public class MySmartCardActivity extends BaseActivity implements OnTitleBarListener {

    private SmartCardListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_smart_card);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        titleBar.setRightTitle("添加");
        adapter = new SmartCardListAdapter(this);
        ListView listView = findViewById(R.id.data_list_view);
        listView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((parent, childView, position) -> {
            SmartCardModel card = adapter.getItem(position);
            if (childView.getId() == R.id.unbind) {
                unbind(card);
            } else if (childView.getId() == R.id.go_to_make_bill) {
                Intent intent = new Intent(this, SmartCardInvoiceActivity.class);
                intent.putExtra("cardNo", card.getCardNo());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkLoginStatus(true)) {
            load();
        }
    }

    private String userId() {
        return UserManager.getInstance(this).getUserInfo().getUserId();
    }

    private void load() {
        showLoadingDialog();
        final String userId = userId();
        new AsyncTask<Void, Void, List<SmartCardModel>>() {
            @Override
            protected List<SmartCardModel> doInBackground(Void... voids) {
                try {
                    return SmartCardWsManager.getInstance().reqCardList(userId);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<SmartCardModel> cards) {
                dismissDialog();
                if (cards == null) {
                    showError();
                } else if (cards.isEmpty()) {
                    adapter.setCardList(cards);
                    showEmpty();
                } else {
                    showComplete();
                    adapter.setCardList(cards);
                }
            }
        }.execute();
    }

    private void unbind(final SmartCardModel card) {
        showLoadingDialog();
        final String userId = userId();
        new AsyncTask<Void, Void, CommonWsResult>() {
            @Override
            protected CommonWsResult doInBackground(Void... voids) {
                try {
                    return SmartCardWsManager.getInstance().unbindCard(userId, card.getCardNo());
                } catch (Exception e) {
                    return new CommonWsResult();
                }
            }

            @Override
            protected void onPostExecute(CommonWsResult result) {
                dismissDialog();
                ToastUtil.show(result.isSuccess() ? "解绑成功" : "解绑失败，请稍后重试");
                load();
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
        startActivity(new Intent(this, AddSmartCardActivity.class));
    }
}

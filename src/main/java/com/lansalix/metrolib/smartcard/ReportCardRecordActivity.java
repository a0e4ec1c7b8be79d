package com.lansalix.metrolib.smartcard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.ReportCardListModel;
import com.torderix.metro.sharedata.UserManager;

import java.util.ArrayList;

/**
 * The failed top-ups the user has reported, with the answers given to them.
 */
public class ReportCardRecordActivity extends BaseActivity implements OnTitleBarListener {

    private ReportCardRecordListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record_list);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        titleBar.setTitle("上报记录");
        adapter = new ReportCardRecordListAdapter(this, new ArrayList<>());
        ListView listView = findViewById(R.id.data_list_view);
        listView.setAdapter(adapter);
        // Reports belong to a user, so nothing is requested without a login and the list stays
        // empty.
        if (checkLoginStatus(true)) {
            load(UserManager.getInstance(this).getUserInfo().getUserId());
        }
    }

    private void load(final String userId) {
        showLoadingDialog();
        new AsyncTask<Void, Void, ReportCardListModel>() {
            @Override
            protected ReportCardListModel doInBackground(Void... voids) {
                // Any failure, whether network, JSON or Gson, becomes null so that onPostExecute
                // shows the error state.
                try {
                    return SmartCardWsManager.getInstance().reqReportList(userId);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ReportCardListModel result) {
                dismissDialog();
                // There are three outcomes. No answer or no data shows the error state, and a
                // missing or empty record list shows the empty state. Anything else fills the
                // adapter.
                if (result == null || result.getData() == null) {
                    showError();
                } else if (result.getData().getRecordList() == null || result.getData().getRecordList().isEmpty()) {
                    showEmpty();
                } else {
                    showComplete();
                    adapter.setDataList(result.getData().getRecordList());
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

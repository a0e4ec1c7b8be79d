package com.torderix.metro.mine.changchun.helpcenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.model.CommItemContentModel;
import com.torderix.metro.R;
import com.torderix.metro.mine.changchun.helpcenter.adapter.FeedBackRecordListAdapter;
import com.torderix.metro.mine.changchun.helpcenter.manager.HelpCenterWsManager;
import com.torderix.metro.mine.common.business.views.FeedbackActivity;
import com.torderix.metro.sharedata.UserManager;

import java.util.ArrayList;

/**
 * Help center of the Mine page: "feedback" opens the feedback form, and the user's earlier
 * feedback is listed below it.
 */
public class HelpCenterMainActivity extends BaseActivity implements OnTitleBarListener {

    private FeedBackRecordListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stig_activity_help_center);
        TitleBar titleBar = findViewById(com.lansalix.metrolib.R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        findViewById(R.id.help_center_feedback).setOnClickListener(v ->
                startActivity(new Intent(this, FeedbackActivity.class)));
        mAdapter = new FeedBackRecordListAdapter(this, 2001);
        ((ListView) findViewById(R.id.help_center_records)).setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkLoginStatus(false)) {
            loadRecords(UserManager.getInstance(this).getUserInfo().getUserId());
        }
    }

    private void loadRecords(final String userId) {
        new AsyncTask<Void, Void, ArrayList<CommItemContentModel>>() {
            @Override
            protected ArrayList<CommItemContentModel> doInBackground(Void... voids) {
                return HelpCenterWsManager.getInstance().reqFeedBackList(userId, 0);
            }

            @Override
            protected void onPostExecute(ArrayList<CommItemContentModel> records) {
                if (!isFinishing()) {
                    mAdapter.setDataList(records == null ? new ArrayList<>() : records);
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

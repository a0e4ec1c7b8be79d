/*
 * Shows the "about us" page: a version label and a top bar whose back button closes the page.
 */
package com.torderix.metro.mine.common.business.views;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.uikit.BwtTopBarView;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView mTvVersion;

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_aboutus;
    }

    @Override
    public String getPageTitle() {
        return "关于我们";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label is "V", then the app version, then a fixed suffix from string resources; a
        // version of 3.2.0 starts the label with "V3.2.0". The bound TextView is already set by
        // the time this runs, after super.onCreate.
        mTvVersion.setText("V" + CommonUtil.getStigVersion(this) + getResources().getString(R.string.mine_tinker_version));
        BwtTopBarView barView = findViewById(R.id.topbar_header);
        barView.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
    }
}

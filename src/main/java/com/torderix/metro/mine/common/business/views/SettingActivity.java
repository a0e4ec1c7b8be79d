/*
 * Shows the settings screen as a list of menu entries supplied by a presenter, with account footer
 * buttons added or removed depending on login state. The activity creates and attaches the
 * presenter in onCreate, asks it to load on every onResume, and detaches it in onDestroy. The
 * presenter pushes data back through showModuleInfo, refreshModule and showExitBtn. Taps on menu
 * rows and on the exit button go to the presenter. The cancel-account button opens another page
 * directly through the router.
 */
package com.torderix.metro.mine.common.business.views;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.mine.common.business.SettingContract;
import com.torderix.metro.mine.common.business.presenter.SettingPresenter;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view side of SettingContract; every presenter callback here touches only the
 * adapter, so the adapter must exist first.
 */
public class SettingActivity extends BaseActivity implements SettingContract.View {
    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R.id.mine_recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Built once in initViews and reused for the activity's life, including its footer views.
     */
    private MineSettingMenuAdapter mSettingAdapter;
    private List<ModuleInfo> mModuleDatas;
    /**
     * Attached before initViews so that click listeners set there never see a null presenter.
     */
    private SettingContract.Presenter mPresenter;

    /**
     * Both footer buttons are made in code, not taken from the layout, so the same instances can
     * be added to and removed from the adapter footer repeatedly.
     */
    private TextView mTvCancel;
    private TextView mTvExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SettingPresenter(this);
        mPresenter.attachView(this);
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only the first, so the menu and footer state
        // are reloaded each time.
        mPresenter.init();
    }

    @Override
    protected void onDestroy() {
        // The adapter may hold an open dialog, which is closed while the window still exists,
        // before super.onDestroy.
        if (mSettingAdapter != null) {
            mSettingAdapter.closeDialog();
        }
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_setting;
    }

    private void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts as an empty list so the adapter has data to bind before the presenter supplies
        // the real entries.
        mModuleDatas = new ArrayList<>();

        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {
            }
        });
        mTopBar.showLeftBackWhiteButton();

        mSettingAdapter = new MineSettingMenuAdapter(mModuleDatas);
        mRecyclerView.setAdapter(mSettingAdapter);
        mSettingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Casts the adapter's current row at the tapped position to ModuleInfo and lets
                // the presenter decide what to do with it.
                mPresenter.clickMenuItem((ModuleInfo) adapter.getData().get(position));
            }
        });
        mTvCancel = new TextView(this);
        // 50 dp converted to pixels for the current screen density, so both buttons keep the same
        // physical height on any device.
        mTvCancel.setHeight(DensityUtil.dp2px(this, 50));
        mTvCancel.setBackground(ContextCompat.getDrawable(this, R.drawable.bwt_bg_list_item));
        mTvCancel.setGravity(Gravity.CENTER);
        mTvCancel.setText("注销账号");
        mTvCancel.setTextColor(ContextCompat.getColor(this, R.color.bwt_primary_text_color));
        mTvCancel.setTextSize(16);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates straight to the cancel-account page and does not go through the
                // presenter, unlike the exit button.
                Router.getInstance().buildWithUrl(IAppBaseConfig.MINE_USERCANCEL_VIEW_URL).navigation(SettingActivity.this);
            }
        });

        mTvExit = new TextView(this);
        mTvExit.setHeight(DensityUtil.dp2px(this, 50));
        mTvExit.setBackground(ContextCompat.getDrawable(this, R.drawable.bwt_bg_list_item));
        mTvExit.setGravity(Gravity.CENTER);
        mTvExit.setText("退出登录");
        mTvExit.setTextColor(ContextCompat.getColor(this, R.color.bwt_primary_text_color));
        mTvExit.setTextSize(16);
        mTvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the logout flow, including any confirmation, to the presenter.
                mPresenter.clickExit();
            }
        });
    }

    @Override
    public void showExitBtn(int type) {
        // type 0: logged in, show the cancel/exit footer buttons
        if (type == 0) {
            // Guards against adding the same footer views twice when the presenter reports the
            // logged-in state on repeated resumes. The footer order is cancel, then a 5 dp spacer,
            // then exit.
            if (mSettingAdapter.getFooterLayoutCount() == 0) {
                mSettingAdapter.addFooterView(mTvCancel);
                View spaceView = new View(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 5));
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                spaceView.setLayoutParams(layoutParams);
                mSettingAdapter.addFooterView(spaceView);
                mSettingAdapter.addFooterView(mTvExit);
            }
        } else {
            // Any non-zero type removes all footer views, including the spacer, so a later type 0
            // call rebuilds all three.
            mSettingAdapter.removeAllFooterView();
        }
    }

    @Override
    public void showModuleInfo(List<ModuleInfo> datas) {
        if (mSettingAdapter != null) {
            // Replaces the adapter's whole data set; refreshModule below only redraws the data
            // already held.
            mSettingAdapter.setNewData(datas);
        }
    }

    @Override
    public void refreshModule() {
        if (mSettingAdapter != null) {
            mSettingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageTitle() {
        return "设置";
    }
}

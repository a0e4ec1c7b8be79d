/*
 * Shows the wallet balance screen: an animated balance figure, a list of module entries, an
 * optional help link and an optional top-bar shortcut to trade details. The activity creates a
 * MoneyAccountPresenter with itself as the Context, attaches itself as the view in onCreate, lets
 * the presenter reload on each onResume and detaches it in onDestroy. The presenter pushes data
 * back through the MoneyAccountContract.View methods here. List taps and the top-bar right button
 * go back to the presenter, while the help link navigates through Router directly.
 */
package com.torderix.metro.wallet.business.moneymain;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.widget.numbertext.RiseNumberTextView;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Description：<余额页面><br>
 */

public class MoneyAccountActivity extends BaseActivity implements MoneyAccountContract.View {
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.wallet_tv_balance)
    RiseNumberTextView mTvBalance;
    @BindView(R2.id.wallet_recyclerview_balance)
    RecyclerView mRecyclerView;
    @BindView(R2.id.wallet_tv_help)
    TextView mTvHelp;

    /**
     * Created and attached in onCreate, so the view callbacks and click handlers below expect it
     * to be set until onDestroy.
     */
    private MoneyAccountContract.Presenter mPresenter;
    private ModuleListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MoneyAccountPresenter(this);
        mPresenter.attachView(this);
        // initView runs after attachView and before any onResume, so the back-only top-bar
        // listener it installs can later be replaced by showTradeDetail.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_money_account;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initView() {
        mTopBar.getDividerView().setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {

            }
        });
    }

    @Override
    public void showTopbarLoading() {
        mTopBar.showLoading(true);
    }

    @Override
    public void dismissTopbarLoading() {
        mTopBar.showLoading(false);
    }

    /**
     * Amounts that fail to parse are treated as 0, which is shown as 0.00; a negative amount
     * leaves the view unchanged, so an earlier animated value stays on screen.
     */
    @Override
    public void refreshBalance(String balance) {
        float money = 0;
        try {
            money = Float.parseFloat(balance);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (money < 0) return;

        mTvBalance.withNumber(money);
        // Larger amounts get a longer count-up: 12.34 animates for 1000 ms, while 0.5 or exactly 1
        // animates for 500 ms.
        mTvBalance.setDuration(money > 1 ? 1000L : 500L);
        mTvBalance.start();
    }

    @Override
    public String getPageTitle() {
        return "余额";
    }

    @Override
    public void showModule(List<ModuleInfo> moduleList) {
        // The adapter and its click listener are created once and later calls only swap the data,
        // so repeated onResume refreshes do not stack listeners.
        if (mAdapter == null) {
            mAdapter = new ModuleListAdapter(moduleList);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The item is read from the adapter's current data at click time, so after
                    // setNewData a tap maps to the refreshed list rather than the first one.
                    ModuleInfo info = (ModuleInfo) adapter.getData().get(position);
                    mPresenter.onItemClick(info);
                }
            });
        } else {
            mAdapter.setNewData(moduleList);
        }
    }

    @Override
    public void showHelpModule(final ModuleInfo info) {
        // The help view is only made visible here; nothing in this class hides it again.
        mTvHelp.setVisibility(View.VISIBLE);
        mTvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().buildWithUrl(info.getModule_url()).navigation(MoneyAccountActivity.this);
            }
        });
    }

    @Override
    public void showTradeDetail(final ModuleInfo info) {
        mTopBar.setRightText(info.getModule_name());

        // Replaces the listener from initView, so the back behaviour has to be repeated here along
        // with the new right-button action.
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {
                mPresenter.clickToTradeDetail(info.getModule_url());
            }
        });
    }

    private class ModuleListAdapter extends BaseQuickAdapter<ModuleInfo, BaseViewHolder> {
        public ModuleListAdapter(List<ModuleInfo> datas) {
            super(R.layout.wallet_item_balance_module, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModuleInfo item) {
            // Rows are skipped when the item is null or the adapter holds no data, leaving
            // whatever text and image the row already shows.
            if (item == null) return;
            if (getData() == null) return;
            if (getData().isEmpty()) return;
            helper.setText(R.id.tvLeft, item.getModule_name());
            //图片背景
            SimpleDraweeView draweeView = helper.getView(R.id.wallet_sdv_bg);
            draweeView.setImageURI(Uri.parse(item.getModule_icon()));
        }
    }
}

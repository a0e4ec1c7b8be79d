/*
 * Shows a paged, pull-to-refresh list of the user's trade records for the intent's action string,
 * and opens a detail screen when a row is tapped. The presenter answers each getData call through
 * showList, which appends the page and uses its size to decide whether another page may follow.
 * Load-more bumps mPage, and refresh swaps in an empty list and restarts at page 1. lists is the
 * adapter's own data list, so row clicks read the same items the adapter shows.
 */
package com.torderix.metro.wallet.business.traderecord.traderecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TradeRecordActivity extends BaseActivity
        implements TradeRecordContract.View, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private TradeRecordContract.Presenter mPresenter;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.recycler)
    RecyclerView mRecycler;
    @BindView(R2.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    /**
     * Backing list of the adapter; on refresh it is replaced rather than cleared and handed to the
     * adapter, so both keep pointing at one object.
     */
    private List<RechargeRecordResult.TradeInfos.ListBean> lists;
    private ListAdapter mAdapter;
    private View errorView;
    /**
     * One-based page number: incremented before each load-more request and reset to 1 on refresh.
     */
    private int mPage = 1;
    /**
     * Filter sent with every request; taken from the intent's "action" extra, which yields null if
     * the extra is absent.
     */
    private String mAction = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TradeRecordPresenter(this);
        mPresenter.attachView(this);
        initUI();
        getData(true);

    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_trade_record;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initUI() {

        lists = new ArrayList<>();
        Intent intent = getIntent();
        mAction = intent.getStringExtra("action");
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        mTopBar.setTitle("交易明细");
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new ListAdapter(lists);
        mRecycler.setAdapter(mAdapter);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the tapped record to the detail route under "key"; the cast needs the
                // record object to be Serializable at runtime.
                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/traderecord/detail")
                        .withSerializable("key", (Serializable) lists.get(position))
                        .navigation(TradeRecordActivity.this);
            }
        });
        mAdapter.openLoadAnimation();
        //设置加载更多监听
        mAdapter.setOnLoadMoreListener(this, mRecycler);
        errorView =
                getLayoutInflater().inflate(R.layout.wallet_view_error,
                        ((ViewGroup) mRecycler.getParent()), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling onRefresh directly does not start the spinner, so it is turned on first;
                // showList turns it off when the result arrives.
                swipeLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    private void getData(boolean isShowDialog) {
        mPresenter.getData(mAction, mPage,isShowDialog);
    }

    @Override
    public void showList(List<RechargeRecordResult.TradeInfos.ListBean> list) {

        swipeLayout.setRefreshing(false);
        if (null != list) {
            if (null == mAdapter) {
                mAdapter = new ListAdapter(list);
                mRecycler.setAdapter(mAdapter);
            } else {
                mAdapter.addData(list);
            }
        }
        // Ten matches the page size the presenter requests: a full page of 10 calls
        // loadMoreComplete so scrolling can ask for the next page, while 7 items or null calls
        // loadMoreEnd(true), which stops further requests and hides the footer.
        if (list != null && list.size()>=10) {
            mAdapter.loadMoreComplete();
        } else {//list == null || list.size() <10
            mAdapter.loadMoreEnd(true);
        }
        // Only zero when nothing is shown at all, for example when page 1 came back null or empty.
        if (mAdapter.getItemCount() == 0) {
            mAdapter.setEmptyView(R.layout.wallet_view_empty);
        }


    }

    @Override
    public void onRefresh() {

        //刷新的时候，重新构造数据结构
        lists = new ArrayList<>();
        // setNewData makes the adapter hold the new list, keeping the click handler's lists and
        // the adapter's data the same object.
        mAdapter.setNewData(lists);
        //刷新mPage置为初始页
        mPage = 1;
        getData(false);
    }

    @Override
    public void onLoadMoreRequested() {
        mPage++;
        getData(false);
    }

    class ListAdapter extends BaseQuickAdapter<RechargeRecordResult.TradeInfos.ListBean, BaseViewHolder> {

        public ListAdapter(List<RechargeRecordResult.TradeInfos.ListBean> data) {
            super(R.layout.wallet_item_trade_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RechargeRecordResult.TradeInfos.ListBean item) {
            helper.setText(R.id.tv_recharge_type, item.getTypeTitle());

            try {
                helper.setText(R.id.time, item.getCreateTime());
            } catch (Exception e) {
                e.printStackTrace();
                helper.setText(R.id.time, "");
            }
            // 默认隐藏
            helper.setVisible(R.id.tv_detail, false);

            // Price text takes priority and amount text is the fallback; the money view hides only
            // when both are empty.
            if (!TextUtils.isEmpty(item.getTotalPriceDesc())) {
                helper.setVisible(R.id.tv_money, true);
                helper.setText(R.id.tv_money, item.getTotalPriceDesc());
            } else if (!TextUtils.isEmpty(item.getTotalAmountDesc())) {
                helper.setVisible(R.id.tv_money, true);
                helper.setText(R.id.tv_money, item.getTotalAmountDesc());
            } else {
                helper.setVisible(R.id.tv_money, false);
            }

            // Because of the outer &&, every case needs a non-empty type, including the
            // status-only "110" and "111" checks; a match shows the status description.
            if(!StringUtil.isEmpty(item.getType())&&(("204".equals(item.getType())&&"104".equals(item.getStatus())) || item.getType().startsWith("3") || "110".equals(item.getStatus()) || "111".equals(item.getStatus()))){
                helper.setVisible(R.id.tv_detail, true);
                helper.setText(R.id.tv_detail, item.getStatusDesc());
            }

            if(!StringUtil.isEmpty(item.getType())&&item.getType().startsWith("3")){
            }

            // Status "104" gets the hint color and any other non-empty status gets the main text
            // color; an empty status leaves the color untouched.
            if(!StringUtil.isEmpty(item.getStatus())){
                if(item.getStatus().equals("104")){
                    helper.setTextColor(R.id.tv_money,ContextCompat.getColor(TradeRecordActivity.this,R.color.wallet_theme_main_hint));
                }else {
                    helper.setTextColor(R.id.tv_money,ContextCompat.getColor(TradeRecordActivity.this,R.color.wallet_theme_main_text));
                }

            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onRestoreInstanceState runs after onCreate, so the restored action serves later
        // refreshes and load-more, while the first request uses the intent extra.
        outState.putString("action", mAction);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            mAction = savedInstanceState.getString("action");
        }
    }

    @Override
    public String getPageTitle() {
        return "交易明细";
    }
}

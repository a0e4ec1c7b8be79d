/*
 * Shows a paged list of a card's recharge records and returns the one the user taps to the caller.
 * onCreate registers this activity on the EventBus, sets up the pull-up loading layout, and calls
 * initData, which builds the adapter and requests page 1. Each request starts a TopUpPayListTeak,
 * and its reply arrives on the main thread as a TopUpPayListEvent in onTopUpPayListRefresh, which
 * appends rows and advances listPageNo. Pulling up asks for the next page until isNoData is set.
 * Tapping a row child sets result 1001 with the order and card numbers and finishes.
 */
package com.lansalix.metrolib.smartcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.torderix.metro.sharedata.UserManager;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.constant.MetroTripConstant;
import com.lansalix.metrolib.model.SmartCardInvoiceModel;
import com.lansalix.metrolib.smartcard.event.TopUpPayListEvent;
import com.lansalix.metrolib.smartcard.result.TopUpPayWsResult;
import com.lansalix.metrolib.smartcard.threadteak.TopUpPayListTeak;
import com.lansalix.metrolib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择充值记录
 */

public class SelectRechargeRecordActivity extends BaseActivity implements MetroTripConstant, OnTitleBarListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private TitleBar titleBar;
    private ListView dataListView;
    private BGARefreshViewHolder refreshViewHolder = null;
    private BGARefreshLayout mRefreshLayout = null;
    /**
     * Kept in a field so the reply handler can cancel the task; every request replaces it with a
     * new task.
     */
    private TopUpPayListTeak topUpPayListTeak;

    /**
     * initData hands this same list to SmartCardPayListAdapter and the reply handler appends to
     * it, so a position in the click listener indexes straight into it.
     */
    private List<SmartCardInvoiceModel> dataList = new ArrayList<>();
    private SmartCardPayListAdapter adapter = null;

    /** 列表加载页码 */
    private int listPageNo = 0;
    /**
     * listPageNo counts the pages loaded so far, so each request asks for listPageNo + 1. isNoData
     * is only ever set to true, and once it is set, load-more returns false and no further page is
     * requested.
     */
    private boolean isNoData = false;    //是否已无更多数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);

        // Registered before initData starts the first request, so the reply event has a
        // subscriber; onDestroy unregisters.
        EventBus.getDefault().register(this);

        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        dataListView = findViewById(R.id.data_list_view);
        // initRefreshLayout runs before initData, so mRefreshLayout is already set when the reply
        // handler calls endLoadingMore on it.
        initRefreshLayout();
        initData();
    }

    @Override
    protected void onResume() {
        checkLoginStatus(true);
        super.onResume();
    }

    /**
     * 从接口获取充值及消费中记录
     */
    private void getPayDataFromWs(int pageNo, int pageSize, boolean isShowLoading){
        if(isShowLoading) {
            showLoadingDialog();
        }

        // The card number comes from the launching intent's "cardno" extra. If reading the user id
        // throws, userId stays an empty string and the request is still sent.
        String cardNo = getIntent().getStringExtra("cardno");
        String userId = "";
        try{
            userId = UserManager.getInstance(this).getUserInfo().getUserId();
        } catch(Exception e){
            e.printStackTrace();
        }

        topUpPayListTeak = new TopUpPayListTeak(userId, pageNo, pageSize, cardNo, true);
        topUpPayListTeak.execute();
    }

    /**
     * 从接口获取充值记录
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopUpPayListRefresh(TopUpPayListEvent event){
        // Cancelling the task, closing any loading dialog and stopping the load-more spinner come
        // first, so they happen for every reply, failed or not.
        topUpPayListTeak.cancel(true);
        dismissDialog();
        mRefreshLayout.endLoadingMore();
        TopUpPayWsResult topUpPayResult = event.getTopUpPayResult();
        // A null or unsuccessful result shows the empty view on the first page. On a later page it
        // marks the list as exhausted instead.
        if(topUpPayResult == null) {
            if(listPageNo == 0) {
                showEmpty();
            } else {
                isNoData = true;
                ToastUtil.show("没有更多可疑的充值记录！");
            }
            return;
        }

        if(!topUpPayResult.isSuccess()) {
            if(listPageNo == 0) {
                showEmpty();
            } else {
                isNoData = true;
                ToastUtil.show("没有更多可疑的充值记录！");
            }
            return;
        }

        showComplete();
        if(dataList == null)
            dataList = new ArrayList<>();
        if(topUpPayResult.getList() != null && topUpPayResult.getList().size() > 0) {
            dataList.addAll(topUpPayResult.getList());
            if(dataList.size() == 0){
                ToastUtil.show("没有更多可疑的充值记录！");
                return;
            }
            // The counter advances only when a page brought rows. For example, after page 1
            // succeeds listPageNo is 1, and the next load-more asks for page 2.
            listPageNo++;
            adapter.setData(dataList);
        } else {
            // An empty page ends paging the same way a failed one does.
            if(listPageNo == 0) {
                showEmpty();
            }  else {
                isNoData = true;
                ToastUtil.show("没有更多可疑的充值记录！");
            }
        }
    }

    protected void initData() {
        dataList = new ArrayList<>();
        adapter = new SmartCardPayListAdapter(this, dataList);
        dataListView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                // The row's order and card numbers go back to the caller under the keys "orderNo"
                // and "cardNo", with result code 1001.
                Intent intent=new Intent();
                intent.putExtra("orderNo", dataList.get(position).getOrderNo());
                intent.putExtra("cardNo", dataList.get(position).getCardNo());
                setResult(1001, intent);
                finish();
            }
        });
        // Requests page 1 (listPageNo + 1) with the loading dialog shown; later pages are fetched
        // without it.
        getPayDataFromWs(listPageNo + 1, DEFAULT_METRO_TRIP_LIST_ONCE_LENGTH, true);
    }

    /**
     *
     * 刷新布局
     */
    private void initRefreshLayout() {
        if (mRefreshLayout == null) {
            mRefreshLayout = findViewById(R.id.rl_modulename_refresh);
            mRefreshLayout.setDelegate(this);
            refreshViewHolder = new BGANormalRefreshViewHolder(MetroLib.getApplication(), true);
            mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
            // Only pull-up loading is used. Pull-down refresh is turned off, and
            // onBGARefreshLayoutBeginRefreshing just ends any refresh at once.
            mRefreshLayout.setPullDownRefreshEnable(false);

        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mRefreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false to decline load-more once paging has ended. Returning true means a request
        // was started, and the reply handler will call endLoadingMore.
        if(isNoData)
            return false;
        getPayDataFromWs(listPageNo + 1, DEFAULT_METRO_TRIP_LIST_ONCE_LENGTH, false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to this finished activity.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

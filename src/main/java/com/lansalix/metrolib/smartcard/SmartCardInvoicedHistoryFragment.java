/*
 * Shows the user's invoiced smart-card orders as a paged list with pull-down refresh and pull-up
 * load-more, and opens an order's invoice page when its row is tapped. Each load runs the
 * web-service call in an AsyncTask and merges the result on the main thread. listPageNo, dataList
 * and adapter are the state shared across loads. The list grows page by page into dataList, which
 * the adapter shares. initView must run before initData, because the result handler uses
 * mRefreshLayout and dataListView.
 */
package com.lansalix.metrolib.smartcard;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.torderix.metro.sharedata.UserManager;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseFragment;
import com.lansalix.metrolib.constant.IIntentConstant;
import com.lansalix.metrolib.constant.MetroTripConstant;
import com.lansalix.metrolib.model.InvoiceOrderModel;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.lansalix.metrolib.webservice.InvoiceWsManager;

import java.util.ArrayList;
import java.util.List;

/**
 *地铁卡购票 - 已开票历史
 */
public class SmartCardInvoicedHistoryFragment extends BaseFragment implements IIntentConstant,
        AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, MetroTripConstant {

    private BGARefreshLayout mRefreshLayout;
    private ListView dataListView = null;

    /**
     * Page to request next. It starts at 1, resfresh resets it to 1, and it advances only after a
     * non-empty page arrives, so a failed or empty load-more asks for the same page again. For
     * example, page 1 returns 30 rows, so the value becomes 2; if page 2 then comes back empty, it
     * stays 2.
     */
    private int listPageNo = 1;
    /**
     * Stays null until the first non-empty response. initData uses that to tell a first show from
     * a re-created view. The adapter is bound to this same list object.
     */
    private List<InvoiceOrderModel> dataList = null;
    private SmartInvoicedListAdapter adapter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.stig_fragment_smart_invoiced_history;
    }

    @Override
    protected void initView(View view) {
        dataListView = (ListView)view.findViewById(R.id.data_list_view);

        //初始化下拉刷新与列表
        initRefreshLayout(view);
        initListener();
    }

    private BGARefreshViewHolder refreshViewHolder = null;
    /**
     * The null check makes the setup run only once. Because the delegate is this fragment,
     * pull-down and pull-up arrive in the two BGA callbacks below.
     */
    private void initRefreshLayout(View view) {
        if (mRefreshLayout == null) {
            mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_modulename_refresh);
            mRefreshLayout.setDelegate(this);
            // 设置下拉刷新和上拉加载更多的风格
            refreshViewHolder = new BGANormalRefreshViewHolder(MetroLib.getApplication(), true);
            mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
            mRefreshLayout.setPullDownRefreshEnable(true);
        }
    }

    private void initListener() {
        //列表点击事件
        dataListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Rows are already loaded, so no request is made; the method only stops any refresh or
        // load-more indicator left running.
        if (dataList != null) {
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
            return;
        }
        getMetroDataFromWs(listPageNo, DEFAULT_METRO_TRIP_LIST_ONCE_LENGTH_30, false);
    }

    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes dataList directly, so the list and the adapter rows must
        // stay in the same order.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        try {
            InvoiceOrderModel model = dataList.get(position);
            if (model == null) {
                return;
            }

            // Rows without an invoice URL get a toast instead of opening the web page.
            if (TextUtils.isEmpty(model.getInvoicUrl())) {
                ToastUtil.show("开票信息不存在！");
                return;
            }

            // The extra keys are the ones X5WebActivity is started with elsewhere in this code;
            // back navigation is allowed inside the page.
            Intent webIntent = new Intent(getActivity(), X5WebActivity.class);
            webIntent.putExtra("STIG_targetURL", model.getInvoicUrl());
            webIntent.putExtra("STIG_webBrowserAllowBack", true);
            startActivity(webIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        resfresh();
    }

    /**
     * Clearing empties the list the adapter shares. The adapter is told about new rows only when
     * the page-1 response calls setData.
     */
    public void resfresh() {
        if (dataList != null) {
            dataList.clear();
        }
        listPageNo = 1;
        getMetroDataFromWs(listPageNo, DEFAULT_METRO_TRIP_LIST_ONCE_LENGTH_30, false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Asks for the current listPageNo. Returning true leaves the load-more indicator running
        // until onPostExecute ends it.
        getMetroDataFromWs(listPageNo, DEFAULT_METRO_TRIP_LIST_ONCE_LENGTH_30, false);
        return true;
    }

    /**
     * 远程数据
     * @param begin
     * @param listLength
     * @param isReload
     */
    private void getMetroDataFromWs(final int begin, final int listLength,
                                    final boolean isReload) {
        // Every call in this class passes false, so the loading dialog is not shown from here.
        if (isReload) {//重新获取并且插入
            showLoadingDialog();
        }
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // If the user lookup throws, userId stays null and is still passed to the request.
                String userId = null;
                try {
                    userId = UserManager.getInstance(getActivity()).getUserInfo().getUserId();
                }catch (Exception e){
                }


                List<InvoiceOrderModel> modelList = InvoiceWsManager.getInstance().reqSmartInvoicedList(userId, begin, listLength);
                LogUtils.e("已开票数据集：" + (modelList == null ? "null" : modelList.size()));
                return modelList;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Runs on the main thread and ends both indicators, whichever gesture started the
                // load.
                dismissDialog();
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();

                // A null result and an empty list are handled alike: on page 1 the list is cleared
                // and the empty view shown, and on later pages only a toast appears.
                if (result == null) {//请求失败
                    if (listPageNo == 1) {
                        if (adapter != null) {
                            adapter.clear();
                        }
                        showEmpty(R.string.trip_invoiced_list_empty);
                    } else {
                        ToastUtil.show("到底啦！");
                    }
                    return;
                }else{
                    List<InvoiceOrderModel> modelList = (List<InvoiceOrderModel>) result;
                    if(modelList.size() == 0){
                        if (listPageNo == 1) {
                            if (adapter != null) {
                                adapter.clear();
                            }
                            showEmpty(R.string.trip_invoiced_list_empty);
                        } else {
                            ToastUtil.show("到底啦！");
                        }

                        return;
                    }

                    showComplete();
                    // The page number advances before the rows are merged, so the next load-more
                    // asks for the following page.
                    listPageNo = listPageNo + 1;

                    if (dataList == null) {
                        dataList = new ArrayList<InvoiceOrderModel>();
                    }
                    // The adapter is created lazily on the first non-empty page and bound to
                    // dataList.
                    if (adapter == null) {
                        adapter = new SmartInvoicedListAdapter(getContext(), dataList);
                        dataListView.setAdapter(adapter);
                    }

                    //逐个添加到集合中
                    dataList.addAll(modelList);
                    //适配刷新
                    adapter.setData(dataList);
                }

            }
        }.execute();
    }
}

/*
 * Fragment version of the invoiced-history list, limited to one invoice app through infoAPPId.
 * BaseFragment calls initView to set up the list and refresh layout, and calls initData to load
 * the first page without a dialog. Paging works as in the activity: getMetroDataFromWs fetches 30
 * rows in the background, appends them to dataList on the UI thread and advances listPageNo.
 * Pull-down resets to page 1, load-more fetches the current page, and a tap always opens the
 * native invoice detail screen.
 */
package com.torderix.metro.mine.changchun.invoice;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.torderix.metro.R;
import com.torderix.metro.mine.changchun.invoice.adapter.InvoicedListAdapter;
import com.torderix.metro.sharedata.UserManager;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.common.BaseFragment;
import com.lansalix.metrolib.constant.IIntentConstant;
import com.lansalix.metrolib.constant.MetroTripConstant;
import com.lansalix.metrolib.model.InvoiceOrderModel;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.webservice.InvoiceWsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InvoicedHistoryFragment extends BaseFragment implements
        IIntentConstant,
        AdapterView.OnItemClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate,
        View.OnClickListener,
        MetroTripConstant {
    private int listPageNo = 1;
    private ListView dataListView;
    private BGARefreshLayout mRefreshLayout;
    private BGARefreshViewHolder refreshViewHolder;
    private List<InvoiceOrderModel> dataList = null;
    private InvoicedListAdapter adapter = null;
    /**
     * App ID used to filter the list; an empty string until setInfoAPPId is called, and it must be
     * set before the first load to take effect.
     */
    private String infoAPPId = "";

    /**
     * Read when each background request runs, so a change affects only the loads that come after
     * it.
     */
    public void setInfoAPPId(String infoAPPId) {
        this.infoAPPId = infoAPPId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stig_fragment_invoiced_history;
    }

    /**
     * Binds the list view, the refresh layout and the item listener; initData relies on
     * mRefreshLayout set up here.
     */
    @Override
    protected void initView(View view) {
        dataListView = (ListView) view.findViewById(R.id.data_list_view);
        initRefreshLayout(view);
        initListener();
    }

    /**
     * Empties the loaded rows in place and reloads page 1 for the same infoAPPId.
     */
    public void resfresh() {

        if (this.dataList != null) {
            dataList.clear();
        }

        listPageNo = 1;
        getMetroDataFromWs(listPageNo, 30, false);
    }


    private void initRefreshLayout(View view) {
        if (mRefreshLayout == null) {
            mRefreshLayout = (BGARefreshLayout) view.findViewById(com.lansalix.metrolib.R.id.rl_modulename_refresh);
            // 为BGARefreshLayout设置代理
            mRefreshLayout.setDelegate((BGARefreshLayout.BGARefreshLayoutDelegate)this);
            // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
            refreshViewHolder = new BGANormalRefreshViewHolder(MetroLib.getApplication(), true);

            // 设置刷新控件风格
            mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
            mRefreshLayout.setPullDownRefreshEnable(true);
        }
    }

    private void initListener() {
        dataListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * If data is already loaded, this only stops the indicators; otherwise it loads the first
     * page, without a dialog.
     */
    @Override
    protected void initData() {
        if(dataList != null){
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
        }else{
            getMetroDataFromWs(listPageNo, 30, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(this.dataList == null|| this.dataList.size() == 0){
            return;
        }

        try {
            InvoiceOrderModel item = this.dataList.get(position);
            if(item == null){
                return;
            }

            // Every entry opens the native detail screen, whatever its ticket type.
            Intent intent = new Intent(getActivity(), InvoiceInfoActivity.class);
            intent.putExtra("STIG_targetURL", item.getInvoicUrl());
            intent.putExtra("time", item.getInvoiceTimeShow());
            intent.putExtra("orderId", item.getOrderId());
            // Two-decimal amount, so 12 becomes "12.00".
            intent.putExtra("money", new DecimalFormat("0.00").format(item.getOrderAmount()));
            startActivity(intent);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        resfresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Loads the page listPageNo points at; returning true keeps the load-more indicator up
        // until onPostExecute ends it.
        getMetroDataFromWs(listPageNo, 30, false);
        return true;
    }


    private void getMetroDataFromWs(final int begin, final int listLength, boolean isshowDialog){

        if(isshowDialog){
            showLoadingDialog();
        }
        new AsyncTask<Object, Object, Object>(){
            @Override
            protected Object doInBackground(Object... objects) {
                String mobile = null;
                String userId = null;
                try {
                    // The user lookup goes through getActivity(); if anything throws, the ID and
                    // mobile stay null and the request is still sent.
                    userId = UserManager.getInstance(getActivity()).getUserInfo().getUserId();
                    mobile = UserManager.getInstance(getActivity()).getUserInfo().getMobile();
                }catch (Exception e){}

                // Unlike the activity, this request passes infoAPPId, so it returns only invoices
                // for that app.
                List<InvoiceOrderModel> dataList = InvoiceWsManager.getInstance().reqInvoicedList(infoAPPId,mobile,userId,begin,listLength);

                LogUtils.e("已开票数据集：" + (dataList == null ? "null" : dataList.size()));
                return dataList;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                dismissDialog();

                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();

                // Null on page 1 clears the adapter and shows the empty view; on a later page it
                // only shows the end toast, and listPageNo stays the same.
                if(o == null) {
                    if(listPageNo == 1){
                        if(adapter != null){
                            adapter.clear();
                        }
                        showEmpty(R.string.trip_invoiced_list_empty);
                    }else{
                        ToastUtil.show("到底啦！");
                    }
                    return;
                }

                List<InvoiceOrderModel> dataList = (List<InvoiceOrderModel>) o;

                if(dataList.size() == 0) {
                    if(listPageNo == 1){
                        if(adapter != null){
                            adapter.clear();
                        }
                        showEmpty(R.string.trip_invoiced_list_empty);
                    }else{
                        ToastUtil.show("到底啦！");
                    }
                    return;
                }

                showComplete();

                // Advanced only after a non-empty page, so a failed or empty load-more retries the
                // same page next time.
                listPageNo ++;

                if(InvoicedHistoryFragment.this.dataList == null){
                    InvoicedHistoryFragment.this.dataList = new ArrayList<>();
                }

                if (adapter == null){
                    // Created once on the first non-empty page and bound to the shared dataList;
                    // later pages reuse it through setData.
                    adapter = new InvoicedListAdapter(getContext(), InvoicedHistoryFragment.this.dataList);
                    dataListView.setAdapter(adapter);
                }

                InvoicedHistoryFragment.this.dataList.addAll(dataList);

                adapter.setData(InvoicedHistoryFragment.this.dataList);
            }
        }.execute();
    }
}

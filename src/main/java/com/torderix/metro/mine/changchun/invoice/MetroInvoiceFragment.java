/*
 * Lists metro trips fetched from an invoice web service, lets the user tick trips, and submits the
 * ticked ones for an invoice. Trips load one batch at a time on background AsyncTasks and are
 * appended to dataList, which backs the list adapter. Pull-to-refresh clears the list and reloads
 * it. isSelAll recomputes the selected count and fee total each time it runs, and getAllSel relies
 * on the count it leaves behind. After a successful invoice call, the host InvoiceActivity is
 * refreshed, the list reloads from the start, and the returned invoice URL opens in X5WebActivity.
 */
package com.torderix.metro.mine.changchun.invoice;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.torderix.metro.R;
import com.torderix.metro.mine.changchun.invoice.adapter.MetroInvoiceListAdapter;
import com.torderix.metro.sharedata.UserManager;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.common.BaseFragment;
import com.lansalix.metrolib.constant.IIntentConstant;
import com.lansalix.metrolib.constant.MetroTripConstant;
import com.lansalix.metrolib.model.MetroTrip;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.lansalix.metrolib.webservice.InvoiceWsManager;
import com.lansalix.metrolib.webservice.InvoiceWsResult;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MetroInvoiceFragment extends BaseFragment implements IIntentConstant, AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, MetroTripConstant {
    /**
     * Chooses which trip list the service returns: 0 sends index 1, 1 sends index 2, and any other
     * value falls back to 1. initData also shows the loading dialog only when this is 0.
     */
    private int pageType = 0;
    /**
     * Stays null until the first non-empty load, so initData treats a non-null list as already
     * loaded. Refreshes clear this same object in place rather than replacing it.
     */
    private List<MetroTrip> dataList = null;
    private ListView dataListView;
    private MetroInvoiceListAdapter adapter = null;
    private BGARefreshLayout mRefreshLayout;
    private BGARefreshViewHolder refreshViewHolder;
    private View selAllBtn;
    private ImageView selAllIv;
    private Button confirmBtm;
    private TextView totalInfo;
    /**
     * Written only by isSelAll, so after a selection change these stay stale until isSelAll runs
     * again.
     */
    private int totalCount = 0;
    private BigDecimal totalFee = BigDecimal.valueOf(0.0);

    /**
     * Counts non-empty loads, starting at 1. It only decides whether an empty result means an
     * empty list or no more pages; reqMetroTrip receives the pageType-derived index, not this
     * value.
     */
    private int listPageNo = 1;
    /**
     * Passed unchanged to both the trip-list and invoice requests, so set it before the first
     * load.
     */
    private String infoAPPId = "";

    public void setInfoAPPId(String infoAPPId) {
        this.infoAPPId = infoAPPId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stig_fragment_metro_invoice;
    }

    @Override
    protected void initView(View mRootView) {
        selAllBtn = mRootView.findViewById(R.id.sel_all_view);
        confirmBtm = mRootView.findViewById(R.id.confirm_btn);
        dataListView = mRootView.findViewById(R.id.data_list_view);
        selAllIv = mRootView.findViewById(R.id.sel_all_iv);
        totalInfo = mRootView.findViewById(R.id.total_info);
        initRefreshLayout(mRootView);
        initListener();
    }

    private void initListener() {
        dataListView.setOnItemClickListener(this);
        selAllBtn.setOnClickListener(this);
        confirmBtm.setOnClickListener(this);
    }

    private void initRefreshLayout(View mRootView) {
        // The guard stops the delegate and header from being rebuilt if initView runs again while
        // the field is set.
        if (mRefreshLayout == null) {
            mRefreshLayout = mRootView.findViewById(com.lansalix.metrolib.R.id.rl_modulename_refresh);
            mRefreshLayout.setDelegate(this);
            refreshViewHolder = new BGANormalRefreshViewHolder(MetroLib.getApplication(), false);
            mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
            mRefreshLayout.setPullDownRefreshEnable(true);
        }
    }

    @Override
    protected void initData() {
        // When trips are already held, only stop any running refresh or load-more animation
        // instead of fetching again.
        if (dataList != null) {
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
            return;
        }
        if (pageType == 0) {
            getMetroDataFromWs(true);
        } else {
            getMetroDataFromWs(false);
        }
    }

    /**
     * Clears the list in place and resets paging. Loading with isInit true shows the dialog and
     * scrolls back to the top.
     */
    public void resfresh() {
        if (dataList != null) {
            dataList.clear();
        }
        listPageNo = 1;
        getMetroDataFromWs(true);
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null adapter means nothing has loaded yet, so there is no dataList to index. Otherwise
        // the position maps directly into dataList, because the adapter was built on it.
        if (adapter == null) return;
        MetroTrip metroTrip = dataList.get(position);
        metroTrip.onItemSelClick();
        adapter.notifyDataSetChanged();
        // isSelAll picks the icon and also rewrites the count and fee text for the new selection.
        if (isSelAll()) {
            selAllIv.setImageResource(R.mipmap.stig_sel_sel);
        } else {
            selAllIv.setImageResource(R.mipmap.stig_sel_nor);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        resfresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Appends the next batch without a dialog. Returning true keeps the layout in loading-more
        // state until onPostExecute calls endLoadingMore.
        getMetroDataFromWs(false);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Compares view ids, and both checks always run, so the two views must have different ids.
        if (v.getId() == selAllBtn.getId()) {
            selAllItem();
        }
        if (v.getId() == confirmBtm.getId()) {
            confirmData();
        }

    }

    private void confirmData() {
        // Uses totalCount from the last isSelAll run. With nothing selected, the user sees a toast
        // and no request is sent.
        final List selData = getAllSel();
        if (selData.size() == 0) {
            ToastUtil.show("请选择行程！");
            return;
        }
        showLoadingDialog();
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                // Both values stay null if the user lookup throws, and the request is still sent
                // with them.
                String userId = null;
                String mobile = null;
                try {
                    userId = UserManager.getInstance(getActivity()).getUserInfo().getUserId();
                    mobile = UserManager.getInstance(getActivity()).getUserInfo().getMobile();
                } catch (Exception e) {

                }
                return InvoiceWsManager.getInstance().reqInvoice(infoAPPId, mobile, userId, selData);
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                dismissDialog();
                // A null result from the background call counts as failure.
                if (object == null) {
                    ToastUtil.showX(getActivity(), 2, "开票失败，请稍后重试！");
                    return;
                }
                // Casting the host to InvoiceActivity requires the fragment to sit in that
                // activity. On success, paging resets, the list reloads silently and the invoice
                // URL opens.
                InvoiceWsResult tempResult = (InvoiceWsResult) object;
                if (tempResult.isSuccess()) {
                    if (getActivity() != null) {
                        ((InvoiceActivity) getActivity()).refresh();
                    }
                    if (dataList != null) {
                        dataList.clear();
                    }
                    listPageNo = 1;
                    getMetroDataFromWs(false);
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), X5WebActivity.class);
                        intent.putExtra("STIG_targetURL", tempResult.getInvoiceUrl());
                        startActivity(intent);
                    }
                } else {
                    String dataStr = tempResult.getRemark();
                    // Shows the service remark when there is one, otherwise a generic retry
                    // message.
                    String showStr = TextUtils.isEmpty(dataStr) ? "开票失败，请稍后重试！" : dataStr;
                    ToastUtil.showX(getActivity(), 2, showStr);
                }

            }
        }.execute();
    }

    /**
     * When every trip is selected, this returns dataList itself, so the request sees the live
     * list. Otherwise it builds a new list of the selected non-null trips.
     */
    private List<MetroTrip> getAllSel() {
        List<MetroTrip> data = new ArrayList<>();
        if (totalCount == 0) {
            return data;
        }
        if (isSelAll()) {
            return dataList;
        } else {
            for (MetroTrip mt : dataList){
                if (mt!=null && mt.isSelItem()){
                    data.add(mt);
                }
            }
            return data;
        }
    }

    /**
     * One pass works out three things: whether all trips are selected, how many are, and their fee
     * sum. For example, selected trips of 2.00 and 3.50 give totalCount 2, totalFee 5.50 and the
     * text "2个行程，共5.50元". An empty list returns true because the flag is never cleared. A null
     * list returns false and leaves the text alone.
     */
    private boolean isSelAll() {
        if (dataList == null) return false;
        totalCount = 0;
        totalFee = BigDecimal.valueOf(0.0);
        boolean isSelAll = true;
        for (MetroTrip metroTrip : dataList) {
            if (isSelAll && !metroTrip.isSelItem()) {
                isSelAll = false;
            }
            if (metroTrip.isSelItem()) {
                totalCount++;
                totalFee = totalFee.add(metroTrip.getPayFee());
            }
        }
        // The "0.00" pattern keeps two decimals, so 3.5 shows as 3.50 and zero as 0.00.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String fee = decimalFormat.format(totalFee);
        totalInfo.setText(totalCount + "个行程，共" + fee + "元");
        return isSelAll;
    }

    private void selAllItem() {
        if (dataList == null) {
            return;
        }
        // Toggles the selection: if every trip is selected, all are cleared; otherwise all are
        // selected. The first isSelAll call sees the state before the change.
        if (isSelAll()) {
            selAllIv.setImageResource(R.mipmap.stig_sel_nor);
            for (MetroTrip metroTrip : dataList) {
                metroTrip.unSelectItem();
            }
        } else {
            selAllIv.setImageResource(R.mipmap.stig_sel_sel);
            for (MetroTrip metroTrip : dataList) {
                metroTrip.selectItem();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Recomputes the count and fee text after the toggle, since the earlier call measured the
        // old state.
        isSelAll();
    }

    private void getMetroDataFromWs(final boolean isInit) {
        // isInit controls two things: the loading dialog here and the scroll to the top after a
        // successful load.
        if (isInit) {
            showLoadingDialog();
        }
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                // Maps pageType to the service's list index.
                int pageIndex = 1;
                switch (pageType) {
                    case 0:
                        pageIndex = 1;
                        break;
                    case 1:
                        pageIndex = 2;
                        break;
                    default:
                        pageIndex = 1;
                        break;
                }
                String mobile = null;
                try {
                    // mobile stays null if the user lookup throws, and the request still goes out.
                    mobile = UserManager.getInstance(getActivity()).getUserInfo().getMobile();
                } catch (Exception e) {

                }
                // This local list shadows the field and holds only the batch just fetched.
                List<MetroTrip> dataList = InvoiceWsManager.getInstance().reqMetroTrip(mobile, pageIndex, infoAPPId);
                LogUtils.e("数据集：" + (dataList == null ? "null" : dataList.size()));
                return dataList;
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                dismissDialog();
                // Both animations are ended whatever the outcome, so the layout never stays stuck
                // in a loading state.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
                // Null and empty results are handled the same way. On the first load, the adapter
                // is cleared and the empty view shown; on a later load, a "no more trips" toast
                // appears.
                if (object == null) {
                    if (listPageNo == 1) {
                        if (adapter != null) {
                            adapter.clear();
                        }
                        showEmpty(R.string.trip_list_empty);
                    } else {
                        ToastUtil.show("没有更多行程啦！");
                    }
                    return;
                }
                List<MetroTrip> tempList = (List<MetroTrip>) object;
                if (tempList.size() == 0) {
                    if (listPageNo == 1) {
                        if (adapter != null) {
                            adapter.clear();
                        }
                        showEmpty(R.string.trip_list_empty);
                    } else {
                        ToastUtil.show("没有更多行程啦！");
                    }
                    return;
                }
                showComplete();
                // The page counter advances only after a non-empty batch.
                listPageNo++;
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                // The adapter is created once and bound to dataList; its item-child click listener
                // does nothing.
                if (adapter == null) {
                    adapter = new MetroInvoiceListAdapter(getContext(), dataList);
                    dataListView.setAdapter(adapter);
                    adapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(ViewGroup parent, View childView, int position) {


                        }
                    });
                }
                dataList.addAll(tempList);
                LogUtils.e("dataList.size():" + dataList.size());
                // The grown list goes back to the adapter so the new rows appear.
                adapter.setData(dataList);
                if (isInit) {
                    dataListView.setSelection(0);
                }
                // Recomputes the icon and totals so they include the newly appended trips.
                if (isSelAll()) {
                    selAllIv.setImageResource(R.mipmap.stig_sel_sel);
                } else {
                    selAllIv.setImageResource(R.mipmap.stig_sel_nor);
                }

            }
        }.execute();
    }

    /**
     * Looks up an existing invoice by order number and, on success, opens its URL. Like
     * confirmData, it then clears the list and reloads it silently.
     */
    private void findInvoice(final String invoiceOrderNo) {
        showLoadingDialog();
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                String userId = null;
                try {
                    // userId stays null if the lookup throws, and the request is still sent.
                    userId = UserManager.getInstance(getActivity()).getUserInfo().getUserId();

                } catch (Exception e) {

                }
                return InvoiceWsManager.getInstance().reqInvoiceDetails(userId, invoiceOrderNo);
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                dismissDialog();
                if (object == null) {
                    ToastUtil.showX(getActivity(), 2, "请求失败，请稍后重试！");
                    return;
                }
                InvoiceWsResult tempResult = (InvoiceWsResult) object;
                if (tempResult.isSuccess()) {
                    if (dataList != null) {
                        dataList.clear();
                    }
                    if (getActivity() != null) {
                        ((InvoiceActivity) getActivity()).refresh();
                    }
                    listPageNo = 1;
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), X5WebActivity.class);
                        intent.putExtra("STIG_targetURL", tempResult.getInvoiceUrl());
                        // Unlike the confirm path, this also sets the web view's allow-back flag.
                        intent.putExtra("STIG_webBrowserAllowBack", true);
                        startActivity(intent);
                    }
                    // The reload starts after the web activity is launched, using the page counter
                    // reset above.
                    getMetroDataFromWs(false);
                } else {
                    String dataStr = tempResult.getRemark();
                    String showStr = TextUtils.isEmpty(dataStr) ? "请求失败，请稍后重试！" : dataStr;
                    ToastUtil.showX(getActivity(), 2, showStr);
                }
            }
        }.execute();

    }


}

/*
 * Lists the user's issued invoices page by page, with pull-to-refresh and load-more, and opens the
 * detail of a tapped entry. getMetroDataFromWs fetches one page of 30 on a background task, using
 * the logged-in user's ID and mobile. On the UI thread it appends that page to dataList, creates
 * the adapter when the first data arrives, and advances listPageNo. Pull-down calls resfresh,
 * which empties the list and starts again at page 1, while load-more asks for the current
 * listPageNo. A tap opens a native detail screen or a web page, depending on the entry's ticket
 * type.
 */
package com.torderix.metro.mine.changchun.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.torderix.metro.R;
import com.torderix.metro.mine.changchun.invoice.adapter.InvoicedHistoryListAdapter;
import com.torderix.metro.sharedata.UserManager;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.constant.IIntentConstant;
import com.lansalix.metrolib.constant.MetroTripConstant;
import com.lansalix.metrolib.model.InvoiceOrderModel;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.lansalix.metrolib.webservice.InvoiceWsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 已开发票记录 activity
 */
public class InvoicedHistoryActivity extends BaseActivity implements OnTitleBarListener,
        IIntentConstant,
        AdapterView.OnItemClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate,
        View.OnClickListener,
        MetroTripConstant{
    /**
     * The activity itself, used for building intents, the user lookup and the adapter.
     */
    private Context myContext;
    /**
     * Number of the next page to request: starts at 1, goes up only after a non-empty page
     * arrives, and goes back to 1 in resfresh. It also decides whether an empty result means "no
     * records" or "end of list".
     */
    private int listPageNo = 1;
    private TitleBar titleBar;
    private ListView dataListView;
    private BGARefreshLayout mRefreshLayout;
    private BGARefreshViewHolder refreshViewHolder;
    /**
     * Null until the first non-empty page; afterwards every loaded page is appended here and the
     * adapter is given this list.
     */
    private List<InvoiceOrderModel> dataList = null;
    private InvoicedHistoryListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stig_activity_invoiced_history);
        myContext = this;
        titleBar = findViewById(com.lansalix.metrolib.R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        dataListView = (ListView) findViewById(R.id.data_list_view);
        // The refresh layout must exist before initData runs, because initData may call
        // endRefreshing on it.
        initRefreshLayout();
        initListener();
        initData();
    }

    /**
     * Clears the loaded rows in place and reloads page 1 without the dialog, since the pull-down
     * indicator already shows progress.
     */
    public void resfresh() {
        if (this.dataList != null) {
            dataList.clear();
        }

        listPageNo = 1;
        getMetroDataFromWs(listPageNo, 30, false);
    }


    private void initRefreshLayout() {
        if (mRefreshLayout == null) {
            mRefreshLayout = (BGARefreshLayout) findViewById(com.lansalix.metrolib.R.id.rl_modulename_refresh);
            // 为BGARefreshLayout设置代理
            mRefreshLayout.setDelegate((BGARefreshLayout.BGARefreshLayoutDelegate)this);
            // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
            refreshViewHolder = new BGANormalRefreshViewHolder(MetroLib.getApplication(), true);

            // 设置刷新控件风格
            mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
            // Pull-down refresh is turned on here; load-more was turned on by the true passed to
            // the view holder above.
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
     * If data is already loaded, this only stops the indicators; otherwise it loads the first page
     * with a loading dialog.
     */
    protected void initData() {
        if(dataList != null){
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
        }else{
            getMetroDataFromWs(listPageNo, 30, true);
        }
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap before any data has loaded is ignored.
        if(this.dataList == null|| this.dataList.size() == 0){
            return;
        }

        try {
            InvoiceOrderModel item = this.dataList.get(position);
            if(item == null){
                return;
            }

            Intent intent = null;
            // Ticket type 1 opens the native detail screen and type 3 opens the invoice URL in the
            // web screen; for any other type the intent stays null and nothing opens.
            int ticketType = item.getTicketType();
            switch (ticketType) {
                case 1:
                    intent = new Intent(myContext, InvoiceInfoActivity.class);
                    intent.putExtra("STIG_targetURL", item.getInvoicUrl());
                    intent.putExtra("time", item.getInvoiceTimeShow());
                    intent.putExtra("orderId", item.getOrderId());
                    // The amount is formatted with two decimals, so 3.5 becomes "3.50".
                    intent.putExtra("money", new DecimalFormat("0.00").format(item.getOrderAmount()));
                    break;
                case 3:
                    if(TextUtils.isEmpty(item.getInvoicUrl())){
                        ToastUtil.show("开票信息不存在！");
                    }
                    intent = new Intent(myContext, X5WebActivity.class);
                    intent.putExtra("STIG_targetURL", item.getInvoicUrl());
                    intent.putExtra("STIG_webBrowserAllowBack", true);
                    break;
            }
            if(intent != null) {
                startActivity(intent);
            }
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
        // Requests the page listPageNo points at; returning true keeps the load-more indicator
        // showing until onPostExecute ends it.
        getMetroDataFromWs(listPageNo, 30, false);
        return true;
    }


    /**
     * begin is the page number taken from listPageNo and listLength is the page size, 30 at every
     * call site.
     */
    private void getMetroDataFromWs(final int begin, final int listLength,boolean isshowDialog){

        if(isshowDialog){
            showLoadingDialog();
        }
        new AsyncTask<Object, Object, Object>(){
            @Override
            protected Object doInBackground(Object... objects) {
                String mobile = null;
                String userId = null;
                try {

                    // If the user info lookup throws, for example with no user loaded, both values
                    // stay null and the request is still sent with them.
                    userId = UserManager.getInstance(myContext).getUserInfo().getUserId();
                    mobile = UserManager.getInstance(myContext).getUserInfo().getMobile();

                }catch (Exception e){}



                List<InvoiceOrderModel> dataList = InvoiceWsManager.getInstance().reqAllInvoicedList(mobile,userId,begin,listLength);

                LogUtils.e("已开票数据集：" + (dataList == null ? "null" : dataList.size()));
                return dataList;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                dismissDialog();

                // Both indicators are ended whichever one started this load, so no spinner is left
                // running.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();

                if(o == null) {
                    // On page 1 a null result clears the adapter and shows the empty view; on a
                    // later page it only shows the end-of-list toast. listPageNo is not changed,
                    // so the next load-more asks for the same page again.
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

                // After a non-empty first page listPageNo becomes 2, so the next load-more fetches
                // page 2.
                listPageNo ++;

                if(InvoicedHistoryActivity.this.dataList == null){
                    InvoicedHistoryActivity.this.dataList = new ArrayList<>();
                }

                if (adapter == null){
                    // The adapter is created only once, bound to the shared dataList, and later
                    // pages only go through setData.
                    adapter = new InvoicedHistoryListAdapter(myContext, InvoicedHistoryActivity.this.dataList);
                    dataListView.setAdapter(adapter);
                }

                // The new page is appended after the rows already loaded, keeping the server order
                // page by page.
                InvoicedHistoryActivity.this.dataList.addAll(dataList);

                adapter.setData(InvoicedHistoryActivity.this.dataList);
            }
        }.execute();
    }


}

/*
 * Shows the signed-in user's refund records as a paged list and opens a detail screen for a tapped
 * row. onCreate creates and attaches the presenter, wires the list, then asks for the first page;
 * the presenter calls showList back with each page. mPage is shared between the requests and
 * showList: pull-to-refresh resets it to 1, each delivered page advances it, and a page shorter
 * than ten rows ends loading more. Leaving by the back key or the top bar sets RESULT_OK.
 */
package com.torderix.metro.wallet.business.refund.refundhistroy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;
import com.torderix.router.Router;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;

import java.util.List;

public class RefundSchduleListActivity extends BaseActivity implements RefundSchduleListContract.View {

    /**
     * Next page to request, starting at 1; a value of 1 also tells showList to clear the rows it
     * already holds.
     */
    private int mPage = 1;
    private RefundSchduleListContract.Presenter mPresenter;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.recycler)
    EasyRecyclerView mRecycler;
    MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before getData, since its callbacks deliver results through
        // getView(); onDestroy detaches it again.
        mPresenter = new RefundSchduleListPresenter(this);
        mPresenter.attachView(this);
        initUI();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    /**
     * Sets up the top bar and the list's empty view, load-more, no-more and error footers.
     */
    private void initUI() {
        mTopBar.setTitle("退款历史");
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        mAdapter = new MyAdapter(this);
        mRecycler.setEmptyView(R.layout.wallet_view_empty);
        mRecycler.setAdapterWithProgress(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Refresh restarts at page 1 so that showList clears the list before adding the fresh
        // rows.
        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getData();
            }
        });
        mAdapter.setNoMore(R.layout.wallet_view_no_more);
        // The more footer requests mPage, which showList has already advanced past the last page
        // it received.
        mAdapter.setMore(R.layout.wallet_view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                getData();
            }

            @Override
            public void onMoreClick() {
                getData();
            }
        });

        // On the error footer, resumeMore re-enables loading more so that the more footer can fire
        // again.
        mAdapter.setError(R.layout.wallet_view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                mAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                mAdapter.resumeMore();
            }
        });

    }

    private void getData() {
        mPresenter.getData(mPage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_refund_schdule_list;
    }

    /**
     * Appends one page from the presenter, which passes null when a request fails. Ten matches the
     * page size the presenter asks for: with 10 rows, loading more stays on; with 3 rows or null,
     * stopMore ends it, and either the empty view or the no-more footer appears.
     */
    @Override
    public void showList(List<RefundScheduleResult.Rows> refundHistoryResults) {
        if (mPage == 1) {
            mAdapter.clear();
        }
        mAdapter.addAll(refundHistoryResults);
        mPage++;
        if (refundHistoryResults == null || refundHistoryResults.size() < 10) {
            mAdapter.stopMore();
            // getCount covers all held rows. An empty or failed first page therefore shows the
            // empty view, while a short later page keeps the existing rows and shows the no-more
            // footer.
            if (mAdapter.getCount() < 1) {
                mRecycler.showEmpty();
            } else {
                mAdapter.setNoMore(LayoutInflater.from(this).inflate(R.layout.wallet_view_no_more, null));
            }
        }
    }


    /**
     * Gives the same result as the top-bar back button, so the caller sees RESULT_OK either way.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Adapter over refund rows; each row inflates the item layout into an InnerViewHolder.
     */
    class MyAdapter extends RecyclerArrayAdapter<RefundScheduleResult.Rows> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(RefundSchduleListActivity.this).inflate(R.layout.wallet_item_refund_schdule, parent, false);
            return new InnerViewHolder(view);
        }

        /**
         * Holds one row's title, date and clickable container, which ButterKnife binds in the
         * constructor.
         */
        class InnerViewHolder extends BaseViewHolder<RefundScheduleResult.Rows> {

            @BindView(R2.id.tv_title)
            TextView tvTitle;
            @BindView(R2.id.tv_date)
            TextView tvDate;
            @BindView(R2.id.ll_parent)
            RelativeLayout llParent;

            public InnerViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(RefundScheduleResult.Rows data) {

                // Picks the title text and which timestamp to show by status: 1 uses the apply
                // time, 2 and 3 the pending time, and 4 the refund time.
                switch (data.getRefund_status()) {
                    case 1:
                        tvTitle.setText("已提交");
                        tvDate.setText(data.getRefund_apply_time());
                        break;
                    case 2:
                        tvTitle.setText("审核已通过");
                        tvDate.setText(data.getRefund_pending_time());
                        break;
                    case 3:
                        tvTitle.setText("审核未通过");
                        tvDate.setText(data.getRefund_pending_time());
                        break;
                    case 4:
                        tvTitle.setText("已退款");
                        tvDate.setText(data.getRefund_time());
                        break;
                }


                // Tapping the row opens the schedule screen through the router. The whole row is
                // passed as a Serializable under "key", which RefundScheduleActivity reads back.
                llParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.getInstance()
                                .buildWithUrl("msx://m.torderix.com/wallet/refund/schedule")
                                .withSerializable("key", data)
                                .navigation(RefundSchduleListActivity.this);
                    }
                });

            }
        }
    }


    @Override
    public String getPageTitle() {
        return "退款历史";
    }
}

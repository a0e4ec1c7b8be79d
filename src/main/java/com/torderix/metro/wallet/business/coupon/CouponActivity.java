/*
 * Shows the current city's coupons as a paged list with pull-to-refresh. The activity creates and
 * attaches a CouponPresenter and asks it for page mPage. Each page comes back through showRecord,
 * which appends the rows and advances mPage. An empty or null page instead stops load-more and may
 * show the empty view. Refresh resets mPage to 1, so the next non-empty page replaces the old
 * rows. The load-more footer calls getData again, and the error footer resumes loading.
 * MyAdapter's InnerViewHolder draws each row and picks its icon and colours from the coupon
 * status.
 */
package com.torderix.metro.wallet.business.coupon;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.api.entity.CouponListResult;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;

import java.util.List;

public class CouponActivity extends BaseActivity implements CouponContract.View {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.recycler)
    EasyRecyclerView mRecycler;

    private CouponContract.Presenter mPresenter;
    private MyAdapter mAdapter;
    /**
     * Next page to request, counting from 1. It advances only when a non-empty page arrives, so
     * after a failed or empty response the same page is asked for again.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before getData runs, because its callbacks reach this activity
        // through getView.
        mPresenter = new CouponPresenter(this);
        mPresenter.attachView(this);
        initUI();

        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_coupon;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after super.onDestroy clears the presenter's Context.
        mPresenter.detachView();
    }

    private void initUI() {
        mTopBar.setTitle("优惠券");
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        mAdapter = new MyAdapter(this);
        mRecycler.setEmptyView(R.layout.wallet_view_empty);
        mRecycler.setAdapterWithProgress(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // A 6dp gap converted to pixels by DensityUtil; SpaceItemDecoration puts it above every
        // row except the first.
        mRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 6)));
        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With mPage back at 1, showRecord clears the old rows before adding the refreshed
                // page.
                mPage = 1;
                getData();
            }
        });
        mAdapter.setNoMore(R.layout.wallet_view_no_more);
        // Both showing and tapping the footer request the current mPage. Since mPage only moves
        // after a page lands, repeated triggers ask for the same page.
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
        mAdapter.setError(R.layout.wallet_view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                // Showing or tapping the error footer switches the adapter back to load-more,
                // which can trigger getData again.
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
    public void showRecord(List<CouponListResult.ListBean> data) {
        // For example, page 1 returns 10 rows: the adapter is cleared, the 10 rows are added, and
        // mPage becomes 2. If page 2 then returns nothing, load-more stops; the count of 10 is
        // above 6, so the no-more footer is set. With a count of 0, the empty view is shown
        // instead.
        if (data != null && data.size() > 0) {
            if (mPage == 1) {
                mAdapter.clear();
            }
            mAdapter.addAll(data);
            mPage++;
        } else {
            mAdapter.stopMore();
            // The no-more footer is set only once more than six rows are listed.
            if (mAdapter.getCount() > 6) {
                mAdapter.setNoMore(LayoutInflater.from(this).inflate(R.layout.wallet_view_no_more, null));
            }
            if (mAdapter.getCount() < 1) {
                mRecycler.showEmpty();
            }
        }
    }

    @Override
    public String getPageTitle() {
        return "优惠券";
    }

    class MyAdapter extends RecyclerArrayAdapter<CouponListResult.ListBean> {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CouponActivity.this).inflate(R.layout.wallet_item_coupon_list, parent, false);
            return new InnerViewHolder(view);
        }

        class InnerViewHolder extends BaseViewHolder<CouponListResult.ListBean> {
            @BindView(R2.id.tv_title)
            TextView tvTitle;
            @BindView(R2.id.tv_subtitle)
            TextView tvSubtitle;
            @BindView(R2.id.tv_content)
            TextView tvContent;
            @BindView(R2.id.iv_coupon_state)
            ImageView ivCouponState;

            public InnerViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(CouponListResult.ListBean data) {
                tvTitle.setText(data.getCouponTitle());
                tvSubtitle.setText(data.getCouponSubtitle());
                tvContent.setText(data.getCouponContent());

                // Status 0 uses the overdue icon with detail colours, 1 the unget icon with price
                // and name colours, and 2 the used icon with detail colours. Any other value hides
                // the icon.
                switch (data.getCouponStatus()) {
                    case 0:
                        ivCouponState.setImageResource(R.mipmap.wallet_coupon_overdue);
                        tvTitle.setTextColor(getResources().getColor(R.color.wallet_coupon_detail));
                        tvSubtitle.setTextColor(getResources().getColor(R.color.wallet_coupon_detail));
                        break;
                    case 1:
                        ivCouponState.setImageResource(R.mipmap.wallet_coupon_unget);
                        tvTitle.setTextColor(getResources().getColor(R.color.wallet_coupon_price));
                        tvSubtitle.setTextColor(getResources().getColor(R.color.wallet_coupon_name));
                        break;
                    case 2:
                        ivCouponState.setImageResource(R.mipmap.wallet_coupon_used);
                        tvTitle.setTextColor(getResources().getColor(R.color.wallet_coupon_detail));
                        tvSubtitle.setTextColor(getResources().getColor(R.color.wallet_coupon_detail));
                        break;

                    default:
                        ivCouponState.setVisibility(View.GONE);
                        tvTitle.setTextColor(getResources().getColor(R.color.wallet_coupon_price));
                        tvSubtitle.setTextColor(getResources().getColor(R.color.wallet_coupon_name));
                        break;
                }
            }
        }
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 gets no top offset, so the gap only appears between rows.
            int position = parent.getChildPosition(view);
            if (0 != position) outRect.top = space;
        }
    }
}

/*
 * Runs the "mine" tab: a profile header (avatar, phone, status, login entry), an optional account
 * header row with money, meter and ticker entries, and a menu list in a RecyclerView with
 * pull-to-refresh. It is the MineContract.View, and the MinePresenter created in onCreateView
 * drives it through the show/display callbacks. Clicks, refreshes and the first visible moment are
 * forwarded back to that presenter. The content view is inflated once and cached. The money, meter
 * and coupon callbacks use header fields that exist only after showAccountLayout(true), so they
 * must come after it.
 */
package com.torderix.metro.mine.common.business.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.mine.common.Util.VerticalSwipeRefreshLayout;
import com.torderix.metro.mine.common.business.MineContract;
import com.torderix.metro.mine.common.business.presenter.MinePresenter;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, as the click listener for the header views, and as the refresh
 * listener of the swipe layout.
 */
public class MineFragment extends BaseFragment implements MineContract.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    SimpleDraweeView mSdv;
    TextView         mTvLogin;
    TextView         mTvPhone;
    TextView         mTvMetro;
    LinearLayout mLlInfo;

    VerticalSwipeRefreshLayout mRefreshLayout;
    RecyclerView               mRecyclerView;

    private MineModuleMenuAdapter mMenuAdapter;
    private MineContract.Presenter mPresenter;
    private View mContentView;
    private List<IMenuView> mMenuList;
    /**
     * Guards the initial load in setUserVisibleHint so it runs once; later reloads come from
     * pull-to-refresh or the presenter's own onResume handling.
     */
    private boolean mFirstLoad = true;

    /**
     * The header view and the account fields below stay null until showAccountLayout(true)
     * inflates the account header.
     */
    private View mAccountHeadView;
    private TextView mTvMoney, mTvMeter, mTvTicker,
                mTvMoneyTitle, mTvMeterTitle, mTvTickerTitle;
    private LinearLayout mLlMoney, mLlMeter, mLlTicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the host activity's window background drawable, which affects the whole activity
        // window, not only this fragment.
        getActivity().getWindow().setBackgroundDrawable(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view is returned as is, so initViews and presenter creation run only on the
        // first call, and the existing adapter, listeners and presenter are kept.
        if (mContentView != null) {
            return mContentView;
        } else {
            mContentView = inflater.inflate(R.layout.mine_fragment_index, container, false);
        }

        initViews(mContentView);

        // Views and the adapter are set up before the presenter is attached, so any callback the
        // presenter makes already finds them ready.
        mPresenter = new MinePresenter(getActivity());
        mPresenter.attachView(this);


        return mContentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching in onDestroy rather than onDestroyView matches the cached content view, which
        // outlives a view teardown.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, when mPresenter is still null. In that case
        // mFirstLoad stays true, so a later visible call with a network connection still triggers
        // the first load.
        if (getUserVisibleHint() && NetUtil.isConnected(getContext()) && mFirstLoad) {
            if (mPresenter != null) {
                mPresenter.getPageModule(true);
                mPresenter.getUserStatus();
                mFirstLoad = false;
            }
        }
    }
    @Override
    public void onClick(View v) {
        // The three account ids only reach here once showAccountLayout(true) has registered this
        // listener on those rows.
        if (v.getId() == R.id.tv_login) {
            mPresenter.clickLogin();
        } else if (v.getId() == R.id.sdv || v.getId() == R.id.ll_userinfo) {
            mPresenter.clickUserInfo();
        } else if(v.getId() == R.id.mine_ll_money){
            mPresenter.clickMoney();
        } else if(v.getId() == R.id.mine_ll_meter){
            mPresenter.clickMeter();
        } else if(v.getId() == R.id.mine_ll_ticker){
            mPresenter.clickTicker();
        }
    }

    @Override
    public void setStatusBarColor(int color) {
    }



    private void initViews(View contentView) {
        mMenuList = new ArrayList<>();
        mSdv = contentView.findViewById(R.id.sdv);
        mTvLogin = contentView.findViewById(R.id.tv_login);
        mTvPhone = contentView.findViewById(R.id.tv_phone);
        mTvMetro = contentView.findViewById(R.id.tv_metro);
        mLlInfo = contentView.findViewById(R.id.ll_info);
        mRefreshLayout = (VerticalSwipeRefreshLayout) contentView.findViewById(R.id.mine_swipe_refreshlayout);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_mine);

        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull-to-refresh goes to onRefresh, which reloads only the page modules and not the
        // user status.
        mRefreshLayout.setOnRefreshListener(this);

        mTvLogin.setOnClickListener(this);
        contentView.findViewById(R.id.sdv).setOnClickListener(this);
        contentView.findViewById(R.id.ll_userinfo).setOnClickListener(this);

        // The adapter starts on the empty mMenuList; showMenu later swaps in the presenter's list
        // with setNewData.
        mMenuAdapter = new MineModuleMenuAdapter(mMenuList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mMenuAdapter);
        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is used to index the adapter's current data list, and that
                // item is handed to the presenter.
                mPresenter.clickMenuItem((IMenuView) adapter.getData().get(position));
            }
        });

    }

    @Override
    public void showMenu(List<IMenuView> menuView) {
        Logger.d("Mine", "显示菜单：size = " + (menuView != null ? menuView.size() : 0));
        mMenuAdapter.setNewData(menuView);
    }

    @Override
    public void displayUserAvatar(String avatar) {
        Logger.d("Mine", "设置头像，avatar = " + avatar);
        mSdv.setImageURI(Uri.parse(avatar));
    }

    @Override
    public void displayUserMobile(String mobile) {
        mTvPhone.setText(mobile);
    }

    @Override
    public void displayUserStatus(String status) {
        mTvMetro.setText(status);
    }

    /**
     * Receives a View visibility constant from the presenter and applies it directly to the login
     * entry.
     */
    @Override
    public void showUserLogoffLayout(int visibility) {
        mTvLogin.setVisibility(visibility);
    }

    @Override
    public void showUserLoginLayout(int visibility) {
        // Receives a View visibility constant from the presenter and applies it directly to the
        // user info block.
        mLlInfo.setVisibility(visibility);
    }

    @Override
    public void invalidateMenuList() {
        if (mMenuAdapter != null) {
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAccountLayout(boolean showAccount) {
        if(showAccount){
            // If a header is already present the method returns early, so repeated calls add no
            // second header and keep the existing field references.
            if(mMenuAdapter.getHeaderLayoutCount()>0)return;
            // The header is inflated without a parent; the adapter then attaches it as a header
            // row above the menu items.
            mAccountHeadView = LayoutInflater.from(getContext()).inflate(R.layout.mine_headview_account, null);
            mLlMoney = mAccountHeadView.findViewById(R.id.mine_ll_money);
            mTvMoney = mAccountHeadView.findViewById(R.id.mine_tv_money);
            mTvMoneyTitle = mAccountHeadView.findViewById(R.id.mine_tv_money_title);
            mLlMeter = mAccountHeadView.findViewById(R.id.mine_ll_meter);
            mTvMeter = mAccountHeadView.findViewById(R.id.mine_tv_meter);
            mTvMeterTitle = mAccountHeadView.findViewById(R.id.mine_tv_meter_title);
            mLlTicker = mAccountHeadView.findViewById(R.id.mine_ll_ticker);
            mTvTicker = mAccountHeadView.findViewById(R.id.mine_tv_ticker);
            mTvTickerTitle = mAccountHeadView.findViewById(R.id.mine_tv_ticker_title);

            mLlMoney.setOnClickListener(this);
            mLlMeter.setOnClickListener(this);
            mLlTicker.setOnClickListener(this);
            mMenuAdapter.addHeaderView(mAccountHeadView);
        }else {
            // Removing the header leaves the account fields pointing at detached views, so later
            // balance updates still write to them but nothing is shown.
            mMenuAdapter.removeAllHeaderView();
        }
    }

    @Override
    public void showMoneyBalance(String money, String title) {
       // The title is replaced only when a non-empty one arrives, otherwise the layout's title
       // stays; the amount is always set.
       if(!StringUtil.isEmpty(title))
           mTvMoneyTitle.setText(title);
       mTvMoney.setText(money);
    }

    @Override
    public void showMeterBalance(String meter, String title) {
        if(!StringUtil.isEmpty(title))
            mTvMeterTitle.setText(title);
        mTvMeter.setText(meter);
    }

    @Override
    public void showCouponNum(String couponNum, String title) {
        if(!StringUtil.isEmpty(title))
            mTvTickerTitle.setText(title);
        // The count label keeps its old text for an empty value, but the adapter always gets the
        // value, so the coupon row's badge is cleared or updated.
        if(!StringUtil.isEmpty(couponNum))
            mTvTicker.setText(couponNum);
        mMenuAdapter.setCouponNum(couponNum);
    }

    @Override
    public void displayMoney() {
        mLlMoney.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayMeter() {
        mLlMeter.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayCoupon() {
        mLlTicker.setVisibility(View.VISIBLE);
    }

    @Override
    public void dissmissMoney() {
        mLlMoney.setVisibility(View.GONE);
    }

    @Override
    public void dissmissMeter() {
        mLlMeter.setVisibility(View.GONE);
    }

    @Override
    public void dissmissCoupon() {
        mLlTicker.setVisibility(View.GONE);
    }


    @Override
    public void setRefreshing(boolean refreshing) {
        // Returns early while the refresh layout is null, so calls made then are ignored.
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onRefresh() {
        mPresenter.getPageModule(true);
    }



}

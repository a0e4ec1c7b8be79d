/*
 * Runs the city picker screen: a located-city row, a GPS-settings link, loading and failure
 * layouts, and a three-column grid of opened cities, all driven by a CityListContract presenter.
 * onCreate builds the views first, then asks the presenter to init, locate and load the list. The
 * presenter answers through the show* and hide* callbacks, which only toggle visibility, set text
 * or swap adapter data. Taps on cities, the located-city row, the retry layout and the GPS link go
 * back to the presenter. A second list of downloadable cities sits in a RecyclerView supplied by
 * the presenter and is hung under the grid as a footer.
 */
package com.torderix.metro.city.business.views;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.maplocation.LocationUtil;
import com.torderix.metro.R;
import com.torderix.metro.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.city.business.CityListContract;
import com.torderix.metro.city.business.presenter.CityListPresenter;
import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityDesc;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.uikit.BwtTopBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity implements CityListContract.View {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.tv_location_gpssetting)
    TextView mTvSetting;
    @BindView(R2.id.ll_location_gpssetting)
    View mLayoutGpsSetting;
    @BindView(R2.id.tv_location_currcity)
    TextView mTvCurrCity;
    @BindView(R2.id.iv_location_greenicon)
    ImageView mIvLocation;
    @BindView(R2.id.ll_location_fail)
    LinearLayout mLayoutFail;
    @BindView(R2.id.ll_location_loading)
    LinearLayout mLayoutLoading;
    @BindView(R2.id.iv_location_loading)
    ImageView mIvLoading;
    @BindView(R2.id.lv_city_list)
    RecyclerView mLvCityList;

    private OpenCityListAdapter mOpenAdapter;
    private UploadCityListAdapter mUploadAdapter;

    /**
     * Backing list of the grid; showOpenedCityList replaces this reference and hands the same list
     * to the adapter, so the field and the adapter data stay one object.
     */
    private List<SupportCityInfo> mList = new ArrayList<>();

    private CityListContract.Presenter mPresenter;


    @Override
    public int getLayoutId() {
        return R.layout.city_activity_city_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before initViews because the item click listener and the
        // header lookups call through mPresenter, and views are built before the loads start so
        // any callback finds the adapter in place.
        mPresenter = new CityListPresenter(this);
        mPresenter.attachView(this);

        initViews();
        mPresenter.init();
        // Start-up locating passes 100L, while a tap on the located-city row passes 0L.
        mPresenter.startLocation(100L);
        mPresenter.loadOpenedCityList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching keeps later presenter callbacks away from this view, and clearing the
        // animation stops the endless spinner started in initViews.
        mPresenter.detachView();
        mIvLoading.clearAnimation();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key leaves the screen only if the presenter does
        // so; the top bar back arrow, by contrast, finishes directly.
        mPresenter.onClickBackKey();
    }

    /**
     * Paint.setFlags replaces every paint flag with the underline flag alone, which is why
     * anti-aliasing has to be switched back on after it.
     */
    private void initViews() {

        LocationUtil.checkPermission(this,false);

        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {

            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        // 下划线
        mTvSetting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 抗锯齿
        mTvSetting.getPaint().setAntiAlias(true);

        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.city_rotate_infinite);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator makes the infinite rotation turn at a constant speed.
        rotate.setInterpolator(lin);
        mIvLoading.startAnimation(rotate);

        mOpenAdapter = new OpenCityListAdapter(mList);
        mLvCityList.setLayoutManager(new GridLayoutManager(CityListActivity.this, 3));
        mLvCityList.setAdapter(mOpenAdapter);

        mOpenAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes adapter.getData(), which is the list last passed to
                // setNewData.
                List<SupportCityInfo> data = adapter.getData();
                SupportCityInfo info = data.get(position);
                mPresenter.onCitySelected(info.getCityId(), info.getCityName(), info.getRouteUrl());
            }
        });
    }

    /**
     * A tap on the fail layout swaps it for the loading layout before reloading, so progress shows
     * until the presenter calls showLoadFailLayout or showLoadingLayout again.
     */
    @OnClick({R2.id.tv_location_gpssetting, R2.id.ll_location_currcity, R2.id.ll_location_fail})
    void onClick(View view) {
        if (view.getId() == R.id.tv_location_gpssetting) {
            LocationUtil.openGpsSetting(this);
        } else if (view.getId() == R.id.ll_location_currcity) {
            mPresenter.startLocation(0L);
        } else if (view.getId() == R.id.ll_location_fail) {
            mLayoutLoading.setVisibility(View.VISIBLE);
            mLayoutFail.setVisibility(View.GONE);

            mPresenter.loadOpenedCityList();
        }
    }

    @Override
    public void hideBackIcon() {
        mTopBar.hideBackIcon();
    }

    @Override
    public void showLoadingLayout(int visibility) {
        mLayoutLoading.setVisibility(visibility);
    }

    @Override
    public void showGpsSettingHint(int visibility) {
        mLayoutGpsSetting.setVisibility(visibility);
    }

    @Override
    public void showLoadFailLayout(int visibility) {
        mLayoutFail.setVisibility(visibility);
    }

    @Override
    public void showLocateCity(String cityName) {
        mTvCurrCity.setText(cityName);
    }

    @Override
    public void showLocateIcon(int visibility) {
        mIvLocation.setVisibility(visibility);
    }

    @Override
    public void showOpenedCityList(List<SupportCityInfo> list) {
        mList = list;
        mOpenAdapter.setNewData(mList);
        // The header is added on the first load only; later reloads replace the data but keep that
        // single header, so repeated loads never stack headers.
        if (mOpenAdapter.getHeaderLayoutCount() == 0) {
            mOpenAdapter.addHeaderView(mPresenter.getOpenCityListHeadView());
        }

    }

    @Override
    public void showUploadCityList(RecyclerView view, List<DownloadCityInfo> list) {
        // Does nothing until initViews has created the grid adapter that the footer is added to.
        if (mOpenAdapter != null) {
            UploadCityListAdapter adapter = new UploadCityListAdapter(list);
            view.setAdapter(adapter);
            // Each call builds a fresh adapter for the given RecyclerView; the view (the same one
            // on every call) is attached as a footer of the grid once.
            adapter.addHeaderView(mPresenter.getDownLoadCityHeadView());
            // The listener captures list, so position indexes the list given to this call, not
            // later data; a cityDesc that parses to null opens no dialog.
            adapter.setOnItemClickListener((adapter1, view1, position) -> {
                List<DownloadCityInfo> data = list;
                DownloadCityInfo downloadCityInfo = data.get(position);
                SupportCityDesc desc = SupportCityDesc.parseJson(downloadCityInfo.getCityDesc());
                if (desc != null) {
                    mPresenter.showInstallCustomAppDialog(desc);
                }
            });
            if (view.getParent() == null) {
                mOpenAdapter.addFooterView(view);
            }
        }

    }

    @Override
    public String getPageTitle() {
        return "选择城市";
    }

    /**
     * Fills each grid cell's SingleCityView from a SupportCityInfo; a null item skips binding and
     * leaves the recycled cell showing whatever it held before.
     */
    private static class OpenCityListAdapter extends BaseQuickAdapter<SupportCityInfo, BaseViewHolder> {

        public OpenCityListAdapter(List<SupportCityInfo> infos) {
            super(R.layout.city_item_city, infos);
        }

        @Override
        protected void convert(BaseViewHolder helper, SupportCityInfo item) {
            if (item == null) {
                return;
            }
            SingleCityView cityView = helper.getView(R.id.scv_city);
            cityView.setData(item);
        }
    }

    /**
     * Uses the same cell layout, bound from DownloadCityInfo through the matching SingleCityView
     * overload; null items likewise skip binding.
     */
    private static class UploadCityListAdapter extends BaseQuickAdapter<DownloadCityInfo, BaseViewHolder> {

        public UploadCityListAdapter(List<DownloadCityInfo> infos) {
            super(R.layout.city_item_city, infos);
        }

        @Override
        protected void convert(BaseViewHolder helper, DownloadCityInfo item) {
            if (item == null) {
                return;
            }
            SingleCityView cityView = helper.getView(R.id.scv_city);
            cityView.setData(item);
        }
    }

}

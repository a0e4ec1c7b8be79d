/*
 * Hosts the home page screen, which is a module list with a collapsing header, a top module strip,
 * a toolbar module strip and a floating wifi button. onCreateView inflates and binds the layout
 * once, registers with EventBus and creates a HomePagePresenter, then asks it for module data. The
 * presenter answers through the HomePageContract.View methods here, which fill those views and a
 * lazily created HomePageAdapter. The showNotice and setViewPageDatas methods rely on
 * initModuleDatas having created that adapter first. EventBus handlers react to city changes,
 * login, module pushes, permission requests and tab events, and mIsOnDestroy silences some of them
 * after onDestroy.
 */
package com.torderix.metro.homepage.common.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torderix.metro.R;
import com.torderix.metro.R2;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.homepage.common.api.data.HomePageConstants;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.homepage.toolbarmodule.ToolbarModuleView;
import com.torderix.metro.homepage.common.homepage.topmodule.TopModuleView;
import com.torderix.metro.homepage.common.homepage.wifiview.WifiView;
import com.torderix.metro.homepage.common.util.permission.PermissionEvent;
import com.torderix.metro.homepage.common.util.permission.PermissionHelper;
import com.torderix.metro.homepage.common.util.permission.PermissionListener;
import com.torderix.metro.homepage.common.util.permission.Permissions;
import com.torderix.metro.homepage.common.widget.PaddingValue;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageFragment extends BaseFragment implements HomePageContract.View, View.OnClickListener {
    /**
     * City id that swaps the header: the location text is hidden and a different logo drawable is
     * shown.
     */
    private static final int CITY_ID_DALIAN = 2102;
    @BindView(R2.id.hp_wifiview)
    WifiView mHpWifiView;
    private HomePagePresenter mPresenter;
    @BindView(R2.id.tv_hp_location)
    TextView mTvLocation;
    @BindView(R2.id.hp_top_view)
    TopModuleView mHpTopView;
    @BindView(R2.id.hp_toolbar_moduleview)
    ToolbarModuleView mToolbarModuleView;
    @BindView(R2.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R2.id.hp_title_mask)
    View mHpTitleMask;
    @BindView(R2.id.hp_toolbar_down_mask)
    View mHpToolbarDownMask;
    @BindView(R2.id.lr_view)
    XRecyclerView mLrView;
    @BindView(R2.id.activity_main)
    CoordinatorLayout mActivityMain;
    @BindView(R2.id.collapsingToolbarLayout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R2.id.hp_iv_logo)
    ImageView mIvLogo;
    /**
     * Set by the presenter through setOifiFuncStatus; onResume asks for the unread count only
     * while this is true.
     */
    private boolean hasOifiModule = false;
    /**
     * Cached root view, so a second onCreateView on the same instance returns it without
     * rebinding, re-registering or reloading.
     */
    private View mContentView;
    private HomePageAdapter mAdapter;
    /**
     * Set once through setCheckTripAlready and then passed to refreshUserTripAndInfo on every
     * resume.
     */
    private boolean mIscheckTrip;
    /**
     * False from onCreateView until onDestroy; the city and tab event handlers return early once
     * it is true.
     */
    private boolean mIsOnDestroy = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Return early on later calls, because EventBus rejects a second register of the same
        // subscriber.
        if (null != mContentView) {
            return mContentView;
        }
        mContentView = inflater.inflate(R.layout.hp_fragment_homepage, container, false);

        ButterKnife.bind(this, mContentView);
        // Paired with unregister in onDestroy; the early return above keeps this to one call per
        // instance.
        EventBus.getDefault().register(this);
        ButterKnife.bind(getActivity());
        // The presenter is attached before any of its loading calls below and in the refresh
        // listener.
        mPresenter = new HomePagePresenter(getContext());
        mPresenter.attachView(this);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mLrView.setLayoutManager(manager);
        mLrView.getDefaultRefreshHeaderView();
        mHpTopView.setModuleViewPadding(new PaddingValue(0, 0, 0, 0));
        // A pull-to-refresh reloads all modules, and the loading indicator is ended in
        // initModuleDatas through refreshComplete. onLoadMore stays empty because load-more is
        // turned off just after.
        mLrView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPresenter.getModuleInfo();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mLrView.setLoadingMoreEnabled(false);
        // Every app bar scroll offset goes to the presenter; the alpha, clickable and color
        // setters further down are the view side of that header fade.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mPresenter.onOffsetChangedToToolbar(appBarLayout, verticalOffset);
            }
        });
        mTvLocation.setText(CityManager.getCurrCityName());
        int cityId = CityManager.getCurrCityId();
        // Compares with CITY_ID_DALIAN (2102); any other id keeps the location text and the
        // layout's logo.
        if (cityId == CITY_ID_DALIAN) {
            mTvLocation.setVisibility(View.GONE);
            mIvLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.hp_ic_head_logo_dl));
        }
        initClickListener();
        mPresenter.getModuleInfo();
        mPresenter.initWifiBtnLocation();  //初始化“连接WIFI”按钮位置
        Logger.d("homepage", "onCreate");
        mIsOnDestroy = false;
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The wifi status is queried only while the button is shown and the
        // device is on wifi.
        mPresenter.checkLocationCity();
        if (mHpWifiView.isShown() && NetUtil.isWifi(getActivity())) {
            mHpWifiView.getWifiStatus();
        }

        if (hasOifiModule) {
            mPresenter.getOifiUnReadCount();
        }
        mPresenter.refreshUserTripAndInfo(mIscheckTrip);//刷新行程信息
        mPresenter.getUserVerifyStatus();
        // The adapter is null until the first module data arrives, so resume and pause are
        // forwarded only once it exists.
        if (mAdapter != null) {
            mAdapter.onResume();
        }
        Logger.d("homepage", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.onPause();
        }
        Logger.d("homepage", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before unregistering, so a handler that still runs after destroy returns early
        // instead of touching views.
        mIsOnDestroy = true;
        EventBus.getDefault().unregister(this);
        Logger.d("homepage", "onDestroy");
    }

    private void initClickListener() {
        // Tapping the city name only gets a listener when the app's package name equals this
        // literal; onClick repeats the check.
        if (getContext().getPackageName().equals("cn.com.thit.wxmetro")) {
            mTvLocation.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_hp_location) {
            if (getContext().getPackageName().equals("cn.com.thit.wxmetro")) {
                TraceManager.getInstance().onEvent("change_city");
                Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(getActivity());
            }
        }
    }

    @Override
    public void setToolbar1Alpha(int alpha) {
        mIvLogo.getDrawable().setAlpha(alpha);
    }

    @Override
    public void setToolbar2Alpha(int alpha) {
        mToolbarModuleView.setViewAlpha(alpha);
    }

    @Override
    public void setToolbarsClickable(boolean isToolbar1Clickable, boolean isToolbar2Clickable) {
        mHpToolbarDownMask.setClickable(isToolbar1Clickable);
    }

    @Override
    public void setTitleBackgroundColor(int color) {
        mHpTitleMask.setBackgroundColor(color);
    }

    @Override
    public void showWifiStatus(boolean isShow) {
        // INVISIBLE rather than GONE keeps the button's space and the position set by
        // showWifiLocation.
        int visibility = isShow ? View.VISIBLE : View.INVISIBLE;
        mHpWifiView.setVisibility(visibility);
    }

    @Override
    public void showWifiLocation(boolean isLeft, int offsetY) {
        // Fresh params replace any earlier alignment. For example, isLeft true with offsetY 120
        // gives left alignment 120 px below the top edge of the parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(isLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = offsetY;
        mHpWifiView.setLayoutParams(lp);
    }

    @Override
    public void setCheckTripAlready() {
        mIscheckTrip = true;
    }

    @Override
    public void setTopModuleUnOifi() {
        mHpTopView.setModuleShowRedDot(HomePageConstants.ModuleCode.OIFI_HISTORY_CODE, false);
    }

    @Override
    public void getAdNewDatas() {
        if (mAdapter != null) {
            mAdapter.refreshAdDatas();
        }
    }

    @Override
    public void setModuleInfos(ModuleResult moduleResult) {
        initModuleDatas(moduleResult);
    }

    @Override
    public void setOifiFuncStatus(boolean hasOifi) {
        hasOifiModule = hasOifi;
    }

    @Override
    public void initModuleDatas(ModuleResult result) {
        // The adapter is created on the first result only; later results reuse it. refreshComplete
        // then ends any pull-to-refresh before the presenter spreads the result over the views.
        if (mAdapter == null) {
            mAdapter = new HomePageAdapter(getContext(), 4);
            mLrView.setAdapter(mAdapter);
        }
        mLrView.refreshComplete();
        mPresenter.setModuleDatas(result);
    }

    @Override
    public void showNotice(List<AnnouncementInfo> noticeList) {
        // Uses mAdapter directly, so it depends on initModuleDatas having run first.
        mAdapter.setNoticeNoduleDatas(noticeList);
    }

    @Override
    public void setViewPageDatas(List<ModuleInfo> list) {
        mAdapter.setViewPageModuleDatas(list, CityManager.getCurrCityId());
    }

    @Override
    public void setTopModuleInfos(List<ModuleInfo> topModuleInfos) {
        mToolbarModuleView.setModuleInfos(topModuleInfos);
        mHpTopView.setModuleInfos(topModuleInfos);
        // The height is read at call time; before the first layout pass getHeight returns 0.
        mPresenter.setTopModuleViewHeight(mHpTopView.getHeight());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySelect(CityChangedEvent event) {
        if (mIsOnDestroy) {
            return;
        }
        // A new city updates the label, reloads every module and lets the presenter handle the
        // welcome guide.
        mTvLocation.setText(event.cityName);
        //城市选择后需要刷新首页数据
        mPresenter.getModuleInfo();
        //处理欢迎弹框
        mPresenter.showCityGuide(CityManager.getCurrCityName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccEvent loginSuccE) {
        //余额为空时刷新用户信息
        if (UserManager.getInstance(getContext()).getUserInfo().getSubwayMeter() <= 0) {
            CommBizManager.getInstance().refreshUserInfoAsync(getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {
        // Only module pushes for the page url "BWTHomePage" replace the home data.
        if (!event.pageUrl.equals("BWTHomePage")) {
            return;
        }
        initModuleDatas(event.moduleResult);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(final PermissionEvent event) {
        String key = event.key;
        // Only the "scan" key is handled, and it navigates with event.content only after the
        // camera permission passes.
        if (key.equals("scan")) {
            PermissionHelper.requestPermissions(getActivity(), Permissions.PERMISSIONS_CAMERA, new PermissionListener() {
                @Override
                public void onPassed() {
                    RouterUtil.navigateByModuleInfo(getContext(), event.content);
                }
            });
        }
    }

    /**
     * 处理标签切换、生命周期、oifi红点及未读消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabCommEvent(CommBizEvent event) {
        // Events are ignored after destroy and when null, and tab events are ignored before the
        // adapter exists.
        if (mIsOnDestroy) {
            return;
        }
        if (event == null) {
            return;
        }
        // For both tab keys, "home" or "onresume" resumes the adapter and any other content pauses
        // it.
        if ("BWTTabSwith".equals(event.key)) {
            if (mAdapter == null) {
                return;
            }
            if ("home".equals(event.content)) {
                mAdapter.onResume();
            } else {
                mAdapter.onPause();
            }
        } else if ("BWTTabLife".equals(event.key)) {
            if (mAdapter == null) {
                return;
            }
            if ("onresume".equals(event.content)) {
                mAdapter.onResume();
            } else {
                mAdapter.onPause();
            }
        } else if (event.key.equals("BWTOifiReceiveCount")) {
            //刷新oifi红点
            if (!StringUtil.isEmpty(event.content)) {
                // For example, "3" gives true and "0" gives false, while "abc" throws in parseInt
                // and falls back to false.
                boolean isShow;
                try {
                    isShow = Integer.parseInt(event.content) > 0;
                } catch (Exception e) {
                    isShow = false;
                }
                mHpTopView.setModuleShowRedDot(HomePageConstants.ModuleCode.OIFI_HISTORY_CODE, isShow);
                // The adapter's red dot is updated only once the adapter exists.
                if (mAdapter != null) {
                    mAdapter.setViewpageModuleRedDot(HomePageConstants.ModuleCode.OIFI_HISTORY_CODE, isShow);
                }
            }
        } else if (event.key.equals("BWTRefreshUnreadMsgCount")) {//刷新未读信息
            // An unread message change triggers a notice reload from the service.
            mPresenter.getNoticeFormService();
        }
    }
}

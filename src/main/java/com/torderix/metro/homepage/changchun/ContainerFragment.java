/*
 * Builds the metro home screen: it inflates one layout, wires fixed shortcut buttons to activities
 * or web pages, fills two image banners and up to five news rows, and shows two scrolling flippers
 * for messages and notices. Data arrives two ways. A ContainerPresenter created in init drives the
 * module list, the fail view, the red dot and the message and notice JSON through the
 * ContainerContract.View callbacks. A pull-down BGARefreshLayout calls initData, whose HomeService
 * reply reaches homeHandler, is copied into static lists on MetroLib and is drawn by
 * showIndexContent. Toolbar colours follow both the RecyclerView scroll offset and the
 * SmartRefreshLayout header drag.
 */
package com.torderix.metro.homepage.changchun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.maplocation.LocationModule;
import com.torderix.metro.R;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.homepage.more.MoreMenuActivity;
import com.torderix.metro.lanuch.StartUpManager;
import com.torderix.metro.mine.changchun.invoice.InvoiceMenuActivity;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.LocationServerUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.uikit.StigCustomViewFlipper;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.dialog.StigCheckBoxAlertDialog;
import com.torderix.metro.uikit.dialog.StigNoticeAlertDialog;
import com.torderix.msx.uiwidget.components.toolbar.BwtToolBar;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.IRequestCode;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.ads.MiddleAdsModel;
import com.lansalix.metrolib.constant.IFirstEnterAppConstant;
import com.lansalix.metrolib.holder.WhiteRefreshViewHolder;
import com.lansalix.metrolib.httpservice.CheckVersionTask;
import com.lansalix.metrolib.httpservice.HomeService;
import com.lansalix.metrolib.httpservice.NoticeListTask;
import com.lansalix.metrolib.httpservice.OpenGrayThemeService;
import com.lansalix.metrolib.jltcard.JLTCardMenuActivity;
import com.lansalix.metrolib.main.NewsMoreActivity;
import com.lansalix.metrolib.main.NoticeActivity;
import com.lansalix.metrolib.main.manager.ClearUiManager;
import com.lansalix.metrolib.model.JsonAdsModel;
import com.lansalix.metrolib.model.JsonDialogModel;
import com.lansalix.metrolib.model.JsonNewsModel;
import com.lansalix.metrolib.model.MessagePromptModel;
import com.lansalix.metrolib.model.NewsMoreItem;
import com.lansalix.metrolib.model.NoticeBoardModel;
import com.lansalix.metrolib.model.TypeInfoModel;
import com.lansalix.metrolib.smartcard.CardRechargeActivity;
import com.lansalix.metrolib.smartcard.SmartCardMenuActivity;
import com.lansalix.metrolib.station.StationDetailNewActivity;
import com.lansalix.metrolib.station.StationListActivity;
import com.lansalix.metrolib.studentcard.StudentCardMenuActivity;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.lansalix.metrolib.webbrowser.X5WebFullScreenActivity;
import com.lansalix.metrolib.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is its own adapter and delegate for both banners, the delegate of the BGA refresh
 * layout and the multi-purpose listener of the SmartRefreshLayout, so one set of callbacks serves
 * several widgets and must tell them apart by banner id. The constant interfaces bring names such
 * as APP_INFO_LIST into scope unqualified.
 */
public class ContainerFragment extends BaseFragment implements ContainerContract.View,
        OnMultiPurposeListener, BGABanner.Delegate<ImageView, String>,
        BGABanner.Adapter<ImageView, String>,
        BGARefreshLayout.BGARefreshLayoutDelegate, IAppBaseConfig, IFirstEnterAppConstant, IRequestCode
{


    /**
     * Caps how many news rows are filled. It must stay in step with getItemViewId and
     * getLineViewId, which know five row ids; any index they do not know falls back to the fifth
     * row.
     */
    private static final int MAX_NEWS_COUNT = 5;    //新闻资讯显示的条数
    /**
     * The one list instance handed to ContainerAdapter at construction. setGroups clears and
     * refills this same instance, and the scroll listener compares the last visible position with
     * its size to find the footer.
     */
    private List<ModuleGroupV3>    groups   = new ArrayList<>();

    private RecyclerView           mRecyclerView;
    private ContainerAdapter       mAdapter;
    private LinearLayoutManager    mLayoutManager;
    private SmartRefreshLayout     mRefreshLayout;
    private BwtToolBar             mToolBar;

    private ContainerPresenter     mPresenter;

    /**
     * Scroll distance in pixels over which the toolbar fades from transparent to its full colour.
     * init overwrites the default 300 with dp2px(200), so on a density-3 screen it becomes 600.
     */
    private int                    mMaxOffset         = 300;
    /**
     * Background colour the toolbar blends toward while scrolling; init loads it from a colour
     * resource.
     */
    private int                    mToolbarColor      = 0;
    /**
     * Footer inflated in init and given to the adapter; its image holds the animation that
     * mAnimationDrawable starts once the list is scrolled to the end.
     */
    private View                   mFooterLayout;
    private AnimationDrawable      mAnimationDrawable;
    private View                   mFailView;
    private TextView               mTvReload;
    private ImageView              mIvPlaceholder;

    /**
     * Second refresh layout, separate from mRefreshLayout. Its beginRefreshing calls
     * onBGARefreshLayoutBeginRefreshing, which runs initData, and homeHandler ends the refresh
     * when the HomeService reply arrives.
     */
    private   BGARefreshLayout     stigRefreshLayout;
    private BGARefreshViewHolder    stigRefreshViewHolder;

    /**
     * 消息通知推送提示框
     */
    private StigCustomViewFlipper constomView;
    /**
     * Container of the notice flipper hp_notice; shown only when refreshNoticeBoard has at least
     * one roll message, and it opens the notice list on click.
     */
    private LinearLayout hp_ll_notice;
    private StigCustomViewFlipper hp_notice;
    /**
     * Pages for the message flipper, rebuilt by setView. noticeViews below does the same for the
     * notice flipper through setNoticeView, holding two notices per page.
     */
    List<View> views = new ArrayList<>();
    List<View> noticeViews = new ArrayList<>();
    /**
     * Wrapper around the message flipper constomView; refreshMessagePrompt makes it visible only
     * when there is at least one message.
     */
    private RelativeLayout hp_rl;


    /**
     * 首页的按钮
     */
    private BGABanner mFadeBanner;    //模块名，主界面广告。
    /**
     * Shortcut views found by id in stigInit; each one gets its own click listener there that
     * opens an activity, a web page or a route.
     */
    private View stationInfoBtn; //模块名，查询
    private View stationPis;
    private View studentCard;
    private View bus;
    private View bill;
    private View nfcCard;
    private View jlcard;
    /**
     * Middle banner; stigInit gives it a local drawable so it is not blank until showIndexContent
     * swaps in the middle ads from MetroLib.
     */
    private BGABanner mFadeBannerMiddle;
    private ViewGroup layoutScroll;
    public StigCheckBoxAlertDialog stig_dialog;
    private ImageView midder1;
    private ImageView midder2;
    private View customerServiceBtn;
    private View metroNoticeBtn;
    private View metroLoveServiceBtn;
    private View takeHint;
    private View takeMetroBtn;
    private View hotMapBtn;
    private View trainPosition;
    private View metroMoreBtn;
    /**
     * Root view kept after inflation, because initRefreshLayout, showIndexContent and
     * showIndexNewsItem look their views up through this field rather than through a parameter.
     */
    private View inflaterView;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself.
        inflaterView = inflater.inflate(R.layout.hp_home_newui_container, container, false);
        // init sets up the toolbar, list, flippers and presenter. stigInit then wires the banners
        // and buttons and ends by starting the first pull-down refresh.
        init(inflaterView);

        stigInit(inflaterView);

        return inflaterView;
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        // The view id comes from the library's R class, not the app's, so the layout must hold a
        // view with that library id.
        stigRefreshLayout = (BGARefreshLayout)inflaterView.findViewById(com.lansalix.metrolib.R.id.rl_modulename_refresh);
        stigRefreshLayout.setDelegate(this);
        stigRefreshViewHolder = new WhiteRefreshViewHolder(MetroLib.getApplication(), false);
        // The holder is built with the application context, not the fragment's activity, before
        // being handed to the layout.
        stigRefreshLayout.setRefreshViewHolder(stigRefreshViewHolder);
        // The load-more view is enabled, but onBGARefreshLayoutBeginLoadingMore returns false and
        // starts no request, so only pull-down refresh fetches data.
        stigRefreshLayout .setIsShowLoadingMoreView(true);
        stigRefreshLayout.setPullDownRefreshEnable(true);
    }

    /**
     * 首页初始化
     * @param inflaterView 布局文件
     */
    private void stigInit(View inflaterView) {
        mFadeBanner = (BGABanner)inflaterView.findViewById(R.id.banner_main_fade);
        // Width is the screen width less 20 dp and height is 0.39 of that width. On a 1080 px
        // screen at density 3, 20 dp is 60 px, giving 1020 by (int)(1020 * 0.39) = 397 px.
        LinearLayout.LayoutParams layoutBannerParams = new LinearLayout.LayoutParams(ScreenUtil.getWidth(getActivity()) - DensityUtil.dp2px(getActivity(),20), (int) ((ScreenUtil.getWidth(getActivity()) - DensityUtil.dp2px(getActivity(),20))*0.39));
        layoutBannerParams.gravity= Gravity.CENTER_HORIZONTAL;
        mFadeBanner.setLayoutParams(layoutBannerParams);


        mFadeBannerMiddle = (BGABanner)inflaterView.findViewById(R.id.banner_main_fade2);
        // Same width as the top banner, with a ratio of 0.3: for a 1020 px width the height is
        // (int)(1020 * 0.3) = 306 px.
        LinearLayout.LayoutParams layoutBannerParams2 = new LinearLayout.LayoutParams(ScreenUtil.getWidth(getActivity()) - DensityUtil.dp2px(getActivity(),20), (int) ((ScreenUtil.getWidth(getActivity()) - DensityUtil.dp2px(getActivity(),20))*0.3));
        layoutBannerParams2.gravity=Gravity.CENTER_HORIZONTAL;
        mFadeBannerMiddle.setLayoutParams(layoutBannerParams2);


        stationInfoBtn = inflaterView.findViewById(R.id.stig_station_info_btn);
        stationPis = inflaterView.findViewById(R.id.stig_station_pis);
        studentCard = inflaterView.findViewById(R.id.stig_studentcard);
        bus = inflaterView.findViewById(R.id.stir_bus);
        bill = inflaterView.findViewById(R.id.stig_bill_mine);
        nfcCard = inflaterView.findViewById(R.id.stig_nfc_card_btn);
        customerServiceBtn = inflaterView.findViewById(R.id.stig_customer_service_btn);
        metroNoticeBtn = inflaterView.findViewById(R.id.stig_metro_notice_btn);
        metroLoveServiceBtn = inflaterView.findViewById(R.id.stig_metro_loveservice_btn);
        takeMetroBtn = inflaterView.findViewById(R.id.stig_take_metro);
        hotMapBtn = inflaterView.findViewById(R.id.stir_hot_map);
        jlcard = inflaterView.findViewById(R.id.stig_nfc_jlt);
        takeHint = inflaterView.findViewById(R.id.stig_hint_take);
        trainPosition = inflaterView.findViewById(R.id.stig_home_train_position);
        metroMoreBtn = inflaterView.findViewById(R.id.stig_metro_more);


        // Both banners share this fragment as adapter and delegate; fillBannerItem and
        // onBannerItemClick compare the banner id to pick the right data and placeholder.
        mFadeBanner.setAdapter(this);
        mFadeBanner.setDelegate(this);
        mFadeBannerMiddle.setAdapter(this);
        mFadeBannerMiddle.setDelegate(this);
        BGALocalImageSize localImageSize = new BGALocalImageSize(588, 177, 588, 177);
        // Shows one local drawable, sized by BGALocalImageSize and center-cropped, so the middle
        // banner has content before any ads are loaded.
        mFadeBannerMiddle.setData(localImageSize, ImageView.ScaleType.CENTER_CROP,R.mipmap.stig_item_bg_2);


        // Hides all five news rows and their divider lines and sets up the "more" button, so rows
        // stay hidden until showIndexContent fills them.
        resetIndexNewsItem(inflaterView);

        /**
         * 热力地图
         */
        hotMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every web page in this file opens through this pattern: the URL goes in
                // STIG_targetURL and the title in STIG_screenTitle, with share and back flags
                // added only for news, ads and notices.
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_HOT_MAP_URL);
                intent.putExtra("STIG_screenTitle", getActivity().getResources().getString(R.string.stig_hot_map));
                startActivity(intent);
            }
        });

        /**
         * 车站寻址模块
         */
        stationInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StationListActivity.class);
                intent.putExtra("STIG_Station_from", "main");
                startActivity(intent);
            }
        });

        /**
         * 车站信息模块
         */
        stationPis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With location services on, the detail screen opens with no extras. Otherwise
                // toOpenGPS asks the user to turn them on, and only its cancel callback opens the
                // screen, passing the POI id and coordinates stored in
                // LocationModule.metroLoaction.
                if (LocationServerUtil.isLocationEnabled(getActivity())) {
                    Intent intent = new Intent(getActivity(), StationDetailNewActivity.class);
                    startActivity(intent);
                } else {
                    LocationServerUtil.toOpenGPS(getActivity(), new LocationServerUtil.CancelListener() {
                        @Override
                        public void cancel() {
                            Intent intent = new Intent(getActivity(), StationDetailNewActivity.class);
                            intent.putExtra("STIG_Station_Poi_Id", LocationModule.metroLoaction.getPoiId());
                            intent.putExtra("STIG_LAT", LocationModule.metroLoaction.getLatitude());
                            intent.putExtra("STIG_LNG", LocationModule.metroLoaction.getLongitude());
                            startActivity(intent);
                        }
                    });
                }
            }
        });



        /**
         * 学生卡
         */
        studentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StudentCardMenuActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 电子发票
         */
        bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InvoiceMenuActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 智能卡
         */
        nfcCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SmartCardMenuActivity.class);
                startActivity(intent);
            }
        });

        jlcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JLTCardMenuActivity.class);
                startActivity(intent);
            }
        });


        /**
         * 在线客服
         */
        customerServiceBtn.requestFocus();
        // Besides the URL and title, the web page gets a prompt with a title, a message and two
        // button labels, serialised with Gson into the STIG_webBrowserShowDialog extra.
        customerServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                JsonDialogModel jsonDialog = new JsonDialogModel();
                jsonDialog.setTitle("提示");
                jsonDialog.setMessage("可通过点击车站查询乘车路线和票价。");
                jsonDialog.setButton1("知道了");
                jsonDialog.setButton2("不再提示");


                intent.putExtra("STIG_webBrowserShowDialog", new Gson().toJson(jsonDialog));
                intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_STATION_SUBWAY_LINE_URL);
                intent.putExtra("STIG_screenTitle", getActivity().getResources().getString(R.string.stig_customer_service));
                startActivity(intent);
            }
        });

        /**
         * 地铁公告
         */
        metroNoticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                intent.putExtra("STIG_screenTitle", getResources().getString(R.string.title_notice_list));
                startActivity(intent);
            }
        });

        /**
         * 列车时刻
         */
        metroLoveServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtra("STIG_targetURL", IAppBaseConfig.STATION_INFO_URL);
                intent.putExtra("STIG_screenTitle", "列车时刻");
                startActivity(intent);

            }
        });

        /**
         * 如何乘坐地铁
         */
        takeMetroBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the main tab pager to page 1 through a static field on MainTabActivity;
                // the null check makes the click do nothing when that field is not set.
                if (MainTabActivity.mViewPage != null) {
                    MainTabActivity.mViewPage.setCurrentItem(1);
                }
            }
        });


        /**
         * 公交车定位
         */
        bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 判断是否给予对应的权限
                 */
                List<String> needPermission = new ArrayList<>();
                // Collects every location permission from StartUpManager that is not yet granted;
                // an empty list means the bus page can open at once.
                for(String per : StartUpManager.getPermissionLocationArray()) {
                    if(PermissionChecker.checkSelfPermission(getCurActivity(), per)
                            != PermissionChecker.PERMISSION_GRANTED) {
                        needPermission.add(per);
                    }
                }
                // When any permission is missing, a two-button dialog appears. Button index 1
                // requests the missing permissions with request code 9502 and opens nothing in
                // that click. Any other index opens the bus page without the permissions.
                if(needPermission.size() > 0) {
                    //显示dialog
                    BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(getActivity());
                    builder.setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_BUS_Permission_title));
                    builder.setMessage(getString(com.lansalix.metrolib.R.string.stig_dialog_BUS_Permission_info));
                    builder.setButtons(new String[] { getString(com.lansalix.metrolib.R.string.dialog_cancel), getString(com.lansalix.metrolib.R.string.dialog_confirm) }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == 1) {
                                ActivityCompat.requestPermissions(getCurActivity(), needPermission.toArray(new String[needPermission.size()]), 9502);
                            } else {
                                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                                intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_BUS_URL);
                                intent.putExtra("STIG_screenTitle", "实时公交");
                                startActivity(intent);
                            }
                        }
                    });
                    builder.create().show();
                }else{
                    // All location permissions are already granted, so the bus page opens at once
                    // with the same URL and title as the cancel path above.
                    Intent intent = new Intent(getActivity(), X5WebActivity.class);
                    intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_BUS_URL);
                    intent.putExtra("STIG_screenTitle", "实时公交");
                    startActivity(intent);
                }
            }
        });

        /**
         * 乘车提示
         */
        takeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_CUSTOMER_SERVICE_URL);
                intent.putExtra("STIG_screenTitle", getResources().getString(R.string.stig_take_attention));
                startActivity(intent);
            }
        });

        /**
         * 列车位置查询
         */
        trainPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_TRAIN_POSITION_TWO_WAY_URL);
                intent.putExtra("STIG_screenTitle", getResources().getString(R.string.stig_train_position));
                startActivity(intent);
            }
        });

        /**
         * 地铁更多
         */
        metroMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreMenuActivity.class);
                startActivity(intent);
            }
        });

        //初始化刷新控件
        initRefreshLayout();
        // Starting the refresh here triggers the first data load through
        // onBGARefreshLayoutBeginRefreshing, so initData runs once as soon as the view is created.
        stigRefreshLayout.beginRefreshing();

    }

    /**
     * Card 功能模块跳转
     * @param v Card View
     * @param binder 需要被点击的view
     */
    private void mapViewClick(View v, final View binder) {
        // Makes a click on v run binder's own click listener through performClick, so a card can
        // reuse the action already bound to another view.
        v.setOnClickListener(view -> binder.performClick());
    }


    /**
     * 模块名.
     * 长春通用的初始化方法
     */
    private void initData() {
        //模块名, 获取主题信息
        new OpenGrayThemeService().requestNetForGet(getContext());

        //模块名,首页请求广告
        new HomeService().requestNetForGet(homeHandler);

        //模块名, 获取应用信息
        MetroLib.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on MetroLib's thread pool because WebServiceUtils.get is a network call.
                // Any exception, a failed parse included, is printed and dropped, and nothing is
                // posted back to the UI.
                try {
                    String json = WebServiceUtils.get(APP_INFO_LIST);
                    if (json != null) {
                        TypeInfoModel typeInfo = new Gson().fromJson(json, TypeInfoModel.class);
                        if (typeInfo != null) {
                            if (typeInfo.getData() != null && typeInfo.getData().size() > 0) {
                                // The static app info is replaced only when the reply has a
                                // non-empty data list, so a null reply, a null parse or empty data
                                // keeps the value from the last successful call.
                                MetroLib.APPTypeInfo = typeInfo;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        });

        /**
         * 获取通知中心消息
         */
        EventBus.getDefault().post(new PushEvent(101, "", ""));

        //模块名, 首页弹出公告信息
        new NoticeListTask("HomeNotice").execute();

        //模块名, 检查新版本
        new CheckVersionTask(getContext(),false).execute();
    }


    /**
     * --------------------------------------通知中心START-----------------------------------------------------
     */
    private Handler homeHandler = new Handler(Looper.getMainLooper()) {
        // Receives HomeService results on the main looper, so the view updates run on the UI
        // thread. what 0 means failure and shows a toast, what 1 carries a map of result lists,
        // and any other code only stops the refresh animation.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stigRefreshLayout.endRefreshing();
                    ToastUtil.show("获取数据失败，请稍后再试。");
                    break;
                case 1:
                    // Only a Map payload is handled; anything else leaves the loop without
                    // touching the stored lists.
                    if (!(msg.obj instanceof Map)) {
                        break;
                    }
                    Map msgMap = (Map) msg.obj;
                    // Only the ads and news entries are checked to be lists before the casts
                    // below; the middle-ads entry is cast without a check.
                    if(!(msgMap.get("JSON_ADS_LIST_MAP_KEY") instanceof List) || !(msgMap.get("JSON_NEWS_LIST_MAP_KEY") instanceof List)){
                        break;
                    }
                    List<JsonAdsModel> adsList = (List<JsonAdsModel>) msgMap.get("JSON_ADS_LIST_MAP_KEY");
                    List<MiddleAdsModel> middleAdsList = (List<MiddleAdsModel>) msgMap.get("JSON_MIDDLE_ADS_LIST_MAP_KEY");
                    List<JsonNewsModel> newsList = (List<JsonNewsModel>) msgMap.get("JSON_NEWS_LIST_MAP_KEY");
                    LogUtils.d("广告集合--------------->"+adsList.size());
                    LogUtils.d("新闻集合--------------->"+newsList.size());
                    LogUtils.d("中部广告集合--------------->"+middleAdsList.size());

                    // The four ad lists are cleared and refilled in one loop, so index i in each
                    // refers to the same ad. onBannerItemClick reads the URL, type and title at
                    // the same position and depends on this alignment.
                    MetroLib.urlList.clear();
                    MetroLib.picList.clear();
                    MetroLib.tipList.clear();
                    MetroLib.adTypeList.clear();
                    for (int i = 0; i < adsList.size(); i++) {
                        JsonAdsModel jsonAdsModel = adsList.get(i);
                        MetroLib.urlList.add(jsonAdsModel.url);
                        MetroLib.picList.add(jsonAdsModel.pic);
                        MetroLib.tipList.add(jsonAdsModel.title);
                        MetroLib.adTypeList.add(jsonAdsModel.adtype);
                    }

                    // Middle ads are stored whole; showIndexContent and onBannerItemClick read
                    // them back through MetroLib's getters.
                    MetroLib.setMiddleAdsList(middleAdsList);

                    // Each news entry is copied into a NewsMoreItem: name becomes Title and
                    // synopsis becomes introduction, the fields that showIndexNewsItem and
                    // NewsMoreActivity read.
                    MetroLib.newsList.clear();
                    for (int i = 0; i < newsList.size(); i++) {
                        JsonNewsModel jsonNewsModel = newsList.get(i);
                        NewsMoreItem newsMoreItem = new NewsMoreItem();
                        newsMoreItem.Pic = jsonNewsModel.pic;
                        newsMoreItem.Url = jsonNewsModel.url;
                        newsMoreItem.Title = jsonNewsModel.name;
                        newsMoreItem.introduction = jsonNewsModel.synopsis;
                        MetroLib.newsList.add(newsMoreItem);
                    }

                    // Rows and banners are drawn from the refreshed static lists before the
                    // refresh animation ends.
                    showIndexContent();
                    stigRefreshLayout.endRefreshing();

                    break;
                default:
                    stigRefreshLayout.endRefreshing();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 消息通知
     * @param messagePrompt
     */
    private void setView(final MessagePromptModel messagePrompt) {
        // Builds one inflated page per message entry. The entry is stored as the tag of its rl
        // view, and the click listener reads the type back from the tag instead of from the loop
        // variable.
        views.clear();
        for (int i = 0; i < messagePrompt.getData().size(); i++) {
            final MessagePromptModel.Data promptData = messagePrompt.getData().get(i);
            final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.stig_item_viewflipper, null);
            final TextView tv_content = (TextView)linearLayout.findViewById(R.id.ivf_tv_content);
            final TextView tv_title = (TextView)linearLayout.findViewById(R.id.ivf_tv_title);
            final RelativeLayout rl = (RelativeLayout) linearLayout.findViewById(R.id.rl);
            linearLayout.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cellType = ((MessagePromptModel.Data)v.getTag()).getType();
                    // The type string is parsed as an int: 101 opens the trip route, 102 opens the
                    // NFC message route, and any other number does nothing. A type that is not a
                    // number throws NumberFormatException inside the click handler.
                    switch (Integer.parseInt(cellType)) {
                        case 101:
                            Router.getInstance().buildWithUrl(IAppBaseConfig.MINE_MYTRIP_VIEW_URL).navigation(getContext());
                            break;
                        case 102:
                            Router.getInstance().buildWithUrl("msx://m.lansalix.com/message/nfc").navigation(getContext());
                            break;
                    }
                }
            });
            tv_content.setText(promptData.getContent());
            tv_title.setText(promptData.getTitle());
            rl.setTag(promptData);
            views.add(linearLayout);
        }
    }

    /**
     * 通知消息
     * @param noticeBoard
     */
    private void setNoticeView(final NoticeBoardModel noticeBoard) {
        noticeViews.clear();
        // Steps by two so each page holds a pair of notices. Five notices give i = 0, 2, 4 and
        // three pages, and the last page has no second notice.
        for (int i = 0; i < noticeBoard.getData().getRollNoticeMessage().size(); i+=2) {
            final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.stig_item_notice_view, null);
            final RelativeLayout rl1 = (RelativeLayout) linearLayout.findViewById(R.id.rl1);
            final TextView inv_tv1_type = (TextView)linearLayout.findViewById(R.id.inv_tv1_type);
            final TextView inv_tv1_name = (TextView)linearLayout.findViewById(R.id.inv_tv1_name);
            final TextView inv_tv1_time = (TextView)linearLayout.findViewById(R.id.inv_tv1_time);

            final RelativeLayout rl2 = (RelativeLayout) linearLayout.findViewById(R.id.rl2);
            final TextView inv_tv2_type = (TextView)linearLayout.findViewById(R.id.inv_tv2_type);
            final TextView inv_tv2_name = (TextView)linearLayout.findViewById(R.id.inv_tv2_name);
            final TextView inv_tv2_time = (TextView)linearLayout.findViewById(R.id.inv_tv2_time);

            // Each slot shows the notice's important flag, name and update date, and its rl view
            // is tagged with the notice object.
            inv_tv1_type.setText(noticeBoard.getData().getRollNoticeMessage().get(i).getImportant());
            inv_tv1_name.setText(noticeBoard.getData().getRollNoticeMessage().get(i).getName());
            inv_tv1_time.setText(noticeBoard.getData().getRollNoticeMessage().get(i).getUpdateDate());
            rl1.setTag(noticeBoard.getData().getRollNoticeMessage().get(i));

            // When the list has an odd length, the last page's second slot is hidden, so no empty
            // row appears.
            if (noticeBoard.getData().getRollNoticeMessage().size() > i + 1) {
                inv_tv2_type.setText(noticeBoard.getData().getRollNoticeMessage().get(i + 1).getImportant());
                inv_tv2_name.setText(noticeBoard.getData().getRollNoticeMessage().get(i + 1).getName());
                inv_tv2_time.setText(noticeBoard.getData().getRollNoticeMessage().get(i + 1).getUpdateDate());
                rl2.setTag(noticeBoard.getData().getRollNoticeMessage().get(i + 1));
            } else {
                linearLayout.findViewById(R.id.rl2).setVisibility(View.GONE);
            }

            noticeViews.add(linearLayout);
        }
    }
    /**
     * --------------------------------------通知中心END-----------------------------------------------------
     */

    @Override
    public void onDestroyView() {
        // The presenter is detached before the view hierarchy is torn down, so its later callbacks
        // no longer reach this fragment's views.
        mPresenter.detachView();
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The presenter is checked for null here, and checkLocationCity runs on every resume, not
        // only on the first.
        if(mPresenter != null)
        {
            mPresenter.checkLocationCity();
        }

        /**
         * 更新当前用户的城市id，设置到网络请求中
         */
        long currCityId = CityManager.getCurrCityId();
        // A city id of 0 counts as unset, and the HTTP manager keeps whatever city it had before;
        // otherwise the id is sent as a string, so 12 becomes "12".
        if (currCityId != 0){
            HttpReqManager.getInstance().setCityId(currCityId+"");
        }

    }

    private void init(View view) {
        hp_rl = (RelativeLayout) view.findViewById(R.id.hp_rl);
        constomView = (StigCustomViewFlipper) view.findViewById(R.id.hp_upview);
        hp_ll_notice = (LinearLayout) view.findViewById(R.id.hp_ll_notice);
        hp_notice = (StigCustomViewFlipper) view.findViewById(R.id.hp_notice);

        // Gives the fade distance in pixels: 200 dp at density 3 is 600 px.
        mMaxOffset = DensityUtil.dp2px(getContext(), 200);
        mIvPlaceholder = (ImageView) view.findViewById(R.id.hp_iv_placeholder);
        mFailView = view.findViewById(R.id.hp_ll_load_fail);
        mTvReload = (TextView) view.findViewById(R.id.hp_newui_tv_reload);
        mTvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload asks the presenter to refresh; its answer comes back through
                // showHomeComponents on success or showFailView on failure.
                mPresenter.refreshHome();
            }
        });

        mToolbarColor = ContextCompat.getColor(getContext(), R.color.uibiz_weather_text_color_white);
        mToolBar = (BwtToolBar) view.findViewById(R.id.hp_toolbar);
        // The weather area takes clicks only when isSwitchCityEnable matches the package name.
        mToolBar.setWeatherClickable(isSwitchCityEnable());
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        midder1 = (ImageView)view.findViewById(R.id.middle1);
        midder2 = (ImageView)view.findViewById(R.id.middle2) ;

        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter keeps a reference to groups, which is why setGroups refills that same list
        // instead of replacing it.
        mAdapter = new ContainerAdapter(groups);

        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnMultiPurposeListener(this);
        mToolBar.setLogoType(0);

        mToolBar.setClickListener(new BwtToolBar.OnElementClickListener() {
            @Override
            public void onClick(int element) {

                // Element 0 opens the city list, 1 the message types and 2 the QR scanner. Any
                // other element code does nothing.
                switch (element) {
                    case 0: //城市
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(getContext());
                        break;
                    case 1: //消息
                        RouteInfo msgInfo = Router.getInstance().buildWithUrl("msx://m.torderix.com/message/type");
                        LogUtils.e("消息页面："+msgInfo.getRouteClass().activityClass);
                        msgInfo.navigation(getContext());
                        break;
                    case 2: //二维码

                        /**
                         * 判断是否给予对应的权限
                         */
                        if(PermissionChecker.checkSelfPermission(getCurActivity(), Manifest.permission.CAMERA)
                                != PermissionChecker.PERMISSION_GRANTED) {
                            //显示dialog
                            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(getActivity());
                            builder.setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_qr_Permission_title));
                            builder.setMessage(getString(com.lansalix.metrolib.R.string.stig_dialog_qr_Permission_info));
                            builder.setButtons(new String[] { getString(com.lansalix.metrolib.R.string.dialog_cancel), getString(com.lansalix.metrolib.R.string.dialog_confirm) }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(which == 1) {
                                        ActivityCompat.requestPermissions(getCurActivity(), new String[]{Manifest.permission.CAMERA}, 9503);
                                    }
                                }
                            });
                            builder.create().show();
                        }else{
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/scan/index").navigation(getActivity());
                        }
                        break;


                }

            }
        });

        mToolBar.changeToolbarStyle(0);

        // Load more is turned off on the SmartRefreshLayout, and its footer only shows a
        // no-more-data text.
        mRefreshLayout.setEnableLoadMore(false);
        ((TorderixRefreshFooter) mRefreshLayout.getRefreshFooter()).setFootViewText(getString(R.string.hp_footer_nodata));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll offset is turned into a 0 to 1 scale. With mMaxOffset 600, an offset of
                // 150 gives 0.25. An offset of 900 is clamped to 600 and gives 1.0.
                int offset = recyclerView.computeVerticalScrollOffset();

                //判断滑动的位置
                if ((offset >= 0 && offset <= mMaxOffset) || !mToolBar.hastransformFinish())
                {
                    float clampedOffset = offset > mMaxOffset ? mMaxOffset
                            : offset;
                    float maxheight = mMaxOffset;
                    float scale = clampedOffset / maxheight;

                    //顶部toobar的透明度
                    mToolBar.onOffsetChangedToToolbar(scale,
                            ContextCompat.getColor(getContext(), R.color.uibiz_weather_text_color_white),
                            ContextCompat.getColor(getContext(), R.color.uibiz_weather_text_color_black),
                            ContextCompat.getColor(getContext(), R.color.uibiz_weather_text_color_white),
                            ContextCompat.getColor(getContext(), R.color.hp_toolbar_logo_color));

                    //顶部toobar背景的透明度
                    mToolBar.onOffsetChangedToolbarBgAlpha(scale, mToolbarColor);
                }

                //滚动到底部，启动半城铁卡动画
                if (mLayoutManager.findLastVisibleItemPosition() == groups.size() && mAnimationDrawable != null) {
                    mAnimationDrawable.start();
                }
            }
        });

        // Inflated with a null parent because the adapter attaches the footer; the drawable cast
        // requires the footer image to hold an AnimationDrawable.
        mFooterLayout = LayoutInflater.from(getContext()).inflate(R.layout.hp_home_newui_container_footer, null);
        mAnimationDrawable = (AnimationDrawable) ((ImageView) mFooterLayout.findViewById(R.id.hp_iv_footer)).getDrawable();
        mAdapter.setFooterView(mFooterLayout);
        // The presenter is created only after the toolbar, adapter and fail views exist, because
        // its view callbacks write to them.
        mPresenter = new ContainerPresenter(getContext());
        mPresenter.attachView(this);

        //中部广告栏 次卡充值  --  模块名
        midder1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getCurActivity(), CardRechargeActivity.class);
                startActivity(intent);
            }
        });

        //中部广告栏  乘车码  --  需登录且已实名
        midder2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nobody is logged in, checkLoginStatus opens the login route and returns
                // false, so nothing else happens. When logged in, a user-info refresh starts, and
                // the real-name check below reads the user info UserManager holds at that moment.
                if(checkLoginStatus(true)) {
                    CommBizManager.getInstance().refreshUserInfoAsync(getActivity());
                    if (!UserManager.getInstance(getActivity()).getUserInfo().isRealNameAuth()) {
                        new BwtAlertDialog.Builder(getActivity())
                                .setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_tips))
                                .setMessage("您还没有实名，请去实名。")
                                .setButtons(getActivity().getResources().getStringArray(com.lansalix.metrolib.R.array.real_name_dialog_button), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Button index 1 opens the real-name route; the other
                                        // button only closes the dialog, and the ride-code route
                                        // is not opened.
                                        if (which == 1) {
                                            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(getActivity());
                                        }
                                    }
                                }).create().show();
                        return;
                    }
                    // Reached only when the user is logged in and real-name authenticated.
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/ridecode/easyrun").navigation(getActivity());
                }
            }
        });


        // Tapping the notice area opens the same notice list, with the same title, as the notice
        // shortcut button.
        hp_ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                intent.putExtra("STIG_screenTitle", getResources().getString(R.string.title_notice_list));
                startActivity(intent);
            }
        });
    }



    /**
     * The dialog title and message depend on whether simple mode is being turned on or off. Only
     * type 1, the second button, saves the choice in ClearUiManager and then calls
     * switchClearUIWork with the same flag.
     */
    private void switchClearUI(final boolean simple) {
        ((MainTabActivity) requireActivity()).showAlertDialog(
                requireContext().getString(simple ? com.lansalix.metrolib.R.string.home_dialog_mode_open_title : com.lansalix.metrolib.R.string.home_dialog_mode_close_title),
                requireContext().getString(simple ? com.lansalix.metrolib.R.string.home_dialog_mode_open_msg : com.lansalix.metrolib.R.string.home_dialog_mode_close_msg),
                new String[]{"取消" , "确定"},
                new BaseView.OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int type) {
                        if (type == 1) {
                            ClearUiManager.getInstance().enableClearUI(simple, context);
                            switchClearUIWork(simple);
                        }
                    }
                }
        );
    }


    private void detachFromParent(View base) {
        // A view that has a parent must be removed from it before it can be added to another
        // group; a view with no parent is left as it is.
        ViewParent parent = base.getParent();
        if(parent != null) {
            ((ViewGroup)parent).removeView(base);
        }
    }

    /**
     * 是否登录（带跳转功能）.
     *
     * @param isGoLogin the is go login
     * @return true 已经登录 false 没有登录
     */
    public boolean checkLoginStatus(boolean isGoLogin) {
        // With isGoLogin true, a logged-out user is sent to the login route and false is returned.
        // With isGoLogin false, the status is only read, with no navigation.
        if (isGoLogin) {
            if (!UserManager.getInstance(getActivity()).isLogin()) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(getActivity());
                return false;
            } else {
                return true;
            }
        } else {
            return getLoginStatus();
        }
    }

    /**
     * 获取登录状态.
     *
     * @return 登录状态
     */
    public boolean getLoginStatus() {
        // Reads the login flag from UserManager for the current activity on each call.
        if (UserManager.getInstance(getActivity()).isLogin()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断程序是否启动城市切换
     * @return true为启动，false为不启动
     */
    private boolean isSwitchCityEnable()
    {
        // City switching is enabled only when getPageName equals this fixed package name.
        return TextUtils.equals(getPageName(),"cn.com.thit.wxmetro");
    }


    public void setGroups(List<ModuleGroupV3> newGroups)
    {
        // Clears before the null check, so setGroups(null) leaves an empty module list. The same
        // instance is then handed back to the adapter.
        groups.clear();
        if(newGroups == null) {
            return ;
        }
        groups.addAll(newGroups);

        if(mAdapter != null) {
            mAdapter.setNewData(groups);
        }
    }

    @Override
    public void showHomeComponents(List<ModuleGroupV3> children)
    {
        // Placeholder and fail view are hidden before new components are shown. The children list
        // goes to the adapter and is not copied into groups.
        mIvPlaceholder.setVisibility(View.GONE);
        mFailView.setVisibility(View.GONE);
        mAdapter.setNewData(children);
    }

    @Override
    public void refreshFinish() {
        if(mRefreshLayout != null) {
            // Ends the pull-down state after a 500 ms delay; nothing happens when the layout was
            // never found.
            mRefreshLayout.finishRefresh(500);
        }
    }

    @Override
    public void showAds() {
        if(mAdapter != null)
        {
            // Redraws every adapter row so the module items pick up newly loaded ad data.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshDataOnly() {
        // Runs the same loads as a pull-down refresh, without starting the BGA refresh animation
        // first.
        initData();
    }

    @Override
    public void setReddotShow(boolean isShow) {
        if (mToolBar != null)
        {
            mToolBar.setReddotIsShow(isShow);
        }
    }

    @Override
    public Activity getCurActivity() {
        return getActivity();
    }

    @Override
    public void showFailView() {
        mIvPlaceholder.setVisibility(View.GONE);
        mFailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshMessagePrompt(String messagePrompt) {
        // Empty JSON, a null model, empty data or any exception clears the pages, gives the
        // flipper the empty list and hides the wrapper. A rollTime that is not a number throws
        // here and takes the same path.
        try {
            if (!TextUtils.isEmpty(messagePrompt)) {
                MessagePromptModel model = new Gson().fromJson(messagePrompt, MessagePromptModel.class);
                if (model != null && model.getData() != null && model.getData().size() > 0) {
                    this.setView(model);
                    // rollTime goes to the flipper as it is, while refreshNoticeBoard multiplies
                    // its speed by 1000.
                    constomView.setInterval(Integer.parseInt(model.getRollTime()));
                    constomView.setViews(views);
                    hp_rl.setVisibility(View.VISIBLE);
                } else {
                    views.clear();
                    constomView.setViews(views);
                    hp_rl.setVisibility(View.GONE);
                }
            } else {
                views.clear();
                constomView.setViews(views);
                hp_rl.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            views.clear();
            constomView.setViews(views);
            hp_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshNoticeBoard(String noticeBoardJson) {
        try {
            if (!TextUtils.isEmpty(noticeBoardJson)) {
                // The roll list and the urgent notice are handled separately, so an urgent dialog
                // can appear even when the roll list is empty and the notice area is hidden.
                final NoticeBoardModel model = new Gson().fromJson(noticeBoardJson, NoticeBoardModel.class);
                if (model != null && model.getData() != null) {
                    if (model.getData().getRollNoticeMessage() != null && model.getData().getRollNoticeMessage().size() > 0) {
                        this.setNoticeView(model);
                        // Rolling speed is read as seconds and turned into milliseconds: "3"
                        // becomes 3000. A value that is not a number is caught below and hides the
                        // notice area.
                        hp_notice.setInterval(Integer.parseInt(model.getData().getSettingItems().getRolling_speed()) * 1000);
                        hp_notice.setViews(noticeViews);
                        hp_ll_notice.setVisibility(View.VISIBLE);
                    } else {
                        noticeViews.clear();
                        hp_notice.setViews(noticeViews);
                        hp_ll_notice.setVisibility(View.GONE);
                    }

                    // Only the first urgent notice is shown, and the dialog appears on every
                    // notice board refresh that includes one.
                    if(model.getData().getImportantNotice() != null && model.getData().getImportantNotice().size() > 0) {
                        StigNoticeAlertDialog.Builder noticeDialog = new StigNoticeAlertDialog.Builder(getActivity());
                        noticeDialog.setTitle("紧急公告");
                        noticeDialog.setBackImage(getResources().getDrawable(R.mipmap.stig_notice_top));
                        noticeDialog.setMessage(model.getData().getImportantNotice().get(0).getName());
                        noticeDialog.setButtons(getActivity().getResources().getStringArray(com.lansalix.metrolib.R.array.notice_dialog_button), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Button 0 only closes the dialog; button 1 opens the
                                        // first urgent notice's URL with share and back enabled.
                                        switch (which) {
                                            case 0:
                                                break;
                                            case 1:
                                                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                                                intent.putExtra("STIG_targetURL", model.getData().getImportantNotice().get(0).getUrl());
                                                intent.putExtra("STIG_screenTitle", getResources().getString(com.lansalix.metrolib.R.string.title_notice_detail));
                                                intent.putExtra("STIG_shareTitle", getResources().getString(com.lansalix.metrolib.R.string.title_notice_detail));
                                                intent.putExtra("STIG_shareDesc", model.getData().getImportantNotice().get(0).getSynopsis());
                                                intent.putExtra("STIG_webBrowserAllowBack", true);
                                                intent.putExtra("STIG_webBrowserShowRightShare", true);
                                                startActivity(intent);
                                                break;
                                        }
                                    }
                                });
                        noticeDialog.create().show();
                    }

                } else {
                    noticeViews.clear();
                    hp_notice.setViews(noticeViews);
                    hp_ll_notice.setVisibility(View.GONE);
                }
            } else {
                noticeViews.clear();
                hp_notice.setViews(noticeViews);
                hp_ll_notice.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            noticeViews.clear();
            hp_notice.setViews(noticeViews);
            hp_ll_notice.setVisibility(View.GONE);
        }
    }


    //刷新头部滚动
    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                               int height,
                               int maxDragHeight) {

        // A negative header offset is ignored, and percent is capped at 1.0, so overscroll beyond
        // the header height does not push the colours past their end values.
        if (offset < 0)
        {
            return;
        }

        percent = percent >= 1.0f ? 1.0f : percent;
        mToolBar.onOffsetChangedToToolbar(percent,
                ContextCompat.getColor(getContext(), R.color.uibiz_weather_text_color_white),
                ContextCompat.getColor(getContext(), android.R.color.transparent));
    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int height,
                                 int maxDragHeight) {

        // Releasing the header starts the presenter refresh; onRefresh stays empty, so this is the
        // only refresh trigger on the SmartRefreshLayout.
        mPresenter.refreshHome();
    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset,
                               int height, int maxDragHeight) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {
        // Ends any load-more state after 500 ms, although load more is turned off in init.
        if(mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore(500);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

    }



    /**
     * 点击模块名
     * @param banner
     * @param itemView
     * @param model
     * @param position
     */
    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable String model, int position) {
        // A null banner is ignored; otherwise the id decides which ad list the position indexes.
        if(banner==null)
            return;
        if (banner.getId() == mFadeBanner.getId()) {
            // Bounds are checked on urlList only. adTypeList and tipList are read at the same
            // position because homeHandler fills all of them in one loop.
            if (MetroLib.urlList == null || MetroLib.urlList.size() <= position) {
                return;
            }

            if (TextUtils.isEmpty(MetroLib.urlList.get(position))) {
                return;
            }
            int type = MetroLib.adTypeList.get(position);
            // Types 2 and 3 need a logged-in user and otherwise open the login route. Types 1 and
            // 3 open the full-screen browser, and any other type the normal one. A logged-in user
            // tapping a type 3 ad gets X5WebFullScreenActivity.
            if ((type == 2 || type == 3) && !UserManager.getInstance(getActivity()).isLogin()) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(getActivity());
                return;
            }
            Intent intent;
            if (type == 1 || type == 3) {
                intent = new Intent(getActivity(), X5WebFullScreenActivity.class);
            } else {
                intent = new Intent(getActivity(), X5WebActivity.class);
            }
            intent.putExtra("STIG_screenTitle", getResources().getString(R.string.title_news_detail));
            intent.putExtra("STIG_targetURL", MetroLib.urlList.get(position));
            intent.putExtra("STIG_shareTitle", getResources().getString(R.string.title_news_detail));
            intent.putExtra("STIG_shareDesc", MetroLib.tipList.get(position));
            intent.putExtra("STIG_webBrowserAllowBack", true);
            intent.putExtra("STIG_webBrowserShowRightShare", true);
            startActivity(intent);
        } else if(banner.getId() == mFadeBannerMiddle.getId()){
            // A middle ad click needs an ad at that position with a non-empty target URL;
            // otherwise nothing happens.
            List<MiddleAdsModel> middleAdsList = MetroLib.getMiddleAdsList();
            if (middleAdsList == null || middleAdsList.size() <= position) {
                return;
            }

            MiddleAdsModel middleAdsModel = middleAdsList.get(position);
            if(middleAdsModel == null) {
                return;
            }
            if (TextUtils.isEmpty(middleAdsModel.getTargerUrl())) {
                return;
            }
            // Middle ads always open the normal browser with share and back flags and no screen
            // title extra.
            Intent intent = new Intent(getActivity(), X5WebActivity.class);
            intent.putExtra("STIG_targetURL", middleAdsModel.getTargerUrl());
            intent.putExtra("STIG_shareTitle", getResources().getString(R.string.title_news_detail));
            intent.putExtra("STIG_shareDesc", middleAdsModel.getAdsTitle());
            intent.putExtra("STIG_webBrowserAllowBack", true);
            intent.putExtra("STIG_webBrowserShowRightShare", true);
            startActivity(intent);
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable String model, int position) {
        if(banner==null)
            return;
        // Both banners load the image URL through Glide with a center crop and 15 px rounded
        // corners. The top banner uses a default banner drawable and the middle one the local
        // background drawable as placeholder and error image.
        if(banner.getId() == mFadeBanner.getId()) {
            Glide.with(itemView.getContext())
                    .load(model)
                    .apply(new RequestOptions()
                                    .transforms(new CenterCrop(), new RoundedCorners(15))
                                    .placeholder(com.lansalix.metrolib.R.mipmap.stig_banner_default_00)
                                    .error(com.lansalix.metrolib.R.mipmap.stig_banner_default_00)
                                    .dontAnimate()

                    )
                    .into(itemView);
        }else if(banner.getId() == mFadeBannerMiddle.getId()) {
            Glide.with(itemView.getContext())
                    .load(model)
                    .apply(new RequestOptions()
                                    .transforms(new CenterCrop(), new RoundedCorners(15))
                                    .placeholder(com.lansalix.metrolib.R.mipmap.stig_item_bg_2)
                                    .error(com.lansalix.metrolib.R.mipmap.stig_item_bg_2)
                                    .dontAnimate()
                    )
                    .into(itemView);
        }
    }




    ////////////////////////////////////////////模块名 //////////////////////////////////////////////////////

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false starts no load-more work, so the load-more view never fetches data.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Each pull-down refresh, the first one started by stigInit included, reruns every load in
        // initData.
        initData();
    }

    /**
     * 显示新闻内容
     */
    private void showIndexContent() {
        // With no news the method returns before the banners too, so neither banner is updated on
        // that pass.
        if (MetroLib.newsList == null || MetroLib.newsList.size() == 0) {
            return;
        }
        //显示新闻
        int count = MAX_NEWS_COUNT;
        // Fills at most MAX_NEWS_COUNT rows: seven news items fill 5 rows, three fill 3. Rows from
        // an earlier, longer list stay visible.
        if (MetroLib.newsList.size() <= MAX_NEWS_COUNT) {
            count = MetroLib.newsList.size();
        }
        for (int i = 0; i < count; i++) {
            showIndexNewsItem(i, MetroLib.newsList.get(i), inflaterView);
        }

        //显示广告窗口
        if (MetroLib.picList.size() > 0 && MetroLib.tipList.size() > 0) {
            mFadeBanner.setAutoPlayAble(MetroLib.picList.size() > 1);
            mFadeBanner.setData(MetroLib.picList, MetroLib.tipList);
        }

        //显示中部广告
        if (MetroLib.getMiddleAdsList() != null && MetroLib.getMiddleAdsList().size() > 0) {
            // Middle banner auto-play also needs more than one ad; the picture URLs and titles
            // come from separate MetroLib getters.
            mFadeBannerMiddle.setAutoPlayAble(MetroLib.getMiddleAdsList().size() > 1);
            mFadeBannerMiddle.setData(MetroLib.getMiddleAdsPicUrlList(),MetroLib.getMiddleAdsTitleList());
        }
    }

    /**
     * 初始化元素显示，把所有元素设置为不可见。
     *
     * @param inflaterView
     */
    private void resetIndexNewsItem(View inflaterView) {
        // Hides every row and its line and makes the rows unclickable, so only rows that
        // showIndexNewsItem fills become visible and clickable.
        for (int i = 0; i < MAX_NEWS_COUNT; i++) {
            inflaterView.findViewById(getItemViewId(i)).setVisibility(View.GONE);
            inflaterView.findViewById(getItemViewId(i)).setClickable(false);
            inflaterView.findViewById(getLineViewId(i)).setVisibility(View.GONE);
        }
        inflaterView.findViewById(R.id.news_more_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no news loaded, a toast appears instead of the list screen. Otherwise the
                // full static list goes to NewsMoreActivity as an extra.
                if (MetroLib.newsList.size() == 0) {
                    ToastUtil.show(R.string.stig_null_news);
                    return;
                }
                Intent intent = new Intent(getActivity(), NewsMoreActivity.class);
                intent.putExtra("MetroLib.newsList", MetroLib.newsList);
                startActivity(intent);
            }
        });
    }

    /**
     * Stored so dismissDialog can close the same dialog that showLoadingDialog opened.
     */
    private LoadingDialog loadingDialog = null; //网络等待加载框

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        // An existing hidden dialog is shown again. In any other case a new one is built, with no
        // message, closing on outside touch and not cancelable, and it replaces the stored
        // reference.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else {
            loadingDialog = new LoadingDialog.Builder(getActivity())
                    .setShowMessage(false)
                    .setCancelOutside(true)
                    .setCancelable(false)
                    .create();
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    public void dismissDialog() {
        // The reference is cleared after dismissing, so the next showLoadingDialog builds a new
        // dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 显示新闻内容
     *
     * @param i
     * @param newsMoreItem
     * @param inflaterView
     */
    private void showIndexNewsItem(int i, final NewsMoreItem newsMoreItem, View inflaterView) {
        // A null item is skipped, and its row keeps the visibility it had before.
        if (newsMoreItem == null) {
            return;
        }
        if (i > MAX_NEWS_COUNT) {
            return;
        }
        // The divider line and the row become visible together; the row is found through the
        // stored root, not through a view passed by the caller.
        inflaterView.findViewById(getLineViewId(i)).setVisibility(View.VISIBLE);
        View newsView = inflaterView.findViewById(getItemViewId(i));
        ImageView newsImageView = (ImageView) newsView.findViewById(com.lansalix.metrolib.R.id.inm_iv);

        // The news picture is loaded with a center crop, and a fixed failure drawable serves as
        // both placeholder and error image.
        Glide.with(getContext())
                .load(newsMoreItem.Pic)
                .apply(new RequestOptions()
                        .placeholder(com.lansalix.metrolib.R.drawable.photofail)
                        .error(com.lansalix.metrolib.R.drawable.photofail)
                        .dontAnimate()
                        .centerCrop()
                )
                .into(newsImageView);
        TextView titleTextView = ((TextView) newsView.findViewById(com.lansalix.metrolib.R.id.inm_tv_title));
        titleTextView.setText(newsMoreItem.Title);

        TextView introductionTextView = ((TextView) newsView.findViewById(com.lansalix.metrolib.R.id.inm_tv_introduction));
        introductionTextView.setText(newsMoreItem.introduction);

        newsView.setVisibility(View.VISIBLE);
        newsView.setClickable(true);
        newsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An item with an empty URL keeps its row clickable, but a tap opens nothing.
                if (TextUtils.isEmpty(newsMoreItem.Url)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtra("STIG_targetURL", newsMoreItem.Url);
                intent.putExtra("STIG_screenTitle", getResources().getString(R.string.title_news_detail));
                intent.putExtra("STIG_shareTitle", getResources().getString(R.string.title_news_detail));
                intent.putExtra("STIG_shareDesc", newsMoreItem.Title);
                intent.putExtra("STIG_webBrowserAllowBack", true);
                intent.putExtra("STIG_webBrowserShowRightShare", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps indices 0 to 4 to the five row ids. Any other index, negative or above 4, gets the
     * fifth row's id, so index 7 returns news_05.
     */
    private int getItemViewId(int i) {
        int itemId = com.lansalix.metrolib.R.id.news_05;
        switch (i) {
            case 0:
                itemId = com.lansalix.metrolib.R.id.news_01;
                break;
            case 1:
                itemId = com.lansalix.metrolib.R.id.news_02;
                break;
            case 2:
                itemId = com.lansalix.metrolib.R.id.news_03;
                break;
            case 3:
                itemId = com.lansalix.metrolib.R.id.news_04;
                break;
            case 4:
                itemId = com.lansalix.metrolib.R.id.news_05;
                break;
        }
        return itemId;
    }

    /**
     * Same mapping for the divider lines, with the same fallback to the fifth line for unknown
     * indices.
     */
    private int getLineViewId(int i) {
        int itemId = com.lansalix.metrolib.R.id.news_05_line;
        switch (i) {
            case 0:
                itemId = com.lansalix.metrolib.R.id.news_01_line;
                break;
            case 1:
                itemId = com.lansalix.metrolib.R.id.news_02_line;
                break;
            case 2:
                itemId = com.lansalix.metrolib.R.id.news_03_line;
                break;
            case 3:
                itemId = com.lansalix.metrolib.R.id.news_04_line;
                break;
            case 4:
                itemId = com.lansalix.metrolib.R.id.news_05_line;
                break;
        }
        return itemId;
    }

    private void initClearModeView(View inflaterView) {

    }

    /**
     * switchClearUI calls this after the user confirms and ClearUiManager has stored the new mode.
     */
    private void switchClearUIWork(boolean clearUI)
    {

    }

    private void switchClearUIWorkWithout(boolean clearUI){
    }
}

/*
 * Loads and shows the "BWTHomePage" layout and reacts to app-wide events. attachView registers
 * with EventBus and asks CommBizManager for the page's modules, and the answer comes back as a
 * ModuleGroupUpdateEvent. onModuleGroupRefresh filters the modules, stores their ad space ids,
 * loads ads and passes the modules to the view. Other handlers cover city changes, login and
 * logout, the camera permission for scanning, and message counts. checkLocationCity steers a user
 * with no city chosen toward the located city, a separate app or the city list, using dialogs. The
 * ad and trip requests each keep their Disposable in a field, so a repeat call drops the previous
 * subscription first.
 */
package com.torderix.metro.homepage.changchun;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.event.ModuleGroupUpdateEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.bwtadui.api.BannerApi;
import com.torderix.metro.bwtadui.api.cache.CacheHelper;
import com.torderix.metro.city.entity.SupportCityDesc;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.homepage.common.api.HomePageApi;
import com.torderix.metro.homepage.common.api.data.BwtHomePageSpUtil;
import com.torderix.metro.homepage.common.api.entity.TripResult;
import com.torderix.metro.homepage.common.util.permission.PermissionEventV3;
import com.torderix.metro.homepage.common.util.permission.PermissionHelper;
import com.torderix.metro.homepage.common.util.permission.PermissionListener;
import com.torderix.metro.homepage.common.util.permission.Permissions;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContainerPresenter extends ContainerContract.Presenter {

    /**
     * Serves as the page id for every module request and as the filter in onModuleGroupRefresh,
     * which ignores update events for any other page.
     */
    private final String PAGE_URL ="BWTHomePage";
    private Disposable mAdDisposable;
    private Context mContext;
    private Disposable mUserTripDisposable;

    public ContainerPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachView(@NonNull ContainerContract.View view) {
        super.attachView(view);

        // Registration comes before getHomeData so that the ModuleGroupUpdateEvent answering this
        // request can reach onModuleGroupRefresh.
        EventBus.getDefault().register(this);
        getHomeData();
    }

    @Override
    public void detachView() {
        // Unregistering first means the handlers below, which all call getView(), stop receiving
        // events before the view is detached.
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    @Override
    void refreshHome() {
      getHomeData();
    }

    private void getHomeData(){
        // Passes false here, while the login and logout handlers pass true for the same page.
        CommBizManager.getInstance().getModuleInfoByPageIdV3(mContext,PAGE_URL,false);
    }


    /**
     * Stores, through CacheHelper, the ad space ids of modules whose source is "sy_gg", and getAds
     * reads them back. A null or empty list returns early and leaves the earlier ids in place. If
     * no module matches, an empty id list is stored.
     */
    private void saveAdIds(List<ModuleGroupV3> list){
        if (null == list || list.size() < 1) {
            return;
        }

        List<String> adIds = new ArrayList<>();
        for (ModuleGroupV3 item : list) {
            if (TextUtils.equals("sy_gg",item.getSource())) {
                adIds.add(item.getAdsId());
            }
        }

        CacheHelper.setAdSpaceIds(mContext,adIds);
    }


    /**
     * The home's ads: the cached ones at once, then the server's for the same space ids.
     */
    private void getAds() {
        // Cached ads for these ids go into the map before the request, so they are available while
        // the server's answer is pending.
        final String[] adIds = CacheHelper.getAdSpaceIds(mContext);
        CacheHelper.saveAdToMap(CacheHelper.getAdCacheBySpaceId(mContext, adIds));
        // Drops any earlier ad subscription so that two refreshes cannot both write into the ad
        // map.
        removeDisposable(mAdDisposable);
        mAdDisposable = BannerApi.getAdvertInfo(adIds).subscribe(result -> {
            // A null result keeps the cached ads and skips showAds. Errors are only printed.
            if (result.getResult() != null) {
                CacheHelper.saveAdCacheBySpaceId(mContext, adIds, result.getResult());
                CacheHelper.saveAdToMap(result.getResult());
                getView().showAds();
            }
        }, Throwable::printStackTrace);
        addDisposable(mAdDisposable);
    }

    /**
     * Fetches the logged-in user's current trip by user id and may show an alert about it. Only
     * onLoginSuccessEvent calls this.
     */
    private void getUserTrip() {
        removeDisposable(mUserTripDisposable);

        String userId = UserManager.getInstance(mContext).getUserInfo().getUserId();

        mUserTripDisposable = HomePageApi.getUserTrip(userId).subscribe(new Consumer<BaseResponse<TripResult>>() {
            @Override
            public void accept(final BaseResponse<TripResult> result) throws Exception {

                // Only error codes "1103" and "1104" show a dialog, with the server's message.
                // Every other response is ignored.
                if ("1103".equals(result.getErrcode()) || "1104".equals(result.getErrcode())) {
                    String tripNo = result.getResult().getTripNo();
                    new BwtAlertDialog.Builder(mContext).
                            setTitle(mContext.getResources().getString(R.string.hp_dialog_title)).
                            setMessage(result.getErrmsg()).
                            setButtons(mContext.getResources().getStringArray(R.array.hp_common_button),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Index 1 is the second entry of hp_common_button and
                                            // opens the my-trip page. Any other index does nothing
                                            // here.
                                            if (1 == which) {
                                                Router.getInstance().buildWithUrl(RouteConsts.URL_MY_TRIP).navigation(mContext);
                                            }
                                        }
                                    }).create().show();
                }
            }
        }, new Consumer<Throwable>() {
            // Trip request errors are dropped without any feedback.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });

        addDisposable(mUserTripDisposable);
    }

    @Override
    public void checkLocationCity() {

        // Runs only while no city is chosen (id 0). A missing location name or an empty cached
        // city list sends the user to the city list. Otherwise the located city is looked up in
        // the cache.
        if (CityManager.getCurrCityId() == 0) {
            String locationCityName = CityManager.getLocationCityName();
            if (!TextUtils.isEmpty(locationCityName)) {

                List<SupportCityInfo> cachedCityList = BwtHomePageSpUtil.getCachedCityList(mContext);
                if (null != cachedCityList && !cachedCityList.isEmpty()) {

                    SupportCityInfo locationCityInfo = null;
                    // A city matches if its name equals the location name, or if the location ends
                    // with 市 and equals the name plus 市. For example, location "长春市" matches
                    // cached "长春". The loop does not break, so the last match wins.
                    for (SupportCityInfo item : cachedCityList) {
                        if (!TextUtils.isEmpty(locationCityName)
                                && (locationCityName.equals(item.getCityName())
                                || (locationCityName.endsWith("市")
                                && locationCityName.equals((item.getCityName() + "市"))))) {
                            locationCityInfo = item;
                        }
                    }

                    remindInstallCustomApp(locationCityName, locationCityInfo);
                } else {
                    toCityListPage();
                }
            } else {
                toCityListPage();
            }
        }

    }


    /**
     * With no match, the city list opens only if no city has been chosen. A hidden city (isShow
     * false) offers the separate app when its description parses, and otherwise opens the list. A
     * shown city with betaStatus 0 opens the list. Any other shown city gets the switch dialog.
     */
    private void remindInstallCustomApp(String locationCityName, SupportCityInfo locationCityInfo) {
        if (null == locationCityInfo) {
            if (0 == CityManager.getCurrCityId()) {
                toCityListPage();
            }
            return;
        }

        if (!locationCityInfo.isShow()) {
            SupportCityDesc supportCityDesc = SupportCityDesc.parseJson(locationCityInfo.getCityDesc());
            if (null != supportCityDesc) {
                showInstallCustomAppDialog(supportCityDesc);
            } else {
                toCityListPage();
            }
        } else {
            if (locationCityInfo.getBetaStatus() == 0) {
                toCityListPage();
            } else {
                showSwitchCityDialog(locationCityInfo);
            }
        }
    }


    private void showInstallCustomAppDialog(final SupportCityDesc descInfo) {
        final String androidBundelID = descInfo.getAndroidBundelID();
        // Whether the app is installed is checked once, when the dialog is built. Both the button
        // labels and the click action use that snapshot.
        final boolean isAppInstalled = CommonUtil.isAppInstalled(mContext, androidBundelID);

        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext);
        builder.setButtons(isAppInstalled ? mContext.getResources().getStringArray(R.array.startup_open_custom_app_dialog_buttons) : mContext.getResources().getStringArray(R.array.startup_install_custom_app_dialog_buttons),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 opens the installed app or, if it was not installed, the
                        // download URL in a browser. Any other index falls back to the city list
                        // while no city is chosen.
                        if (which == 1) {
                            if (isAppInstalled) {
                                Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(descInfo.getAndroidBundelID());
                                // getLaunchIntentForPackage returns null when the package has no
                                // launchable activity, and then nothing is started.
                                if (launchIntent != null) {
                                    mContext.startActivity(launchIntent);
                                }

                            } else {
                                CommonUtil.launchBrowser(mContext, descInfo.getAndroidUrl());
                            }
                        } else {
                            if (CityManager.getCurrCityId() == 0) {
                                toCityListPage();
                            }
                        }
                    }
                })
                .setMessage(descInfo.getAppDesc()).create().show();
    }


    private void showSwitchCityDialog(final SupportCityInfo locationCityInfo) {

        // Records today as "yyyy-MM-dd", the date the switch-city dialog was last shown.
        String currDate = TimeUtil.getCurrDate("yyyy-MM-dd");
        SharePreference.getInstance().setLastShowSwitchCityDialogTime(currDate);
        String message = "系统检测到您当前所在城市为“" + locationCityInfo.getCityName() + "”,\n是否前往？";
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(0xff489eff), 6, 6 + locationCityInfo.getCityName().length() + 2, 0);
        new BwtAlertDialog.Builder(mContext)
                .setMessage(message)
                .setButtons(new CharSequence[]{"取消", "前往"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "前往" (index 1) sets the current city and the request city id,
                                // then posts CityChangedEvent. This presenter receives that event
                                // too, so onEventCitySelect reloads the home data.
                                if (which == 1) {
                                    //更新城市
                                    CityManager.setCurrentCity(locationCityInfo.getCityId(), locationCityInfo.getCityName());
                                    HttpReqManager.getInstance().setCityId("" + locationCityInfo.getCityId());

                                    // 通知城市变更
                                    EventBus.getDefault().post(new CityChangedEvent(locationCityInfo.getCityId(),
                                            locationCityInfo.getCityName(), locationCityInfo.getRouteUrl()));
                                } else {
                                    // Cancelling while still without a city opens the city list,
                                    // so the user is not left with none.
                                    if (CityManager.getCurrCityId() == 0) {
                                        toCityListPage();
                                    }
                                }
                            }
                        })
                .create().show();
    }

    private void toCityListPage() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(mContext);
    }


    /**
     * 模块刷新了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleGroupRefresh(ModuleGroupUpdateEvent event) {
        // The fail view shows when the list is null or empty. refreshFinish runs in both cases, so
        // the refresh indicator always ends for this page.
        if (TextUtils.equals(PAGE_URL,event.pageUrl)) {
            if (event.moduleGroups == null || event.moduleGroups.size() < 1) {
                getView().showFailView();
            } else {
                // The order matters: saveAdIds must run before getAds, because getAds reads the
                // ids it just stored.
                List<ModuleGroupV3> moduleList = check(event.moduleGroups);
                saveAdIds(moduleList);
                getAds();
                getView().showHomeComponents(moduleList);
            }

            getView().refreshFinish();
        }
    }

    /**
     * Removes, in place, every module whose item type is outside 1 to 10, and returns the same
     * list. For example, types 0 and 11 are dropped while 1 and 10 stay. The event's own list is
     * changed too.
     */
    private List<ModuleGroupV3> check(List<ModuleGroupV3> list){

        ListIterator<ModuleGroupV3> iterator = list.listIterator();
        while (iterator.hasNext()){
            ModuleGroupV3 item = iterator.next();

            //仅仅展示1到10类型的模块
            if(item.getItemType() < 1 || item.getItemType() > 10){
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * 城市切换了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySelect(CityChangedEvent event) {
        // Any city change reloads the page modules for the new city.
        getHomeData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccEvent event) {
        // Acts only when the user is logged in: it fetches the trip, refreshes user info when
        // getSubwayMeter() is zero or less, and reloads the modules with true.
        if (UserManager.getInstance(mContext).isLogin() ) {
            getUserTrip();

            if (UserManager.getInstance(mContext).getUserInfo().getSubwayMeter() <= 0 ){
                CommBizManager.getInstance().refreshUserInfoAsync(mContext);
            }

            CommBizManager.getInstance().getModuleInfoByPageIdV3(mContext,PAGE_URL,true);
        }
    }

    /**
     * BACKGROUND mode means EventBus runs this off the main thread whenever the event is posted
     * from the main thread, so refreshDataOnly can be called on a background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLogoutEvent(LogoutEvent event) {
        CommBizManager.getInstance().getModuleInfoByPageIdV3(mContext,PAGE_URL,true);
        getView().refreshDataOnly();
    }
    /**
     * LoginSuccEvent has two subscribers in this class, onLoginSuccessEvent on the main thread and
     * this one in the background. Both run for each event, in no fixed order.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoginEvent(LoginSuccEvent event) {
        getView().refreshDataOnly();
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(PermissionEventV3 event) {
        // Only the "scan" key requests the camera permission. Navigation to the event's content
        // happens only in onPassed, and nothing is done on denial.
        if (event.key.equals("scan")) {
            PermissionHelper.requestPermissions(getView().getCurActivity(), Permissions.PERMISSIONS_CAMERA, new PermissionListener() {
                @Override
                public void onPassed() {
                    RouterUtil.navigateByModuleItemV3(mContext,event.content);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCountChange(CommBizEvent event) {
        // A count that does not parse counts as 0 and hides the red dot. For example, "3" shows
        // the dot, while "abc" and "0" hide it. Unknown keys are ignored.
        if (TextUtils.equals("BWTUnreadMsgCount", event.key)) {
            int msgCount;
            try {
                msgCount = Integer.parseInt(event.content);
            } catch (NumberFormatException e) {
                msgCount = 0;
            }
            getView().setReddotShow(msgCount > 0);
        } else if (TextUtils.equals("StigPushEvent",event.key)) {
            // 更新消息通知
            getView().refreshMessagePrompt(event.content);
        } else if ("HomeNotice".equals(event.key)) {
            // 公告显示
            getView().refreshNoticeBoard(event.content);
        }
    }


}

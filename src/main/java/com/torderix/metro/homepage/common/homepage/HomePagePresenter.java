/*
 * Drives the home screen from module configuration, scroll position, login state and the current
 * city. getModuleInfo fetches the "BWTHomePage" module list, along with notices from the server
 * when online or from the local cache when offline, and hands it to the view. setModuleDatas
 * splits the modules by template into top and paged lists and starts or stops the Oifi feature
 * through EventBus events. Network work runs as RxJava subscriptions held in Disposable fields;
 * each is removed before a new one starts and is then registered with addDisposable. Several
 * checks are throttled by dates or timestamps kept in shared preferences, so they run at most once
 * per day or once per seven days. When no city is current, checkLocationCity matches the located
 * city against the cached city list and then offers a switch, suggests a city-specific app, or
 * opens the city list page.
 */
package com.torderix.metro.homepage.common.homepage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.torderix.metro.R;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.city.entity.SupportCityDesc;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.homepage.common.api.BwtHomePageDataCallback;
import com.torderix.metro.homepage.common.api.HomePageApi;
import com.torderix.metro.homepage.common.api.data.BwtHomePageSpUtil;
import com.torderix.metro.homepage.common.api.data.HomePageConstants;
import com.torderix.metro.homepage.common.api.data.HomePageDataHelper;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.api.entity.NoticeResult;
import com.torderix.metro.homepage.common.api.entity.TripResult;
import com.torderix.metro.homepage.common.api.entity.VerifyBindStatusResult;
import com.torderix.metro.homepage.common.util.HomePageUtil;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps a Context for resources, preferences, dialogs and navigation; getView, addDisposable and
 * removeDisposable come from the HomePageContract.Presenter superclass.
 */
public class HomePagePresenter extends HomePageContract.Presenter {
    private static final String TAG = "HomePagePresenter";
    private Context mContext;
    /**
     * Scroll range in px over which toolbar 2 fades in; it stays at 240 until
     * setTopModuleViewHeight supplies a nonzero value, and it must stay above 50 because
     * onOffsetChangedToToolbar divides by it minus 50.
     */
    private int mTopModuleViewHeight = 240;
    /**
     * Resolved once in the constructor; only its red, green and blue channels are reused, combined
     * with a scroll-based alpha.
     */
    private int mMaskColor;

    public HomePagePresenter(Context context) {
        mContext = context;
        mMaskColor = mContext.getResources().getColor(R.color.hp_blue_dark);
    }

    @Override
    void getOifiUnReadCount() {
        // On devices whose Build.BRAND is exactly "OnePlus" no Oifi event is posted; elsewhere the
        // unread-count refresh is requested from whichever EventBus subscriber handles
        // "BWTOifiNotifyRefreshCount".
        if ("OnePlus".equals(Build.BRAND)) {
            return;
        }
        EventBus.getDefault().post(new CommBizEvent("BWTOifiNotifyRefreshCount", ""));
    }


    /**
     * When online, server notices are requested, the view loads its ad data, and module info is
     * fetched with the extra 0L argument; when offline, a toast is shown, cached notices are shown
     * via getNotice, and the one-argument overload is used. In both cases the result is passed to
     * setModuleInfos, even when it is null.
     */
    @Override
    void getModuleInfo() {
        ModuleResult moduleResult;
        if (NetUtil.isConnected(mContext)) {
            getNoticeFormService();
            getView().getAdNewDatas();
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage", 0l);
        } else {
            ToastUtil.showLongMessage(mContext, mContext.getResources().getString(R.string.hp_net_error));
            getNotice();
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage");
        }
        if (moduleResult != null && moduleResult.getModuleInfos().size() > 0) {
            getView().setModuleInfos(moduleResult);
        } else {
            getView().setModuleInfos(moduleResult);
        }
    }

    @Override
    void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset) {
        // Toolbar 1 fades linearly over the first 50 px of scroll: at s = 20 its alpha is 255 -
        // 20*255*4/200 = 153, at s = 50 it reaches 0, and larger offsets give negative values that
        // are clamped to 0.
        int s = Math.abs(verticalOffset);
        int toolbar1Alpha = 255 - s * 255 * 4 / 200;
        getView().setToolbar1Alpha(toolbar1Alpha < 0 ? 0 : toolbar1Alpha);
        int toolbar2Alpha = 255;
        // Past 50 px only the second toolbar takes clicks and its alpha is computed over the
        // remaining top-module height; at 50 px or less only the first toolbar is clickable.
        if (50 < s) {
            getView().setToolbarsClickable(false, true);
            toolbar2Alpha = 255 - (s - 50) * 255 / (mTopModuleViewHeight - 50);
        } else {
            getView().setToolbarsClickable(true, false);
        }
        // Inverts the value, so toolbar 2 has alpha 0 up to 50 px and becomes opaque at the
        // top-module height; with the default 240 and s = 145, 255 - 95*255/190 = 128, which
        // inverts to 127.
        toolbar2Alpha = Math.abs(toolbar2Alpha - 255);
        getView().setToolbar2Alpha(toolbar2Alpha);
        // The scroll distance in px, capped at 255, is used as the alpha of the hp_blue_dark mask.
        int alpha = s > 255 ? 255 : s;
        int red = Color.red(mMaskColor);
        int green = Color.green(mMaskColor);
        int blue = Color.blue(mMaskColor);
        int mColor = Color.argb(alpha, red, green, blue);
        getView().setTitleBackgroundColor(mColor);
    }


    @Override
    void refreshUserTripAndInfo(boolean isLoginReq) {
        if (UserManager.getInstance(mContext).isLogin()) {
            Date date = new Date();
            String today = TimeUtil.getDateFormat(date, "yyyy-MM-dd");
            String saveTime = BwtHomePageSpUtil.getAppOpenDate(mContext);
            // Runs at most once per calendar day per device for a logged-in user. The stored
            // yyyy-MM-dd date is overwritten before the trip request, so later calls on the same
            // day do nothing, even if that request failed.
            if (!today.equals(saveTime)) {
                BwtHomePageSpUtil.setAppOpenDate(mContext, today);
                getUserTrip();
                int fundBalance = UserManager.getInstance(mContext).getUserInfo().getSubwayMeter();
                // Only a zero or negative getSubwayMeter value triggers the asynchronous user-info
                // refresh.
                if (fundBalance <= 0) {
                    CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                }
            }
        }
    }

    @Override
    void showCityGuide(String cityName) {
        // The guide flag is cleared just before the guide is shown, so it appears once. For city
        // id 3202 nothing happens and the flag stays set, so the guide can still appear after a
        // later city change.
        if (BwtHomePageSpUtil.showHpGuide(mContext)) {
            int cityId = CityManager.getCurrCityId();
            if (3202 != cityId) {
                BwtHomePageSpUtil.setHpShowGuide(mContext, false);
                HomePageUtil.showChangeCityGuide(mContext, cityName);
            }
        }
    }

    @Override
    public void initWifiBtnLocation() {
        boolean align = BwtHomePageSpUtil.getHpWifiLocation(mContext);
        int y = BwtHomePageSpUtil.getHpWifiY(mContext);
        // The saved y is clamped: a value below 100 becomes 100, and a value above the screen
        // height becomes height - 100 (for example 2000 on a 1920 px screen becomes 1820). Values
        // between height - 100 and height are kept.
        if (100 > y) {
            y = 100;
        } else if (ScreenUtil.getScreenHeight(mContext) < y) {
            y = ScreenUtil.getScreenHeight(mContext) - 100;
        }
        getView().showWifiLocation(align, y);
    }

    @Override
    public void checkPayPasswordStatus() {
        // Returns early for a logged-out user, when the password is already recorded as set, or
        // when the last check was less than mCheckPayPasswordSetFrequency ago; a stored time of 0
        // means no check yet, so the request goes ahead.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        } else {
            boolean isPayPassword = BwtHomePageSpUtil.getHpSpKeyPayPasswordStatus(mContext);
            if (isPayPassword) {
                return;
            } else {
                long time = BwtHomePageSpUtil.getHpPayPasswordStatusCheckTime(mContext);
                if (0l != time && System.currentTimeMillis() - time < mCheckPayPasswordSetFrequency) {
                    return;
                }
            }
        }
        // The timestamp is saved before the request, so a failed request also waits the full seven
        // days before the next try.
        BwtHomePageSpUtil.setHpPayPasswordStatusCheckTime(mContext, System.currentTimeMillis());
        removeDisposable(mPayPasswordCheckDisposable);
        mPayPasswordCheckDisposable = HomePageApi.checkPayPasswordStatus(UserManager.getInstance(mContext).getUserInfo().getUserId())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        // Errcode "0000" is cached as "password set", which makes every later call
                        // stop at the isPayPassword check. The reset code opens the setup dialog,
                        // and any other code only shows errmsg as a toast.
                        if (baseResponse.getErrcode().equals("0000")) {
                            BwtHomePageSpUtil.setHpPayPasswordStatus(mContext, true);
                        } else if (HomePageConstants.ServerErrorCode.NEED_RESET_PAY_PASSWORD.equals(baseResponse.getErrcode())) {
                            showSetPayPasswordDialog(baseResponse.getErrmsg());
                        } else {
                            ToastUtil.showMessage(mContext, baseResponse.getErrmsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures go through handleException, which applies the same reset-code
                        // rule as the success branch, using the exception's code and message.
                        handleException((ApiException) throwable);
                    }
                });
        addDisposable(mPayPasswordCheckDisposable);
    }

    /**
     * Mirrors the success branch for failed requests: the reset code opens the set-password
     * dialog, and anything else shows the exception message as a toast.
     */
    private void handleException(ApiException e) {
        if (HomePageConstants.ServerErrorCode.NEED_RESET_PAY_PASSWORD.equals(e.getCode())) {
            showSetPayPasswordDialog(e.getMessage());
        } else {
            ToastUtil.showMessage(mContext, e.getMessage());
        }
    }

    /**
     * Shows the dialog with an empty title and the server message. Button index 1 routes to the
     * pay-password setting page, and other buttons do nothing in this listener.
     */
    private void showSetPayPasswordDialog(String message) {
        new BwtAlertDialog.Builder(mContext)
                .setTitle("")
                .setMessage(message)
                .setButtons(mContext.getResources().getStringArray(R.array.hp_setting_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == which) {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/paypasswordset").navigation(mContext);
                        }
                    }
                }).create().show();
    }

    @Override
    public void getNotice() {
        removeDisposable(mNoticeDisposable);
        int cityId = CityManager.getCurrCityId();
        if (cityId <= 0) {
            return;
        }
        removeDisposable(mNoticeDisposable);
        mNoticeDisposable = HomePageDataHelper.getLocalNoticeList(mContext, cityId, new BwtHomePageDataCallback<List<AnnouncementInfo>>() {
            @Override
            public void onSucc(List<AnnouncementInfo> announcementInfos) {
                if (!announcementInfos.isEmpty()) {
                    getView().showNotice(announcementInfos);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        addDisposable(mNoticeDisposable);
    }


    /**
     * Subscription for the local notice load; it is replaced on each getNotice call.
     */
    private Disposable mNoticeDisposable;

    @Override
    void getUserTrip() {
        removeDisposable(mUserTripDisposable);
        String userId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        mUserTripDisposable = HomePageApi.getUserTrip(userId).subscribe(
                new Consumer<BaseResponse<TripResult>>() {
                    @Override
                    public void accept(BaseResponse<TripResult> response) throws Exception {
                        // Only errcodes "1103" and "1104" produce a dialog, which uses the server
                        // errmsg; button index 1 opens the trip page. Other codes and request
                        // errors are ignored.
                        if ("1103".equals(response.getErrcode()) || "1104".equals(response.getErrcode())) {
                            response.getResult().getTripNo();
                            new BwtAlertDialog.Builder(mContext)
                                    .setTitle(mContext.getResources().getString(R.string.hp_dialog_title))
                                    .setMessage(response.getErrmsg())
                                    .setButtons(mContext.getResources().getStringArray(R.array.hp_common_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (1 == which) {
                                                //跳转行程明细页
                                                Router.getInstance().buildWithUrl(RouteConsts.URL_MY_TRIP).navigation(mContext);
                                            }
                                        }
                                    }).create().show();
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }
        );
        addDisposable(mUserTripDisposable);
    }

    private Disposable mUserTripDisposable;

    /**
     * Subscription for getUserVerifyStatus; it is replaced on each call that reaches the request.
     */
    private Disposable mVerifyBindDisposable;

    private void initOifiFunction() {
        if ("OnePlus".equals(Build.BRAND)) {
            return;
        }
        // Builds the payload "<appid>;<secret>;" from the values HomePageUtil.getMetaDataByKey
        // returns for OIFI_APPID and OIFI_APPSECRET, each followed by a semicolon.
        StringBuilder oifiData = new StringBuilder();
        oifiData.append(HomePageUtil.getMetaDataByKey(mContext, "OIFI_APPID")).append(";");
        oifiData.append(HomePageUtil.getMetaDataByKey(mContext, "OIFI_APPSECRET")).append(";");
        EventBus.getDefault().post(new CommBizEvent("BWTOifiInit", oifiData.toString()));
    }

    /**
     * Unlike the init and unread-count paths, this event is posted on every device brand.
     */
    private void stopOifiFunction() {
        EventBus.getDefault().post(new CommBizEvent("BWTOifiStop", ""));
    }

    @Override
    void getUserVerifyStatus() {
        // Skips users who are logged out or already real-name authenticated. For everyone else it
        // runs at most once per day per user: the key "verify_bind_<userId>" in "user_status"
        // holds the yyyyMMdd date of the last successful response.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            return;
        }
        String lastCheckTime = SPUtil.getString(mContext, "user_status", ("verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId()));
        if (!StringUtil.isEmpty(lastCheckTime) && TimeUtil.getCurrDate("yyyyMMdd").equals(lastCheckTime)) {
            return;
        }
        removeDisposable(mVerifyBindDisposable);
        mVerifyBindDisposable = HomePageApi.getVerifyBindStatus()
                .subscribe(new Consumer<BaseResponse<VerifyBindStatusResult>>() {
                    @Override
                    public void accept(BaseResponse<VerifyBindStatusResult> response) throws Exception {
                        // The date is stored only on success, so a failed request is retried on
                        // the next call the same day.
                        SPUtil.put(mContext, "user_status", ("verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId()), TimeUtil.getCurrDate("yyyyMMdd"));
                        // A dialog is shown only when the result reports isBind. Button 0 just
                        // dismisses it; any other button dismisses it and routes to the real-name
                        // page, passing 189 to navigation.
                        if (response.getResult().isBind()) {
                            new BwtAlertDialog.Builder(mContext)
                                    .setTitle(mContext.getResources().getString(R.string.router_realname_verify_dialog_title))
                                    .setMessage(response.getResult().getTips())
                                    .setButtons(mContext.getResources().getStringArray(R.array.router_dialog_realname), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 0) {
                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext, 189);
                                            }
                                        }
                                    }).create().show();

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        addDisposable(mVerifyBindDisposable);
    }

    @Override
    void setModuleDatas(ModuleResult moduleResult) {
        // Makes one pass over the modules: template "1" goes to the top list and "2" to the paged
        // list, and module codes set the Oifi, Oifi-history and wifi flags. A null moduleResult
        // leaves both lists empty and all flags false.
        List<ModuleInfo> topModelInfos = new ArrayList<>();
        List<ModuleInfo> pageModelInfos = new ArrayList<>();
        boolean hasOifi = false;
        boolean show_oifi_un_read = false;
        boolean hasWifi = false;
        if (null != moduleResult) {
            for (ModuleInfo moduleInfo : moduleResult.getModuleInfos()) {
                if (null == moduleInfo) {
                    // A null entry ends the loop, so modules after it are not classified.
                    break;
                }
                if (moduleInfo.getModule_template().equals("1")) {
                    topModelInfos.add(moduleInfo);
                }
                if (moduleInfo.getModule_template().equals("2")) {
                    pageModelInfos.add(moduleInfo);
                }
                if (moduleInfo.getModule_code().equals(HomePageConstants.ModuleCode.OIFI_CODE)) {
                    hasOifi = true;
                }
                if (moduleInfo.getModule_code().equals(HomePageConstants.ModuleCode.OIFI_HISTORY_CODE)) {
                    show_oifi_un_read = true;
                }
                if (moduleInfo.getModule_code().equals(HomePageConstants.ModuleCode.WIFI_CODE)) {
                    hasWifi = true;
                }
            }
        }
        // Oifi is started or stopped before the view is updated. The unread count is requested
        // only after the top modules are set; without the history module the view gets
        // setTopModuleUnOifi instead.
        if (hasOifi) {
            initOifiFunction();
        } else {
            stopOifiFunction();
        }
        getView().setOifiFuncStatus(hasOifi);
        getView().showWifiStatus(hasWifi);
        getView().setViewPageDatas(pageModelInfos);
        getView().setTopModuleInfos(topModelInfos);
        if (show_oifi_un_read) {
            getOifiUnReadCount();
        } else {
            getView().setTopModuleUnOifi();
        }
    }

    @Override
    public void getNoticeFormService() {
        removeDisposable(mNoticeServerDisposable);
        mNoticeServerDisposable = HomePageApi.getAnnouncement()
                .subscribe(new BaseApiResultConsumer<BaseResponse<NoticeResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<NoticeResult> response) throws Exception {
                        // The base consumer's handleResult runs first. The list and annChg are
                        // then cached under the current city id as read at that moment, not at
                        // request time, and the list is shown. Failures are only logged.
                        super.handleResult(response);
                        BwtHomePageSpUtil.saveNoticeByCity(mContext, String.valueOf(CityManager.getCurrCityId()), response.getResult().getList());
                        BwtHomePageSpUtil.saveNoticeTimeCache(mContext, String.valueOf(CityManager.getCurrCityId()), response.getResult().getAnnChg());
                        getView().showNotice(response.getResult().getList());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "--> Consumer " + throwable.getMessage());
                    }
                });
        addDisposable(mNoticeServerDisposable);
    }

    private Disposable mNoticeServerDisposable;
    private Disposable mPayPasswordCheckDisposable;

    @Override
    public void checkLocationCity() {
        // A nonzero city id means a city is already current, and nothing happens.
        if (CityManager.getCurrCityId() != 0) {//已开通城市
            return;
        }
        String locationCityName = CityManager.getLocationCityName();
        // An empty located name or an empty or missing cached city list leads straight to the city
        // list page.
        if (!TextUtils.isEmpty(locationCityName)) {
            List<SupportCityInfo> mCurrentSupportCityList = BwtHomePageSpUtil.getCachedCityList(mContext);
            if (mCurrentSupportCityList == null || mCurrentSupportCityList.isEmpty()) {
                toCityListPage();
            } else {
                SupportCityInfo locationCitySupport = null;
                for (SupportCityInfo supportCityInfo : mCurrentSupportCityList) {
                    // A city matches on an exact name, or when the located name ends in "市" and
                    // equals the supported name plus "市" (located "A市" matches supported "A"). The
                    // loop does not break, so the last match wins.
                    if (!TextUtils.isEmpty(locationCityName) && (locationCityName.equals(supportCityInfo.getCityName()) || (locationCityName.endsWith("市") && locationCityName.equals(supportCityInfo.getCityName() + "市")))) {
                        locationCitySupport = supportCityInfo;
                    }
                }
                remindInstallCustomApp(locationCityName, locationCitySupport);
            }
        } else {
            toCityListPage();
        }
    }

    @Override
    public void setTopModuleViewHeight(int topModuleViewHeight) {
        // Zero is ignored, so the 240 default or the last nonzero value is kept.
        if (topModuleViewHeight != 0) {
            mTopModuleViewHeight = topModuleViewHeight;
        }
    }

    /**
     * Without a match, it opens the city list only while no city is current. If the match has
     * isShow false, its cityDesc JSON is parsed to suggest a separate app, with the city list as
     * the fallback when parsing yields null. If isShow is true, betaStatus 0 opens the city list
     * and any other value offers a switch.
     */
    private void remindInstallCustomApp(String locationCityName, SupportCityInfo locationCitySupport) {
        if (locationCitySupport == null) {
            if (CityManager.getCurrCityId() == 0) {
                toCityListPage();
            }
        } else {
            if (!locationCitySupport.isShow()) {//没接入单城APP的，提示下载APP
                SupportCityDesc cityDesc = SupportCityDesc.parseJson(locationCitySupport.getCityDesc());
                if (cityDesc != null) {
                    showInstallCustomAppDialog(cityDesc);
                } else {
                    toCityListPage();
                }
            } else {
                if (locationCitySupport.getBetaStatus() == 0) {
                    toCityListPage();
                } else {
                    showSwitchCityDialog(locationCitySupport);
                }
            }
        }
    }

    private void showInstallCustomAppDialog(final SupportCityDesc descInfo) {
        //先判断是否安装该app
        final boolean isAppInstalled = CommonUtil.isAppInstalled(mContext, descInfo.getAndroidBundelID());
        new BwtAlertDialog.Builder(mContext)
                .setButtons(isAppInstalled ? mContext.getResources().getStringArray(R.array.startup_open_custom_app_dialog_buttons) : mContext.getResources().getStringArray(R.array.startup_install_custom_app_dialog_buttons),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For an installed app, button 1 starts its launch intent, or does
                                // nothing if the package has no launch intent; otherwise it opens
                                // getAndroidUrl in the browser. Other buttons fall back to the
                                // city list while no city is current.
                                if (which == 1) {
                                    if (isAppInstalled) {
                                        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(descInfo.getAndroidBundelID());
                                        if (intent != null) {
                                            mContext.startActivity(intent);
                                        }
                                    } else {
                                        CommonUtil.launchBrowser(mContext, descInfo.getAndroidUrl());//下载APP
                                    }
                                } else {
                                    if (CityManager.getCurrCityId() == 0) {
                                        toCityListPage();
                                    }
                                }
                            }
                        })
                .setMessage(descInfo.getAppDesc())
                .create().show();
    }

    private void showSwitchCityDialog(final SupportCityInfo locationCityInfo) {
        String currDate = TimeUtil.getCurrDate("yyyy-MM-dd");
        // Today's yyyy-MM-dd date is recorded as the last time the switch dialog was shown before
        // the dialog appears.
        SharePreference.getInstance().setLastShowSwitchCityDialogTime(currDate);
        String message = "系统检测到您当前所在城市为“" + locationCityInfo.getCityName() + "”,\n是否前往？";
        SpannableString msgSp = new SpannableString(message);
        msgSp.setSpan(new ForegroundColorSpan(0xff489eff), 6, locationCityInfo.getCityName().length() + 6 + 2, 0);
        new BwtAlertDialog.Builder(mContext)
                .setMessage(message)
                .setButtons(new CharSequence[]{"取消", "前往"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "前往" (index 1) stores the new city in CityManager and HttpReqManager
                        // before posting CityChangedEvent with its route URL, so subscribers that
                        // read either one see the new city. "取消" falls back to the city list while
                        // no city is current.
                        if (which == 1) {
                            CityManager.setCurrentCity(locationCityInfo.getCityId(), locationCityInfo.getCityName());
                            HttpReqManager.getInstance().setCityId(locationCityInfo.getCityId() + "");
                            EventBus.getDefault().post(new CityChangedEvent(locationCityInfo.getCityId(), locationCityInfo.getCityName(), locationCityInfo.getRouteUrl()));
                        } else {
                            if (CityManager.getCurrCityId() == 0) {
                                toCityListPage();
                            }
                        }
                    }
                })
                .create().show();
    }

    private void toCityListPage() {
        // Most fallback paths in the city checks end here.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(mContext);
    }

    /**
     * Seven days in milliseconds: 7*24*3600*1000 = 604,800,000, which fits in an int.
     */
    private static final int mCheckPayPasswordSetFrequency = 7 * 24 * 3600 * 1000;
}

/*
 * Drives the city-selection screen: it locates the device to show the current city, shows opened
 * cities from a local cache and refreshes them from the server when the cache is empty or stale,
 * and applies the user's choice. Location uses a registered callback raced against a 5-second
 * timer, with up to three automatic retries while GPS is on. Hidden cities are collected, and when
 * the located city matches one, a one-time dialog offers to open or install another app. Each Rx
 * pipeline keeps its own Disposable field, so restarting it cancels only its previous run.
 */
package com.torderix.metro.city.business.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.maplocation.LocationUtil;
import com.torderix.metro.R;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.city.api.CityApi;
import com.torderix.metro.city.business.CityListContract;
import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityDesc;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.city.entity.SupportCityResult;
import com.torderix.metro.city.utils.DataUtil;
import com.torderix.metro.city.utils.RetryWithDelay;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 城市列表Presenter
 */
public class CityListPresenter extends CityListContract.Presenter {

    private static final String TAG = "CityListPresenter";
    /**
     * 60*1000，1分钟
     * 本地缓存5分钟
     */
    private static final int mLocalCacheTime = 60 * 5 * 1000;
    /**
     * Milliseconds to wait for a location callback before the timer in startLocation calls
     * locateFail.
     */
    private final int mDelayTime = 5000;
    private Context mContext;
    /**
     * City name from the last successful fix; remindInstallCustomApp does nothing while it is
     * empty.
     */
    private String mCurrCity;
    /**
     * True from the start of a location request until the callback or locateFail clears it;
     * startLocation returns early while it is set, so only one request runs at a time.
     */
    private boolean mLocating = false;
    /**
     * Once true, onResume no longer restarts location.
     */
    private boolean mLocateSucc = false;

    /**
     * The 5-second timeout timer; it is disposed when a fix arrives so locateFail is not also
     * triggered.
     */
    private Disposable mLocationDisposable;
    private Disposable mCityCacheDisposable;
    private Disposable mDownloadCityCacheDisposable;
    private Disposable mCityReqDisposable;

    /**
     * Created lazily by getUploadCityListView and reused, so the same RecyclerView instance is
     * handed to the view on every refresh.
     */
    private RecyclerView downloadCityListView;
    /**
     * Cities with isShow() false, kept for matching against the located city in
     * remindInstallCustomApp.
     */
    private List<SupportCityInfo> mHiddenList = new ArrayList<>();
    /**
     * Counts automatic retries made by locateFail while GPS is on; nothing in this class resets
     * it, so at most three retries occur over the presenter's lifetime.
     */
    private int mLocationFailCount;
    /**
     * Set before the hidden-city search, so the install/open prompt is attempted at most once per
     * presenter even if no city matches.
     */
    private boolean mRemindInstallCustomApp;

    /**
     * Last list read from cache; the server handlers check it to decide whether to fall back to
     * the asset list.
     */
    private List<SupportCityInfo> mCityList;
    private List<DownloadCityInfo> mUploadList = new ArrayList<>();
    /**
     * Time of the last location start, used by the 2-second throttle; locateFail sets it to 0 so
     * its own retry passes the throttle.
     */
    private long mLocatTime;

    /**
     * Receives fixes from the location service; a null view means the screen has been detached, so
     * the result is dropped.
     */
    private LocationCallBack mCallBack = new LocationCallBack() {
        @Override
        public void onReceiveLocation(TorderixLatLng latLng) {
            Logger.d("City", latLng.toString());
            if (getView() == null) {
                return;
            }
            mLocating = false;
            // Cancels the timeout so locateFail does not also run after a fix has arrived.
            CityListPresenter.this.removeDisposable(mLocationDisposable);
            String city = latLng.city;
            // A fix without a city name counts as a failure and follows the same retry path as a
            // timeout.
            if (TextUtils.isEmpty(city)) {
                locateFail();
            } else {
                mLocateSucc = true;
                CityListPresenter.this.mCurrCity = latLng.city;
                getView().showLocateCity(city);
                getView().showLocateIcon(View.VISIBLE);

                // The city list may already have been filtered before the fix arrived, so the
                // hidden-city check is repeated now that a city name exists.
                remindInstallCustomApp();
            }
        }
    };

    public CityListPresenter(Context context) {
        mContext = context;
    }

    /**
     * Clears the cached list and unregisters the callback on the same application-context instance
     * used in startLocation.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (null != mCityList) {
            mCityList.clear();
            mCityList = null;
        }
        TorderixLocation.getInstance(mContext.getApplicationContext()).unRegisterLocationCallBack(mCallBack);
    }

    /**
     * 城市列表页面初始化
     */
    @Override
    public void init() {
        // A current city id of 0 means no city has been chosen yet, so the back icon is hidden and
        // the user has to pick one.
        if (CityManager.getCurrCityId() == 0) {
            getView().hideBackIcon();
        }
        getView().showGpsSettingHint(View.GONE);
    }

    @Override
    public void onResume() {
        // Restarts location when the screen returns and GPS is now on, unless a fix has already
        // succeeded.
        if (!mLocateSucc
                && LocationUtil.getGPSOpenStatus(mContext)) {
            getView().showGpsSettingHint(View.GONE);
            startLocation(0);
        }
    }

    @Override
    public void onClickBackKey() {
        // With no city chosen (id 0) back is ignored, so the page cannot be left without a
        // selection.
        if (CityManager.getCurrCityId() != 0) {
            getView().closeCurrPage();
        }
    }

    @Override
    public void startLocation(long delayTime) {
        if (mLocating) {
            return;
        }
        // Location needs an Activity context with permission; otherwise the locate row is cleared
        // and no request is made.
        boolean locateEnabled = mContext instanceof Activity
                && LocationUtil.checkPermission((Activity) mContext, false);
        if (!locateEnabled) {
            getView().showLocateCity("");
            getView().showLocateIcon(View.GONE);
            return;
        }
        // Throttles restarts: a call within 2000 ms of the previous start only shows a toast.
        // Example: started at t=10,000 ms, a call at t=11,500 gives 1,500 < 2,000, so it is
        // refused.
        if (System.currentTimeMillis() - mLocatTime < 2000) {
            getView().toastMessage(mContext.getString(R.string.city_location_quick));
            return;
        }
        mLocatTime = System.currentTimeMillis();
        mLocating = true;
        getView().showLocateCity(mContext.getString(R.string.city_locating));
        getView().showLocateIcon(View.GONE);
        // The timeout below is counted from this call, not from the end of delayTime.
        TorderixLocation.getInstance(mContext.getApplicationContext()).registerLocationCallBack(mCallBack).startLocation(delayTime);

        // Any earlier timer is disposed before the new one is created, so only the latest request
        // can time out.
        removeDisposable(mLocationDisposable);
        mLocationDisposable = Observable.just(1).delay(mDelayTime, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(val -> locateFail());
        addDisposable(mLocationDisposable);
    }

    /**
     * Handles both a timeout and a fix without a city. With GPS on it retries at once while the
     * count is 0, 1 or 2, and at 3 shows the failure text, so the first round makes at most four
     * attempts; with GPS off it shows the settings hint instead.
     */
    private void locateFail() {
        mLocating = false;
        if (LocationUtil.getGPSOpenStatus(mContext)) {
            if (mLocationFailCount < 3) {
                mLocationFailCount++;
                mLocatTime = 0;
                startLocation(0);
            } else {
                getView().showLocateCity(mContext.getString(R.string.city_fail));
            }
        } else {
            getView().showLocateCity(mContext.getString(R.string.city_gps_not_open));
            getView().showGpsSettingHint(View.VISIBLE);
        }
    }

    /**
     * 加载开通城市列表
     */
    @Override
    public void loadOpenedCityList() {
        // Shows the loading state and clears any earlier failure before the cache is read.
        getView().showLoadingLayout(View.VISIBLE);
        getView().showLoadFailLayout(View.GONE);
        removeDisposable(mCityCacheDisposable);
        // The cached list is kept in mCityList so a later server failure can tell whether
        // something is already on screen.
        mCityCacheDisposable = readCityListFromCache().subscribe(cityList -> {
            this.mCityList = cityList;
            //如果缓存的城市列表为空去获取网络数据
            if (cityList == null || cityList.isEmpty()) {
                // With no cache the spinner stays up until handleCityList or the request's error
                // handler hides it.
                loadCityListFromServer();
            } else {
                getView().showLoadingLayout(View.GONE);
                //先显示缓存数据
                getView().showOpenedCityList(filterDataList(cityList));
                //显示下载列表
                loadDownloadCityList();
                //如果缓存的数据过期重新加载
                if (isCacheOutOfDate()) {
                    // The stale cache is still displayed first; a server result then replaces it
                    // through handleCityList.
                    loadCityListFromServer();
                }
            }
        }, throwable -> {
            // Only a cache read error reaches here; server errors have their own handler in
            // loadCityListFromServer.
            getView().showLoadingLayout(View.GONE);
            getView().showLoadFailLayout(View.VISIBLE);
        });

        addDisposable(mCityCacheDisposable);
    }

    /**
     * Shows the cached download-city list only when it is non-empty, so an empty cache leaves any
     * list already on screen unchanged.
     */
    private void loadDownloadCityList() {
        removeDisposable(mDownloadCityCacheDisposable);
        mDownloadCityCacheDisposable = readDownloadCityListFromCache().subscribe(downloadCityList -> {
            if (downloadCityList != null && !downloadCityList.isEmpty()) {
                this.mUploadList = downloadCityList;
                getView().showUploadCityList(getUploadCityListView(), this.mUploadList);
            }
        }, throwable -> {
            getView().showLoadingLayout(View.GONE);
            getView().showLoadFailLayout(View.VISIBLE);
        });
        addDisposable(mDownloadCityCacheDisposable);
    }

    /**
     * 城市选择
     *
     * @param cityId
     * @param cityName
     * @param cityCode
     */
    @Override
    public void onCitySelected(int cityId, String cityName, String cityCode) {
        // Re-selecting the current city just closes the page without posting a change event.
        if (CityManager.getCurrCityId() == cityId) {
            getView().closeCurrPage();
            return;
        }

        // The stored city and the HTTP city id are updated before the event is posted, so the new
        // id is in place before subscribers run.
        CityManager.setCurrentCity(cityId, cityName);
        HttpReqManager.getInstance().setCityId(cityId + "");
        EventBus.getDefault().post(new CityChangedEvent(cityId, cityName, cityCode));
        getView().closeCurrPage();
    }

    @Override
    public TextView getOpenCityListHeadView() {
        // Builds a new header view on each call; padding is 14 dp on left, top and right and 4 dp
        // at the bottom, converted to pixels.
        TextView openCityHeadView = new TextView(mContext);
        openCityHeadView.setText(mContext.getResources().getText(R.string.city_has_opened_city));
        openCityHeadView.setTextSize(16);
        openCityHeadView.setTextColor(mContext.getResources().getColor(R.color.bwt_primary_text_color));
        int openCityHeadViewPadding = DensityUtil.dp2px(mContext, 14);
        int openCityHeadViewPaddingBottom = DensityUtil.dp2px(mContext, 4);
        openCityHeadView.setPadding(openCityHeadViewPadding, openCityHeadViewPadding, openCityHeadViewPadding, openCityHeadViewPaddingBottom);
        return openCityHeadView;
    }

    @Override
    public LinearLayout getDownLoadCityHeadView() {
        // Vertical stack of a full-width 5 dp divider at index 0 and the title at index 1, with
        // the same 14/4 dp padding as the open-city header.
        LinearLayout downloadCityHeadView = new LinearLayout(mContext);
        downloadCityHeadView.setOrientation(LinearLayout.VERTICAL);
        View line = new View(mContext);
        line.setBackgroundColor(mContext.getResources().getColor(R.color.bwt_divider_color));
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5));
        line.setLayoutParams(lineLayoutParams);
        downloadCityHeadView.addView(line, 0);

        TextView downLoadCityHeadTitle = new TextView(mContext);
        downLoadCityHeadTitle.setText(mContext.getResources().getText(R.string.city_has_load_city));
        downLoadCityHeadTitle.setTextSize(16);
        downLoadCityHeadTitle.setTextColor(mContext.getResources().getColor(R.color.bwt_primary_text_color));
        int openCityHeadViewPadding = DensityUtil.dp2px(mContext, 14);
        int openCityHeadViewPaddingBottom = DensityUtil.dp2px(mContext, 4);
        downLoadCityHeadTitle.setPadding(openCityHeadViewPadding, openCityHeadViewPadding, openCityHeadViewPadding, openCityHeadViewPaddingBottom);
        downloadCityHeadView.addView(downLoadCityHeadTitle, 1);
        return downloadCityHeadView;
    }

    /**
     * An update time of 0 means nothing has been saved and counts as stale. Otherwise the cache is
     * stale after 300,000 ms: saved at t=1,000,000 and checked at t=1,300,000 gives 300,000 >=
     * 300,000, so a refresh runs.
     */
    private boolean isCacheOutOfDate() {
        if (0 == DataUtil.getUpdateTime(mContext)
                || System.currentTimeMillis() - DataUtil.getUpdateTime(mContext) >= mLocalCacheTime) {
            return true;
        }
        return false;
    }

    /**
     * Emits one list, empty rather than null when nothing is cached, without calling onComplete;
     * the read runs on IO and the result is delivered on the main thread so the subscriber can
     * update the view.
     */
    private Observable<List<SupportCityInfo>> readCityListFromCache() {
        return Observable.create(new ObservableOnSubscribe<List<SupportCityInfo>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<SupportCityInfo>> emitter) {
                Logger.d("City", "read cache city list...");
                List<SupportCityInfo> cachedCityList = DataUtil.getCachedCityList(mContext);
                if (null == cachedCityList) {
                    cachedCityList = new ArrayList<SupportCityInfo>();
                }
                Logger.d("City", "cached city list size : " + cachedCityList.size());
                emitter.onNext(cachedCityList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern as readCityListFromCache, for the download-city list.
     */
    private Observable<List<DownloadCityInfo>> readDownloadCityListFromCache() {
        return Observable.create(new ObservableOnSubscribe<List<DownloadCityInfo>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<DownloadCityInfo>> emitter) {
                Logger.d("City", "read cache download city list...");
                List<DownloadCityInfo> cachedDownLoadCityList = DataUtil.getCachedDownLoadCityList(mContext);
                if (null == cachedDownLoadCityList) {
                    cachedDownLoadCityList = new ArrayList<DownloadCityInfo>();
                }
                Logger.d("City", "cached download city list size : " + cachedDownLoadCityList.size());
                emitter.onNext(cachedDownLoadCityList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    private void loadCityListFromServer() {
        Logger.d(TAG, "start to load cities from server");
        // Disposing the earlier request keeps two server results from reaching the view when loads
        // are repeated.
        removeDisposable(mCityReqDisposable);

        mCityReqDisposable = CityApi.getSupportCities()
                //尝试请求3次，每次间隔1秒
                .retryWhen(new RetryWithDelay(3, 1000))
                .map(new Function<BaseResponse<SupportCityResult>, SupportCityResult>() {
                    @Override
                    public SupportCityResult apply(BaseResponse<SupportCityResult> response) {
                        SupportCityResult result;
                        if (response.isSuccessfull() && (null != response.getResult())) {
                            result = response.getResult();
                        } else {
                            /**
                             * 先使用本地缓存的数据，第一次启动没有缓存，使用asset里的城市数据
                             */
                            if (null != mCityList && !mCityList.isEmpty()) {
                                result = null;
                            } else {
                                List<SupportCityInfo> cityList = DataUtil.readDefaultCityListFromAssets(mContext);
                                result = response.getResult();
                                result.setSupportCityInfos(cityList);
                            }
                        }

                        return result;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(this::handleCityList,
                        e -> {
                            // Errors that outlast the retries end here: the spinner is hidden and,
                            // when no cached list exists, the asset list is shown without being
                            // saved.
                            getView().showLoadingLayout(View.GONE);
                            /**
                             * 先使用本地缓存的数据，如果缓存数据没有，则使用asset里的城市数据
                             */
                            if (null != mCityList && !mCityList.isEmpty()) {

                            } else {
                                List<SupportCityInfo> cityList = DataUtil.readDefaultCityListFromAssets(mContext);
                                if (null != cityList && !cityList.isEmpty()) {
                                    getView().showOpenedCityList(filterDataList(cityList));
                                }
                            }
                        });
        addDisposable(mCityReqDisposable);
    }

    private void handleCityList(SupportCityResult result) {
        // The spinner is hidden first so it also goes away for a null result.
        getView().showLoadingLayout(View.GONE);
        if (result == null) {
            return;
        }
        List<SupportCityInfo> requestCityList = result.getSupportCityInfos();
        List<DownloadCityInfo> requestDownLoadCityList = result.getDownloadCityInfos();
        List<SupportCityInfo> cityList = filterDataList(requestCityList);
        List<DownloadCityInfo> downloadCityList = filterDownloadDataList(requestDownLoadCityList);
        // Both filtered lists and the current time are saved, restarting the 5-minute cache
        // window; an empty city list is saved but not displayed, so the previous list stays on
        // screen.
        DataUtil.saveCityList(mContext, cityList);
        DataUtil.saveDownLoadCityList(mContext, downloadCityList);
        DataUtil.saveUpdateTime(mContext, System.currentTimeMillis());
        if (result.getSupportCityInfos() != null && !result.getSupportCityInfos().isEmpty()) {
            getView().showOpenedCityList(cityList);
        }
        // mUploadList is replaced only by a non-empty list.
        if (downloadCityList != null && !downloadCityList.isEmpty()) {
            this.mUploadList = downloadCityList;
            if (mUploadList.size() > 0) {
                getView().showUploadCityList(getUploadCityListView(), this.mUploadList);
            }
        }


    }

    /**
     * Returns the one reused RecyclerView, creating it on first use with full width, wrapped
     * height and a 3-column grid.
     */
    private RecyclerView getUploadCityListView() {
        if (null != downloadCityListView) {
            return downloadCityListView;
        }
        downloadCityListView = new RecyclerView(mContext);
        LinearLayout.LayoutParams downLoadCityParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadCityListView.setLayoutParams(downLoadCityParams);
        downloadCityListView.setLayoutManager(new GridLayoutManager(mContext, 3));
        return downloadCityListView;
    }

    /**
     * Hidden cities go to mHiddenList and beta cities (betaStatus 1) are placed after regular
     * ones, keeping order within each group. Example: [A, B(beta), C(hidden), D] gives [A, D, B]
     * and adds C to mHiddenList. A null list gives an empty result.
     */
    private List<SupportCityInfo> filterDataList(List<SupportCityInfo> dataList) {
        List<SupportCityInfo> resultList = new ArrayList<>();
        List<SupportCityInfo> experienceList = new ArrayList<>();
        if (dataList != null) {
            for (SupportCityInfo data : dataList) {
                if (!data.isShow()) {
                    mHiddenList.add(data);
                    continue;
                }
                if (data.getBetaStatus() == 1) {
                    experienceList.add(data);
                } else {
                    resultList.add(data);
                }
            }
        }
        // Checked here because the hidden list has just been filled; if a fix already succeeded,
        // this is where the prompt can first appear.
        remindInstallCustomApp();
        resultList.addAll(experienceList);
        return resultList;
    }

    /**
     * Drops entries whose isShow value is 0 and keeps the rest in order; null input gives an empty
     * list.
     */
    private List<DownloadCityInfo> filterDownloadDataList(List<DownloadCityInfo> dataList) {
        List<DownloadCityInfo> resultList = new ArrayList<>();
        if (dataList != null) {
            for (DownloadCityInfo data : dataList) {
                if (data.getIsShow() == 0) {
                    continue;
                }
                resultList.add(data);
            }
        }
        return resultList;

    }

    /**
     * Needs both a located city and at least one hidden city, and runs its search at most once
     * because the flag is set first.
     */
    private void remindInstallCustomApp() {
        if (TextUtils.isEmpty(mCurrCity)) {
            return;
        }
        if (mHiddenList == null || mHiddenList.isEmpty()) {
            return;
        }
        if (mRemindInstallCustomApp) {
            return;
        }
        mRemindInstallCustomApp = true;
        SupportCityDesc supportCityDesc;
        for (SupportCityInfo info : mHiddenList) {
            // Matching is by substring, so a located name containing a hidden city's name matches;
            // the search stops at the first match even if its description does not parse.
            if (mCurrCity.contains(info.getCityName())) {
                supportCityDesc = SupportCityDesc.parseJson(info.getCityDesc());
                if (supportCityDesc != null) {
                    showInstallCustomAppDialog(supportCityDesc);
                }
                break;
            }
        }
    }

    @Override
    public void showInstallCustomAppDialog(final SupportCityDesc cityDesc) {
        // Button labels depend on whether the package is installed; index 1 is the action button
        // in both label sets.
        final String bundelID = cityDesc.getAndroidBundelID();
        boolean appInstalled = CommonUtil.isAppInstalled(mContext, bundelID);
        new BwtAlertDialog.Builder(mContext)
                .setButtons(appInstalled ? mContext.getResources().getStringArray(R.array.city_open_custom_app_dialog_buttons)
                        : mContext.getResources().getStringArray(R.array.city_install_custom_app_dialog_buttons), (dialog, buttonIndex) -> {
                    // Other button indexes take no action in this listener.
                    if (buttonIndex == 1) {
                        if (appInstalled) {
                            // An installed app is started through its launcher intent, skipped
                            // when it has none; otherwise a trace event is recorded and the
                            // download URL is opened in a browser.
                            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(cityDesc.getAndroidBundelID());
                            if (launchIntent != null) {
                                mContext.startActivity(launchIntent);
                            }
                        } else {
                            TraceManager.getInstance().onEvent(mContext.getResources().getString(R.string.city_trace_manager));
                            CommonUtil.launchBrowser(mContext, cityDesc.getAndroidUrl());
                        }
                    }
                }).setMessage(cityDesc.getAppDesc()).create().show();
    }
}

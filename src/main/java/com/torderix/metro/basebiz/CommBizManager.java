/*
 * Singleton that starts and coordinates background network work for the app: refreshing the user
 * profile and token, downloading a route configuration file, fetching page module layouts in two
 * formats, uploading log files, and pulling per-city update timestamps. Most methods follow one
 * pattern: dispose the previous subscription held in a field, call a CommonBizApi observable,
 * write the result into local storage through DataHelper, CacheHelper, SPUtil or UserManager, then
 * post an EventBus event that screens listen for. Module lookups are cache-first, and a server
 * fetch runs only when the cached copy is older than a time window. Module fetches, dynamic params
 * and the route download return early without posting anything when the current city id is 0.
 * cancelAllAsyncTask clears the user, token and module subscriptions but leaves the route and
 * dynamic-param subscriptions running.
 */
package com.torderix.metro.basebiz;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.basebiz.api.FileUploadApi;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.DynamicParamsResult;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.api.entity.ModuleResultV3;
import com.torderix.metro.basebiz.api.entity.RefreshUserResultInfo;
import com.torderix.metro.basebiz.api.entity.RouteResult;
import com.torderix.metro.basebiz.api.entity.UserDeviceInfo;
import com.torderix.metro.basebiz.api.entity.UserTokenResult;
import com.torderix.metro.basebiz.event.DynamicParamsEvent;
import com.torderix.metro.basebiz.event.ModuleGroupUpdateEvent;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.UserInfoRefreshErrorEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CommBizManager {

    /**
     * Each Disposable field holds the latest subscription for one kind of request, so a repeat
     * call can dispose the one still in flight before starting another.
     */
    private Disposable mRefreshUserTask;

    private Disposable mRefreshUserTokenTask;
    /**
     * Shared by the old module fetch and the V3 group fetch; each new fetch overwrites it without
     * disposing the earlier one, so only the most recent is reachable from cancelAllAsyncTask.
     */
    private Disposable mModuleServerDisposable;
    private Disposable mDynamicParamsTask;

    private Disposable mDownloadRouteTask;
    private static final CommBizManager ourInstance = new CommBizManager();

    /**
     * Preference file and key under which downloadRouteFile stores the hash of the last route file
     * it handled, plus the file name the download is saved as.
     */
    public final static String SP_FILE_NAME = "basebiz";
    public final static String SP_ROUTE_KEY = "route_md5";
    public final static String mRouteFileName = "routerFlie";

    public static final class PageUrl {
        public static final String HOME_PAGE = "BWTHomePage";
        public static final String MINE_PAGE = "BWTMinePage";
        public static final String WALLET_PAGE = "BWTWalletPage";
        public static final String SCANCODE_PAGE = "BWTQRCodePage";
        public static final String BIANMIN_PAGE = "BWTConveniencePage";
        public static final String PAYORDER_PAGE = "BWTPaySequencePage";
        public static final String PAY_MANAGER="BWTPayManager";
        public static final String RECHARGE_METER="BWTCountRechargePage";
        public static final String RECHARGE_MONEY="BWTMoneyRechargePage";
    }

    /**
     * Cache window in milliseconds that getModuleInfoByPageName compares against the age of the
     * cached modules; 600 * 1000 is 600000 ms, ten minutes, so a copy cached 11 minutes ago
     * (660000 ms) triggers a refetch.
     */
    private long mIntervalSeconds = 600 * 1000;

    /**
     * Stores the value unchanged; it is compared directly against millisecond differences, so
     * callers pass milliseconds.
     */
    public void setmIntervalSeconds(long seconds) {
        this.mIntervalSeconds = seconds;
    }

    public static CommBizManager getInstance() {
        return ourInstance;
    }

    /**
     * Registered by downloadRouteFile for the download-complete broadcast; the filter matches on
     * the action only, so any finished download reinitialises Router from the files on disk.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Router.init(context);
        }
    };

    /**
     * Private so that the eagerly created ourInstance is the only instance.
     */
    private CommBizManager() {
    }

    /**
     * Fire-and-forget profile refresh; callers learn the outcome only through UserInfoRefreshEvent
     * or UserInfoRefreshErrorEvent, never through a return value.
     */
    public void refreshUserInfoAsync(final Context context) {

        if (mRefreshUserTask != null && !mRefreshUserTask.isDisposed()) {
            mRefreshUserTask.dispose();
        }

        // Reads the user id and device token at call time, so a user id that changes later does
        // not affect a request already sent.
        mRefreshUserTask = CommonBizApi.refreshUserInfo(UserManager.getInstance(context).getUserInfo().getUserId(),
                SharePreference.getInstance().getDeviceToken()).map(new Function<BaseResponse<RefreshUserResultInfo>, Integer>() {

            @Override
            public Integer apply(BaseResponse<RefreshUserResultInfo> response) throws Exception {

                // The profile is written locally, and the refresh event posted, only when
                // DataHelper.updateUserInfo reports a change; the 1 or 0 from map is not used by
                // the subscriber.
                if (response.isSuccessfull() && response.getResult() != null) {
                    boolean result = DataHelper.updateUserInfo(context, response.getResult());
                    if(result){
                        EventBus.getDefault().post(new UserInfoRefreshEvent());
                    }
                    return result ? 1 : 0;
                } else {
                    // A failed response whose error code equals "0000" posts no error event; every
                    // other code is forwarded with its message.
                    if(!"0000".equals(response.getErrcode())){
                        EventBus.getDefault().post(new UserInfoRefreshErrorEvent(response.getErrcode(), response.getErrmsg()));
                    }
                }
                return 0;
            }
        }).subscribe(new Consumer<Integer>() {
            // The result consumer ignores the value; the empty error consumer keeps RxJava from
            // sending failures to its global error handler.
            @Override
            public void accept(Integer integer) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Replaces the stored login token with a fresh one from the server and pushes it into
     * HttpReqManager so later requests carry it.
     */
    public void refreshUserToken(final Context context) {

        if (mRefreshUserTokenTask != null && !mRefreshUserTokenTask.isDisposed()) {
            mRefreshUserTokenTask.dispose();
        }

        mRefreshUserTokenTask = CommonBizApi.refreshUserToken().subscribe(new Consumer<BaseResponse<UserTokenResult>>() {
            @Override
            public void accept(BaseResponse<UserTokenResult> response) throws Exception {
                if (response.isSuccessfull() && response.getResult() != null) {
                    String token = response.getResult().getToken();

                    // An empty token leaves the current token and the saved refresh time
                    // unchanged, so a later refresh check still sees the old time.
                    if (!TextUtils.isEmpty(token)) {
                        UserManager.getInstance(context).setTokenAndLoginStatus(token, true);
                        HttpReqManager.getInstance().setToken(token);

                        DataHelper.saveRefreshTokenTime(context);
                    }

                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.d("refreshUserToken", "-->Throwable: " + throwable.getMessage());
            }
        });
    }

    /**
     * Downloads the route configuration only when the server reports a hash that differs from the
     * one stored under SP_ROUTE_KEY, then reinitialises Router when a download completes.
     */
    public void downloadRouteFile(final Context context) {

        if (mDownloadRouteTask != null && !mDownloadRouteTask.isDisposed()) {
            mDownloadRouteTask.dispose();
        }

        mDownloadRouteTask = CommonBizApi.getRouteConfiguration(context).subscribe(new Consumer<BaseResponse<RouteResult>>() {
            @Override
            public void accept(BaseResponse<RouteResult> baseResponse) throws Exception {
                if (baseResponse.isSuccessfull() && baseResponse.getResult() != null) {
                    // The hash becomes a directory name on external storage, so a missing value or
                    // one that is not a single path segment ends the handler with nothing written.
                    if (baseResponse.getResult().getHashMd5() == null) {
                        return;
                    }
                    String randomStr = baseResponse.getResult().getHashMd5();
                    if (!isSinglePathName(randomStr)) {
                        return;
                    }
                    String versionCode = CommonUtil.getVersionCode(context) + "";
                    // Same hash as last time: nothing to do. An empty stored value never equals a
                    // hash that passed isSinglePathName, so the first run always continues.
                    if (SPUtil.getString(context, SP_FILE_NAME, SP_ROUTE_KEY, "").equals(randomStr)) {
                        return;
                    }
                    // Target path is external storage /torderix/<version code>/<hash>; keying by
                    // version code keeps files from different app versions apart.
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/torderix/" + versionCode + "/" + randomStr);
                    // The hash is stored before the download is enqueued, so a later call with the
                    // same hash returns early at the check above whatever the download outcome. If
                    // the path already exists the stored hash is updated and no download starts.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        SPUtil.put(context, SP_FILE_NAME, SP_ROUTE_KEY, randomStr);
                    } else {
                        SPUtil.put(context, SP_FILE_NAME, SP_ROUTE_KEY, randomStr);
                        return;

                    }
                    // The download is written to the same <version>/<hash> folder under the public
                    // external directory, named mRouteFileName, with the notification and
                    // downloads-UI entry hidden.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(baseResponse.getResult().getPath()));//指定下载uri // 下载地址
                    request.setDestinationInExternalPublicDir("/torderix/" + versionCode + "/" + randomStr + "/", mRouteFileName);//指定在sd卡下载到的文件夹以及文件名
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    request.setVisibleInDownloadsUi(false);
                    DownloadManager manger = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    manger.enqueue(request);
                    // The receiver is registered after each enqueue; it runs Router.init when the
                    // broadcast arrives.
                    context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.d("downloadRouteFile", "-->Throwable: " + throwable.getMessage());
            }
        });
    }

    /**
     * Accepts a name only if it is non-empty, not "." or "..", and has no forward or back slash;
     * for example "a1b2c3" passes while "../x" and "a/b" fail, so the name can only ever address
     * one folder under the version directory.
     */
    private static boolean isSinglePathName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * Answers through ModuleGroupUpdateEvent, never a return value: the first event flag is true
     * for cached data and false for a fresh server result posted by getModuleFromServerV3.
     */
    public void getModuleInfoByPageIdV3(final Context context, String pageId, boolean mustGetFromServer) {

        if (mustGetFromServer) {
            getModuleFromServerV3(context, pageId);

        } else {
            ModuleResultV3 resultV3 = CacheHelper.getCacheByPageId(context, pageId);

            long currentTime = System.currentTimeMillis();
            long cachedTime = resultV3 == null ? 0 : resultV3.getCachedTime();
            // With no cache the cached time is 0, so the age is huge and a connected device always
            // fetches. The window here is fixed at one minute (60000 ms); when offline the cache
            // is used however old it is.
            if (Math.abs(currentTime - cachedTime) > 1 * 60 * 1000 && NetUtil.isConnected(context)) {
                getModuleFromServerV3(context, pageId);

            } else {
                // Groups may be null when nothing is cached; the event is still posted with null
                // so listeners stop waiting.
                List<ModuleGroupV3> groups = resultV3 == null ? null : resultV3.getGroups();

                if (groups != null) {
                    for (ModuleGroupV3 group : groups) {
                        group.printJsonString();
                    }
                } else {
                    Log.e("STIG_MetroLib", "List<ModuleGroupV3> groups = null");
                }

                EventBus.getDefault().post(new ModuleGroupUpdateEvent(true, pageId, groups));
            }
        }
    }

    /**
     * Returns the cached modules at once, with hidden entries removed, and when the cache is older
     * than mIntervalSeconds also starts a background refresh whose result arrives later as
     * ModuleParamsEvent.
     */
    public ModuleResult getModuleInfoByPageName(final Context context, String pageUrl) {

        ModuleResult moduleResult = DataHelper.getModuleByCityAndPageUrl(context, CityManager.getCurrCityId(), pageUrl);

        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - moduleResult.getCacheTime()) > mIntervalSeconds) {
            if (NetUtil.isConnected(context)) {
                getModuleFromServer(context, pageUrl);
            } else {
                // Offline with a stale cache, listeners receive a ModuleParamsEvent flagged false
                // holding an empty ModuleResult, while this call still returns the stale copy.
                EventBus.getDefault().post(new ModuleParamsEvent(false, pageUrl, new ModuleResult()));
            }

        }
        return clear(moduleResult);
    }

    /**
     * Same as the two-argument form but the window is given in seconds; for example seconds = 30
     * refetches once the cache is older than 30000 ms, and seconds = 0 refetches on every call.
     */
    public ModuleResult getModuleInfoByPageName(final Context context, String pageUrl, long seconds) {

        ModuleResult moduleResult = DataHelper.getModuleByCityAndPageUrl(context, CityManager.getCurrCityId(), pageUrl);

        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - moduleResult.getCacheTime()) > seconds * 1000 || seconds == 0) {
            if (NetUtil.isConnected(context)) {
                getModuleFromServer(context, pageUrl);
            } else {
                EventBus.getDefault().post(new ModuleParamsEvent(false, pageUrl, new ModuleResult()));
            }

        }
        return clear(moduleResult);
    }

    private ModuleResult getModuleFromCache(Context context, String pageUrl) {
        return DataHelper.getModuleByCityAndPageUrl(context, CityManager.getCurrCityId(), pageUrl);
    }

    /**
     * Looks up one module by code for the given page in the current city, straight from local
     * storage with no freshness check.
     */
    public ModuleInfo getModuleByModuleCode(Context context, String pageUrl, String moduleCode) {

        return DataHelper.getModuleByCity(context, CityManager.getCurrCityId(), pageUrl, moduleCode);
    }

    /**
     * 清楚数据库表
     */
    public void clearModuleCache(Context context) {
        DataHelper.clearModuleCache(context);
    }

    /**
     * Fetches the module list for a page and always ends by saving a ModuleResult with the current
     * time and posting ModuleParamsEvent flagged true, on success, empty result and failure alike.
     */
    private void getModuleFromServer(final Context context, final String pageUrl) {

        // The city id is captured once so the response is saved under the city that was current
        // when the request started, even if the user switches city meanwhile.
        final int cityId = CityManager.getCurrCityId();
        if (cityId == 0) {
            return;
        }
        mModuleServerDisposable = CommonBizApi.getModuleInfoByPage(pageUrl).subscribe(new BaseApiResultConsumer<BaseResponse<List<ModuleInfo>>>() {
            @Override
            protected void handleResult(BaseResponse<List<ModuleInfo>> response) throws Exception {

                ModuleResult result2 = null;

                ModuleResult result = new ModuleResult();
                // An empty or null list keeps the old cached modules but restamps their cache
                // time, so the next lookup within the window does not refetch.
                if (response.getResult() == null || response.getResult().size() == 0) {
                    result2 = DataHelper.getModuleByCityAndPageUrl(context, cityId, pageUrl);
                    result2.setCacheTime(System.currentTimeMillis());
                    DataHelper.saveModuleByCityAndPageUrl(context, cityId, pageUrl, result2);

                } else {
                    result.setCacheTime(System.currentTimeMillis());
                    result.setModuleInfos(response.getResult());
                    // Hidden modules are stripped before saving, so the cache only ever holds
                    // entries flagged is_show.
                    ModuleResult result1 = clear(result);
                    DataHelper.saveModuleByCityAndPageUrl(context, cityId, pageUrl, result1);
                    result2 = result1;
                }
                EventBus.getDefault().post(new ModuleParamsEvent(true, pageUrl, result2));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof ApiException) {
                    ApiException exception = ((ApiException) throwable);
                    // Only an ApiException with code "0088" shows its message to the user, in a
                    // dialog with a single button that does nothing beyond closing it.
                    if ("0088".equals(exception.getCode())) {
                        final String message = exception.getMessage();
                        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(context);
                        BwtAlertDialog dialog = builder.setMessage(message)
                                .setButtons(new String[]{"确定"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dc, int which) {
                                    }
                                }).create();
                        dialog.show();
                    }
                }

                // On any failure the cached copy is restamped and reposted as if fresh, which
                // stops repeated failing requests within the cache window.
                ModuleResult result1 = DataHelper.getModuleByCityAndPageUrl(context, cityId, pageUrl);
                result1.setCacheTime(System.currentTimeMillis());
                DataHelper.saveModuleByCityAndPageUrl(context, cityId, pageUrl, result1);

                ModuleResult result2 = result1;
                EventBus.getDefault().post(new ModuleParamsEvent(true, pageUrl, result2));
            }
        });
    }

    /**
     * Removes every non-null ModuleInfo whose is_show is false, mutating the list in place and
     * returning the same object; null entries are skipped and stay in the list.
     */
    private ModuleResult clear(ModuleResult result) {
        List<ModuleInfo> shouldRemove = new ArrayList<>();
        if (result.getModuleInfos() != null && !result.getModuleInfos().isEmpty()) {
            for (ModuleInfo info : result.getModuleInfos()) {
                if (info == null) {
                    continue;
                }
                if (!info.is_show) {
                    shouldRemove.add(info);
                }
            }
        }

        // Removal happens in a second pass because removing from the list while the for-each loop
        // above walks it would throw ConcurrentModificationException.
        if (!shouldRemove.isEmpty()) {
            for (ModuleInfo info : shouldRemove) {
                result.getModuleInfos().remove(info);
            }
        }

        return result;
    }

    /**
     * V3 counterpart of getModuleFromServer: the filtered groups are cached under the page id with
     * the current time and posted flagged false; on error the cached groups, possibly null, are
     * posted flagged true without changing the cache.
     */
    private void getModuleFromServerV3(final Context context, final String pageUrl) {
        final int cityId = CityManager.getCurrCityId();
        if (cityId == 0) {
            return;
        }
        mModuleServerDisposable = CommonBizApi.getModuleGroupForV3(pageUrl).subscribe(new BaseApiResultConsumer<BaseResponse<List<ModuleGroupV3>>>() {

            @Override
            public void handleResult(BaseResponse<List<ModuleGroupV3>> response) throws Exception {
                List<ModuleGroupV3> groups = response.getResult();

                // filter edits the server list in place and returns it, so groupsCopy is the same
                // list as groups, not a copy.
                List<ModuleGroupV3> groupsCopy = filter(groups);

                CacheHelper.saveCacheByPageId(context, pageUrl, new ModuleResultV3(System.currentTimeMillis(), groupsCopy));

                EventBus.getDefault().post(new ModuleGroupUpdateEvent(false, pageUrl, groupsCopy));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                if (throwable instanceof ApiException) {
                    ApiException exception = ((ApiException) throwable);
                    if ("0088".equals(exception.getCode())) {
                        final String message = exception.getMessage();
                        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(context);
                        BwtAlertDialog dialog = builder.setMessage(message)
                                .setButtons(new String[]{"确定"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dc, int which) {
                                    }
                                }).create();
                        dialog.show();
                    }
                }

                // Unlike the old path, failure here does not restamp the cache, so the next call
                // with mustGetFromServer false after a minute tries the server again.
                ModuleResultV3 resultV3 = CacheHelper.getCacheByPageId(context, pageUrl);
                List<ModuleGroupV3> groups = resultV3 == null ? null : resultV3.getGroups();
                EventBus.getDefault().post(new ModuleGroupUpdateEvent(true, pageUrl, groups));
            }
        });
    }

    /**
     * Drops non-null items whose isShow() is false from each group's item list through
     * Iterator.remove, the one safe way to remove while iterating; a null input is returned as
     * null.
     */
    private List<ModuleGroupV3> filter(List<ModuleGroupV3> groups) {
        if (groups != null) {
            for (ModuleGroupV3 groupCopy : groups) {
                List<ModuleItemV3> listCopy = groupCopy.getItemList();
                if (listCopy != null && listCopy.size() > 0) {
                    for (Iterator<ModuleItemV3> iterator = listCopy.iterator(); iterator.hasNext(); ) {
                        ModuleItemV3 item = iterator.next();
                        if (item != null && !item.isShow()) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        return groups;
    }


    /**
     * 取消所有任务
     */
    public void cancelAllAsyncTask() {

        if (mRefreshUserTask != null && !mRefreshUserTask.isDisposed()) {
            mRefreshUserTask.dispose();
        }

        if (mRefreshUserTokenTask != null && !mRefreshUserTokenTask.isDisposed()) {
            mRefreshUserTokenTask.dispose();
        }
        if (mModuleServerDisposable != null && !mModuleServerDisposable.isDisposed()) {
            mModuleServerDisposable.dispose();
        }

        mModuleServerDisposable = null;
        mRefreshUserTask = null;
        mRefreshUserTokenTask = null;
    }

    /**
     * Both methods return the API observable without subscribing; the caller subscribes and
     * handles the response.
     */
    public Observable<BaseResponse> logout() {
        return CommonBizApi.doLogout();
    }

    public Observable<BaseResponse> modifyUserInfo(Map<String, String> params) {
        return CommonBizApi.modifyUserInfo(params);
    }

    /**
     * 是否在上传文件
     */
    private boolean mUploading;

    /**
     * 上传日志文件
     */
    public void uploadLogFiles(final Context context) {
        List<File> logFiles = Logger.getLogFiles();
        if (logFiles != null && logFiles.size() > 0) {
            uploadFile(context, logFiles, true);
        }
    }

    /**
     * Uploads the given files without deleting them afterwards, even when the server accepts them.
     */
    public void uploadRidecodeLogFile(final Context context, List<File> logFiles){
        if (logFiles != null && logFiles.size() > 0) {
            uploadFile(context, logFiles, false);
        }
    }

    /**
     * Uploads each file in turn on an io thread with device, user and location details attached,
     * then emits the list once on the main thread to clear mUploading; a call made while a batch
     * is running is dropped, not queued.
     */
    private void uploadFile(final Context context,final List<File> logFiles,final boolean isLogFile){
        if (mUploading) {
            return;
        }
        mUploading = true;
        Logger.d("Logger", "call uploadLogFiles() method.");
        Observable.create(new ObservableOnSubscribe<List<File>>() {
            @Override
            public void subscribe(ObservableEmitter<List<File>> e) throws Exception {
                if (logFiles != null) {

                    Logger.d("Logger", "开始上传文件");

                    String userId = UserManager.getInstance(context).getUserInfo().getUserId();

                    UserDeviceInfo deviceInfo = DataHelper.getDeviceInfo(context);
                    // Stored device info is used only when both IMEI and IMSI are present;
                    // otherwise a fresh record is built from the Android id and IMSI and saved for
                    // next time.
                    if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getIMEI()) || TextUtils.isEmpty(deviceInfo.getIMSI())) {
                        deviceInfo = new UserDeviceInfo();

                        String deviceID = Util.getAndroidId(context);
                        String IMSI = Util.getIMSI(context);

                        // An empty Android id is replaced with a fixed placeholder, and an empty
                        // IMSI falls back to the device id, so neither field is ever sent empty.
                        if (TextUtils.isEmpty(deviceID)) {
                            deviceID = "00000000";
                        }

                        if (TextUtils.isEmpty(IMSI)) {
                            IMSI = deviceID;
                        }

                        deviceInfo.setMAC(Util.getMac(context));
                        deviceInfo.setIMSI(IMSI);
                        deviceInfo.setIMEI(deviceID);

                        DataHelper.saveDeviceInfo(context, deviceInfo);
                    }

                    // Disk size and location are read once per batch and shared by every file; the
                    // code reads indexes 0 and 1 of both arrays.
                    String[] diskSize = Util.readDiskSize();

                    String[] location = DataHelper.getLocation(context);
                    for (File file : logFiles) {
                        // Each upload uses a blocking Retrofit execute(), which is why the whole
                        // loop runs inside Observable.create on Schedulers.io; an exception from
                        // any file aborts the rest and goes to the error consumer.
                        Response<BaseResponse> response = FileUploadApi.uploadLogPro(
                                userId,
                                UserManager.getInstance(context).getUserInfo().getMobile(),
                                CityManager.getCurrCityId() + "",
                                context.getString(R.string.app_name),
                                CommonUtil.getBwtVersion(context),
                                CommonUtil.getVersionCode(context) + "",
                                SharePreference.getInstance().getDeviceToken(),
                                context.getPackageName(),
                                NetUtil.isWifi(context) ? "1" : "2",
                                deviceInfo.getIMEI(),
                                deviceInfo.getIMSI(),
                                deviceInfo.getMAC(),
                                diskSize[0],
                                diskSize[1],
                                location[0],
                                location[1],
                                CommonUtil.isRoot(),
                                ScreenUtil.getWidth(context) + "*" + ScreenUtil.getHeight(context),
                                file.getName(),
                                file).execute();
                        // A file is deleted only when the HTTP call succeeded, the body reports
                        // success and isLogFile is true; otherwise it stays for a later attempt.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().isSuccessfull() && isLogFile) {
                                Logger.d("Logger", "日志文件上传成功, 删除原来日志文件。");
                                file.delete();
                            }
                        }

                    }
                }
                e.onNext(logFiles);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        mUploading = false;
                        Logger.d("Logger", "upload success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mUploading = false;
                        Logger.e("Logger",throwable);
                        Logger.d("Logger", "upload fail");
                    }
                });
    }


    /**
     * 获取动态参数
     */
    public void getDynamicParams(final Context context){
        final int cityId = CityManager.getCurrCityId();
        if (cityId == 0) {
            return;
        }
        if (mDynamicParamsTask != null && !mDynamicParamsTask.isDisposed()) {
            mDynamicParamsTask.dispose();
        }

        String deviceToken = SharePreference.getInstance().getDeviceToken();
        // Results are handled on an io thread, so the storage writes and the EventBus post below
        // happen off the main thread.
        mDynamicParamsTask = CommonBizApi.getDynamicParams(context, deviceToken, cityId + "")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<DynamicParamsResult>>() {
                    @Override
                    public void accept(BaseResponse<DynamicParamsResult> response) throws Exception {
                        if (response.isSuccessfull() && response.getResult() != null){
                            DynamicParamsResult result = response.getResult();
                            // A returned token is applied only while the user is logged in, so it
                            // cannot log in a user who is signed out.
                            if(!TextUtils.isEmpty(result.getToken()) && UserManager.getInstance(context).isLogin()){
                                UserManager.getInstance(context).setTokenAndLoginStatus(result.getToken(), true);
                                HttpReqManager.getInstance().setToken(result.getToken());
                            }

                            long advTimestamp = result.getAdv();
                            long annTimestamp = result.getAnn();
                            long staTimestamp = result.getSta();
                            long lineTimestamp = result.getLine();
                            long relTimestamp = result.getRel();
                            long cityTimestamp = result.getCity();
                            long modTimestamp = result.getMod();

                            Map<String, Long> paramsMap = new HashMap<>();
                            paramsMap.put(LastUpdateTimeKey.KEY_ADV.getName(), advTimestamp);
                            paramsMap.put(LastUpdateTimeKey.KEY_ANN.getName(), annTimestamp);
                            paramsMap.put(LastUpdateTimeKey.KEY_STA.getName(), staTimestamp);
                            paramsMap.put(LastUpdateTimeKey.KEY_LINE.getName(), lineTimestamp);
                            paramsMap.put(LastUpdateTimeKey.KEY_REL.getName(), relTimestamp);
                            paramsMap.put(LastUpdateTimeKey.KEY_CITY.getName(), cityTimestamp);
                            paramsMap.put(LastUpdateTimeKey.KEY_MOD.getName(), modTimestamp);

                            // Every key except "city" is suffixed with the city id, so timestamps
                            // are kept per city; for cityId 5 the adv value is stored as "adv5"
                            // while the city value is stored as "city".
                            for (Map.Entry<String, Long> entry : paramsMap.entrySet()){
                                String key = entry.getKey();
                                if(key.equals(LastUpdateTimeKey.KEY_CITY.getName())){
                                    DataHelper.saveUpdateTime(context, key, entry.getValue());
                                }else{
                                    DataHelper.saveUpdateTime(context, key + cityId, entry.getValue());
                                }
                            }
                            // Carries the sys field to listeners; the timestamps are not in the
                            // event and are read back from storage.
                            DynamicParamsEvent event = new DynamicParamsEvent();
                            event.updateInfo = result.getSys();


                            EventBus.getDefault().post(event);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored; the stored timestamps stay as they were.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });


    }

    /**
     * Names used as storage keys for the timestamps saved in getDynamicParams, each matching one
     * field of DynamicParamsResult.
     */
    public enum LastUpdateTimeKey{
        KEY_ANN("ann"),
        KEY_STA("sta"),
        KEY_ADV("adv"),
        KEY_MOD("mod"),
        KEY_CITY("city"),
        KEY_LINE("line"),
        KEY_REL("rel");

        private String name;

        LastUpdateTimeKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }
}

/*
 * Drives a ride QR code screen. It decides when to refresh, checks the rider's authorization, gets
 * an offline code from the travel SDK, draws it as a bitmap and reacts to failures with dialogs. A
 * pass starts in startRefreshQrCode, which either reuses a cached preValidate result or calls
 * preValidate. It then goes through startTriValidate, or straight to startGetOfflineCode, and ends
 * in generateQrCode, which schedules the next pass after the code's refresh time; the chain
 * repeats until showLoadQrCodeFail or stopRefreshQrCode disposes it. Visibility, login and
 * real-name status gate every pass, and mRequest, mRequestFailureTrip, mIsFail,
 * mAutomaticRefreshTimeInterval and mCodeSize carry state between passes and threads. The
 * constructor registers with EventBus, so detachView must be called to unregister.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.PermissionChecker;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.app.util.QrCodeUtils;
import com.torderix.metro.ridecodebysdk.QrCodeUtil;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.api.RideCodeApi;
import com.torderix.metro.ridecodebysdk.business_v2.changzhou.RideCodeActivity;
import com.torderix.metro.ridecodebysdk.data.RideCodeDataHelper;
import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.DeviceStateChangeEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.newsdk.qrcode.BwtTravelSdk;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeFragmentPresenter extends RideCodeFragmentContract.QrCodeFragmentPresenter {
    /**
     * Suffix of each cached image name; generateQrCode puts the current time in milliseconds in
     * front of it, so every code gets its own name in the app's private files directory.
     */
    private static final String CACHE_QR_CODE_FILE_NAME = "qr_code.jpg";
    /**
     * Values of mUserStatus set by updateUserStatus: 0 not logged in, 1 logged in without
     * real-name authentication, 2 authenticated.
     */
    private static final int STATUS_UNAUTHID = 1;
    /**
     * Minimum gap between two accepted manual refreshes in clickRefresh, 3000 ms; the gap is
     * waived while mIsFail is true.
     */
    private static final long MANUAL_REFRESH_TIME_INTERVAL = 3000;

    /**
     * Length of a refresh window, 1000 × 60 × 3 = 180000 ms, counted from mAutoRefreshStartTime;
     * once it has passed, keep-screen-on is turned off and brightness restored, but passes keep
     * running.
     */
    private static final long AUTOMATIC_REFRESH_TIME_INTERVAL = 1000 * 60 * 3;
    /**
     * Delay between automatic passes in ms; starts at 30000 and is replaced by the refresh time in
     * seconds × 1000 of each code that is shown, so a refresh time of 60 gives 60000.
     */
    private long mAutomaticRefreshTimeInterval = 30000;
    private static final int STATUS_UNLOGIN = 0;
    private static final int STATUS_AUTHID = 2;
    /**
     * Pixel width and height of the generated image; each image failure takes 50 off, so the sizes
     * tried are 300, 250, 200 and then 150, where it stays.
     */
    private int mCodeSize = 300;
    /**
     * Set from outside through the two setters; they pick the dialog handError shows for code
     * 1102.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;

    /**
     * Chain of the current pass; disposed at the start of each pass and in stopRefreshQrCode so
     * that only one pass is pending.
     */
    private Disposable mRideCodeDisposable;
    private Context mContext;
    private Disposable mTripValidateDisposable;
    private Disposable mBmpDisposable;
    /**
     * Posts view work to the main thread from background callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Bound to the Looper of the constructing thread; it only holds the tripValidate timeout
     * runnable.
     */
    private Handler mRequestHandler = new Handler();
    /**
     * Timeout for tripValidate: if no reply arrives within mRequestFailureTime seconds, the trip
     * step counts as failed and a new pass starts at once, which then skips tripValidate and asks
     * the SDK for the offline code.
     */
    private Runnable mRequestRunnableTrip = new Runnable() {
        @Override
        public void run() {
            mRequestFailureTrip = true;
            startRefreshQrCode(0);
        }
    };

    /**
     * Once true, startTriValidate stops calling tripValidate and handError skips its retry branch;
     * only reset and onResume clear it.
     */
    private boolean mRequestFailureTrip = false;
    private int mRequestFailureTime = 3; //tripValidate超时时间（秒）
    /**
     * Used when no stored tripValidate result exists or its duration is 0: 5 × 60 × 1000 = 300000
     * ms.
     */
    private int mTripValidateDuration = 5; //tripValidate有效时长（分钟）
    /**
     * true 表示本次请求的是preValidate接口，false 表示走tripValidate流程
     */
    private boolean mRequest = false;
    /**
     * Service id passed to preValidate and tripValidate; onResume and initGetQrCodeStatus update
     * it.
     */
    private String mServiceId;
    /**
     * Re-read from UserManager at the start of each pass and on status updates; it keys every
     * cached validate, trip-validate and error record.
     */
    private String mUserId;
    /**
     * Keeps a single screenshot dialog open at a time.
     */
    private boolean mScreenShotDialog = false;
    /**
     * Time of the last code actually shown; 0 after reset, which makes startAutoRefresh start
     * without delay.
     */
    private long mLastRefreshTime;

    private boolean mIsAutoRefreshOpen;
    /**
     * 用户可见性
     */
    private boolean mUserVisible = false;
    /**
     * 当前用户状态
     */
    private int mUserStatus = -1;



    /**
     * Start of the current 3-minute refresh window; every explicit start resets it (auto refresh,
     * initGetQrCodeStatus, push events), but the chain's own repeats do not.
     */
    private long mAutoRefreshStartTime;
    /**
     * True after showLoadQrCodeFail and false again at the start of each pass; lets clickRefresh
     * bypass its 3-second throttle.
     */
    private boolean mIsFail;
    private long mLastClickRefreshTime;

    /**
     * Path of the image written by the last generateQrCode; that image is deleted before the next
     * one is written.
     */
    private String mQrCodeFilePath = "";

    /**
     * Registers for EventBus at once, so push, screenshot, user and device events arrive until
     * detachView unregisters; the user id read here can change and is re-read on every pass.
     */
    public QrCodeFragmentPresenter(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        Logger.d("Ride", "ride process pid = " + Process.myPid());
    }

    /**
     * Unregisters from EventBus; without this call the EventBus default instance keeps holding the
     * presenter as a subscriber.
     */
    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setHasMoneyMudule(boolean isHas) {
        mHasMoneyModule = isHas;
    }

    @Override
    public void setHasCardMudule(boolean isHas) {
        mHasCardModule = isHas;
    }

    /**
     * Returns refresh state to its start values: tripValidate is tried again, the throttle and
     * failure flags clear, and the interval goes back to 30000 ms. mLastRefreshTime 0 makes the
     * next startAutoRefresh start at once. mCodeSize and the stored image are left as they are.
     */
    @Override
    public void reset() {
        mRequestFailureTrip = false;
        mIsAutoRefreshOpen = false;
        mIsFail = false;
        mAutomaticRefreshTimeInterval = 30000;
        mLastRefreshTime = 0;
        mLastClickRefreshTime = 0;
    }

    /**
     * Hiding the page only restores screen settings; a pending chain ends at its next
     * startRefreshQrCode call, which disposes it and returns while mUserVisible is false. Showing
     * it re-reads the user status, which may already call startAutoRefresh, and a logged-in user
     * then gets startAutoRefresh a second time; the second pass disposes the first, so one chain
     * remains.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisible = isVisibleToUser;
        if(!mUserVisible){
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        } else {
            if(getView() != null){
                getView().turnOnKeepScreenOn();
                getView().requestSetScreenBrightnessToMax();
            }

            updateUserStatus();

            if (UserManager.getInstance(mContext).isLogin()) {//用户信息更新，这里userId可能为null
                mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
                startAutoRefresh();
            }

        }
    }

    /**
     * Clears mRequestFailureTrip so the next pass tries tripValidate again; for a visible page,
     * updateUserStatus then starts refreshing for an authenticated user.
     */
    @Override
    public void onResume(String serviceId) {
        mServiceId = serviceId;
        mRequestFailureTrip = false;
        if(getView() != null && mUserVisible){
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
            updateUserStatus();
        }
    }

    /**
     * Disposes every pending request and cancels the tripValidate timeout; refreshing starts again
     * only through onResume, visibility, events or a manual refresh.
     */
    @Override
    public void onPause() {
        if(getView() != null && mUserVisible) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }

        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
    }

    /**
     * Waits only for what remains of the current interval since the last shown code, capped at
     * 1000 ms. With a 30000 ms interval: a code shown 29500 ms ago gives 500; 10000 ms ago gives
     * 20000, capped to 1000; mLastRefreshTime 0 makes the remainder negative and gives 0.
     */
    private void startAutoRefresh(){
        long currentTimeMillis = System.currentTimeMillis();
        long delayTime = mAutomaticRefreshTimeInterval - (currentTimeMillis - mLastRefreshTime);
        // A negative remainder means the code is already due. A remainder above the interval can
        // only come from a mLastRefreshTime later than now. Both refresh at once.
        if(delayTime < 0 || delayTime > mAutomaticRefreshTimeInterval){
            delayTime = 0;
        }

        if(delayTime > 1000){
            delayTime = 1000;
        }

        Logger.d("Ride","onResume, delayTime = " + delayTime);
        mIsAutoRefreshOpen = true;
        // Opens a new refresh window for the 3-minute keep-screen-on limit.
        mAutoRefreshStartTime = currentTimeMillis;
        startRefreshQrCode(delayTime);
    }

    @Override
    public void clickRefresh() {
        if (!UserManager.getInstance(mContext).isLogin()) {
            // A manual refresh does nothing for a logged-out user.
            return;
        }
        Logger.d("Ride","-------click refresh---------");

        long currentTimeMillis = System.currentTimeMillis();
        // Example without a failure: clicks at 0 ms and 2000 ms toast on the second, while a click
        // at 3001 ms starts a new pass; after a failure any click is accepted.
        if(!mIsFail && currentTimeMillis - mLastClickRefreshTime <= MANUAL_REFRESH_TIME_INTERVAL){
            if(getView() != null){
                getView().toastMessage(mContext.getString(R.string.ride_operate_too_many));
            }
        }else{
            initGetQrCodeStatus(mServiceId);
            // Only an accepted click is recorded, so rejected clicks don't extend the throttle.
            mLastClickRefreshTime = currentTimeMillis;
        }

        // Keep-on and maximum brightness are applied again for a visible page whether or not the
        // click was accepted.
        if(getView() != null && mUserVisible && getView() != null){
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
        }
    }

    /**
     * Shows the loading state, opens a new refresh window and starts a pass without delay; the
     * serviceId is stored even for a logged-out user.
     */
    @Override
    public void initGetQrCodeStatus(String serviceId) {
        mServiceId = serviceId;
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        if(getView() != null && mContext != null){
            getView().showLogo(View.GONE,null);
            getView().setQrCodeDescText(mContext.getString(R.string.ride_loading_qrcode));
            getView().loadingQrCode(true,R.mipmap.ride_bg_qrcode_loading);
        }

        mIsAutoRefreshOpen = true;
        mAutoRefreshStartTime = System.currentTimeMillis();
        startRefreshQrCode(0);
    }

    /**
     * 刷新二维码：本地校验结果有效或无网络时使用缓存的校验结果，否则请求preValidate接口
     * @param delayTime
     */
    private void startRefreshQrCode( long delayTime) {
        // Each pass needs login and real-name authentication; without them nothing is scheduled
        // and the chain ends.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }

        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            return;
        }

        // After the 3-minute window the screen settings return to normal, but the pass still runs.
        if (System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL && getView() != null) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }

        // Runs on every pass, before the visibility check, so the NFC warning can come back each
        // time a code refreshes while NFC is on.
        checkNFC();

        // Cleared before the new request, so clickRefresh throttles again until this pass fails.
        mIsFail = false;

        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();

        // The previous chain is disposed before the visibility check, so on a hidden page the
        // chain ends here.
        removeDisposable(mRideCodeDisposable);
        Logger.e("STIG","changzhou->startRefreshQrCode-->mUserVisible:"+mUserVisible);
        if(!mUserVisible){
            return;
        }

        // Shown before the delayed request so the code area is visible while it loads.
        getView().showQrCodeLayout(true);

        // The delay emits on a background scheduler, so the flatMap body runs off the main thread;
        // results are observed on the main thread.
        mRideCodeDisposable = Observable.just(0L)
                .delay(delayTime, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<ValidateResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ValidateResult>> apply(Long aLong) throws Exception {
                        Logger.d("STIG--->Ride","开始请求二维码...");
                        // View calls from the background thread are posted to the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(getView() != null && mContext != null){
                                    getView().loadingQrCode(false,0);
                                }
                            }
                        });

                        // The result saved by the last successful handleResult for this user; may
                        // be null, which checkValidate treats as no valid cache.
                        final ValidateResult result = RideCodeDataHelper.getValidate(mContext,mUserId);
                        //check之前是否有有效码(成功)
                        if (checkValidate(result)) {
                            LogUtils.d("STIG->QrCodeFragmentPresenter---startRefreshQrCode---校验结果（成功）");
                            //走TriValidate接口
                            mRequest = false;
                            // Emits its single reply as soon as it is subscribed.
                            return new ObservableSource<BaseResponse<ValidateResult>>() {
                                @Override
                                public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                    BaseResponse<ValidateResult> response = new BaseResponse();
                                    // needRefresh false is written back with the result when
                                    // handleResult saves it.
                                    result.setNeedRefresh(false);
                                    response.setResult(result);
                                    //按预校验成功返回
                                    response.setErrcode("0000");
                                    response.setErrmsg("");
                                    observer.onNext(response);
                                }
                            };
                        }

                        LogUtils.e("STIG->QrCodeFragmentPresenter---startRefreshQrCode---校验结果（失败）");
                        Logger.d("STIG","授权超时（6分钟），需要重新申请授权！");
                        // The cache has expired or is missing; without a network, the last stored
                        // preValidate error decides whether an offline code may still be shown.
                        if (!NetUtil.isConnected(mContext)) {
                            //无网络时不调接口
                            return new ObservableSource<BaseResponse<ValidateResult>>() {
                                @Override
                                public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                    Logger.d("STIG","手机没有网络时，继续给乘客显示离线码");
                                    LogUtils.d("STIG---QrCodeFragmentPresenter---startRefreshQrCode---验证最后一次是否有业务异常没有处理，如果没有允许请离线码");
                                    //判断最后一次预校验(preValidate返回异常的时候缓存)是否有业务异常没有处理，有业务异常不允许请离线码
                                    BaseResponse<ValidateResult> response = new BaseResponse();
                                    try {
                                        // handError writes it for non-empty codes other than
                                        // 99999, and every successful handleResult clears it.
                                        ApiException validateErr = RideCodeDataHelper.getValidateErr(mContext,mUserId);
                                        // result may be null here, because checkValidate also
                                        // fails on a missing cache. When an offline code is
                                        // allowed, a null result is replaced by an empty one.
                                        if (result != null) {
                                            result.setNeedRefresh(false);
                                        }
                                        if (validateErr != null) {
                                            //业务存在异常，不允许请离线码
                                            LogUtils.d("STIG---QrCodeFragmentPresenter---startRefreshQrCode---最后一次存在异常，不允许请离线码");
                                            // Carries the stored error code and message instead of
                                            // 0000, so the consumer gets the same error as the
                                            // last server reply.
                                            response.setResult(result);
                                            response.setErrcode(!TextUtils.isEmpty(validateErr.getCode()) ? validateErr.getCode() : "");
                                            response.setErrmsg(validateErr.getMessage());
                                            observer.onNext(response);
                                        } else {
                                            //没有业务问题，允许生码调用传输
                                            mRequest = false;
                                            response.setResult(result != null ? result : new ValidateResult());
                                            //按预校验成功返回
                                            response.setErrcode("0000");
                                            response.setErrmsg("");
                                            observer.onNext(response);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            };
                        } else {
                            //有网，走preValidate接口
                            mRequest = true;
                            LogUtils.e("STIG->QrCodeFragmentPresenter---startRefreshQrCode---有网，执行preValidate接口");
                            // mRequest true tells handleResult that this reply came from the
                            // server, so it stores a fresh trip validation and skips tripValidate.
                            return RideCodeApi.preValidate(mServiceId, "1");
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>() {
                    // Runs on the main thread with the reply passed on by BaseApiResultConsumer;
                    // mRequest was set for this pass by the flatMap on the background thread.
                    @Override
                    protected void handleResult(BaseResponse<ValidateResult> response) throws Exception {
                        super.handleResult(response);
                        Logger.e("STIG","changzhou->startRefreshQrCode-->subscribe->mRequest:"+mRequest);
                        //调用tripValidate接口
                        if (!mRequest) {
                            //校验结果成功的时候的调用tripValidate接口
                            startTriValidate(response.getResult());
                        } else {//预校验结果成功取离线码
                            // After a server preValidate, a trip validation valid for 5 minutes is
                            // stored, so passes in those 5 minutes that reach startTriValidate get
                            // the offline code without calling tripValidate.
                            TripValidateResult tripValidateResult = new TripValidateResult();
                            tripValidateResult.setTripValidateRes(true);
                            tripValidateResult.setDuration("5");
                            RideCodeDataHelper.saveTripValidate(mContext, tripValidateResult, mUserId);
                            startGetOfflineCode(response.getResult());
                        }
                        // A successful reply clears the stored error, which lets the offline path
                        // work again while the network is down.
                        RideCodeDataHelper.saveValidateErr(mContext,null, mUserId);
                        //保存
                        RideCodeDataHelper.saveValidate(mContext,response.getResult(), mUserId,response.getResult().isNeedRefresh());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    // preValidate errors pass isFromTrip false, so codes 9999, 0010 and 0006 show
                    // the request-failed dialog instead of retrying. A non-ApiException gets an
                    // empty code, which handError neither stores nor retries; it ends in the fail
                    // state plus a toast unless the base consumer already handled it.
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);

                        Logger.e("STIG","changzhou->startRefreshQrCode-->BaseApiErrorConsumer");
                        Map<String, String> logMap = new HashMap<String, String>();
                        logMap.put("userId", mUserId);
                        logMap.put("failDate", TimeUtil.getCurrDate());
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException)throwable;
                            logMap.put("failMsg", exception.getCode() + " " + throwable.getMessage());
                            Logger.w("STIG","QrCodePresenter", "startRefreshQrCode", exception.getCode() + " " + throwable.getMessage());
                            handError(exception.getCode(), throwable.getMessage(), handled, false);
                        } else {
                            logMap.put("failMsg", throwable.getMessage());
                            Logger.w("STIG","QrCodePresenter", "startRefreshQrCode", throwable.getMessage());
                            handError("", throwable.getMessage(), handled, false);
                        }
                        // Every preValidate failure is traced with user id, date and message.
                        TraceManager.getInstance().onEvent("prevalidate_fail", logMap);
                    }
                });
        addDisposable(mRideCodeDisposable);
    }

    /**
     * 通过userId请求tripValidate接口，
     */
    private void startTriValidate(final ValidateResult validateResult) {
        // Disposes any earlier tripValidate call before this step starts.
        removeDisposable(mTripValidateDisposable);
        // tripValidate is called only with a network and while the trip step has not failed;
        // otherwise the offline code is requested at once.
        if (!(!NetUtil.isConnected(mContext) || mRequestFailureTrip)) {
            LogUtils.d("STIG->QrCodeFragmentPresenter---startTriValidate---有网络");
            QrCodeUtil.getInstance().checkNeedSynValidate(mContext);
            //有网络的时候，走一次tripValidate接口，根据tripValidate接口有效时间判断，是否需要走该接口
            TripValidateResult tripValidate = RideCodeDataHelper.getTripValidate(mContext, mUserId);
            long tripValidateTime = RideCodeDataHelper.getTripValidateTime(mContext, mUserId);
            // Validity defaults to 300000 ms; a stored duration in minutes overrides it, so a
            // duration of 10 gives 600000.
            long durationTime = mTripValidateDuration * 60 * 1000;
            if (tripValidate != null && tripValidate.getDuration() != 0) {
                durationTime = tripValidate.getDuration() * 60 * 1000;
            }
            //上次tripValidate接口是否成功
            if (tripValidate != null && (System.currentTimeMillis() - tripValidateTime < durationTime) && tripValidate.isTripValidateRes()) {
                Logger.d("STIG--->Ride","开始请求脱机码...");

                //直接请求离线码
                startGetOfflineCode(validateResult);
            } else {
                // Arms the 3-second timeout before the call; the success handler and handError
                // both remove it, and if it fires first the pass restarts with mRequestFailureTrip
                // set.
                mRequestHandler.postDelayed(mRequestRunnableTrip, mRequestFailureTime * 1000);

                //走tripValidate接口
                mTripValidateDisposable = RideCodeApi.tripValidate(mServiceId,"1")
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseApiResultConsumer<BaseResponse<TripValidateResult>>() {
                            @Override
                            protected void handleResult(BaseResponse<TripValidateResult> response) throws Exception{
                                super.handleResult(response);
                                // The reply arrived in time, so the timeout must not restart the
                                // pass.
                                mRequestHandler.removeCallbacks(mRequestRunnableTrip);
                                // A reply that is not successful goes to handError as a trip
                                // error, so codes 9999, 0010 and 0006 lead to one retry through
                                // the offline code.
                                if (!response.isSuccessfull()) {
                                    handError(response.getErrcode(), response.getErrmsg(), false,true);
                                    return;
                                }
                                // A negative result fetches no code and shows the fail state. It is
                                // still saved below, but isTripValidateRes false keeps the next pass
                                // calling tripValidate again.
                                if (response.getResult().isTripValidateRes()) {
                                    //tripValidate通过，请求离线码
                                    Logger.d("STIG--->Ride","开始请求脱机码...");
                                    startGetOfflineCode(validateResult);
                                } else {
                                    showLoadQrCodeFail("");
                                }
                                RideCodeDataHelper.saveTripValidate(mContext, response.getResult(), mUserId);
                            }
                        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            // A non-ApiException is reported as 9999, which handError treats as a
                            // trip failure worth one retry; preValidate passes an empty code in
                            // the same case.
                            @Override
                            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                                super.handleError(throwable, handled);
                                Map<String, String> logMap = new HashMap<String, String>();
                                logMap.put("userId", mUserId);
                                logMap.put("failDate", TimeUtil.getCurrDate());
                                if (throwable instanceof ApiException) {
                                    ApiException exception = (ApiException)throwable;
                                    logMap.put("failMsg", exception.getCode() + " " + throwable.getMessage());
                                    Logger.w("STIG","QrCodePresenter", "startTriValidate", exception.getCode() + " " + throwable.getMessage());
                                    handError(exception.getCode(), throwable.getMessage(), handled,true);
                                } else {
                                    logMap.put("failMsg", throwable.getMessage());
                                    Logger.w("STIG","QrCodePresenter", "startTriValidate", throwable.getMessage());
                                    handError("9999", throwable.getMessage(), handled,true);
                                }
                                TraceManager.getInstance().onEvent("tripvalidate_fail", logMap);
                            }
                        });
            }
        } else {
            // Reached without a network or after a trip timeout: the cached or built validate
            // result goes straight to the SDK.
            LogUtils.d("STIG->QrCodeFragmentPresenter---startTriValidate---无网络");
            startGetOfflineCode(validateResult);
        }

        addDisposable(mTripValidateDisposable);
    }

    /**
     * Treats the cached result as valid when it has a non-zero refreshTime and charge sequences,
     * and was saved no longer ago than its duration in hours. Example: duration 2 gives 2 × 3600 ×
     * 1000 = 7200000 ms, so a result saved 7199000 ms ago is valid and one saved 7201000 ms ago is
     * not.
     */
    private boolean checkValidate(ValidateResult result) {
        //check之前是否有有效码
        if (result != null && result.getRefreshTime() != 0 && result.getChargeSequences() != null) {
            long validateTime = RideCodeDataHelper.getValidateTime(mContext, mUserId);
            //校验是否有效
            Logger.e("STIG","validateResult.getDuration()="+result.getDuration());
            long du =  (System.currentTimeMillis() -validateTime);
            long dul = (long)(result.getDuration()*60.0*60.0*1000.0);
            Logger.e("STIG","----du="+du+" dul="+dul);
            //有效码
            if (du <= dul) {
                return true;
            } else {
                return false;
            }
        }
        //无有效码
        return false;
    }

    /**
     * 退出页面/切换用户等情况停止刷新预校验接口
     */
    private void stopRefreshQrCode() {
            // Disposes the pass chain, the pending image generation and the tripValidate call, and
            // cancels the tripValidate timeout.
            removeDisposable(mRideCodeDisposable);
            removeDisposable(mBmpDisposable);
            removeDisposable(mTripValidateDisposable);
            mRequestHandler.removeCallbacks(mRequestRunnableTrip);
    }

    /**
     * 二维码请求错误处理
     * @param errcode
     * @param errmsg
     * @param handled
     * @param isFromTrip
     */
    private void handError(final String errcode, final String errmsg, boolean handled, boolean isFromTrip) {
        Logger.e("STIG", "===========handError:code-->" + errcode);
        if (getView() == null) {
            return;
        }

        // Any error ends the pending tripValidate timeout.
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
        //9999，0010，0006请离线码接口
        if (!mRequestFailureTrip && ("9999".equals(errcode) || "0010".equals(errcode) || "0006".equals(errcode))) {
            if (isFromTrip) {
                // The restarted pass goes straight to the offline code when the cached validate
                // result is still valid; if it has expired by then, the restarted pass calls
                // preValidate instead.
                mRequestFailureTrip = true;
                startRefreshQrCode(0);
                return;
            }

            getView().showAlertDialog(
                    mContext.getResources().getString(R.string.ride_dialog_tips),
                    mContext.getResources().getString(R.string.ride_request_fail),
                    new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                            }
                        }
                    }
            );
            showLoadQrCodeFail("");
            return;
        }

        // startRefreshQrCode reads the stored error back when the network is down; an empty code
        // or 99999 is never stored, so neither blocks the offline path.
        if (!TextUtils.isEmpty(errcode) && !"99999".equals(errcode)) {
            RideCodeDataHelper.saveValidateErr(mContext,new ApiException(errcode, errmsg), mUserId);
        }

        // Every path below starts from the fail state, which has already stopped the chain.
        showLoadQrCodeFail("");

        //业务异常的弹窗需要
        if ("99999".equals(errcode)) {
            getView().showAlertDialog(
                    mContext.getResources().getString(R.string.ride_dialog_tips), 
                    errmsg,
                    new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                            }
                        }
                    }
            );

            return;
        }

        //后台不弹业务异常问题
        if (handled) {
            return;
        }

        if ("1188".equals(errcode)) {//支付方式设置弹窗
            // Each array supplies the dialog's button labels; in every dialog here, index 1 is the
            // button that navigates.
            String[] actions = mContext.getResources().getStringArray(R.array.ride_dialog_set_payway);
            getView().showAlertDialog(
                    null, 
                    errmsg, 
                    actions,
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl("BWTPaymentManagement").navigation(mContext);
                            }
                        }
                    }
                );
        } else if ("1111".equals(errcode)) {//未绑定钱包，弹充值弹窗，展示余额（按次充值）
            String[] actions = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
            getView().showAlertDialog(
                    null, 
                    errmsg, 
                    actions,
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                            }
                        }
                    }
            );
        } else if ("1112".equals(errcode)) {//未绑定银行卡，弹充值弹窗，展示余额（按次充值）
            String[] actions = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
            getView().showAlertDialog(
                    null, 
                    errmsg, 
                    actions,
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(mContext);
                            }
                        }
                    }
            );
        } else if ("1110".equals(errcode)) {//已绑定钱包，未绑定银行卡，弹绑卡弹窗，展示余额（余额充值）
            String[] actions = mContext.getResources().getStringArray(R.array.ride_dialog_bindcard);
            getView().showAlertDialog(
                    null, 
                    errmsg, 
                    actions,
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (which == 1) {
                                // Adding a bank card needs real-name authentication, so a user
                                // without it is sent to the real-name page first.
                                if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
                                    Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(mContext,3331);
                                }else {
                                    Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext,3333);
                                }
                            }
                        }
                    }
            );
        } else if ("1102".equals(errcode)) {//钱包余额不足或者钱包账户状态不支持消费，按次，前往充值（按次充值）
            // The 1102 dialog depends on which modules exist: with neither, a plain confirm
            // dialog; with both, the view's recharge dialog; with only one, a link to that
            // module's recharge page.
            if(mHasCardModule == false && mHasMoneyModule == false){
                if(getView() != null){
                        getView().showAlertDialog(null,
                                errmsg,
                                new String[]{mContext.getResources().getString(R.string.bwt_confirm)},
                                new BaseView.OnAlertDialogCallback(){
                                    @Override
                                    public void onClick(Context context, int which) {

                                    }
                                });
                }
            }else if(mHasCardModule && mHasMoneyModule){
                getView().showRechargeDialog(errmsg);
            }else if(mHasMoneyModule){
                String[] actions = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
                getView().showAlertDialog(
                        null,
                        errmsg,
                        actions,
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context context, int which) {
                                if (which == 1) {
                                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                                }
                            }
                        }
                );
            }else{
                String[] actions = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
                getView().showAlertDialog(
                        null,
                        errmsg,
                        actions,
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context context, int which) {
                                if (which == 1) {
                                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(mContext);
                                }
                            }
                        }
                );
            }
        } else if ("1103".equals(errcode) || "1104".equals(errcode) || "1113".equals(errcode)){//按次账户钱包钱包状态不支持消费，或者银行卡状态不支持消费，或者按次最大欠费，前往行程（包月/按次）
            getView().showAlertDialog(
                    null,
                    errmsg,
                    new String[]{mContext.getResources().getString(R.string.bwt_cancel), mContext.getResources().getString(R.string.bwt_confirm)},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl(IAppBaseConfig.MINE_MYTRIP_VIEW_URL).navigation(mContext);
                            }
                        }
                    }
            );
        } else {
            // Codes with no dialog of their own set the fail state again and show the server
            // message as a toast.
            showLoadQrCodeFail("");
            getView().toastMessage(errmsg);
        }
    }

    /**
     * Turns an offline code into a bitmap on an io thread and shows it on the main thread. Each
     * success stores the display time and schedules the next pass after the code's refresh time.
     * Each failure shrinks mCodeSize and shows the fail state, so the next manual refresh tries a
     * smaller image.
     */
    private void generateQrCode(final QrCodeResult result) {
        LogUtils.e("STIG----QrCodeFragmentPresenter----generateQrCode");
        removeDisposable(mBmpDisposable);
        mBmpDisposable = Observable.create(new ObservableOnSubscribe<QrCodeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<QrCodeInfo> e) throws Exception {
                // Stays the placeholder when the result has no charge sequences.
                String payway = "----";
                QrCodeResult.ChargeSequences chargeSequences = result.getChargeSequences();
                if (chargeSequences != null) {
                    if (!TextUtils.isEmpty(chargeSequences.getCharge_name())) {
                        payway = chargeSequences.getCharge_name();
                    } else {
                        payway = mContext.getResources().getString(R.string.ride_paytype_zhineng);
                    }
                }

                QrCodeInfo qrCodeInfo = new QrCodeInfo();
                qrCodeInfo.qrcode = result.getQrcode_data();
                qrCodeInfo.logoUrl = result.getIcon_url();
                qrCodeInfo.payway = payway;
                qrCodeInfo.inOrOutNotice = result.getInorout_notice();
                qrCodeInfo.refreshTime = result.getRefresh_time();
                // An empty code string produces no image, and the resulting QrCodeInfo without a
                // bitmap is handled as a failure below.
                if (!TextUtils.isEmpty(qrCodeInfo.qrcode)) {
                    // Only the latest image stays on disk: the previous one is deleted before a
                    // new name is chosen.
                    if (!TextUtils.isEmpty(mQrCodeFilePath)) {
                        File delFile = new File(mQrCodeFilePath);
                        if (delFile.exists()) {
                            delFile.delete();
                        }
                    }

                    // getFileStreamPath resolves inside the app's private files directory; the
                    // timestamp prefix gives each image a distinct name.
                    mQrCodeFilePath = mContext.getFileStreamPath(System.currentTimeMillis() + CACHE_QR_CODE_FILE_NAME).getPath();
                    Logger.d("Ride","filePath = " + mQrCodeFilePath);

                    File file = new File(mQrCodeFilePath);

                    // Writes a square image of mCodeSize pixels to the path; the returned string
                    // is "true" on success and is otherwise kept as the failure message.
                    String qrImageWithMsg = QrCodeUtils.saveQrCodeImage(qrCodeInfo.qrcode, mCodeSize,mCodeSize,null , mQrCodeFilePath, "M");
                    Logger.d("Ride","二维码创建：" + qrImageWithMsg);
                    //通过生成二维码图片工具创建二维码图片
                    if("true".equals(qrImageWithMsg)){
                        // decodeFile returns null when the image can't be decoded, which again
                        // counts as a failure below.
                        Bitmap bitmap = BitmapFactory.decodeFile(mQrCodeFilePath);
                        qrCodeInfo.bitmap = bitmap;
                    }else{
                        Logger.i("i", RideCodeActivity.class.getName(),"generateQrCode","二维码图片生成失败："+qrImageWithMsg);
                        qrCodeInfo.msg = qrImageWithMsg;
                    }
                }

                // Exactly one item is emitted, so the consumer runs once per call.
                e.onNext(qrCodeInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QrCodeInfo>() {
                    @Override
                    public void accept(QrCodeInfo qrCodeInfo) throws Exception {
                        if (getView() == null) {
                            return;
                        }

                        if (qrCodeInfo.bitmap != null) { //生成二维码
                            // Only a shown code updates mLastRefreshTime, which startAutoRefresh
                            // uses to work out its delay.
                            mLastRefreshTime = System.currentTimeMillis();
                            getView().loadQrCodeSuccess(qrCodeInfo.bitmap);
                            getView().setQrCodeDescText(qrCodeInfo.inOrOutNotice);
                            getView().showLogo(View.VISIBLE, !TextUtils.isEmpty(qrCodeInfo.logoUrl) ? Uri.parse(qrCodeInfo.logoUrl) : null);
                            //更新下次刷新时间
                            if (qrCodeInfo.refreshTime > 0 ) {
                                // Only a positive refresh time replaces the interval; for example
                                // 45 becomes 45000 ms, while 0 keeps the previous value.
                                long refreshTime = qrCodeInfo.refreshTime * 1000L;//秒转毫秒
                                if(refreshTime != mAutomaticRefreshTimeInterval){
                                    Logger.d("Ride","time = " + refreshTime +", autoRefreshTime = " + mAutomaticRefreshTimeInterval);
                                    Logger.d("Ride","refresh time changed...");
                                }

                                mAutomaticRefreshTimeInterval = refreshTime;
                            }

                            // Past the 3-minute window the screen settings return to normal, but
                            // both branches schedule the next pass after the same interval.
                            if (System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL) {
                                mIsAutoRefreshOpen = false;
                                getView().turnOffKeepScreenOn();
                                getView().requestRecoverScreenBrightness();
                                startRefreshQrCode(mAutomaticRefreshTimeInterval);
                            } else {
                                startRefreshQrCode(mAutomaticRefreshTimeInterval);
                            }
                        } else {
                            // Starting from 300, the apology dialog appears from the third failure
                            // on, once the size has reached 200 or less.
                            if (mCodeSize <= 200) {
                                getView().showAlertDialog(
                                        mContext.getString(R.string.ride_sorry),
                                        mContext.getString(R.string.ride_create_qrcode_fail),
                                        null,
                                        null);
                            }

                            // At 150 the size is set back to 200 and then reduced to 150 again, so
                            // it never drops below 150; this case is also traced as a final
                            // failure.
                            if (mCodeSize < 200) {
                                mCodeSize = 200;
                                Map<String, String> logMap = new HashMap<String, String>();
                                logMap.put("failMsg", qrCodeInfo.msg + "-finally fail.");
                                TraceManager.getInstance().onEvent("create_code_fail", logMap);
                            }

                                mCodeSize = mCodeSize - 50;//每次失败减50
                            showLoadQrCodeFail("");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors thrown inside the emitter, such as while writing the image, show
                        // the fail state with the exception message.
                        if (getView() == null) {
                            return;
                        }

                        showLoadQrCodeFail(throwable.getMessage());
                    }
                });
        addDisposable(mBmpDisposable);
    }

    /**
     * 请求离线码
     * @param
     */
    private void startGetOfflineCode(final ValidateResult validateResult) {
        // Asks the travel SDK for an offline code with the current user id and the card id and
        // service scope held by RideCodeManager; the validate result only supplies display data
        // for the code.
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.userId = mUserId;
        requestInfo.cardId = RideCodeManager.getCardId();
        requestInfo.serviceScope = RideCodeManager.getServiceId();
        BwtTravelSdk.getInstance().getQrCode(requestInfo, new OnGetQrCodeCallBack() {
            @Override
            public void onSuccess(com.torderix.draneria.entity.QrCodeResult result) {
                Logger.d("stig--->rideCode","startGetOfflineCode-->success");

                QrCodeResult qrCodeResult = new QrCodeResult();
                int balance;
                try {
                    // Balance and times arrive as strings; an empty or non-numeric value becomes
                    // 0.
                    balance = !TextUtils.isEmpty(validateResult.getBalance()) ? Integer.parseInt(validateResult.getBalance()) : 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    balance = 0;
                }
                qrCodeResult.setBalance(balance);
                int times;
                try {
                    times = !TextUtils.isEmpty(validateResult.getTimes()) ? Integer.parseInt(validateResult.getTimes()) : 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    times = 0;
                }
                qrCodeResult.setTimes(times);

                // Charge sequences are copied field by field into the QrCodeResult type; without
                // them an empty object is set.
                QrCodeResult.ChargeSequences chargeSequences = new QrCodeResult.ChargeSequences();
                if (validateResult.getChargeSequences() != null) {
                    chargeSequences.setAccount_id(validateResult.getChargeSequences().getAccountId());
                    chargeSequences.setCharge_name(validateResult.getChargeSequences().getChargeName());
                    chargeSequences.setCharge_type(validateResult.getChargeSequences().getChargeType());
                }

                qrCodeResult.setChargeSequences(chargeSequences);
                qrCodeResult.setIcon_url(validateResult.getIconUrl());
                qrCodeResult.setPay_type(validateResult.getPayType());
                // The code refreshes after the smaller of the SDK expiry and the validate refresh
                // time: expiresIn 60 with refreshTime 30 gives 30, expiresIn 20 with refreshTime
                // 30 gives 20. A validate refresh time of 0 gives 0, which generateQrCode ignores
                // when it updates the interval.
                qrCodeResult.setRefresh_time(result.getExpiresIn());
                if(validateResult.getRefreshTime() < result.getExpiresIn()){
                    qrCodeResult.setRefresh_time(validateResult.getRefreshTime());
                }
                String notice = mContext.getResources().getString(R.string.ride_in_or_our_notice);
                // The notice is formatted with the refresh time only when it contains a format
                // marker; otherwise it is used as it is.
                if(notice.contains("%")){
                    qrCodeResult.setInorout_notice(String.format(notice,""+qrCodeResult.getRefresh_time()));
                }else{
                    qrCodeResult.setInorout_notice(notice);
                }
                qrCodeResult.setQrcode_data(result.getQrcodeData());
                // Without a view nothing is drawn, and the chain ends here.
                if (getView() == null) {
                    return;
                }

                generateQrCode(qrCodeResult);
            }

            // Traces the failure. Without a network, checkNetwork shows its own dialog and fail
            // state; otherwise the SDK code is turned into a message.
            @Override
            public void onFail(String code, String errMsg) {
                Logger.w("stig--->rideCode","QrCodePresenter", "startGetOfflineCode", code + " " + errMsg + "  -->Fail");
                //诊断需要的埋点
                Map<String, String> logMap = new HashMap<String, String>();
                logMap.put("userId", mUserId);
                logMap.put("failDate", TimeUtil.getCurrDate());
                logMap.put("failMsg", code + " " + errMsg);
                TraceManager.getInstance().onEvent("offlineqrcode_fail", logMap);

                if (!checkNetwork()) {
                    return;
                }
                handleQrCodeErr(code);
            }
        });
    }

    /**
     * Maps an SDK error code to a message, with the unknown-error text for codes not listed. On
     * the main thread it then shows the view's report dialog for that code and the fail state with
     * the message. Code 10006 also clears the SDK cache before its retry message.
     */
    private void handleQrCodeErr(final String code) {
        if (getView() == null) {
            return;
        }

        String msg = mContext.getResources().getString(R.string.ride_sdk_err_unkown);
        switch (code) {
            case "50001":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_clockfail);
                break;
            case "20001":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_createqrcodefail);
                break;
            case "30001":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_getcityfail);
                break;
            case "10003":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_illegalrequest);
                break;
            case "10005":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_initfail);
                break;
            case "10001":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_nonetwork);
                break;
            case "10004":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_parametererr);
                break;
            case "40001":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_rulefail);
                break;
            case "10006":
                BwtTravelSdk.getInstance().clearCache();
                msg = mContext.getResources().getString(R.string.ride_request_fail_and_retry);
                break;
            case "10002":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_servererr);
                break;
            case "10007":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_usernotfound);
                break;
        }

        final String toastMsg = msg;
        // Posted to the main thread so that the view is touched there, whichever thread calls this
        // method.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getView().showReportDialog(code);
                showLoadQrCodeFail(toastMsg);
            }
        });
    }

    /**
     * Ends the refresh chain and shows the fail image with the message. mIsFail is set before the
     * view check, so clickRefresh waives its throttle even when no view is attached.
     */
    private void showLoadQrCodeFail(String message) {
        mIsFail = true;
        if (getView() == null) {
            return;
        }

        getView().showLogo(View.GONE,null);
        getView().loadQrCodeFail(R.mipmap.ride_qrcode_fail, message);
        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
    }

    /**
     * 判断网络，没网弹窗提示并显示加载失败，有网继续
     *
     * @return true 有网
     */
    private boolean checkNetwork() {
        if (NetUtil.isConnected(mContext)) {
            return true;
        }

        // The dialog and fail state are posted to the main thread; the caller only gets false and
        // stops.
        if (getView() != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getView().dismissDialog();
                    getView().showAlertDialog(
                            mContext.getResources().getString(R.string.ride_dialog_tips),
                            mContext.getResources().getString(R.string.ride_request_fail_no_net),
                            new CharSequence[]{mContext.getResources().getString(R.string.bwt_confirm)},
                            new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int which) {

                                }
                            });
                    showLoadQrCodeFail("");
                }
            });
        }
        return false;
    }

    /**
     * Push type 1 opens a new refresh window and refreshes the code at once; types 0 and 1 both
     * reload today's trips; other types are ignored. EventBus delivers it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(PushEvent event) {
        LogUtils.d("STIG", "receive ride push event，type = " + event.type);
        if (event.type == 1) {
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);
        }

        if (event.type == 0 || event.type == 1) {
            getTripInfo();
        }
    }

    /**
     *push广告
     * eventbus 通知
     *     msg.key = "PushAdEvent";
     *     msg.content =  jsonObject.toString();
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePushAd(CommBizEvent event) {
        if(null==event){
            return;
        }
        // This method and onEventComm both receive every CommBizEvent, and each acts only on its
        // own key.
        if ("PushAdEvent".equals(event.key)) {
            // The code refreshes for every ad push, before and whatever its content.
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);

            String content = event.content;
            // An empty content ends here, with the refresh already started.
            if(TextUtils.isEmpty(content)){
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(content);

                JSONObject jsonObjectCustomInfo = null;
                // customInfo is a JSON string nested inside the message; when it is absent or
                // can't be parsed, no ad is shown, even if content has text.
                if (jsonObject.has("customInfo")) {
                    try {
                        String customInfo = jsonObject.getString("customInfo");
                        jsonObjectCustomInfo = new JSONObject(customInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                String showText = null;
                if (jsonObject.has("content")) {
                    showText = jsonObject.getString("content");
                }

                if (jsonObjectCustomInfo == null) {
                    return;
                }


                // in_out defaults to 0, so a missing flag opens the in-station ad; any other value
                // opens the out-station ad.
                int flag = 0;

                if (jsonObjectCustomInfo.has("in_out")) {
                    flag = jsonObjectCustomInfo.getInt("in_out");
                }

                String trip_no = null;

                if (jsonObjectCustomInfo.has("trip_no")) {
                    trip_no = jsonObjectCustomInfo.getString("trip_no");
                }
                String station_id = null;

                if (jsonObjectCustomInfo.has("station_id")) {
                    station_id = jsonObjectCustomInfo.getString("station_id");
                }

                String city_id = null;
                if (jsonObjectCustomInfo.has("city_id")) {
                    city_id = jsonObjectCustomInfo.getString("city_id");
                }
                String station_no = null;
                if (jsonObjectCustomInfo.has("station_no")) {
                    station_no = jsonObjectCustomInfo.getString("station_no");
                }

                RouteInfo routeInfo = null;
                if (flag == 0) {//入站广告
                    routeInfo = Router.getInstance().buildWithName("BWTInStationADPush");
                } else {//出站广告
                    routeInfo = Router.getInstance().buildWithName("BWTOutStationADPush");
                }
                // The ad is shown only when the named route maps to an activity class.
                if (routeInfo.getRouteClass() == null || TextUtils.isEmpty(routeInfo.getRouteClass().activityClass)) {
                    return;
                }
                try {
                    Uri uri = routeInfo.getUri();
                    String urlPrama = uri.toString();
                    // The target address is the part of the route URI after its first '='; without
                    // one, indexOf gives -1 and the whole URI is used. The result is then
                    // URL-decoded.
                    int index = urlPrama.indexOf("=");
                    String url = urlPrama.substring(index + 1, urlPrama.length());
                    url = URLDecoder.decode(url);

                    // Fields missing from the push appear as the text null, because string
                    // concatenation writes a null reference that way.
                    url = url + "?content=" + showText + "&in_out=" + flag + "&trip_no=" + trip_no + "&station_id=" + station_id
                            + "&station_no=" + station_no + "&city_id=" + city_id
                            + "&application_type=" + RideCodeManager.getApplicationType();
                    Router.getInstance().
                            buildWithUrl("msx://m.torderix.com/webview")
                            .withString("url", url)
                            .withString("hidenavigationbar","1")
                            .navigation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch (JSONException exe){
                exe.printStackTrace();
            }
        }
    }

    /***
     * 屏幕截图通知
     * EventBus 通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComm(CommBizEvent commBizEvent) {
        // On a screenshot while a logged-in user sees the code, shows one warning dialog and
        // restarts the chain with a 1000 ms delay, so a new code is fetched.
        if ("ScreenShot".equals(commBizEvent.key)) {//截屏通知
            if (mScreenShotDialog) {
                return;
            }

            if (!mUserVisible) {
                return;
            }

            if(!UserManager.getInstance(mContext).isLogin()){
                return;
            }

            // Set before the dialog opens and cleared by its button; screenshots in between show
            // no second dialog and also skip the restart.
            mScreenShotDialog = true;
            getView().showAlertDialog(
                    mContext.getString(R.string.ride_screen_shot_title),
                    mContext.getString(R.string.ride_screen_shot_desc),
                    new CharSequence[]{mContext.getString(R.string.ride_confirm)},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            mScreenShotDialog = false;
                        }
                    }
            );

            // Stopping first cancels any pending pass and image before the delayed restart.
            stopRefreshQrCode();

            startRefreshQrCode(1000);
        }
    }

    /**
     * 控制子布局的显示
     *
     * @param
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefresh(UserInfoRefreshEvent event) {
        // A change in user data re-checks login and authentication, which starts or stops
        // refreshing.
        updateUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStateChange(DeviceStateChangeEvent event){
        // Only network changes matter: the warning shows while the network state is OFF and hides
        // on any other state.
        if(event.getStateType() == DeviceStateChangeEvent.StateType.NETWORK){
            getView().showNetWarning(event.getState() == DeviceStateChangeEvent.State.OFF);
        }
    }

    /**
     * Re-reads the user id, derives mUserStatus from login and real-name state, then applies it.
     * mUserStatus starts at -1, which refreshByUserStatus ignores, but this method always sets it
     * first.
     */
    private void updateUserStatus(){
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();

        if (!UserManager.getInstance(mContext).isLogin()) {
            this.mUserStatus = STATUS_UNLOGIN;//未登录
        } else if (!UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            this.mUserStatus = STATUS_UNAUTHID;//未实名认证
        } else {
            this.mUserStatus = STATUS_AUTHID;//已实名认证
        }

        refreshByUserStatus();
    }

    /**
     * Both unauthenticated states hide the code, show the guide dialog, stop refreshing and hide
     * trips; the authenticated state closes any dialog, starts auto refresh and loads today's
     * trips.
     */
    private void refreshByUserStatus(){
        switch (mUserStatus){

            case STATUS_UNLOGIN:
            case STATUS_UNAUTHID:

                getView().showQrCodeLayout(false);
                getView().showGuideDialog();
                stopRefreshQrCode();
                getView().showTripViewLayout(false, null);

                break;
            case STATUS_AUTHID:
                getView().dismissDialog();

                startAutoRefresh();
                getTripInfo();
                break;
        }
    }

    /**
     * If reading external storage is not granted, shows an explanation dialog whose button asks
     * the view for its permission alert.
     */
    private void checkPerms() {
        if(PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            getView().showAlertDialog(
                    mContext.getString(R.string.ride_dialog_tips),
                    mContext.getString(R.string.ride_permission_desc),
                    new CharSequence[]{mContext.getString(R.string.ride_confirm)},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            getView().showPermissionAlert();
                        }
                    }
            );
        }
    }

    /**
     * Shows the view's NFC warning when the device has an NFC adapter and it is enabled; without
     * NFC service or adapter, nothing is shown.
     */
    private void checkNFC(){
        NfcManager manager = (NfcManager) mContext.getSystemService(Context.NFC_SERVICE);
        if(manager != null){
            NfcAdapter adapter = manager.getDefaultAdapter();
            if(adapter != null){
                //是否开启
                if (adapter.isEnabled()) {
                    //做弹框提示用户关闭NFC
                    getView().showNFCWarningDialog();
                }
            }
        }
    }

    /**
     * Needs login and real-name authentication, or else hides the trip view. The request runs on
     * an AsyncTask background thread, and the raw response string, or null when the request
     * throws, goes to showTripViewLayout on the main thread.
     */
    private void getTripInfo() {
        LogUtils.e("stig----QrCodeFragmentPresenter----getTrip（获取今日行程）");
        if (!UserManager.getInstance(mContext).isLogin()
                || !UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            getView().showTripViewLayout(false, null);
            return;
        }

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    String strResult = WebServiceUtils.get(IAppBaseConfig.HTML_USERTRIP_BY_USERID_URL);
                    // An empty response yields null, which onPostExecute passes to the view.
                    if(TextUtils.isEmpty(strResult)) {
                        return null;
                    }
                    return strResult;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object strResult) {
                super.onPostExecute(strResult);
                getView().showTripViewLayout(true, strResult);
            }
        }.execute();
    }

    /**
     * Carries one code's display data, and either its bitmap or its failure message, from the io
     * thread to the main-thread consumer in generateQrCode; refreshTime is in seconds.
     */
    static class QrCodeInfo{
        public Bitmap bitmap;
        public String qrcode;
        public String logoUrl;
        public String payway;
        public String inOrOutNotice;
        public int refreshTime;
        public String msg;
    }
}

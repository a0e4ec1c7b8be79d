/*
 * Drives the ride QR code screen: it decides when a code is due, checks that the rider may travel,
 * gets code data from the offline code SDK, draws it into a bitmap and schedules the next refresh.
 * One refresh runs as a chain: startRefreshQrCode uses a cached validate result while it is still
 * within its duration, or else calls preValidate. startTriValidate may then check the trip under a
 * 3-second watchdog, startGetOfflineCode asks the SDK for the code, and generateQrCode draws it
 * and schedules the next round. Failures end in handError, handleQrCodeErr or showLoadQrCodeFail,
 * which show the fail state and cancel pending work. The constructor registers with EventBus and
 * detachView unregisters, and push and screenshot events restart the chain.
 */
package com.torderix.metro.ridecodebysdk.business.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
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
import com.torderix.metro.ridecodebysdk.RideCodeConstants;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.api.RideCodeApi;
import com.torderix.metro.ridecodebysdk.business_v2.changzhou.RideCodeActivity;
import com.torderix.metro.ridecodebysdk.data.RideCodeDataHelper;
import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.newsdk.qrcode.BwtTravelSdk;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;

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

/**
 * Presenter for the ride code fragment; getView() can be null after the view detaches, so most
 * view calls below are guarded before use.
 */
public class QrCodeFragmentPresenter extends RideCodeFragmentContract.QrCodeFragmentPresenter {

    //上一次手动刷新时间
    private long mLastClickRefreshTime;
    //刷新频率
    private long mAutomaticRefreshTimeInterval = 30 * 1000;
    //上一次刷新时间
    private long mLastRefreshTime;
    //自动刷新开始时间
    private long mAutoRefreshStartTime;
    //手动刷新间隔
    private static final long MANUAL_REFRESH_TIME_INTERVAL = 3000;
    //自动刷新持续时长3分钟
    private static final long AUTOMATIC_REFRESH_TIME_INTERVAL = 3 * 60 * 1000;
    //二维码图片大小，生成失败时逐步减小
    private int mCodeSize = 300;
    // service id
    private String mServiceId;

    private Context mContext;
    private String mUserId;
    private Disposable mSdkAuthDisposable;
    private Disposable mPreValidateDisposable;
    private Disposable mTripValidateDisposable;
    private Disposable mRideCodeDisposable;
    private Disposable mBmpDisposable;
    private Disposable mGetQrCodeDisposable;
    /**
     * Set by the fragment; with mHasCardModule it picks which recharge dialog error code 1102 gets
     * in handError.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;
    //是否允许自动刷新，配合自动刷新时间一起使用
    private boolean mIsAutoRefreshOpen;
    private static final String CACHE_QR_CODE_FILE_NAME = "qr_code.jpg";
    /**
     * Bound to the main looper so work posted from the Rx background thread can touch the view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter; it runs
     * only the tripValidate watchdog below.
     */
    private Handler mRequestHandler = new Handler();
    /**
     * Watchdog for tripValidate: if no answer came within mRequestFailureTime seconds, it sets the
     * bypass flag and restarts the chain at once, so startTriValidate then goes straight to the
     * SDK code.
     */
    private Runnable mRequestRunnableTrip = new Runnable() {
        @Override
        public void run() {
            mRequestFailureTrip = true;
            startRefreshQrCode(0);
        }
    };
    //二维码是否加载失败
    private boolean mIsFail;
    //tripValidate 失败或超时后不再校验，直接生码
    private boolean mRequestFailureTrip = false;
    //tripValidate 请求超时时间（秒）
    private int mRequestFailureTime = 3;
    //tripvalidate请求时间间隔
    private int mTripValidateDuration = 5;

    /**
     * Written in the flatMap on the background thread and read in handleResult on the main thread.
     * It records whether this round went to the network for preValidate (true) or used the cached
     * result (false).
     */
    private boolean mRequest = false;

    public QrCodeFragmentPresenter(Context context) {
        this.mContext = context;
        EventBus.getDefault().register(this);
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        Logger.d("Ride","ride process pid = " + android.os.Process.myPid());
    }

    /**
     * Unregisters from EventBus so push and comm events stop reaching this presenter after the
     * view leaves.
     */
    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setHasMoneyMudule(boolean hasMoney) {
        this.mHasMoneyModule = hasMoney;
    }

    @Override
    public void setHasCardMudule(boolean hasCard) {
        this.mHasCardModule = hasCard;
    }

    /**
     * Clears the failure, bypass and timing state; the interval becomes 180000 / 6 = 30000 ms, and
     * mLastRefreshTime = 0 makes the next visible start refresh with no delay.
     */
    @Override
    public void reset() {
        mRequestFailureTrip = false;
        mIsAutoRefreshOpen = false;
        mIsFail = false;
        mAutomaticRefreshTimeInterval =  AUTOMATIC_REFRESH_TIME_INTERVAL/ 6;
        mLastRefreshTime = 0;
        mLastClickRefreshTime = 0;
    }

    /**
     * Guards against stacking screenshot dialogs; cleared only when the user taps the dialog.
     */
    private boolean mScreenShotDialog = false;

    /**
     * Set only by setUserVisibleHint; startRefreshQrCode drops the request while this is false,
     * and onResume and onPause change screen state only while it is true.
     */
    private boolean mUserVisible = false;

    /**
     * Called when the fragment becomes shown or hidden. Hiding releases screen state; showing also
     * does so, then, for a logged-in user, restarts the refresh window and fetches a code after at
     * most one second.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisible = isVisibleToUser;
        if (!mUserVisible) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
            return;
        } else {
            if (getView() != null) {
                getView().turnOffKeepScreenOn();
                getView().requestRecoverScreenBrightness();
            }
        }
        //判断是否登录
        if (!UserManager.getInstance(mContext).isLogin()){
            return;
        }
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        long now = System.currentTimeMillis();
        // Time left of the current interval. Example: interval 30000 and last refresh 10 s ago
        // gives 20000, which the cap below cuts to 1000; after reset the last refresh is 0, the
        // result is negative and becomes 0.
        long delayTime = mAutomaticRefreshTimeInterval - (now - mLastRefreshTime);
        // A delay above the interval can only come from mLastRefreshTime being later than now, so
        // that case also starts at once.
        if (delayTime < 0 || delayTime > mAutomaticRefreshTimeInterval){
            delayTime = 0;
        }
        // Never waits more than one second on becoming visible, even when the previous code still
        // has time left.
        if (delayTime > 1000){
            delayTime = 1000;
        }
        Logger.d("Ride","onResume, delayTime = "+delayTime);
        mIsAutoRefreshOpen = true;
        mAutoRefreshStartTime = now;
        startRefreshQrCode(delayTime);
    }

    /**
     * Stores the service id, clears the trip-check bypass so the trip is checked again, and shows
     * either the code layout or the logged-out layout. The delay logic matches setUserVisibleHint:
     * at most one second.
     */
    @Override
    public void onResume(String serviceId) {
        this.mServiceId = serviceId;
        mRequestFailureTrip = false;

        if (getView() != null && mUserVisible) {
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
        }

        // Login is read three times here; each branch below asks UserManager again rather than
        // reusing isLogin.
        boolean isLogin = UserManager.getInstance(mContext).isLogin();
        getView().showQrCodeLayout(isLogin);
        //判断是否登录
        if (UserManager.getInstance(mContext).isLogin()){
            mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
            long now = System.currentTimeMillis();
            long delayTime = mAutomaticRefreshTimeInterval - (now - mLastRefreshTime);
            if (delayTime < 0 || delayTime > mAutomaticRefreshTimeInterval){
                delayTime = 0;
            }
            if (delayTime > 1000){
                delayTime = 1000;
            }
            Logger.d("Ride","onResume, delayTime = "+delayTime);
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = now;
            startRefreshQrCode(delayTime);
        }

        // A logged-out user gets no pending refresh, bitmap or trip request left running.
        if (!UserManager.getInstance(mContext).isLogin()){
            stopRefreshQrCode();
        }
    }

    /**
     * Leaves the screen in its normal state and cancels all pending refresh work; onResume starts
     * it again.
     */
    @Override
    public void onPause() {
        if (getView() != null && mUserVisible) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }
        //自动刷新停止
        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
    }

    /**
     * User tap on the code. It refetches when the last attempt failed or the last accepted tap is
     * more than 3000 ms old; a tap 2 s after the previous one only shows a "too many" toast.
     */
    @Override
    public void clickRefresh() {
        if (!UserManager.getInstance(mContext).isLogin()){
            return;
        }
        Logger.d("Ride","-------click refresh---------");
        long nowTime = System.currentTimeMillis();
        if (mIsFail || nowTime - mLastClickRefreshTime > MANUAL_REFRESH_TIME_INTERVAL) {
            initGetQrCodeStatus(mServiceId);
            mLastClickRefreshTime = nowTime;
        } else{
            if (getView() != null) {
                getView().toastMessage(mContext.getString(R.string.ride_operate_too_many));
            }
        }
        if (getView() != null && mUserVisible && getView() != null) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }
    }

    /**
     * Shows the loading placeholder, hides the logo, and starts a new refresh window with an
     * immediate fetch.
     */
    @Override
    public void initGetQrCodeStatus(String serviceId) {
        this.mServiceId = serviceId;
        if (!UserManager.getInstance(mContext).isLogin()){
            return;
        }
        if (getView() != null){
            getView().showLogo(View.GONE, null);
            getView().setQrCodeDescText(mContext.getString(R.string.ride_loading_qrcode));
            getView().loadingQrCode(true, R.mipmap.ride_bg_qrcode_loading);
        }
        mIsAutoRefreshOpen = true;
        mAutoRefreshStartTime = System.currentTimeMillis();
        startRefreshQrCode(0);
    }

    /**
     * Head of the refresh chain: cancels the previous round, waits delayTime ms, then validates
     * and fetches a code. Each successful draw calls this again with the current interval, which
     * keeps the automatic refresh going.
     */
    private void startRefreshQrCode(long delayTime) {
        if (!UserManager.getInstance(mContext).isLogin()){
            return;
        }
        //自动刷新
        if (System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL && getView() != null){
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }
        // Clears the fail flag so a round that started counts as not failed until an error handler
        // sets it again.
        mIsFail = false;
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        // Cancels the previous delayed round so only one chain is pending.
        removeDisposable(mRideCodeDisposable);

        // While hidden no new round is started, and the previous one was cancelled just above.
        if (!mUserVisible){
            return;
        }

        // The just(0) and delay pair only acts as a timer; the flatMap body runs on a background
        // thread after delayTime ms, and results come back on the main thread.
        mRideCodeDisposable = Observable.just(0l)
                .delay(delayTime, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<ValidateResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ValidateResult>> apply(Long aLong) throws Exception {
                        Logger.d("Ride","开始请求二维码...");
                        // Runs from a background thread, so the view change is posted to the main
                        // looper.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    getView().loadingQrCode(false, 0);
                                }
                            }
                        });
                        // Locally saved preValidate result for this user; checkValidate decides
                        // whether it is still inside its duration.
                        final ValidateResult result = RideCodeDataHelper.getValidate(mContext, mUserId);
                        // A fresh cached result is wrapped as a "0000" response without a network
                        // call and marked as not needing refresh, so it is saved back without
                        // renewing its stored time.
                        if (checkValidate(result)) {
                            mRequest = false;
                            return new ObservableSource<BaseResponse<ValidateResult>>() {
                                @Override
                                public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                    BaseResponse<ValidateResult> baseResponse = new BaseResponse<>();
                                    result.setNeedRefresh(false);
                                    baseResponse.setResult(result);
                                    baseResponse.setErrcode("0000");
                                    baseResponse.setErrmsg("");
                                    observer.onNext(baseResponse);
                                }
                            };
                        } else {
                            // With no network and no usable cache, a response with code "99999"
                            // and the no-network message is built here; handError gives that code
                            // its own message dialog.
                            if (!NetUtil.isConnected(mContext)) {
                                return new ObservableSource<BaseResponse<ValidateResult>>() {
                                    @Override
                                    public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                        BaseResponse<ValidateResult> baseResponse = new BaseResponse<>();
                                        baseResponse.setResult(result);
                                        baseResponse.setErrcode("99999");
                                        baseResponse.setErrmsg(mContext.getResources().getString(R.string.ride_request_fail_no_net));
                                        observer.onNext(baseResponse);
                                    }
                                };
                            } else {
                                // mRequest = true tells handleResult that this result came from
                                // the server.
                                mRequest = true;
                                return RideCodeApi.preValidate(mServiceId, "1");
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<ValidateResult> result) throws Exception {
                        super.handleResult(result);
                        if (!mRequest) {
                            startTriValidate(result.getResult());
                        } else {
                            TripValidateResult tripValidateResult = new TripValidateResult();
                            tripValidateResult.setTripValidateRes(true);
                            tripValidateResult.setDuration("5");
                            RideCodeDataHelper.saveTripValidate(mContext, tripValidateResult, mUserId);
                            startGetOfflineCode(result.getResult());
                        }
                        RideCodeDataHelper.saveValidateErr(mContext,null,mUserId);
                        RideCodeDataHelper.saveValidate(mContext, result.getResult(), mUserId, result.getResult().isNeedRefresh());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    // preValidate failures are traced as "prevalidate_fail" with the user id, date
                    // and message; tripValidateFailure is false here, so codes 9999, 0010 and 0006
                    // show the request-failed dialog rather than a bypass retry.
                    @Override
                    protected void handleError(Throwable error, boolean handled) throws Exception {
                        super.handleError(error, handled);
                        Map<String, String> failMap = new HashMap<>();
                        failMap.put("userId", mUserId);
                        failMap.put("failDate", TimeUtil.getCurrDate());

                        if (error instanceof ApiException) {
                            ApiException e = (ApiException) error;
                            failMap.put("failMsg", e.getCode() + " " + error.getMessage());
                            Logger.w("ridecode", "QrCodePresenter", "startRefreshQrCode", e.getCode() + " " + error.getMessage());
                            handError(e.getCode(), error.getMessage(), handled, false);
                        } else {
                            failMap.put("failMsg", error.getMessage());
                            Logger.w("ridecode", "QrCodePresenter", "startRefreshQrCode", error.getMessage());
                            // Errors that are not ApiException pass an empty code, so they go to
                            // the generic branch of handError.
                            handError("", error.getMessage(), handled, false);
                        }
                        TraceManager.getInstance().onEvent("prevalidate_fail", failMap);
                    }
                });
        addDisposable(mRideCodeDisposable);
    }

    /**
     * Optional trip check before the code is fetched. It is skipped when offline, when the bypass
     * flag is set, or when a saved positive result is still within its duration; otherwise
     * tripValidate runs under the watchdog.
     */
    private void startTriValidate(final ValidateResult validateResult) {
        removeDisposable(mTripValidateDisposable);
        if(!NetUtil.isConnected(mContext) || mRequestFailureTrip){
            startGetOfflineCode(validateResult);
        }else{
            QrCodeUtil.getInstance().checkNeedSynValidate(mContext);
            final TripValidateResult tripValidateResult = RideCodeDataHelper.getTripValidate(mContext, mUserId);
            long tripValidateTxTime = RideCodeDataHelper.getTripValidateTime(mContext, mUserId);
            // Durations here are minutes: a saved duration of 10 gives 600000 ms; a saved duration
            // of 0 falls back to mTripValidateDuration (5 gives 300000 ms).
            long tripValidateTime = mTripValidateDuration * 60 * 1000;
            if (tripValidateResult != null && tripValidateResult.getDuration() != 0) {
                tripValidateTime = tripValidateResult.getDuration() * 60 * 1000;
            }
            // The saved result is reused only if it is positive and younger than tripValidateTime,
            // measured from the time stored with it.
            if (tripValidateResult != null && ((System.currentTimeMillis() - tripValidateTxTime) < tripValidateTime) && tripValidateResult.isTripValidateRes()) {
                startGetOfflineCode(validateResult);
            }else {
                // The watchdog is posted before the request; if it fires first, it restarts the
                // chain with the bypass flag set.
                mRequestHandler.postDelayed(mRequestRunnableTrip,mRequestFailureTime * 1000);
                mTripValidateDisposable = RideCodeApi.tripValidate(mServiceId, "1")
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseApiResultConsumer<BaseResponse<TripValidateResult>>() {
                            @Override
                            protected void handleResult(BaseResponse<TripValidateResult> result) throws Exception {
                                super.handleResult(result);
                                // Any answer cancels the watchdog so it cannot start a second
                                // round.
                                mRequestHandler.removeCallbacks(mRequestRunnableTrip);
                                // If the server answers successfully but with a negative trip
                                // result, no code is generated. The result is still saved, and the
                                // fail state is shown.
                                if (result.isSuccessfull()) {
                                    if (result.getResult().isTripValidateRes()) {
                                        startGetOfflineCode(validateResult);
                                    } else {
                                        showLoadQrCodeFail("");
                                    }
                                    RideCodeDataHelper.saveTripValidate(mContext, result.getResult(), mUserId);
                                } else {
                                    // A server answer that is not successful goes to handError as
                                    // a trip failure, so 9999, 0010 or 0006 retries with the
                                    // bypass.
                                    handError(result.getErrcode(), result.getErrmsg(), false, true);
                                }
                            }
                        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable error, boolean handled) throws Exception {
                                super.handleError(error, handled);
                                Map<String, String> failMap = new HashMap<>();
                                failMap.put("userId", mUserId);
                                failMap.put("failDate", TimeUtil.getCurrDate());

                                if (error instanceof ApiException) {
                                    ApiException e = (ApiException) error;
                                    failMap.put("failMsg", e.getCode() + " " + error.getMessage());
                                    Logger.w("ridecode", "QrCodePresenter", "startTriValidate", e.getCode() + " " + error.getMessage());
                                    handError(e.getCode(), error.getMessage(), handled, true);
                                } else {
                                    failMap.put("failMsg", error.getMessage());
                                    Logger.w("ridecode", "QrCodePresenter", "startTriValidate", error.getMessage());
                                    // Non-API errors are passed as "9999", so network-level trip
                                    // failures also retry once without the trip check.
                                    handError("9999", error.getMessage(), handled, true);
                                }
                                TraceManager.getInstance().onEvent("tripvalidate_fail", failMap);
                            }
                        });
            }
        }
        // Registers the trip disposable with the base class; in the branches that skip the request
        // it still holds the value already removed at the top.
        addDisposable(mTripValidateDisposable);
    }

    /**
     * True only if the cached result has a refresh time, charge sequences, and its stored time
     * lies within its duration.
     */
    private boolean checkValidate(ValidateResult result) {
        if (result == null || result.getRefreshTime() == 0 || result.getChargeSequences() == null) {
            return false;
        }
        long validateTime = RideCodeDataHelper.getValidateTime(mContext, mUserId);
        long offset = System.currentTimeMillis() - validateTime;
        // Duration is taken as hours: 24 gives 86400000 ms, and 0.5 gives 1800000 ms.
        long validateDuration = (long) (result.getDuration() * 60d * 60d * 1000d);
        if (offset <= validateDuration) {
            return true;
        }
        return false;
    }

    /**
     * Cancels the pending refresh chain and bitmap generation, and a tripValidate call in flight
     * with its watchdog.
     */
    private void stopRefreshQrCode() {
        removeDisposable(mRideCodeDisposable);
        removeDisposable(mBmpDisposable);
        removeDisposable(mTripValidateDisposable);
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
    }

    /**
     * handled is the error consumer's flag. When it is true, only the fail
     * state is shown and no code-specific dialog follows. tripValidateFailure tells a trip-check
     * failure from a preValidate failure.
     */
    private void handError(String errCode, String errMsg, boolean handled, boolean tripValidateFailure) {
        if (getView() != null) {
            // Any error cancels the watchdog so it cannot restart the chain on top of this
            // handling.
            mRequestHandler.removeCallbacks(mRequestRunnableTrip);
            //tripValidate 失败时跳过校验重新生码
            if (!mRequestFailureTrip
                    && ("9999".equals(errCode) || "0010".equals(errCode) || "0006".equals(errCode))) {
                // A trip failure sets the bypass and refetches at once, so the rider still gets a
                // code without the trip check.
                if (tripValidateFailure) {
                    mRequestFailureTrip = true;
                    startRefreshQrCode(0);
                } else {
                    getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips), mContext.getResources().getString(R.string.ride_request_fail), new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)}, new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int position) {
                            if (position == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                            }
                        }
                    });
                    showLoadQrCodeFail("");
                }
                return;
            }

            // Real server codes are saved as the last validate error; an empty code or the
            // no-network "99999" is not saved.
            if (!TextUtils.isEmpty(errCode) && !"99999".equals(errCode)){
                RideCodeDataHelper.saveValidateErr(mContext,new ApiException(errCode,errMsg), mUserId);
            }
            showLoadQrCodeFail("");
            // The no-network case always shows its message dialog, even when handled is true.
            if ("99999".equals(errCode)){
                getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips),
                        errMsg,
                        new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)},
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context context, int position) {
                                if (position == 1) {
                                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                                }
                            }
                });
            }else {
                if (handled){
                    return;
                }
                // 1111 offers the money recharge page, 1112 the card recharge page, and 1110 the
                // bank card page; a user without real-name auth is sent to real-name auth first.
                if ("1111".equals(errCode)){
                    String[] title = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
                    getView().showAlertDialog(null, errMsg, title, new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int position) {
                            if (position == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                            }
                        }
                    });
                }else if ("1112".equals(errCode)){
                    String[] title = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
                    getView().showAlertDialog(null, errMsg, title, new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int position) {
                            if (position == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(mContext);
                            }
                        }
                    });
                }else if ("1110".equals(errCode)){
                    String[] title = mContext.getResources().getStringArray(R.array.ride_dialog_bindcard);
                    getView().showAlertDialog(null, errMsg, title, new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int position) {
                            if (position == 1) {
                                boolean isRealAuth = UserManager.getInstance(mContext).getUserInfo().isRealNameAuth();
                                if (isRealAuth){
                                    Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(mContext, 3331);
                                }else {
                                    Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext, 3333);
                                }
                            }
                        }
                    });
                }else if ("1102".equals(errCode)){
                    // For 1102 the dialog depends on the modules present: both give the combined
                    // recharge dialog, only one gives that module's page, and none gives just a
                    // toast.
                    if (mHasCardModule || mHasMoneyModule) {
                        if (mHasCardModule && mHasMoneyModule){
                            getView().showRechargeDialog(errMsg);
                        }else if (mHasMoneyModule) {
                            String[] title = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
                            getView().showAlertDialog(null, errMsg, title, new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int position) {
                                    if (position == 1) {
                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                                    }
                                }
                            });
                        } else {
                            String[] title = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
                            getView().showAlertDialog(null, errMsg, title, new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int position) {
                                    if (position == 1) {
                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(mContext);
                                    }
                                }
                            });
                        }
                    }else {
                        if (getView() != null) {
                            getView().toastMessage(mContext.getResources().getString(R.string.ride_sdkqrcode_fail));
                        }
                    }
                }else if ("1103".equals(errCode) || "1104".equals(errCode) || "1113".equals(errCode)){
                    //确认后跳转我的行程
                    getView().showAlertDialog(null, errMsg,
                            new String[]{mContext.getResources().getString(R.string.bwt_cancel),
                                    mContext.getResources().getString(R.string.bwt_confirm)
                            },
                            new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int position) {
                                    if (position == 1) {
                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                                                .withString("title", mContext.getResources().getString(R.string.ride_router_trip))
                                                .withString("url", RideCodeConstants.URL_MY_TRIP)
                                                .navigation(mContext);
                                    }
                                }
                            });
                }else {
                    // Any other code shows the fail state and toasts the server message.
                    showLoadQrCodeFail("");
                    getView().toastMessage(errMsg);
                }
            }
        }
    }

    /**
     * Turns the code data into a bitmap on a background thread through a file in app internal
     * storage, then shows it on the main thread and schedules the next refresh. On a failed draw
     * it shrinks mCodeSize.
     */
    private void generateQrCode(final QrCodeResult result) {
        removeDisposable(mBmpDisposable);

        mBmpDisposable = Observable.create(new ObservableOnSubscribe<QrCodeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<QrCodeInfo> e) throws Exception {
                QrCodeResult.ChargeSequences chargeSequences = result.getChargeSequences();
                // Placeholder shown when the result has no charge sequences; an empty charge name
                // shows the default pay type text instead.
                String paywayText = "----";
                if (chargeSequences != null) {
                    paywayText = TextUtils.isEmpty(chargeSequences.getCharge_name()) ? mContext.getResources().getString(R.string.ride_paytype_zhineng): chargeSequences.getCharge_name();
                }

                QrCodeInfo info = new QrCodeInfo();
                info.qrcode = result.getQrcode_data();
                info.logoUrl = result.getIcon_url();
                info.payway = paywayText;
                info.inOrOutNotice = result.getInorout_notice();
                info.refreshTime = result.getRefresh_time();
                // With empty code data no bitmap is drawn, so the subscriber takes the failure
                // branch.
                if (!TextUtils.isEmpty(info.qrcode)) {
                    String filePath = mContext.getFileStreamPath(CACHE_QR_CODE_FILE_NAME).getPath();
                    Logger.d("Ride","filePath = "+filePath);
                    File file = new File(filePath);
                    // The old image is deleted first so a failed write can't leave the previous
                    // code to be decoded.
                    if (file.exists()) {
                        file.delete();
                    }
                    // Returns the text "true" on success; any other text is kept in msg as the
                    // failure reason for tracing.
                    String createBoolean = QrCodeUtils.saveQrCodeImage(info.qrcode,mCodeSize,mCodeSize,null,filePath, "M");
                    Logger.d("Ride","二维码创建："+createBoolean);
                    if ("true".equals(createBoolean)){
                        info.bitmap = BitmapFactory.decodeFile(filePath);

                    }else {
                        Logger.i("i", RideCodeActivity.class.getName(), "generateQrCode", "二维码图片生成失败："+createBoolean);
                        info.msg = createBoolean;
                    }
                }
                e.onNext(info);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QrCodeInfo>() {
                    @Override
                    public void accept(QrCodeInfo info) throws Exception {
                        if (getView() == null) {
                            return;
                        }
                        // A non-null bitmap is the only success signal; the refresh time and
                        // notice are applied only then.
                        if (info.bitmap != null) {
                            mLastRefreshTime = System.currentTimeMillis();
                            getView().loadQrCodeSuccess(info.bitmap);
                            getView().setQrCodeDescText(info.inOrOutNotice);
                            getView().showLogo(View.VISIBLE, TextUtils.isEmpty(info.logoUrl) ? null : Uri.parse(info.logoUrl));
                            getView().setPaymentMethodText(info.payway);
                            // refreshTime is in seconds: 30 sets the interval to 30000 ms; 0 or
                            // less keeps the previous interval.
                            if (info.refreshTime > 0) {
                                long time = info.refreshTime * 1000L;
                                if (time != mAutomaticRefreshTimeInterval){
                                    Logger.d("Ride","time = "+time + ", autoRefreshTime = "+mAutomaticRefreshTimeInterval);
                                    Logger.d("Ride","refresh time changed...");
                                }
                                mAutomaticRefreshTimeInterval = time;
                            }
                            // Past the three-minute window the screen state is released, but a
                            // refresh is still scheduled at the normal interval.
                            if (System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL) {
                                mIsAutoRefreshOpen = false;
                                getView().turnOffKeepScreenOn();
                                getView().requestRecoverScreenBrightness();

                                startRefreshQrCode(mAutomaticRefreshTimeInterval);
                                return;
                            }
                            startRefreshQrCode(mAutomaticRefreshTimeInterval);
                        } else {
                            // At 200 or below a sorry dialog is shown; below 200, size is reset to
                            // 200 and the final failure is traced, so the next try draws at 150.
                            if (mCodeSize <= 200) {
                                getView().showAlertDialog(mContext.getString(R.string.ride_sorry),
                                                        mContext.getString(R.string.ride_create_qrcode_fail),null,null);
                            }
                            if (mCodeSize < 200) {
                                mCodeSize = 200;
                                Map<String, String> timeMap = new HashMap<>();
                                timeMap.put("failMsg", info.msg + "-finally fail.");
                                TraceManager.getInstance().onEvent("create_code_fail", timeMap);
                            }
                            mCodeSize = mCodeSize - 50;
                            showLoadQrCodeFail("");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            showLoadQrCodeFail(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mBmpDisposable);
    }

    /**
     * Asks the offline SDK for code data with the user, card and service scope, then merges it
     * with the validate result into a QrCodeResult that generateQrCode draws.
     */
    private void startGetOfflineCode(final ValidateResult validateResult) {
        RequestInfo info = new RequestInfo();
        info.userId = mUserId;
        info.cardId = RideCodeManager.getCardId();
        info.serviceScope = RideCodeManager.getServiceId();
        BwtTravelSdk.getInstance().getQrCode(info, new OnGetQrCodeCallBack() {
            @Override
            public void onSuccess(com.torderix.draneria.entity.QrCodeResult qrCodeResult) {
                Logger.d("rideCode","startGetOfflineCode-->success");
                QrCodeResult result = new QrCodeResult();
                // Balance and times arrive as text; a value that does not parse stays 0.
                int balance = 0;
                try{
                    balance = Integer.parseInt(validateResult.getBalance());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                result.setBalance(balance);
                int times = 0;
                try{
                    times = Integer.parseInt(validateResult.getTimes());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                result.setTimes(times);

                // An empty ChargeSequences is always set, so generateQrCode falls back to the
                // default pay type text when no name was copied.
                QrCodeResult.ChargeSequences chargeSequences = new QrCodeResult.ChargeSequences();
                if (validateResult.getChargeSequences() != null){
                    chargeSequences.setAccount_id(validateResult.getChargeSequences().getAccountId());
                    chargeSequences.setCharge_name(validateResult.getChargeSequences().getChargeName());
                    chargeSequences.setCharge_type(validateResult.getChargeSequences().getChargeType());
                }
                result.setChargeSequences(chargeSequences);
                result.setIcon_url(validateResult.getIconUrl());
                result.setPay_type(validateResult.getPayType());
                // The refresh time is the smaller of the SDK expiry and the validate refresh time:
                // expiry 60 and refresh 30 gives 30.
                result.setRefresh_time(qrCodeResult.getExpiresIn());
                if (validateResult.getRefreshTime() < qrCodeResult.getExpiresIn()) {
                    result.setRefresh_time(validateResult.getRefreshTime());
                }
                String paywayText;
                paywayText = mContext.getResources().getString(R.string.ride_in_or_our_notice);
                // The notice template takes the refresh time only if it contains a format sign;
                // otherwise it is used as it stands.
                if (paywayText.contains("%")){
                    String format = String.format(paywayText, result.getRefresh_time() + "");
                    result.setInorout_notice(format);
                }else {
                    result.setInorout_notice(paywayText);
                }
                result.setQrcode_data(qrCodeResult.getQrcodeData());
                // No draw if the view left while the SDK was working.
                if (getView() == null) {
                    return;
                }
                generateQrCode(result);
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                Map<String, String> failMap = new HashMap<>();
                failMap.put("userId", mUserId);
                failMap.put("failDate", TimeUtil.getCurrDate());
                failMap.put("failMsg", errCode + " " + errMsg);
                TraceManager.getInstance().onEvent("offlineqrcode_fail", failMap);

                if (!checkNetwork()) {
                    return;
                }
                handleQrCodeErr(errCode);
                Logger.w("ridecode", "QrCodePresenter", "startGetOfflineCode", errCode + " " + errMsg);
            }
        });
    }



    /**
     * Maps an SDK error code to a message and shows it in the fail state; unknown codes keep the
     * generic "unknown" text.
     */
    private void handleQrCodeErr(String errCode) {
        if (getView() == null) {
            return;
        }
        String errDesc = mContext.getResources().getString(R.string.ride_sdk_err_unkown);
        switch (errCode) {
            case "10001":
                errDesc = mContext.getResources().getString(R.string.ride_sdk_err_nonetwork);
                break;
            case "10003":
                errDesc = mContext.getResources().getString(R.string.ride_sdk_err_illegalrequest);
                break;
            case "10005":
                errDesc = mContext.getResources().getString(R.string.ride_sdk_err_initfail);
                break;
            case "10004":
                errDesc = mContext.getResources().getString(R.string.ride_sdk_err_parametererr);
                break;
            case "10002":
                errDesc = mContext.getResources().getString(R.string.ride_sdk_err_servererr);
                break;
            // For 10006 the SDK cache is cleared, and the message asks the user to retry.
            case "10006":
                BwtTravelSdk.getInstance().clearCache();
                errDesc = mContext.getResources().getString(R.string.ride_request_fail_and_retry);
                break;
            case "10007":
                errDesc = mContext.getResources().getString(R.string.ride_sdk_err_usernotfound);
                break;
            case "20001":
                errDesc = mContext.getResources().getString(R.string.ride_sdk_err_createqrcodefail);
                break;
            case "30001":
                errDesc = mContext.getResources().getString(R.string.ride_sdk_err_getcityfail);
                break;
            case "40001":
                errDesc = mContext.getResources().getString(R.string.ride_sdk_err_rulefail);
                break;
            case "50001":
                errDesc = mContext.getResources().getString(R.string.ride_sdk_err_clockfail);
                break;
        }
        showLoadQrCodeFail(errDesc);
    }

    /**
     * Marks the failure so the next tap bypasses the throttle, shows the fail image and the "tap
     * to retry" text, and cancels pending work. mIsFail is set even when the view is gone.
     */
    private void showLoadQrCodeFail(String errMsg) {
        mIsFail = true;
        if (getView() == null) {
            return;
        }
        getView().showLogo(View.GONE, null);
        getView().loadQrCodeFail(R.mipmap.ride_qrcode_fail, errMsg);
        //自动刷新停止
        mIsAutoRefreshOpen = false;
        getView().setQrCodeDescText(mContext.getString(R.string.ride_click_retry));
        stopRefreshQrCode();
    }

    /**
     * Returns true when connected. Otherwise it closes any open dialog, shows the no-network
     * alert, puts the screen in the fail state, and returns false.
     */
    private boolean checkNetwork() {
        if (NetUtil.isConnected(mContext)) {
            return true;
        }
        if (getView() != null) {
            getView().dismissDialog();
            getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips), mContext.getResources().getString(R.string.ride_request_fail_no_net), new CharSequence[]{mContext.getResources().getString(R.string.bwt_confirm)}, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context context, int position) {

                }
            });
        }
        showLoadQrCodeFail("");
        return false;
    }

    /**
     * A push of type 1 starts a new refresh window and fetches a new code at once; other types are
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(PushEvent event) {
        Logger.d("Ride","receive ride push event，type = "+event.type);
        if (event.type == 1) {
            //自动刷新开始
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);
        }
    }

    /**
     * Handles the "PushAdEvent" comm event: the code is refreshed first, then the in-station or
     * out-station ad page opens with the push fields in its URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePushAd(CommBizEvent event) {
        if (event == null) return;
        if ("PushAdEvent".equals(event.key)) {
            //自动刷新开始
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);

            String customInfo = event.content;
            if (TextUtils.isEmpty(customInfo)) return;
            try {
                JSONObject jsonObject = new JSONObject(customInfo);
                JSONObject extra = null;
                // customInfo holds JSON as a string, so it is parsed a second time; if that parse
                // fails, extra stays null and no page opens.
                if (jsonObject.has("customInfo")) {
                    try {
                        String customInfoText = jsonObject.getString("customInfo");
                        extra = new JSONObject(customInfoText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String content = null;
                if (jsonObject.has("content")) {
                    content = jsonObject.getString("content");
                }
                // The page opens only if customInfo was present and valid; missing in_out means 0,
                // which picks the in-station route.
                if (extra == null) return;
                int in_out = 0;
                if (extra.has("in_out")) {
                    in_out = extra.getInt("in_out");
                }
                String trip_no = null;
                if (extra.has("trip_no")){
                    trip_no = extra.getString("trip_no");
                }
                String station_id = null;
                if (extra.has("station_id")){
                    station_id = extra.getString("station_id");
                }
                String city_id = null;
                if (extra.has("city_id")) {
                    city_id = extra.getString("city_id");
                }
                String station_no = null;
                if (extra.has("station_no")){
                    station_no = extra.getString("station_no");
                }
                RouteInfo routeInfo;
                if (in_out == 0){
                    routeInfo = Router.getInstance().buildWithName("BWTInStationADPush");
                }else {
                    routeInfo = Router.getInstance().buildWithName("BWTOutStationADPush");
                }
                // Stops when the route has no registered class or activity for this name.
                if (routeInfo.getRouteClass() == null) return;
                if (TextUtils.isEmpty(routeInfo.getRouteClass().activityClass)) return;
                try {
                    String adUrl = routeInfo.getUri().toString();
                    // The ad address is the part of the route URI after the first "=",
                    // URL-decoded; an address with no "=" keeps the whole URI text.
                    String url = adUrl.substring(adUrl.indexOf("=") + 1, adUrl.length());
                    adUrl = URLDecoder.decode(url);

                    // Values are appended raw, not encoded; a field missing from the push is
                    // appended as the text null by StringBuilder.
                    StringBuilder urlTemplate = new StringBuilder(adUrl);
                    urlTemplate.append("?")
                            .append("content=")
                            .append(content)
                            .append("&in_out=")
                            .append(in_out)
                            .append("&trip_no=")
                            .append(trip_no)
                            .append("&station_id=")
                            .append(station_id)
                            .append("&station_no=")
                            .append(station_no)
                            .append("&city_id=")
                            .append(city_id)
                            .append("&")
                            .append("application_type=")
                            .append(RideCodeManager.getApplicationType());
                    adUrl = urlTemplate.toString();

                    Router.getInstance().buildWithUrl("msx://m.torderix.com/webview")
                            .withString("url", adUrl)
                            .withString("hidenavigationbar", "1")
                            .navigation();

                }catch (Exception e){
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles two comm events: a payment method change from the pay sequence page, and a
     * screenshot taken while the code is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComm(CommBizEvent event) {
        if ("BWTPaySequencePage".equals(event.key)) {
            String payType = event.content;
            if (!TextUtils.isEmpty(payType)) {
                if (getView() != null) {
                    getView().setPaymentMethodText(payType);
                }
                // The new pay name also goes into the cached validate result, so cached rounds
                // show it; the cache is left alone when it lacks charge sequences or a refresh
                // time.
                ValidateResult validateResult = RideCodeDataHelper.getValidate(mContext, mUserId);
                if (validateResult == null || validateResult.getChargeSequences() == null || validateResult.getRefreshTime() == 0) {
                    return;
                }
                ValidateResult.ChargeSequences chargeSequences = validateResult.getChargeSequences();
                chargeSequences.setChargeName(payType);
                validateResult.setChargeSequences(chargeSequences);
                // Saved with needRefresh false, as the cached path in startRefreshQrCode also
                // does.
                RideCodeDataHelper.saveValidate(mContext, validateResult, mUserId, false);
            }
        }
        // A screenshot only counts while the code is visible to a logged-in user; the dialog flag
        // stops repeats until the user taps.
        if ("ScreenShot".equals(event.key)) {
            if (mScreenShotDialog) return;
            if (mUserVisible && UserManager.getInstance(mContext).isLogin()) {
                mScreenShotDialog = true;
                getView().showAlertDialog(mContext.getString(R.string.ride_screen_shot_title), mContext.getString(R.string.ride_screen_shot_desc), new CharSequence[]{mContext.getString(R.string.ride_confirm)}, new BaseView.OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int position) {
                        mScreenShotDialog = false;
                    }
                });

                // The shown code is replaced: all pending work is cancelled, and a new code is
                // fetched after one second.
                stopRefreshQrCode();
                startRefreshQrCode(1000);
            }
        }
    }

    private void checkPerms() {
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            getView().showAlertDialog(mContext.getString(R.string.ride_dialog_tips), mContext.getString(R.string.ride_permission_desc), new CharSequence[]{mContext.getString(R.string.ride_confirm)}, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context context, int position) {
                    getView().showPermissionAlert();
                }
            });
        }
    }

    /**
     * Carries the draw result from the background thread to the main thread; a null bitmap means
     * failure, and msg then holds the reason from the image writer.
     */
    static class QrCodeInfo {
        public Bitmap bitmap;
        public String payway;
        public String logoUrl;
        public String qrcode;
        public String inOrOutNotice;
        public String msg;
        public int refreshTime;
    }
}

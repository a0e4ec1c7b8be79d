/*
 * Runs a ride QR code screen. While a user is logged in and the page is visible, a loop first gets
 * a validation result, either a cached one still inside its duration or a fresh one from
 * RideCodeApi.preValidate. Cached results also pass a trip validation check. BwtTravelSdk then
 * supplies an offline code, which is rendered to a bitmap off the main thread and handed to the
 * view. After each successful render the loop schedules itself again after a refresh interval
 * taken from that code, and it keeps going until a failure, a pause or a hidden page stops it.
 * Fields such as mIsFail, mRequest, mRequestFailureTrip and the disposables carry state between
 * stages. Failures go through handError or handleQrCodeErr, and EventBus push, ad and screenshot
 * events restart the loop.
 */
package com.torderix.metro.ridecodebysdk.business_v2.fragmentv2sdk;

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
 * Callbacks that can arrive after the view has gone mostly check getView() for null and return
 * early, since the network, SDK and Rx stages finish asynchronously.
 */
public class QrCodeFragmentPresenter extends RideCodeFragmentContract.QrCodeFragmentPresenter {

    /**
     * 180000 ms is three minutes. Once that long has passed since mAutoRefreshStartTime, the
     * screen-on hold and maximum brightness are released, but automatic fetching keeps running.
     */
    private static final long AUTOMATIC_REFRESH_TIME_INTERVAL = 180000;
    /** 3s = 3 * 1000ms */
    private static final long MANUAL_REFRESH_TIME_INTERVAL = 3 * 1000;
    /**
     * Used for resources, the user lookup, network checks and the private file path of the
     * rendered image.
     */
    private Context mContext;
    /**
     * Each stage is cancelled with removeDisposable before its field is reassigned, so at most one
     * run of a stage stays tracked at a time.
     */
    private Disposable mRideCodeDisposable, mBmpDisposable, mGetQrCodeDisposable,
            mSdkAuthDisposable, mPreValidateDisposable, mTripValidateDisposable;
    /** 服务 代码 */
    private String mServiceId;
    /**
     * Delay in milliseconds between automatic fetches. It starts at 30000 (30 s), is replaced by
     * refresh_time × 1000 after each rendered code, and reset() restores 30000.
     */
    private long mAutomaticRefreshTimeInterval = 30000L;
    /**
     * Resolved through getFileStreamPath, so the image is written to and decoded from the app's
     * private files directory.
     */
    private static final String CACHE_QR_CODE_FILE_NAME = "qr_code.jpg";
    /**
     * Side length in pixels of the rendered square code. It drops by 50 after each failed render,
     * as traced in the render callback.
     */
    private int mCodeSize = 300;
    /**
     * Together with mHasCardModule, decides which recharge dialog the 1102 error branch of
     * handError shows.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;
    /** 是否二维码获取失败 */
    private boolean mIsFail;

    /**
     * Time of the last accepted manual refresh. It is only updated when a click passes the
     * three-second limit.
     */
    private long mLastClickRefreshTime;
    /**
     * Start of the current three-minute screen-on window. It is reset whenever a loop is
     * explicitly started.
     */
    private long mAutoRefreshStartTime;
    /**
     * Set true when a loop starts and false on pause, on a fail state or when the three-minute
     * window ends.
     */
    private boolean mIsAutoRefreshOpen;
    /**
     * Time of the last successful render. onResume and setUserVisibleHint use it to shorten the
     * first delay when the current code is still fresh.
     */
    private long mLastRefreshTime;

    /**
     * Bound to the main looper so the flatMap body, which runs on a background thread, can post
     * view updates.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 预验证是否请求
     */
    private boolean mRequest = false;
    /**
     * 行程校验请求发生超时时间,默认3s
     */
    private Handler mRequestHandler = new Handler();
    /**
     * Trip validation timeout. It is posted before tripValidate is subscribed and removed when a
     * response or error arrives. If it fires, the trip check counts as failed, and the restarted
     * chain skips the network trip call in startTriValidate.
     */
    private Runnable mRequestRunnableTrip = new Runnable() {
        @Override
        public void run() {
            mRequestFailureTrip = true;
            startRefreshQrCode(0);
        }
    };
    /**
     * True after the trip check has timed out, or has failed with 9999, 0010 or 0006. While true,
     * startTriValidate goes straight to the offline code and handError no longer takes its
     * one-time retry branch. reset() and onResume clear it.
     */
    private boolean mRequestFailureTrip = false;
    /**
     * Seconds, multiplied by 1000 for postDelayed, so the default timeout is 3000 ms.
     */
    private int mRequestFailureTime = 3;
    /**
     * Minutes a saved trip validation stays usable when the saved result has no duration. It is
     * also the duration written into the pass recorded after a network pre-validation.
     */
    private int mTripValidateDuration = 5;

    /**
     * Key for every cached validate, trip and error entry. It is refreshed from UserManager before
     * each fetch so a change of user is picked up.
     */
    private String mUserId;

    /**
     * Stops a second screenshot dialog from stacking. Only the dialog's button callback clears it.
     */
    private boolean mScreenShotDialog = false;

    /**
     * startRefreshQrCode returns without scheduling anything while this is false.
     */
    private boolean mUserVisible = false;

    public QrCodeFragmentPresenter(Context context) {
        mContext = context;
        // The @Subscribe handlers below receive events on the main thread from here until
        // detachView unregisters.
        EventBus.getDefault().register(this);
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        Logger.d("Ride", "ride process pid = " + android.os.Process.myPid());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering pairs with the constructor's register call; leaving it out would keep
        // delivering events to a presenter with no view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setHasMoneyMudule(boolean hasMoneyMudule) {
        this.mHasMoneyModule = hasMoneyMudule;
    }

    @Override
    public void setHasCardMudule(boolean hasCardModule) {
        this.mHasCardModule = hasCardModule;
    }

    @Override
    public void reset() {
        // With mLastRefreshTime at 0, the next delay computation gives interval minus current
        // time, which is negative, so the first fetch after a reset starts at once.
        mRequestFailureTrip = false;
        mIsAutoRefreshOpen = false;
        mIsFail = false;
        mAutomaticRefreshTimeInterval = 30000L;
        mLastRefreshTime = 0;
        mLastClickRefreshTime = 0;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // When the page becomes visible and the user is logged in, this opens a new screen-on
        // window and starts the loop. Its delay follows the same rules as onResume.
        mUserVisible = visible;
        if (!mUserVisible) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        } else {
            if (getView() != null) {
                getView().turnOnKeepScreenOn();
                getView().requestSetScreenBrightnessToMax();
            }
            if (UserManager.getInstance(mContext).isLogin()) {
                mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
                /** 如果还在有效时间内直接拿取*/
                long now = System.currentTimeMillis();
                // Worked values with a 30000 ms interval: last render 29500 ms ago gives 500; 10 s
                // ago gives 20000, capped to 1000 below; 40 s ago gives -10000, so 0. A clock set
                // backwards makes the result exceed the interval, which also gives 0.
                long delayTime = mAutomaticRefreshTimeInterval - (now - mLastRefreshTime);
                if (delayTime < 0 || delayTime > mAutomaticRefreshTimeInterval) {
                    delayTime = 0;
                }
                // The cap means a visible page never waits more than one second for its first
                // fetch, even when the current code would last longer.
                if (delayTime > 1000L) {
                    delayTime = 1000L;
                }
                Logger.d("Ride", "onResume, delayTime = " + delayTime);
                mIsAutoRefreshOpen = true;
                mAutoRefreshStartTime = now;
                startRefreshQrCode(delayTime);
            }
        }
    }

    @Override
    public void onResume(String serviceId) {
        // Stores the service id used by preValidate and tripValidate, and clears the trip failure
        // flag so the trip check is tried again on each resume.
        mServiceId = serviceId;
        mRequestFailureTrip = false;
        // Screen-on and brightness changes apply only while the page is the visible one.
        if (getView() != null && mUserVisible) {
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
        }
        getView().showQrCodeLayout(UserManager.getInstance(mContext).isLogin());
        if (UserManager.getInstance(mContext).isLogin()) {
            mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
            /** 如果还在有效时间内直接拿取*/
            long now = System.currentTimeMillis();
            // Same delay rule as setUserVisibleHint: 0 when the last render is stale or in the
            // future, otherwise the remaining time capped at one second.
            long delayTime = mAutomaticRefreshTimeInterval - (now - mLastRefreshTime);
            if (delayTime < 0 || delayTime > mAutomaticRefreshTimeInterval) {
                delayTime = 0;
            }
            if (delayTime > 1000L) {
                delayTime = 1000L;
            }
            Logger.d("Ride", "onResume, delayTime = " + delayTime);
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = now;
            startRefreshQrCode(delayTime);
        }
        if (!UserManager.getInstance(mContext).isLogin()) {
            // When logged out, this cancels any fetch, render, trip call and timeout left over
            // from before.
            stopRefreshQrCode();
        }
    }

    @Override
    public void onPause() {
        // Undoes the screen changes only if this page set them, then cancels every tracked stage
        // so nothing runs in the background.
        if (getView() != null && mUserVisible) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }
        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
    }

    @Override
    public void clickRefresh() {
        // Worked limit: with the last accepted click at 8000 and a click at 10000, 2000 ≤ 3000
        // gives a toast and no fetch. After a fail state, mIsFail lets any click through at once.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        Logger.d("Ride", "-------click refresh---------");
        long now = System.currentTimeMillis();
        if (mIsFail || (now - mLastClickRefreshTime) > MANUAL_REFRESH_TIME_INTERVAL) {
            initGetQrCodeStatus(mServiceId);
            mLastClickRefreshTime = now;
        }
        else {
            if (getView() != null) {
                getView().toastMessage(mContext.getString(R.string.ride_operate_too_many));
            }
        }
        // The screen is kept on and brightened whether or not the refresh was accepted, as long as
        // the page is visible.
        if (getView() != null && mUserVisible) {
            if (getView() != null) {
                getView().turnOnKeepScreenOn();
                getView().requestSetScreenBrightnessToMax();
            }
        }
    }

    /**
     * 初始化二维码获取状态，并开始循环获取二维码
     */
    @Override
    public void initGetQrCodeStatus(String serviceId) {
        // The id is stored before the login check, so later fetches started by events or resumes
        // use it.
        mServiceId = serviceId;
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        if (getView() != null) {
            // Hides the logo and shows the loading placeholder until the fetch chain clears it.
            getView().showLogo(View.GONE, null);
            getView().setQrCodeDescText(mContext.getString(R.string.ride_loading_qrcode));
            getView().loadingQrCode(true, R.mipmap.ride_bg_qrcode_loading);
        }
        // Starts a fresh three-minute window, then fetches immediately.
        mIsAutoRefreshOpen = true;
        mAutoRefreshStartTime =  System.currentTimeMillis();
        startRefreshQrCode(0);
    }

    /**
     * 开始循环获取二维码
     */
    private void startRefreshQrCode(long delayTime) {
        // Each call cancels the pending chain, then schedules one fetch after delayTime ms. The
        // chain goes to startTriValidate or startGetOfflineCode, and the render callback calls
        // this again, which is what makes the loop.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        // Past the 3-minute window the screen-on hold is released, but the fetch still proceeds.
        // The release is skipped when the view is detached.
        if ((System.currentTimeMillis() - mAutoRefreshStartTime) >= AUTOMATIC_REFRESH_TIME_INTERVAL && getView() != null){
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }
        // Cleared at the start of each attempt so clickRefresh applies its three-second limit
        // again until the next failure.
        mIsFail = false;
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        // The old chain is cancelled before the visibility check, so hiding the page also drops
        // any delayed fetch that was waiting.
        removeDisposable(mRideCodeDisposable);

        /** 如果这时页面不可见，就不发起请求了*/
        if (!mUserVisible) {
            return;
        }

        // delay() emits on RxJava's computation scheduler, so the flatMap body runs off the main
        // thread. That is why the loading change inside it is posted through mHandler.
        mRideCodeDisposable = Observable.just(0L)
                .delay(delayTime, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<ValidateResult>>>() {

                    @Override
                    public ObservableSource<BaseResponse<ValidateResult>> apply(Long ignored) throws Exception {
                        Logger.d("Ride", "开始请求二维码...");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(getView() != null) {
                                    getView().loadingQrCode(false, 0);
                                }
                            }
                        });
                        // The cached validate result for this user; it may be null.
                        final ValidateResult result = RideCodeDataHelper.getValidate(mContext, mUserId);
                        // Cache path: mRequest is set false and a success response with code
                        // "0000" is built from the cache. handleResult then sends it through the
                        // trip check.
                        if (checkValidate(result)) {
                            mRequest = false;
                            return new ObservableSource<BaseResponse<ValidateResult>>() {

                                @Override
                                public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                    BaseResponse<ValidateResult> response = new BaseResponse<>();
                                    // needRefresh false is what saveValidate receives as its last
                                    // argument when the result came from the cache.
                                    result.setNeedRefresh(false);
                                    response.setResult(result);
                                    response.setErrcode("0000");
                                    response.setErrmsg("");
                                    observer.onNext(response);
                                }
                            };

                        }
                        // Offline path: wraps the cached result, which may be null or expired,
                        // with code "99999" and the no-network text. handError has a branch that
                        // shows that message in a dialog without saving an error.
                        if (!NetUtil.isConnected(mContext)) {
                            return new ObservableSource<BaseResponse<ValidateResult>>() {

                                @Override
                                public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                    BaseResponse<ValidateResult> response = new BaseResponse<>();
                                    response.setResult(result);
                                    response.setErrcode("99999");
                                    String tip = mContext.getResources().getString(R.string.ride_request_fail_no_net);
                                    response.setErrmsg(tip);
                                    observer.onNext(response);
                                }
                            };
                        }
                        // Marks the network pre-validation path; handleResult reads this shared
                        // flag to choose its branch.
                        mRequest = true;
                        return RideCodeApi.preValidate(mServiceId, "1");
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>() {

                    @Override
                    protected void handleResult(final BaseResponse<ValidateResult> result) throws Exception {
                        super.handleResult(result);
                        if (!mRequest) {
                            //缓存未过期或无网络时，先走行程校验
                            startTriValidate(result.getResult());
                        } else {
                            //已请求预验证，直接记录行程校验通过
                            TripValidateResult tripValidateResult = new TripValidateResult();
                            // Saving a pass here means the next cache-path attempt within
                            // mTripValidateDuration minutes skips the tripValidate call.
                            tripValidateResult.setTripValidateRes(true);
                            tripValidateResult.setDuration(mTripValidateDuration + "");
                            RideCodeDataHelper.saveTripValidate(mContext, tripValidateResult, mUserId);
                            startGetOfflineCode(result.getResult());
                        }
                        //验证成功，存储缓存
                        RideCodeDataHelper.saveValidateErr(mContext, null, mUserId);
                        // Saved after branching, with the needRefresh flag the result carries, so
                        // the next attempt can find it through checkValidate.
                        RideCodeDataHelper.saveValidate(mContext, result.getResult(), mUserId, result.getResult().isNeedRefresh());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {

                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        Map<String, String> values = new HashMap<>();
                        values.put("userId", mUserId);
                        values.put("failDate", TimeUtil.getCurrDate());
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            values.put("failMsg", apiException.getCode() + " " + throwable.getMessage());
                            Logger.w("ridecode", "QrCodePresenter", "startRefreshQrCode", apiException.getCode() + " " + throwable.getMessage());
                            handError(apiException.getCode(), throwable.getMessage(), handled, false);
                        } else {
                            values.put("failMsg", throwable.getMessage());
                            Logger.w("ridecode", "QrCodePresenter", "startRefreshQrCode", throwable.getMessage());
                            handError("", throwable.getMessage(), handled, false);
                        }
                        // Reported as a "prevalidate_fail" trace event with the user id, date and
                        // message.
                        TraceManager.getInstance().onEvent("prevalidate_fail", values);
                    }
                });

        addDisposable(mRideCodeDisposable);
    }

    /**
     * Offline, or after a trip timeout or retry, the offline code is fetched directly. Otherwise
     * the saved trip result decides. Example: duration 10 gives a 600000 ms window, so a true
     * result saved 4 minutes ago skips the call. A missing, expired or false result calls
     * tripValidate.
     */
    private void startTriValidate(final ValidateResult validateResult) {
        // Cancels a trip call left from an earlier pass so two responses cannot both drive the
        // chain.
        removeDisposable(mTripValidateDisposable);
        if (!NetUtil.isConnected(mContext) || mRequestFailureTrip) {
            startGetOfflineCode(validateResult);
        } else {
            QrCodeUtil.getInstance().checkNeedSynValidate(mContext);
            TripValidateResult result = RideCodeDataHelper.getTripValidate(mContext, mUserId);
            long validateTime = RideCodeDataHelper.getTripValidateTime(mContext, mUserId);
            // Default window: 5 × 60 × 1000 = 300000 ms.
            long minute = mTripValidateDuration * 60 * 1000;
            if (result != null && result.getDuration() != 0) {
                minute = result.getDuration() * 60 * 1000;
            }
            if (result == null || (System.currentTimeMillis() - validateTime >= minute) || !result.isTripValidateRes()) {
                // The timeout is armed before subscribing. If no response has cancelled it after
                // 3000 ms, the runnable marks the trip check failed and restarts the chain with no
                // delay.
                mRequestHandler.postDelayed(mRequestRunnableTrip, mRequestFailureTime * 1000);
                mTripValidateDisposable = RideCodeApi
                        .tripValidate(mServiceId, "1")
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseApiResultConsumer<BaseResponse<TripValidateResult>>() {

                            @Override
                            protected void handleResult(BaseResponse<TripValidateResult> result) throws Exception {
                                super.handleResult(result);

                                // Removed first so a late timeout cannot restart the chain after
                                // the response has already been handled.
                                mRequestHandler.removeCallbacks(mRequestRunnableTrip);

                                // A non-success body goes to handError with requestTrip true, so
                                // codes 9999, 0010 and 0006 retry the whole chain once with the
                                // trip check skipped.
                                if (!result.isSuccessfull()) {
                                    /**
                                     * 行程验证接口返回失败
                                     */
                                    handError(result.getErrcode(), result.getErrmsg(), false, true);
                                    return;
                                }
                                // A successful response whose trip result is false saves that
                                // result, shows no code and puts the screen in the fail state.
                                if (result.getResult().isTripValidateRes()) {
                                    startGetOfflineCode(validateResult);
                                } else {
                                    showLoadQrCodeFail("");
                                }
                                // Saved even when false, so the next pass sees a failed result and
                                // calls tripValidate again instead of reusing it.
                                RideCodeDataHelper.saveTripValidate(mContext, result.getResult(), mUserId);
                            }
                        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {

                            @Override
                            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                                super.handleError(throwable, handled);

                                Map<String, String> values = new HashMap<>();
                                values.put("userId", mUserId);
                                values.put("failDate", TimeUtil.getCurrDate());
                                if (throwable instanceof ApiException) {
                                    ApiException apiException = (ApiException) throwable;
                                    values.put("failMsg", apiException.getCode() + " " + throwable.getMessage());
                                    Logger.w("ridecode", "QrCodePresenter", "startTriValidate", apiException.getCode() + " " + throwable.getMessage());
                                    handError(apiException.getCode(), throwable.getMessage(), handled, true);
                                } else {
                                    values.put("failMsg", throwable.getMessage());
                                    Logger.w("ridecode", "QrCodePresenter", "startTriValidate", throwable.getMessage());
                                    handError("9999", throwable.getMessage(), handled, true);
                                }
                                // Reported as a "tripvalidate_fail" trace event with the same
                                // fields as the pre-validation failure.
                                TraceManager.getInstance().onEvent("tripvalidate_fail", values);
                            }
                        });
            } else {
                startGetOfflineCode(validateResult);
            }
        }
        addDisposable(mTripValidateDisposable);
    }

    /**
     * Validate是否仍在有效期内
     */
    private boolean checkValidate(ValidateResult result) {
        // A cached result counts only if it has a non-zero refresh time and charge sequences. Its
        // lifetime is getDuration() hours measured from the saved validate time. Example: duration
        // 0.5 gives 1800000 ms. A saved time later than now gives a negative difference and counts
        // as valid.
        if (result == null || result.getRefreshTime() == 0 || result.getChargeSequences() == null) {
            return false;
        }
        long validateTime = RideCodeDataHelper.getValidateTime(mContext, mUserId);
        long hour;
        hour = (long) (result.getDuration() * 60.0 * 60 * 1000);
        return (System.currentTimeMillis() - validateTime <= hour);
    }

    /**
     * 停止请求二维码
     */
    private void stopRefreshQrCode() {
        // Cancels the fetch chain, the bitmap render, the trip call and the trip timeout. A
        // BwtTravelSdk.getQrCode callback is not tied to any of these and can still reach
        // generateQrCode while the view is attached.
        removeDisposable(mRideCodeDisposable);
        removeDisposable(mBmpDisposable);
        removeDisposable(mTripValidateDisposable);
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
    }

    /**
     * 处理异常
     */
    private void handError(String errCode, String errMsg, boolean handled, boolean requestTrip) {
        // Order of handling: no view means nothing happens. The timeout is cleared. The
        // 9999/0010/0006 codes retry or show a dialog while no trip failure is recorded. Otherwise
        // the error is saved, the fail state is shown, code 99999 gets a dialog, already-handled
        // errors stop, and the remaining codes each get their own dialog.
        if (getView() == null) {
            return;
        }
        // Cleared so the timeout cannot restart the chain after this error has been handled.
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
        // The retry happens only once per failure run. With mRequestFailureTrip already true, a
        // second 9999 falls through to the general path below.
        if (!mRequestFailureTrip &&
                ("9999".equals(errCode) || "0010".equals(errCode) ||
                        "0006".equals(errCode))) {
            /**
             * 接口异常：行程校验请求时直接重试，否则提示请求失败
             */
            if (requestTrip) {
                // Setting the flag before restarting makes the next startTriValidate skip the
                // network trip call.
                mRequestFailureTrip = true;
                startRefreshQrCode(0);
                return;
            }
            String tips = mContext.getResources().getString(R.string.ride_dialog_tips);
            String msg = mContext.getResources().getString(R.string.ride_request_fail);
            CharSequence[] items = new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)};
            getView().showAlertDialog(tips, msg, items, new BaseView.OnAlertDialogCallback() {

                @Override
                public void onClick(Context context, int index) {
                    if (index == 1) {
                        Router.getInstance().buildWithUrl("msx://m.router.example/wallet/moneymeal").navigation(mContext);
                    }
                }
            });
            /** 二维码加载失败*/
            showLoadQrCodeFail("");
            return;
        }

        // Empty codes and the no-network code 99999 are not stored as validate errors; every other
        // code is saved under the current user.
        if (!TextUtils.isEmpty(errCode) && !"99999".equals(errCode)) {
            RideCodeDataHelper.saveValidateErr(mContext, new ApiException(errCode, errMsg), mUserId);
        }

        /** 二维码加载失败*/
        showLoadQrCodeFail("");
        // Code 99999 shows the message carried by the response, which the offline path set to the
        // no-network text.
        if ("99999".equals(errCode)) {
            String tips = mContext.getResources().getString(R.string.ride_dialog_tips);
            String msg = errMsg;
            CharSequence[] items = new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)};
            getView().showAlertDialog(tips, msg, items, new BaseView.OnAlertDialogCallback() {

                @Override
                public void onClick(Context context, int index) {
                    if (index == 1) {
                        Router.getInstance().buildWithUrl("msx://m.router.example/wallet/moneymeal").navigation(mContext);
                    }
                }
            });
            return;
        }

        // When the base error consumer reports it already handled the error, the code-specific
        // dialogs are skipped. The trip non-success path always passes false.
        if (handled) {
            return;
        }

        if ("1111".equals(errCode)) {
            // Button index 1 of this dialog opens the wallet money route.
            String[] items = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
            getView().showAlertDialog(null, errMsg, items, new BaseView.OnAlertDialogCallback() {

                @Override
                public void onClick(Context context, int index) {
                    if (index == 1) {
                        Router.getInstance().buildWithUrl("msx://m.router.example/wallet/moneymeal").navigation(mContext);
                    }
                }
            });
        } else if ("1112".equals(errCode)) {
            // Same pattern as 1111, but button index 1 opens the wallet card route.
            String[] items = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
            getView().showAlertDialog(null, errMsg, items, new BaseView.OnAlertDialogCallback() {

                @Override
                public void onClick(Context context, int index) {
                    if (index == 1) {
                        Router.getInstance().buildWithUrl("msx://m.router.example/wallet/cardmeal").navigation(mContext);
                    }
                }
            });
        } else if ("1110".equals(errCode)) {
            // Button index 1 opens the add-bank-card page when the user has real-name
            // authentication, otherwise the real-name page, with request codes 3331 and 3333.
            String[] items = mContext.getResources().getStringArray(R.array.ride_dialog_bindcard);
            getView().showAlertDialog(null, errMsg, items, new BaseView.OnAlertDialogCallback() {

                @Override
                public void onClick(Context context, int index) {
                    if (index == 1) {
                        if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
                            Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(mContext, 3331);
                        } else {
                            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext, 3333);
                        }
                    }
                }
            });
        }  else if ("1102".equals(errCode)) {//1102：余额不足
            // Both modules show the combined recharge dialog. Only money or only card shows the
            // matching one-route dialog. Neither shows a toast.
            if (mHasCardModule || mHasMoneyModule) {
                if (mHasCardModule && mHasMoneyModule) {
                    getView().showRechargeDialog(errMsg);
                } else if (mHasMoneyModule) {
                    String[] items = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
                    getView().showAlertDialog(null, errMsg, items, new BaseView.OnAlertDialogCallback() {

                        @Override
                        public void onClick(Context context, int index) {
                            if (index == 1) {
                                Router.getInstance().buildWithUrl("msx://m.router.example/wallet/moneymeal").navigation(mContext);
                            }
                        }
                    });
                } else {
                    String[] items = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
                    getView().showAlertDialog(null, errMsg, items, new BaseView.OnAlertDialogCallback() {

                        @Override
                        public void onClick(Context context, int index) {
                            if (index == 1) {
                                Router.getInstance().buildWithUrl("msx://m.router.example/wallet/cardmeal").navigation(mContext);
                            }
                        }
                    });
                }
            } else {
                if (getView() != null) {
                    getView().toastMessage(mContext.getResources().getString(R.string.ride_sdkqrcode_fail));
                }
            }
        } else if ("1103".equals(errCode) || "1104".equals(errCode) || "1113".equals(errCode)) {//1103-行程异常
            // The confirm button, index 1, opens the trip web page titled with the trip string.
            String[] items = new String[] {
                    mContext.getResources().getString(R.string.bwt_cancel),
                    mContext.getResources().getString(R.string.bwt_confirm)
            };
            getView().showAlertDialog(null, errMsg, items, new BaseView.OnAlertDialogCallback() {

                @Override
                public void onClick(Context context, int index) {
                    if (index == 1) {
                        Router.getInstance()
                                .buildWithUrl("msx://m.router.example/webview/ui")
                                .withString("title", mContext.getResources().getString(R.string.ride_router_trip))
                                .withString("url", RideCodeConstants.URL_MY_TRIP)
                                .navigation(mContext);

                    }
                }
            });
        } else {
            // Any other code ends in the fail state with the raw message toasted.
            showLoadQrCodeFail("");
            getView().toastMessage(errMsg);
            return;
        }
    }

    /***
     * 生成二维码图片
     * 生成失败时每次将二维码尺寸缩小50，尺寸不大于200时提示生成失败
     */
    private void generateQrCode(final QrCodeResult result) {
        // Renders on an io thread and emits one QrCodeInfo; the main-thread consumer then shows it
        // or handles the failure. A new call cancels an earlier render still in progress.
        removeDisposable(mBmpDisposable);
        mBmpDisposable = Observable
                .create(new ObservableOnSubscribe<QrCodeInfo>() {

                    @Override
                    public void subscribe(ObservableEmitter<QrCodeInfo> e) throws Exception {
                        QrCodeResult.ChargeSequences chargeSequences = result.getChargeSequences();
                        // "----" is used when there are no charge sequences; a present but unnamed
                        // one gets the default pay type string.
                        String payway = "----";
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

                        // An empty code string leaves bitmap and msg null, so the consumer takes
                        // the failure branch and still shrinks mCodeSize.
                        if (!TextUtils.isEmpty(qrCodeInfo.qrcode)) {
                            String path = mContext.getFileStreamPath(CACHE_QR_CODE_FILE_NAME)
                                    .getPath();
                            Logger.d("Ride", "filePath = " + path);
                            File file = new File(path);
                            // The previous image is deleted before the new one is written to the
                            // same path.
                            if(file.exists()){
                                file.delete();
                            }

                            // A result of "true" means the file was written; any other value is
                            // kept in msg for the failure trace.
                            String createFlag = QrCodeUtils.saveQrCodeImage(qrCodeInfo.qrcode, mCodeSize, mCodeSize, null, path, "M");
                            Logger.d("Ride", "二维码创建：" + createFlag);
                            if ("true".equals(createFlag)) {
                                // BitmapFactory.decodeFile returns null when the file cannot be
                                // decoded, which also sends the consumer down the failure branch.
                                qrCodeInfo.bitmap = BitmapFactory.decodeFile(path);
                            } else {
                                Logger.i("i", RideCodeActivity.class.getName(), "generateQrCode", "二维码图片生成失败：" + createFlag);
                                qrCodeInfo.msg = createFlag;
                            }
                        }
                        e.onNext(qrCodeInfo);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QrCodeInfo>() {

                    @Override
                    public void accept(QrCodeInfo info) throws Exception {
                        // On success, the refresh time and the next fetch are scheduled. On
                        // failure, mCodeSize shrinks and the fail state stops the loop.
                        if (getView() == null) {
                            return;
                        }
                        if (info.bitmap != null) {
                            // This timestamp lets a later resume reuse the current code for up to
                            // one second instead of fetching at once.
                            mLastRefreshTime = System.currentTimeMillis();
                            getView().loadQrCodeSuccess(info.bitmap);
                            getView().setQrCodeDescText(info.inOrOutNotice);
                            getView().showLogo(View.VISIBLE, (!TextUtils.isEmpty(info.logoUrl) ? Uri.parse(info.logoUrl) : null));
                            // refresh_time is in seconds; 30 gives 30000 ms as the next delay.
                            // Zero or negative values keep the previous interval.
                            if (info.refreshTime > 0) {
                                long time = info.refreshTime * 1000L;
                                if (time != mAutomaticRefreshTimeInterval) {
                                    Logger.d("Ride", "time = " + time + ", autoRefreshTime = " + mAutomaticRefreshTimeInterval);
                                    Logger.d("Ride", "refresh time changed...");
                                }
                                mAutomaticRefreshTimeInterval = time;
                            }
                            /** 超过AUTOMATIC_REFRESH_TIME_INTERVAL(3分钟)，取消屏幕常亮 */
                            if ((System.currentTimeMillis() - mAutoRefreshStartTime) >= AUTOMATIC_REFRESH_TIME_INTERVAL) {
                                mIsAutoRefreshOpen = false;
                                getView().turnOffKeepScreenOn();
                                getView().requestRecoverScreenBrightness();
                                // Both branches schedule the next fetch, so past three minutes the
                                // loop continues with the screen no longer held on.
                                startRefreshQrCode(mAutomaticRefreshTimeInterval);
                                return;
                            }
                            startRefreshQrCode(mAutomaticRefreshTimeInterval);
                        } else {
                            // Trace from 300: the first failure gives 250, the second 200. The
                            // third shows the dialog, because 200 ≤ 200, and gives 150. From then
                            // on each failure shows the dialog, resets to 200, sends the trace
                            // event and ends at 150 again.
                            if (mCodeSize <= 200) {
                                getView().showAlertDialog(mContext.getString(R.string.ride_sorry),
                                        mContext.getString(R.string.ride_create_qrcode_fail),
                                        null,
                                        null);
                            }
                            if (mCodeSize < 200) {
                                mCodeSize = 200;
                                Map values = new HashMap();
                                values.put("failMsg", info.msg + "-finally fail.");
                                TraceManager.getInstance().onEvent("create_code_fail", values);
                            }
                            mCodeSize = mCodeSize - 50;
                            showLoadQrCodeFail("");
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the render show the fail state with the throwable's message.
                        if (getView() != null) {
                            showLoadQrCodeFail(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mBmpDisposable);
    }

    /**
     * 通过 BwtTravelSdk 获取离线二维码
     */
    private void startGetOfflineCode(final ValidateResult validateResult) {

        // The service scope comes from RideCodeManager rather than mServiceId. The callback merges
        // the SDK's code data with fields from the validate result.
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.userId = mUserId;
        requestInfo.cardId = RideCodeManager.getCardId();
        requestInfo.serviceScope = RideCodeManager.getServiceId();

        BwtTravelSdk.getInstance().getQrCode(requestInfo, new OnGetQrCodeCallBack() {
            @Override
            public void onSuccess(com.torderix.draneria.entity.QrCodeResult data) {
                Logger.d("rideCode", "startGetOfflineCode-->success");
                QrCodeResult result = new QrCodeResult();
                int balance;
                // Integer.parseInt throws NumberFormatException for null or non-numeric text, so
                // balance and times fall back to 0.
                try  {
                    balance = Integer.parseInt(validateResult.getBalance());
                } catch(NumberFormatException e) {
                    balance = 0;
                    e.printStackTrace();
                }
                result.setBalance(balance);
                int times;
                try {
                    times = Integer.parseInt(validateResult.getTimes());
                } catch (NumberFormatException e) {
                    times = 0;
                    e.printStackTrace();
                }
                result.setTimes(times);
                // An empty ChargeSequences is set even when the source has none, so generateQrCode
                // shows the default pay type string rather than "----".
                QrCodeResult.ChargeSequences chargeSequences = new QrCodeResult.ChargeSequences();
                if (validateResult.getChargeSequences() != null) {
                    chargeSequences.setAccount_id(validateResult.getChargeSequences().getAccountId());
                    chargeSequences.setCharge_name(validateResult.getChargeSequences().getChargeName());
                    chargeSequences.setCharge_type(validateResult.getChargeSequences().getChargeType());
                }
                result.setChargeSequences(chargeSequences);
                result.setIcon_url(validateResult.getIconUrl());
                result.setPay_type(validateResult.getPayType());
                result.setRefresh_time(data.getExpiresIn());
                // The refresh time is the smaller of the SDK expiry and the validate refresh time.
                // For example, 60 and 30 give 30, which becomes a 30000 ms interval.
                if (validateResult.getRefreshTime() < data.getExpiresIn()) {
                    result.setRefresh_time(validateResult.getRefreshTime());
                }
                String notice = mContext.getResources().getString(R.string.ride_in_or_our_notice);
                // The notice is formatted only when the resource text has a format marker, with
                // the refresh time as text.
                if (notice.contains("%")) {
                    result.setInorout_notice(String.format(notice, result.getRefresh_time() + ""));
                } else {
                    result.setInorout_notice(notice);
                }
                result.setQrcode_data(data.getQrcodeData());

                // Checked after building the result, since the SDK callback can arrive after the
                // view has gone.
                if (getView() == null) {
                    return;
                }
                generateQrCode(result);
            }

            @Override
            public void onFail(String code, String error) {
                // Every SDK failure is traced as "offlineqrcode_fail" first. Offline, checkNetwork
                // shows its dialog and the fail state. Otherwise the code is mapped to a message.
                Map values = new HashMap();
                values.put("userId", mUserId);
                values.put("failDate", TimeUtil.getCurrDate());
                values.put("failMsg", code + " " + error);
                TraceManager.getInstance().onEvent("offlineqrcode_fail", values);

                if (!checkNetwork()) {
                    return;
                }

                handleQrCodeErr(code);
                Logger.w("ridecode", "QrCodePresenter", "startGetOfflineCode", code + " " + error);
            }
        });
    }

    private void handleQrCodeErr(String code) {
        // Maps each SDK code to a message, with codes not listed getting the unknown-error text.
        // Code 10006 also calls clearCache before the retry text is shown. Every path ends in the
        // fail state.
        if (getView() == null) {
            return;
        }
        String errMsg = mContext.getResources().getString(R.string.ride_sdk_err_unkown);
        switch (code) {
            case "50001":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_clockfail);
                break;
            case "20001":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_createqrcodefail);
                break;
            case "30001":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_getcityfail);
                break;
            case "10003":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_illegalrequest);
                break;
            case "10005":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_initfail);
                break;
            case "10001":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_nonetwork);
                break;
            case "10004":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_parametererr);
                break;
            case "40001":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_rulefail);
                break;
            case "10006":
                //清理缓存重新请求
                BwtTravelSdk.getInstance().clearCache();
                errMsg = mContext.getResources().getString(R.string.ride_request_fail_and_retry);
                break;
            case "10002":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_servererr);
                break;
            case "10007":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_usernotfound);
                break;
            default:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_unkown);
                break;
        }
        showLoadQrCodeFail(errMsg);
    }

    private void showLoadQrCodeFail(String errMsg) {
        // mIsFail is set before the view check, so a later clickRefresh passes the rate limit even
        // if this ran while detached.
        mIsFail = true;
        if (getView() == null) {
            return;
        }
        getView().showLogo(View.GONE, null);
        getView().loadQrCodeFail(R.mipmap.ride_qrcode_fail, errMsg);
        mIsAutoRefreshOpen = false;
        getView().setQrCodeDescText(mContext.getString(R.string.ride_click_retry));
        // This ends the loop. Only a click, initGetQrCodeStatus, a resume, a visibility change or
        // an event starts it again.
        stopRefreshQrCode();
    }

    private boolean checkNetwork() {
        // Any open dialog is dismissed first so the no-network dialog replaces it. A false return
        // also leaves the screen in the fail state.
        boolean isConnected = NetUtil.isConnected(mContext);
        if (!isConnected) {
            if (getView() != null) {
                getView().dismissDialog();
                String tips = mContext.getResources().getString(R.string.ride_dialog_tips);
                String msg = mContext.getResources().getString(R.string.ride_request_fail_no_net);
                CharSequence[] items = new CharSequence[]{mContext.getResources().getString(R.string.bwt_confirm)};
                getView().showAlertDialog(tips, msg, items, new BaseView.OnAlertDialogCallback() {

                    @Override
                    public void onClick(Context context, int index) {

                    }
                });
            }
            showLoadQrCodeFail("");
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(PushEvent event) {
        Logger.d("Ride", "receive ride push event，type = " + event.type);
        // Push type 1 restarts the loop at once with a new three-minute window; other types only
        // log.
        if (event.type == 1) {
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime =  System.currentTimeMillis();
            startRefreshQrCode(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePushAd(CommBizEvent commBizEvent) {
        if (commBizEvent == null) {
            return;
        }
        // The loop restarts before the payload is parsed, so a code refresh happens even if the
        // content is empty or malformed.
        if ("PushAdEvent".equals(commBizEvent.key)) {
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime =  System.currentTimeMillis();
            startRefreshQrCode(0);
            JSONObject msgJs = null;
            JSONObject custom = null;
            String ad = null;
            int inOut = 0;
            String tripNo = null;
            String stationId = null;
            String stationNo = null;
            String cityId = null;
            String content = commBizEvent.content;
            if (TextUtils.isEmpty(content)) {
                return;
            }
            try {
                msgJs = new JSONObject(content);
                // customInfo holds a JSON string that is parsed a second time. If it fails to
                // parse, custom stays null and the method returns after the refresh.
                if (msgJs.has("customInfo")) {
                    try {
                        String customStr = msgJs.getString("customInfo");
                        custom = new JSONObject(customStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (msgJs.has("content")) {
                    ad = msgJs.getString("content");
                }

                if (custom == null) {
                    return;
                }
                if (custom.has("in_out")) {
                    inOut = custom.getInt("in_out");
                }
                if (custom.has("trip_no")) {
                    tripNo = custom.getString("trip_no");
                }
                if (custom.has("station_id")) {
                    stationId = custom.getString("station_id");
                }
                if (custom.has("city_id")) {
                    cityId = custom.getString("city_id");
                }
                if (custom.has("station_no")) {
                    stationNo = custom.getString("station_no");
                }
                RouteInfo routeInfo = null;
                // An in_out of 0, including when it is missing, picks the in-station route; any
                // other value picks the out-station route.
                if (inOut == 0) { //进站广告
                    routeInfo = Router.getInstance().buildWithName("BWTInStationADPush");
                } else { //出站广告
                    routeInfo = Router.getInstance().buildWithName("BWTOutStationADPush");
                }
                // Navigation happens only when the route resolves to a class with a non-empty
                // activity class.
                if (routeInfo.getRouteClass() != null) {
                    if (TextUtils.isEmpty(routeInfo.getRouteClass().activityClass)) {
                        return;
                    }
                    try {
                        String url = routeInfo.getUri().toString();
                        // Takes the text after the first '=' of the route URI, URL-decodes it,
                        // then appends the fields as query parameters without encoding them.
                        // Fields missing from customInfo appear as the text "null".
                        url = URLDecoder.decode(url.substring(url.indexOf("=") + 1, url.length()))
                                + "?content=" + ad
                                + "&in_out=" + inOut
                                + "&trip_no=" + tripNo
                                + "&station_id=" + stationId
                                + "&station_no=" + stationNo
                                + "&city_id=" + cityId
                                + "&application_type=" + RideCodeManager.getApplicationType();
                        Router.getInstance()
                                .buildWithUrl("msx://m.router.example/webview")
                                .withString("url", url)
                                .withString("hidenavigationbar", "1")
                                .navigation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComm(CommBizEvent commBizEvent) {
        // On a screenshot while visible and logged in, one dialog is shown at a time and the code
        // is replaced by a fresh fetch one second later.
        if ("ScreenShot".equals(commBizEvent.key)) {
            if (mScreenShotDialog) {
                return;
            }
            if (mUserVisible && UserManager.getInstance(mContext).isLogin()) {
                mScreenShotDialog = true;
                getView().showAlertDialog(mContext.getString(R.string.ride_screen_shot_title),
                        mContext.getString(R.string.ride_screen_shot_desc),
                        new CharSequence[] {mContext.getString(R.string.ride_confirm)},
                        new BaseView.OnAlertDialogCallback() {

                            @Override
                            public void onClick(Context context, int index) {
                                mScreenShotDialog = false;
                            }
                        }
                );
                // Stopping first also clears the trip timeout, so only the one-second fetch runs.
                stopRefreshQrCode();
                startRefreshQrCode(1000);
            }
        }
    }

    /**
     * 检查运行权限
     */
    private void checkPerms() {
        // When READ_EXTERNAL_STORAGE is not granted, an explanation dialog is shown and its button
        // asks the view to show the permission prompt.
        if ((PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            getView().showAlertDialog(mContext.getString(R.string.ride_dialog_tips),
                    mContext.getString(R.string.ride_permission_desc),
                    new CharSequence[] {mContext.getString(R.string.ride_confirm)},
                    new BaseView.OnAlertDialogCallback() {

                        @Override
                        public void onClick(Context context, int index) {
                            getView().showPermissionAlert();
                        }
                    }
            );
        }
    }

    /**
     * Carries render output from the io thread to the main thread. A null bitmap means failure,
     * msg holds the creation result text, and refreshTime is in seconds.
     */
    static class QrCodeInfo{
        public String qrcode;
        public String logoUrl;
        public String payway;
        public Bitmap bitmap;
        public String inOrOutNotice;
        public String msg;
        public int refreshTime;
    }
}

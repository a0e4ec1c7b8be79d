/*
 * Drives the ride QR code screen: each refresh waits an optional delay, reuses a cached pre-check
 * result while it is still within its duration or else calls the pre-check API, then checks the
 * cached trip-start result or calls the trip-start API, asks the offline SDK for code data, and
 * renders that data into a bitmap off the main thread before scheduling the next refresh. Shared
 * flags tie the steps together: mIsFail stops automatic restarts after a failure and lifts the
 * manual-refresh throttle, mIsHandlerError lets only the first error of an attempt reach the user,
 * and mRequestFailureTrip makes later attempts skip the trip-start step. Lifecycle calls, manual
 * clicks and EventBus push events start or stop the cycle. The constructor registers with
 * EventBus, so detachView must be called to unregister. API and SDK errors are mapped by code to
 * dialogs, toasts or the failure image.
 */
package com.torderix.metro.ridecodebysdk.business.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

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
import com.torderix.metro.ridecodebysdk.business.RideCodeContract;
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
import com.torderix.router.Router;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QrCodePresenter extends RideCodeContract.QrCodePresenter {

    /**
     * Carries the values built off the main thread in generateQrCode to the main-thread consumer;
     * bitmap stays null when the code text is empty or image generation fails, and msg then holds
     * the generator's message.
     */
    static class QrCodeInfo {
        public Bitmap bitmap;
        public String qrcode;
        public String logoUrl;
        public String payway;
        public String inOrOutNotice;
        public String msg;
        public int refreshTime;
    }

    /**
     * Used for resources, caches, network checks and navigation; the constructor reads the current
     * user's id through it once, and every cache read and write below is keyed to that id.
     */
    private Context mContext;

    /**
     * 二维码自动刷新时间间隔，默认30秒
     */
    private long mAutomaticRefreshTimeInterval = TimeUnit.SECONDS.toMillis(30);
    /**
     * Suffix for the image file; generateQrCode prefixes it with the current time in milliseconds
     * and deletes the previous file before writing a new one.
     */
    private static final String CACHE_QR_CODE_FILE_NAME = "qr_code.jpg";
    /**
     * 自动刷新持续时长，三分钟后关闭常亮并恢复亮度
     */
    private static final long AUTOMATIC_REFRESH_TIME_INTERVAL = TimeUnit.MINUTES.toMillis(3);
    /**
     * Pixel width and height passed to the image generator. Each failed generation lowers it by 50
     * (300, 250, 200, 150) and it then stays at 150; see the failure branch in generateQrCode.
     */
    private int mCodeSize = 300;
    private String mUserId;
    /**
     * Each pipeline keeps its own Disposable so it can be cancelled on its own with
     * removeDisposable before being restarted.
     */
    private Disposable mRideCodeDisposable;
    private Disposable mBmpDisposable;
    private Disposable mPreValidateDisposable;
    private Disposable mTripValidateDisposable;
    private Disposable mGetQrCodeDisposable;
    private Disposable mSdkAuthDisposable;
    /**
     * Set by the host through the setters; they only choose which recharge prompt the 1102 error
     * shows in handError.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;
    //控制自动刷新的开启和关闭
    private boolean mIsAutoRefreshOpen;
    /**
     * Start of the current three-minute window, reset by onResume, initGetQrCodeStatus and the
     * refresh push, and compared with AUTOMATIC_REFRESH_TIME_INTERVAL to release the screen-on
     * flag. Refreshing itself keeps going after the window ends.
     */
    private long mAutoRefreshStartTime;
    /**
     * Main-looper handler used to post view updates from the delayed refresh step, which does not
     * run on the main thread.
     */
    private Handler mHandler;
    /**
     * 判断获取新二维码或者加载二维码失败时是否提示补卡、充值弹框
     */
    private boolean mIsRealNameDialog = false;

    /**
     * When true, the error codes that normally open a recharge, card, bind or trip dialog (1111,
     * 1112, 1110, 1102, 1103, 1104, 1113) return without a dialog; the failure image is still
     * shown because showLoadQrCodeFail runs before the code is checked.
     */
    public void setRealNameDialogIsShow(boolean isShow) {
        this.mIsRealNameDialog = isShow;
    }

    public void setHasMoneyMudule(boolean flag) {
        this.mHasMoneyModule = flag;
    }

    public void setHasCardMudule(boolean flag) {
        this.mHasCardModule = flag;
    }

    /**
     * Puts the refresh state back to its start values. With mLastRefreshTime at 0 the next
     * onResume computes a negative delay, clamps it to 0 and refreshes at once, and with mIsFail
     * cleared that onResume is not blocked by an earlier failure.
     */
    public void reset() {
        mRequestFailureTrip = false;
        mIsAutoRefreshOpen = false;
        mIsFail = false;
        mAutomaticRefreshTimeInterval = TimeUnit.SECONDS.toMillis(30);
        mLastRefreshTime = 0;
        mLastClickRefreshTime = 0;
    }

    /**
     * Registers for push and payment-change events and reads the user id once; the caller must
     * later call detachView so the registration is released.
     */
    public QrCodePresenter(Context context) {
        this.mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        EventBus.getDefault().register(this);
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();

        Logger.d("Ride", "ride process pid = " + android.os.Process.myPid());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Pairs with the register call in the constructor; without it the bus keeps delivering
        // events to this presenter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Clearing mRequestFailureTrip gives the trip-start call another chance on each resume
        // after an earlier attempt fell back to skipping it.
        mRequestFailureTrip = false;
        if (getView() != null) {
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
        }
        // Keep-screen-on and brightness are raised even when logged out, but no refresh starts
        // without a login.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        // Skipped while a cycle is already running or after a failure; in the failed state only a
        // manual click, initGetQrCodeStatus or a refresh push restarts it.
        if (!mIsAutoRefreshOpen && !mIsFail) {
            long currentTime = System.currentTimeMillis();
            //计算出距离上次刷新还差多少
            long delayTime = 0;
            // The delay is what is left of the current interval since the last successful render,
            // clamped to 0..interval and capped at 2 s. With a 30000 ms interval: rendered 29000
            // ms ago gives 1000; rendered 10000 ms ago gives 20000, capped to 2000; an
            // mLastRefreshTime of 0 gives a large negative value, so 0.
            delayTime = mAutomaticRefreshTimeInterval - (currentTime - mLastRefreshTime);
            if (delayTime < 0 || delayTime > mAutomaticRefreshTimeInterval) {
                delayTime = 0;
            }
            //最多延时2s
            if (delayTime > 2000) {
                delayTime = 2000;
            }
            Logger.d("Ride", "onResume, delayTime = " + delayTime);
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = currentTime;
            startRefreshQrCode(delayTime);
        }
    }

    /**
     * Ends the refresh cycle and gives back the screen-on flag and brightness. The refresh, bitmap
     * and trip validation pipelines are stopped, along with the trip timeout runnable.
     */
    @Override
    public void onPause() {
        if (getView() != null) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }

        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
        removeDisposable(mTripValidateDisposable);
        // Without removing the pending timeout it could fire after the pause and start a new
        // refresh through startRefreshQrCode.
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
    }

    /**
     * Time of the last accepted manual refresh, compared with MANUAL_REFRESH_TIME_INTERVAL to
     * throttle clicks.
     */
    private long mLastClickRefreshTime;

    /**
     * 手动刷新最短时间
     */
    private static final long MANUAL_REFRESH_TIME_INTERVAL = TimeUnit.SECONDS.toMillis(3);
    /**
     * 记录自动刷新需要的上次刷新的时间，上次刷新成功后进行记录，成功拿到数据，并且生成了二维码
     */
    private long mLastRefreshTime;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the presenter; it only carries the trip-start timeout runnable.
     */
    private Handler mRequestHandler = new Handler();
    /**
     * Fallback when the trip-start call has not answered within mRequestFailureTime seconds: it
     * marks the trip step as failed and restarts the refresh at once, so startTriValidate goes
     * straight to the offline code.
     */
    private Runnable mRequestRunnableTrip = new Runnable() {
        @Override
        public void run() {
            mRequestFailureTrip = true;
            startRefreshQrCode(0);
        }
    };

    /**
     * Service id from initGetQrCodeStatus, sent to both the pre-check and trip-start APIs;
     * clickRefresh reuses it.
     */
    private String mServiceId;
    /**
     * Once true, startTriValidate skips the trip-start call and handError no longer treats 9999,
     * 0010 and 0006 as retryable; only onResume and reset clear it.
     */
    private boolean mRequestFailureTrip = false;
    //开启行程接口等待时间(秒)，超时后不再等待开启行程直接刷新
    private int mRequestFailureTime = 5;
    //开启行程有效期默认5min,根据开启行程接口给出的时间
    private int mTripValidateDuration = 5;
    /**
     * 当前二维码是否加载失败，如果加载失败，手动刷新的时候需要重新请求
     */
    private boolean mIsFail;
    /**
     * Written in the off-main-thread step and read in the main-thread result handler: set to true
     * when the pre-check API is called and to false when the cached result is reused.
     */
    private boolean mRequest = false;

    @Override
    public void clickRefresh() {
        Logger.d("Ride", "-------click refresh---------");
        long currentTime = System.currentTimeMillis();
        // A click within 3000 ms of the last accepted one only shows a toast, unless the code is
        // in the failed state, where every click retries. Clicks at 0 and 2500 ms give a toast;
        // clicks at 0 and 3500 ms both refresh.
        if (!mIsFail && currentTime - mLastClickRefreshTime <= MANUAL_REFRESH_TIME_INTERVAL) {
            if (getView() != null) {
                getView().toastMessage(mContext.getString(R.string.ride_operate_too_many));
            }
        } else {
            initGetQrCodeStatus(mServiceId);
            mLastClickRefreshTime = currentTime;
        }
        // The screen is kept on after any click, whether or not the refresh was accepted.
        if (getView() != null) {
            getView().turnOnKeepScreenOn();
        }
    }

    @Override
    public void initGetQrCodeStatus(String serviceId) {
        // Stores the service id for the later API calls, shows the loading state and opens a new
        // three-minute window before refreshing with no delay.
        mServiceId = serviceId;
        if (getView() != null) {
            getView().showLogo(View.GONE, null);
            getView().setQrCodeDescText(mContext.getString(R.string.ride_loading_qrcode));
            getView().loadingQrCode(true, R.mipmap.ride_bg_qrcode_loading);
        }
        mIsAutoRefreshOpen = true;
        mAutoRefreshStartTime = System.currentTimeMillis();
        startRefreshQrCode(0);
    }

    /**
     * Set once the first error of a refresh attempt has been handled; handError and
     * handleQrCodeErr then ignore further errors until startRefreshQrCode clears it for the next
     * attempt.
     */
    private boolean mIsHandlerError = false;

    /**
     * delayTime:延迟请求的时间
     */
    private void startRefreshQrCode(long delayTime) {
        //到时间停止自动刷新
        if (System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL) {
            // Past the three-minute window the screen may turn off and brightness is restored, but
            // the refresh below still runs.
            if (getView() != null) {
                getView().turnOffKeepScreenOn();
                getView().requestRecoverScreenBrightness();
            }
        }
        // Clearing both flags starts each attempt fresh, and disposing the previous chain keeps a
        // single delayed refresh pending.
        mIsFail = false;
        mIsHandlerError = false;
        removeDisposable(mRideCodeDisposable);
        // After the delay the cache check, network check and cache reads run off the main thread,
        // which is why the loading change is posted through mHandler. The cached branch builds a
        // response with code "0000" and needRefresh false; the offline branch builds one with code
        // "99999" and the no-network message, the code handError shows in a plain dialog without
        // caching it. Both hand-built sources emit once and never complete.
        mRideCodeDisposable = Observable.just(0L)
                .delay(delayTime, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<ValidateResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ValidateResult>> apply(Long aLong) throws Exception {
                        Logger.d("Ride", "开始请求二维码...");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    getView().loadingQrCode(false, 0);
                                }
                            }
                        });
                        final ValidateResult result = RideCodeDataHelper.getValidate(mContext, mUserId);
                        //1.检查缓存是否失效,有效就不做网络请求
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
                        }
                        //1.1检查网络情况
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
                        }
                        //2.请求预检接口
                        mRequest = true;
                        return RideCodeApi.preValidate(mServiceId, "1");
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<ValidateResult> response) throws Exception {
                        super.handleResult(response);
                        // A cached pre-check result goes through the trip-start step. A fresh
                        // pre-check instead stores a successful trip-start result with duration
                        // "5", so a later attempt that reuses the cached pre-check finds a
                        // successful trip-start entry, and then it fetches the offline code
                        // directly.
                        if (!mRequest) {
                            startTriValidate(response.getResult());
                        } else {
                            TripValidateResult tripValidateResult = new TripValidateResult();
                            tripValidateResult.setTripValidateRes(true);
                            tripValidateResult.setDuration("5");
                            RideCodeDataHelper.saveTripValidate(mContext, tripValidateResult, mUserId);
                            startGetOfflineCode(response.getResult());
                        }
                        // After either path the stored validate error is cleared and the pre-check
                        // result is written back with its own needRefresh flag, which is false on
                        // the cached path.
                        RideCodeDataHelper.saveValidateErr(mContext, null, mUserId);
                        RideCodeDataHelper.saveValidate(mContext, response.getResult(), mUserId, response.getResult().isNeedRefresh());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        //区分网络错误与业务错误
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", mUserId);
                        params.put("failDate", TimeUtil.getCurrDate());
                        // ApiException errors keep their server code for handError. Other
                        // throwables pass an empty code, so they take the non-retryable branch,
                        // skip saving a validate error and end in a toast of the message unless
                        // handled is set.
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;

                            params.put("failMsg", exception.getCode() + " " + throwable.getMessage());
                            Logger.w("ridecode", QrCodePresenter.class.getSimpleName(), "startRefreshQrCode", exception.getCode() + " " + throwable.getMessage());
                            handError(exception.getCode(), throwable.getMessage(), handled, false);
                        } else {
                            params.put("failMsg", throwable.getMessage());
                            Logger.w("ridecode", QrCodePresenter.class.getSimpleName(), "startRefreshQrCode", throwable.getMessage());
                            handError("", throwable.getMessage(), handled, false);
                        }
                        //预检接口失败
                        TraceManager.getInstance().onEvent("prevalidate_fail", params);
                    }
                });
        addDisposable(mRideCodeDisposable);
    }

    /**
     * Decides whether the trip-start API must be called before the offline code; when offline, or
     * after the trip step has already failed, it goes straight to the offline code.
     */
    private void startTriValidate(final ValidateResult result) {
        removeDisposable(mTripValidateDisposable);
        if (!NetUtil.isConnected(mContext) || mRequestFailureTrip) {
            //网络异常拿缓存生成二维码
            startGetOfflineCode(result);
        } else {
            QrCodeUtil.getInstance().checkNeedSynValidate(mContext);
            TripValidateResult tripValidateResult = RideCodeDataHelper.getTripValidate(mContext, mUserId);
            long tripValidateTime = RideCodeDataHelper.getTripValidateTime(mContext, mUserId);
            //有缓存且没有超过开启行程有效时间
            long validateTime = mTripValidateDuration * 60 * 1000;
            // Validity window for the cached trip-start result: the default mTripValidateDuration
            // of 5 minutes gives 300000 ms, a cached duration of 10 replaces it with 600000 ms,
            // and a duration of 0 keeps the default.
            if (tripValidateResult != null && tripValidateResult.getDuration() != 0) {
                validateTime = tripValidateResult.getDuration() * 60 * 1000;
            }
            if (tripValidateResult != null && System.currentTimeMillis() - tripValidateTime < validateTime
                    && tripValidateResult.isTripValidateRes()) {
                // The cached result is reused only while it is inside that window and recorded a
                // successful trip start; otherwise the API is called below.
                startGetOfflineCode(result);
            } else {
                //开启行程接口超过等待时间未返回则直接刷新
                mRequestHandler.postDelayed(mRequestRunnableTrip, mRequestFailureTime * 1000);
                // The timeout is posted before subscribing so a slow call is abandoned after
                // mRequestFailureTime seconds (5). The success handler removes it, and the error
                // path removes it inside handError.
                mTripValidateDisposable = RideCodeApi.tripValidate(mServiceId, "1")
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseApiResultConsumer<BaseResponse<TripValidateResult>>() {
                            @Override
                            protected void handleResult(BaseResponse<TripValidateResult> tripValidateResultBaseResponse) throws Exception {
                                super.handleResult(tripValidateResultBaseResponse);
                                mRequestHandler.removeCallbacks(mRequestRunnableTrip);
                                // A non-success code goes to handError as a trip error, so 9999,
                                // 0010 and 0006 restart the refresh without the trip step.
                                if (!tripValidateResultBaseResponse.isSuccessfull()) {
                                    handError(tripValidateResultBaseResponse.getErrcode(), tripValidateResultBaseResponse.getErrmsg(), false, true);
                                    return;
                                }
                                // A successful response whose result is not tripValidateRes
                                // produces no code and shows the failure UI. The result is still
                                // cached.
                                if (tripValidateResultBaseResponse.getResult().isTripValidateRes()) {
                                    startGetOfflineCode(result);
                                } else {
                                    showLoadQrCodeFail("");
                                }
                                RideCodeDataHelper.saveTripValidate(mContext, tripValidateResultBaseResponse.getResult(), mUserId);
                            }
                        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                                super.handleError(throwable, handled);
                                //区分网络错误与业务错误
                                Map<String, String> params = new HashMap<>();
                                params.put("userId", mUserId);
                                params.put("failDate", TimeUtil.getCurrDate());
                                // Failures that are not ApiException are reported as "9999", so a
                                // transport failure of the trip-start call also takes the
                                // skip-and-retry path in handError while mRequestFailureTrip is
                                // still false.
                                if (throwable instanceof ApiException) {
                                    ApiException exception = (ApiException) throwable;
                                    params.put("failMsg", exception.getCode() + " " + throwable.getMessage());
                                    Logger.w("ridecode", QrCodePresenter.class.getSimpleName(), "startTriValidate", exception.getCode() + " " + throwable.getMessage());
                                    handError(exception.getCode(), throwable.getMessage(), handled, true);
                                } else {
                                    params.put("failMsg", throwable.getMessage());
                                    Logger.w("ridecode", QrCodePresenter.class.getSimpleName(), "startTriValidate", throwable.getMessage());
                                    handError("9999", throwable.getMessage(), handled, true);
                                }
                                //开启行程接口失败
                                TraceManager.getInstance().onEvent("tripvalidate_fail", params);
                            }
                        });

            }
        }
        addDisposable(mTripValidateDisposable);
    }

    /**
     * 缓存的预检结果仍在有效期内返回true，不需要重新请求
     */
    private boolean checkValidate(ValidateResult result) {
        // A cached pre-check counts as valid only with a nonzero refresh time and a charge
        // sequence. Duration is read as hours: with duration 2 the result stays usable for 7200000
        // ms after its fetch time, and at exactly that limit it still counts as valid.
        if (result == null || result.getRefreshTime() == 0 || result.getChargeSequences() == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long fetchTime = RideCodeDataHelper.getValidateTime(mContext, mUserId);
        if (currentTime - fetchTime <= (long) (result.getDuration() * 60.0 * 60.0 * 1000.0)) {
            return true;
        }
        return false;
    }

    /**
     * Cancels the pending pre-check chain and any running bitmap generation; the trip-start call
     * and its timeout are cancelled separately in onPause and startTriValidate.
     */
    private void stopRefreshQrCode() {
        removeDisposable(mRideCodeDisposable);
        removeDisposable(mBmpDisposable);
    }

    /**
     * 处理预检和开启行程的错误：
     * 系统错误(9999)、参数错误(0010)、强制更新参数(0006)时，开启行程出错则跳过开启行程重新刷新，否则弹框提示；
     * 其他错误按错误码展示对应弹框或提示，并展示加载失败
     *
     * @param errcode
     */
    private void handError(String errcode, String msg, boolean handled, boolean isTrip) {
        // Only the first error of an attempt is handled. Without a view nothing is shown and the
        // flag stays clear, so a later error can still be handled.
        if (getView() == null || mIsHandlerError) {
            return;
        }
        mIsHandlerError = true;
        // Once an error is being handled, the trip-start timeout must not restart the refresh on
        // its own.
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
        // Codes 9999, 0010 and 0006 get this handling only while the trip step has not failed yet.
        // A trip error restarts the attempt at once with the trip step skipped, and
        // startRefreshQrCode clears mIsHandlerError again. A pre-check error shows a tip dialog
        // and the failure image.
        if (!mRequestFailureTrip && ("9999".equals(errcode) || "0010".equals(errcode) || "0006".equals(errcode))) {
            if (isTrip) {
                //开启行程出错
                mRequestFailureTrip = true;
                startRefreshQrCode(0);
            } else {
                getView().showAlertDialog(
                        mContext.getResources().getString(R.string.ride_dialog_tips),
                        mContext.getResources().getString(R.string.ride_request_fail),
                        new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)},
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context c, int index) {
                                if (index == 1) {
                                    Router.getInstance()
                                            .buildWithUrl("msx://m.torderix.com/wallet/moneymeal")
                                            .navigation(mContext);
                                }
                            }
                        });
                showLoadQrCodeFail("");

            }
        } else {
            // Every other code shows the failure image. Codes other than "" and "99999" are also
            // saved as the user's validate error, which the next successful pre-check clears.
            if (!TextUtils.isEmpty(errcode) && !"99999".equals(errcode)) {
                RideCodeDataHelper.saveValidateErr(mContext, new ApiException(errcode, msg), mUserId);
            }
            showLoadQrCodeFail("");
            // "99999", the no-network response built in startRefreshQrCode, shows its message in a
            // dialog even when handled is true; for the other codes, handled stops here with only
            // the failure image.
            if ("99999".equals(errcode)) {
                getView().showAlertDialog(
                        mContext.getResources().getString(R.string.ride_dialog_tips),
                        msg,
                        new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)},
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context c, int index) {
                                if (index == 1) {
                                    Router.getInstance()
                                            .buildWithUrl("msx://m.torderix.com/wallet/moneymeal")
                                            .navigation(mContext);
                                }
                            }
                        });
            } else if (handled) {
                return;
            } else if ("1111".equals(errcode)) {
                // Each dialog below is suppressed while the real-name dialog flag is set; the
                // button at index 1 opens the page named by the route.
                if (mIsRealNameDialog)
                    return;
                String[] items = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
                getView().showAlertDialog(null, msg, items,
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context c, int index) {
                                if (index == 1) {
                                    Router.getInstance()
                                            .buildWithUrl("msx://m.torderix.com/wallet/moneymeal")
                                            .navigation(mContext);
                                }
                            }
                        });
            } else if ("1112".equals(errcode)) {
                if (mIsRealNameDialog)
                    return;
                String[] items = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
                getView().showAlertDialog(null, msg, items,
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context c, int index) {
                                if (index == 1) {
                                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal")
                                            .navigation(mContext);
                                }
                            }
                        });
            } else if ("1110".equals(errcode)) {
                if (mIsRealNameDialog)
                    return;
                String[] items = mContext.getResources().getStringArray(R.array.ride_dialog_bindcard);
                getView().showAlertDialog(null, msg, items,
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context c, int index) {
                                if (index == 1) {
                                    if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/addcard").navigation(mContext, 3331);
                                    } else {
                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/bankcard/list").navigation(mContext);
                                    }
                                }
                            }
                        });
            } else if ("1102".equals(errcode)) {
                if (mIsRealNameDialog)
                    return;
                // For 1102 the prompt depends on the host modules: neither module gives a toast,
                // both give the view's recharge dialog, only money gives the money recharge
                // dialog, and only card gives the card recharge dialog.
                if (!mHasCardModule && !mHasMoneyModule) {
                    if (getView() != null) {
                        getView().toastMessage(mContext.getResources().getString(R.string.ride_sdkqrcode_fail));
                    }
                } else {
                    if (mHasCardModule && mHasMoneyModule) {
                        getView().showRechargeDialog(msg);
                    } else if (mHasMoneyModule) {
                        String[] items = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
                        getView().showAlertDialog(null, msg, items,
                                new BaseView.OnAlertDialogCallback() {
                                    @Override
                                    public void onClick(Context c, int index) {
                                        if (index == 1) {
                                            Router.getInstance()
                                                    .buildWithUrl("msx://m.torderix.com/wallet/moneymeal")
                                                    .navigation(mContext);
                                        }
                                    }
                                });
                    } else {
                        String[] items = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
                        getView().showAlertDialog(null, msg, items,
                                new BaseView.OnAlertDialogCallback() {
                                    @Override
                                    public void onClick(Context c, int index) {
                                        if (index == 1) {
                                            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal")
                                                    .navigation(mContext);
                                        }
                                    }
                                });
                    }

                }
            } else if ("1103".equals(errcode) || "1104".equals(errcode) || "1113".equals(errcode)) {
                // Trip-related codes offer cancel and confirm; confirm, at index 1, opens the trip
                // page in a web view.
                if (mIsRealNameDialog)
                    return;
                getView().showAlertDialog(null, msg,
                        new String[]{
                                mContext.getResources().getString(R.string.bwt_cancel),
                                mContext.getResources().getString(R.string.bwt_confirm)
                        },
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context c, int index) {
                                if (index == 1) {
                                    Router.getInstance()
                                            .buildWithUrl("msx://m.torderix.com/webview/ui")
                                            .withString("title", mContext.getResources().getString(R.string.ride_router_trip))
                                            .withString("url", RideCodeConstants.URL_MY_TRIP)
                                            .navigation(mContext);
                                }
                            }
                        });
            } else {
                // Unrecognised codes show the failure image again and toast the server message.
                showLoadQrCodeFail("");
                getView().toastMessage(msg);
            }

        }

    }

    /**
     * 当前二维码图片文件路径
     */
    private String mQrCodeFilePath = "";

    /**
     * Renders the code text to a file and a bitmap off the main thread. On the main thread it then
     * either shows the bitmap and schedules the next refresh, or shrinks the image size and shows
     * the failure state. Any generation still running from before is disposed first.
     */
    private void generateQrCode(final QrCodeResult result) {
        removeDisposable(mBmpDisposable);
        mBmpDisposable = Observable.create(new ObservableOnSubscribe<QrCodeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<QrCodeInfo> emitter) throws Exception {
                // The payment label is the charge name, a default label when the name is empty, or
                // "----" when there is no charge sequence.
                String payway = "";
                QrCodeResult.ChargeSequences chargeSequences = result.getChargeSequences();
                if (chargeSequences != null) {
                    payway = chargeSequences.getCharge_name();
                    if (TextUtils.isEmpty(payway)) {
                        payway = mContext.getResources().getString(R.string.ride_paytype_zhineng);
                    }
                } else {
                    payway = "----";
                }
                QrCodeInfo qrCodeInfo = new QrCodeInfo();
                qrCodeInfo.qrcode = result.getQrcode_data();
                qrCodeInfo.logoUrl = result.getIcon_url();
                qrCodeInfo.payway = payway;
                qrCodeInfo.inOrOutNotice = result.getInorout_notice();
                qrCodeInfo.refreshTime = result.getRefresh_time();
                // Empty code text skips generation and leaves bitmap null, which the consumer
                // treats as a failed generation.
                if (!TextUtils.isEmpty(qrCodeInfo.qrcode)) {
                    if (!TextUtils.isEmpty(mQrCodeFilePath)) {
                        File file = new File(mQrCodeFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // The timestamped name gives each image a new path; the previous path was
                    // deleted just above.
                    mQrCodeFilePath = mContext.getFileStreamPath(System.currentTimeMillis() + CACHE_QR_CODE_FILE_NAME).getPath();
                    Logger.d("Ride", "filePath = " + mQrCodeFilePath);
                    File qrCodeFile = new File(mQrCodeFilePath);
                    //使用通用库
                    String msg = QrCodeUtils.saveQrCodeImage(qrCodeInfo.qrcode, mCodeSize, mCodeSize, null, mQrCodeFilePath, "M");
                    Logger.d("Ride", "二维码创建：" + msg);
                    // The generator reports success with the string "true"; anything else is kept
                    // as the failure message for tracing.
                    if ("true".equals(msg)) {
                        qrCodeInfo.bitmap = BitmapFactory.decodeFile(mQrCodeFilePath);
                    } else {
                        Logger.i("i", RideCodeActivity.class.getName(), "generateQrCode", "二维码图片生成失败：" + msg);
                        qrCodeInfo.msg = msg;
                    }
                }

                emitter.onNext(qrCodeInfo);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QrCodeInfo>() {
                    @Override
                    public void accept(QrCodeInfo qrCodeInfo) throws Exception {
                        if (getView() == null) {
                            return;
                        }
                        // A bitmap means success: mLastRefreshTime is recorded for onResume's
                        // delay calculation, the view is filled and the server refresh time is
                        // adopted.
                        if (qrCodeInfo.bitmap != null) {
                            mLastRefreshTime = System.currentTimeMillis();
                            getView().loadQrCodeSuccess(qrCodeInfo.bitmap);
                            //底部文案
                            getView().setQrCodeDescText(qrCodeInfo.inOrOutNotice);
                            //logo
                            getView().showLogo(View.VISIBLE, TextUtils.isEmpty(qrCodeInfo.logoUrl) ? null : Uri.parse(qrCodeInfo.logoUrl));
                            //支付方式
                            getView().setPaymentMethodText(qrCodeInfo.payway);
                            //刷新时间
                            int time = qrCodeInfo.refreshTime;
                            // The refresh time arrives in seconds, so 20 becomes 20000 ms; zero or
                            // a negative value keeps the previous interval.
                            if (time > 0) {
                                long millis = time * 1000L;
                                if (millis != mAutomaticRefreshTimeInterval) {
                                    Logger.d("Ride", "time = " + millis + ", autoRefreshTime = " + mAutomaticRefreshTimeInterval);
                                    Logger.d("Ride", "refresh time changed...");
                                }
                                mAutomaticRefreshTimeInterval = millis;
                            }
                            // After the three-minute window the screen-on flag and brightness are
                            // released and mIsAutoRefreshOpen is cleared; both branches still
                            // schedule the next refresh with the same interval.
                            if (System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL) {
                                mIsAutoRefreshOpen = false;
                                if (getView() != null) {
                                    getView().turnOffKeepScreenOn();
                                    getView().requestRecoverScreenBrightness();
                                }
                                startRefreshQrCode(mAutomaticRefreshTimeInterval);
                            } else {
                                startRefreshQrCode(mAutomaticRefreshTimeInterval);
                            }
                        } else {
                            // Size fallback: failures at 300 and 250 only shrink it. At 200 the
                            // sorry dialog appears and the size drops to 150. Each failure at 150
                            // shows the dialog, sends the create_code_fail trace, resets the size
                            // to 200 and then subtracts 50, so it stays at 150.
                            if (mCodeSize <= 200) {
                                getView().showAlertDialog(mContext.getString(R.string.ride_sorry), mContext.getString(R.string.ride_create_qrcode_fail), null, null);
                            }
                            if (mCodeSize < 200) {
                                mCodeSize = 200;
                                //最终二维码生成失败次数
                                Map<String, String> map = new HashMap<>();
                                map.put("failMsg", qrCodeInfo.msg + "-finally fail.");
                                TraceManager.getInstance().onEvent("create_code_fail", map);
                            }
                            mCodeSize -= 50;
                            showLoadQrCodeFail("");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An exception thrown during generation shows the failure state with the
                        // exception's message.
                        if (getView() != null) {
                            showLoadQrCodeFail(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mBmpDisposable);
    }

    /**
     * Asks the offline SDK for code data using the user, card and service scope from
     * RideCodeManager rather than mServiceId, then merges that data with the pre-check result into
     * a QrCodeResult for generateQrCode.
     */
    private void startGetOfflineCode(final ValidateResult result) {
        RequestInfo info = new RequestInfo();
        info.userId = mUserId;
        info.cardId = RideCodeManager.getCardId();
        info.serviceScope = RideCodeManager.getServiceId();
        BwtTravelSdk.getInstance().getQrCode(info, new OnGetQrCodeCallBack() {
            @Override
            public void onSuccess(com.torderix.draneria.entity.QrCodeResult qrCodeResult) {
                Logger.d("rideCode", "startGetOfflineCode-->success");
                // Balance and times arrive as strings; a value that does not parse as an int, such
                // as "12.5", becomes 0.
                QrCodeResult shownResult = new QrCodeResult();
                int balance = 0;
                try {
                    balance = Integer.parseInt(result.getBalance());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                shownResult.setBalance(balance);

                int times = 0;
                try {
                    times = Integer.parseInt(result.getTimes());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                shownResult.setTimes(times);

                QrCodeResult.ChargeSequences chargeSequences = new QrCodeResult.ChargeSequences();
                if (result.getChargeSequences() != null) {
                    chargeSequences.setAccount_id(result.getChargeSequences().getAccountId());
                    chargeSequences.setCharge_name(result.getChargeSequences().getChargeName());
                    chargeSequences.setCharge_type(result.getChargeSequences().getChargeType());
                }
                shownResult.setChargeSequences(chargeSequences);
                shownResult.setIcon_url(result.getIconUrl());
                shownResult.setPay_type(result.getPayType());
                shownResult.setRefresh_time(qrCodeResult.getExpiresIn());
                //取预检刷新时间与二维码过期时间中较小的一个
                if (result.getRefreshTime() < qrCodeResult.getExpiresIn()) {
                    // The refresh time is the smaller of the pre-check refresh time and the SDK
                    // expiry, so 60 and 30 give 30.
                    shownResult.setRefresh_time(result.getRefreshTime());
                }
                //刷新时间
                String format = mContext.getResources().getString(R.string.ride_in_or_our_notice);
                // The notice string is formatted with the refresh time only when it contains a
                // format specifier; otherwise it is used as is.
                if (format.contains("%")) {
                    String notice = String.format(format, "" + shownResult.getRefresh_time());
                    shownResult.setInorout_notice(notice);
                } else {
                    shownResult.setInorout_notice(format);
                }
                //二维码信息
                shownResult.setQrcode_data(qrCodeResult.getQrcodeData());
                // Without a view nothing is rendered and no next refresh is scheduled, so the
                // cycle ends here.
                if (getView() == null) {
                    return;
                }
                generateQrCode(shownResult);
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                // Every SDK failure is traced. When offline, checkNetwork shows the no-network
                // dialog instead of the mapped SDK message.
                Map<String, String> params = new HashMap<>();
                params.put("userId", mUserId);
                params.put("failDate", TimeUtil.getCurrDate());
                params.put("failMsg", errCode + " " + errMsg);
                TraceManager.getInstance().onEvent("offlineqrcode_fail", params);
                if (!checkNetwork()) {
                    return;
                }
                handleQrCodeErr(errCode);
                Logger.w("ridecode", QrCodePresenter.class.getSimpleName(), "startGetOfflineCode", errCode + " " + errMsg);
            }
        });

    }

    /**
     * Maps an SDK error code to a message and shows it with the failure image; unrecognised codes
     * get the generic unknown-error text. Nothing happens without a view or after an error was
     * already handled in this attempt.
     */
    private void handleQrCodeErr(String errCode) {
        if (getView() == null || mIsHandlerError) {
            return;
        }
        String msg = mContext.getResources().getString(R.string.ride_sdk_err_unkown);
        switch (errCode) {
            case "40001":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_rulefail);
                break;
            // Code 10006 also clears the SDK cache before asking the user to retry.
            case "10006":
                BwtTravelSdk.getInstance().clearCache();
                msg = mContext.getResources().getString(R.string.ride_request_fail_and_retry);
                break;
            case "10007":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_usernotfound);
                break;
            case "10001":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_nonetwork);
                break;
            case "10002":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_servererr);
                break;
            case "10003":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_illegalrequest);
                break;
            case "10004":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_parametererr);
                break;
            case "10005":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_initfail);
                break;
            case "20001":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_createqrcodefail);
                break;
            case "30001":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_getcityfail);
                break;
            case "50001":
                msg = mContext.getResources().getString(R.string.ride_sdk_err_clockfail);
                break;
        }
        showLoadQrCodeFail(msg);
    }

    /**
     * mIsFail is set even without a view, so onResume will not restart refreshing on its own and
     * the next click skips the throttle.
     */
    private void showLoadQrCodeFail(String errMsg) {
        mIsFail = true;
        if (getView() == null) {
            return;
        }
        getView().showLogo(View.GONE, null);
        getView().loadQrCodeFail(R.mipmap.ride_qrcode_fail, errMsg);
        mIsAutoRefreshOpen = false;
        getView().setQrCodeDescText(mContext.getString(R.string.ride_click_retry));
        // Stops the pre-check chain and bitmap generation so no scheduled refresh replaces the
        // failure image.
        stopRefreshQrCode();
    }

    /**
     * Returns true when connected. Otherwise it dismisses any open dialog, shows a no-network tip
     * and the failure state, and returns false.
     */
    private boolean checkNetwork() {
        if (NetUtil.isConnected(mContext)) {
            return true;
        }
        if (getView() != null) {
            getView().dismissDialog();
            getView().showAlertDialog(
                    mContext.getResources().getString(R.string.ride_dialog_tips),
                    mContext.getResources().getString(R.string.ride_request_fail_no_net),
                    new CharSequence[]{mContext.getResources().getString(R.string.bwt_confirm)},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context c, int index) {
                        }
                    });
        }
        showLoadQrCodeFail("");
        return false;
    }

    /**
     * Push type 1 restarts refreshing at once with a new three-minute window; other types are only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(PushEvent event) {
        Logger.d("Ride", "receive ride push event，type = " + event.type);
        if (event.type == 1) {
            //刷新二维码
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);
        }
    }

    /**
     * When another payment sequence is chosen, the label changes right away and the cached
     * pre-check result gets the new charge name. It is saved with needRefresh false, so a refresh
     * that reuses the cache builds its label from the new name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComm(CommBizEvent event) {
        if ("BWTPaySequencePage".equals(event.key)) {
            String paySequenceName = event.content;
            if (!TextUtils.isEmpty(paySequenceName)) {
                if (getView() != null) {
                    getView().setPaymentMethodText(paySequenceName);
                }

                ValidateResult result = RideCodeDataHelper.getValidate(mContext, mUserId);
                // Nothing is saved without a complete cached result, which needs the same fields
                // checkValidate requires.
                if (result == null || result.getChargeSequences() == null || result.getRefreshTime() == 0) {
                    return;
                }

                ValidateResult.ChargeSequences chargeSequences = result.getChargeSequences();
                chargeSequences.setChargeName(paySequenceName);
                result.setChargeSequences(chargeSequences);
                RideCodeDataHelper.saveValidate(mContext, result, mUserId, false);
            }
        }
    }

}

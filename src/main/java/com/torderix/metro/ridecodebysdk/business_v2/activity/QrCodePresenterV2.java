/*
 * Runs the ride QR code screen. Each refresh waits a delay, then either reuses a cached validation
 * result or asks the server to pre-validate. It may run a trip validation, then asks the offline
 * travel SDK for a code and renders it to a bitmap for the view. A successful render schedules the
 * next refresh after the server-given interval, so refreshes chain until onPause or a failure
 * stops them. Shared flags link the steps: only the first error of a refresh is handled, a failed
 * or timed-out trip validation sends later refreshes straight to the offline code, and a failure
 * halts the loop until the user taps refresh. EventBus push events also restart the refresh.
 */
package com.torderix.metro.ridecodebysdk.business_v2.activity;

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
 * The constructor registers this object with EventBus, so detachView must be called to unregister
 * it; otherwise EventBus keeps a reference to it and its view.
 */
public class QrCodePresenterV2 extends RideCodeContractV2.QrCodePresenter {
    /**
     * Only the suffix of the rendered image name; generateQrCode prefixes it with
     * System.currentTimeMillis() so each render writes a new file.
     */
    private static final String CACHE_QR_CODE_FILE_NAME = "qr_code.jpg";
    private Context mContext;
    /**
     * Stored by initGetQrCodeStatus and sent with both preValidate and tripValidate; clickRefresh
     * reuses whatever value was stored last.
     */
    private String mServiceId;
    private Disposable mSdkAuthDisposable;
    private Disposable mGetQrCodeDisposable;

    /**
     * 是否已自动刷新开启
     */
    private boolean mIsAutoRefreshOpen;

    /**
     * 最后一次刷新时间点
     */
    private long mLastRefreshTime;
    /**
     * 最后一次手动刷新时间点
     */
    private long mLastClickRefreshTime;

    /**
     * 自动刷新间隔时间，默认30s
     */
    private long mAutomaticRefreshTimeInterval = 30 * 1000;

    /**
     * 手动刷新最小间隔时间必须大于3s
     */
    private static final long MANUAL_REFRESH_TIME_INTERVAL = 3 * 1000;

    /**
     * 自动刷新时间为3分钟
     */
    private static final long AUTOMATIC_REFRESH_TIME_INTERVAL = 3 * 60 * 1000;
    /**
     * 自动以及手动开始刷新的时间
     */
    private long mAutoRefreshStartTime;

    /**
     * Path of the most recently rendered image; empty until the first render, and kept so the next
     * render can delete the old file before writing a new one.
     */
    private String mQrCodeFilePath = "";

    /**
     * Side length in pixels passed to the QR encoder for both width and height; each failed render
     * lowers it by 50 for the next attempt.
     */
    private int mCodeSize = 300;
    /**
     * This flag and mHasCardModule are set by the view and only pick which dialog error code
     * "1102" shows.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;
    /**
     * While true, handError skips every code-specific dialog, so a dialog the view is already
     * showing is not covered by another one.
     */
    private boolean mIsRealNameDialog = false;

    /**
     * Bound to the main looper because the refresh chain's flatMap runs on a background thread
     * after its delay, and view calls made there must be posted here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each async job keeps its own handle; every start method removes the previous handle first,
     * so at most one job of each kind is pending at a time.
     */
    private Disposable mRideCodeDisposable;
    private Disposable mPreValidateDisposable;
    private Disposable mTripValidateDisposable;
    private Disposable mBmpDisposable;

    /**
     * Read once at construction; every cached validation, trip result and error is stored and
     * looked up under this id.
     */
    private String mUserId;
    /**
     * 是否加载失败
     */
    private boolean mIsFail;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the presenter
     * must be built on a thread that has one. This handler only runs the trip-validation timeout.
     */
    private Handler mRequestHandler = new Handler();
    /**
     * Posted by startTriValidate and removed when a trip response or error arrives, or in onPause.
     * If it fires first, setting the flag before restarting makes the new round's startTriValidate
     * skip the network and fetch the offline code.
     */
    private Runnable mRequestRunnableTrip = new Runnable() {
        @Override
        public void run() {
            mRequestFailureTrip = true;
            //行程校验超时，重新刷新并直接取离线码
            startRefreshQrCode(0);
        }
    };
    /**
     * Set when trip validation fails or times out; only reset() and onResume clear it, so while
     * the screen stays visible later refreshes keep skipping trip validation.
     */
    private boolean mRequestFailureTrip = false;
    /**
     * Timeout in seconds for the trip validation call; 5 becomes a 5000 ms delay on
     * mRequestRunnableTrip.
     */
    private int mRequestFailureTime = 5;
    /**
     * Fallback lifetime in minutes for a cached trip result whose duration is 0; 5 gives 5 * 60 *
     * 1000 = 300000 ms.
     */
    private int mTripValidateDuration = 5;
    /**
     * Written inside the background flatMap and read later in handleResult on the main thread:
     * false means the cached validation was used, true means a fresh preValidate call was made.
     */
    private boolean mRequest = false;
    /**
     * Guard for handError and handleQrCodeErr: the first error of a refresh sets it and later
     * errors in the same round are dropped; startRefreshQrCode clears it.
     */
    private boolean mIsHandlerError = false;

    public QrCodePresenterV2(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
        // Throws if getUserInfo returns null, so a user record must exist when the screen is
        // created.
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        Logger.d("Ride", "ride process pid = " + android.os.Process.myPid());
    }

    @Override
    public void detachView() {
        // Unregistering here matches the register call in the constructor; EventBus complains when
        // the same subscriber is registered twice.
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setRealNameDialogIsShow(boolean isRealNameDialog) {
        mIsRealNameDialog = isRealNameDialog;
    }

    @Override
    public void setHasMoneyMudule(boolean hasMoneyModule) {
        mHasMoneyModule = hasMoneyModule;
    }

    @Override
    public void setHasCardMudule(boolean hasCardModule) {
        mHasCardModule = hasCardModule;
    }

    @Override
    public void reset() {
        mRequestFailureTrip = false;
        mIsAutoRefreshOpen = false;
        mIsFail = false;
        mAutomaticRefreshTimeInterval = 30 * 1000;
        mLastRefreshTime = 0L;
        mLastClickRefreshTime = 0L;
    }

    @Override
    public void onResume() {
        // A newly visible screen retries trip validation even if it failed while the screen was
        // last visible.
        mRequestFailureTrip = false;
        // The screen is kept on and brightened before the login check, so this also happens for a
        // user who is logged out.
        if (getView() != null) {
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
        }
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        // Starts a chain only if none is marked running and the last attempt did not fail; after a
        // failure the screen waits for clickRefresh.
        if (!mIsAutoRefreshOpen && !mIsFail) {
            long now = System.currentTimeMillis();
            // Time left until the next refresh would have been due. Example: interval 30000 and
            // last render 10000 ms ago gives 20000, which the cap below cuts to 2000.
            long delayTime = mAutomaticRefreshTimeInterval - (now - mLastRefreshTime);
            //处理delayTime不在有效范围内的情况
            if (delayTime < 0 || delayTime > mAutomaticRefreshTimeInterval) {
                delayTime = 0;
            }
            //最多延迟2秒
            if (delayTime > 2 * 1000) {
                delayTime = 2 * 1000;
            }
            Logger.d("Ride", "onResume, delayTime = " + delayTime);
            mIsAutoRefreshOpen = true;
            // Opens a new three-minute keep-screen-on window measured from this resume.
            mAutoRefreshStartTime = now;
            startRefreshQrCode(delayTime);
        }
    }

    @Override
    public void onPause() {
        if (getView() != null) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }
        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
        removeDisposable(mTripValidateDisposable);
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
    }

    @Override
    public void clickRefresh() {
        Logger.d("Ride", "-------click refresh---------");
        long now = System.currentTimeMillis();
        // Taps closer together than 3 s get a toast instead, unless the screen is in the fail
        // state. Example: last tap at t, tap at t+2000 shows the toast, tap at t+3001 refreshes;
        // exactly t+3000 still shows the toast because the test is strict.
        if (mIsFail || now - mLastClickRefreshTime > MANUAL_REFRESH_TIME_INTERVAL) {
            initGetQrCodeStatus(mServiceId);
            mLastClickRefreshTime = now;
        } else {
            if (getView() != null) {
                getView().toastMessage(mContext.getString(R.string.ride_operate_too_many));
            }
        }
        // Runs for every tap, throttled or not, because a refresh may already have released the
        // screen after three minutes.
        if (getView() != null) {
            getView().turnOnKeepScreenOn();
        }
    }

    @Override
    public void initGetQrCodeStatus(String serviceId) {
        // Records the service id, shows the loading state, opens a new three-minute window and
        // refreshes with no delay.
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
     * Every refresh, whether from a timer, a resume, a tap or a push, goes through here; it
     * restarts the whole prevalidate, trip validate and offline code sequence.
     */
    private void startRefreshQrCode(long delayTime) {
        // Once three minutes have passed since auto refresh was last armed, the screen is let go,
        // but the refresh itself still runs. The screen is only touched while a view is attached.
        if (getView() != null && System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }
        // Clearing both flags here makes this round's first error the one that handleError acts
        // on.
        mIsFail = false;
        mIsHandlerError = false;
        // Cancels any refresh still waiting, so a new trigger replaces the pending one instead of
        // adding a second chain.
        removeDisposable(mRideCodeDisposable);

        mRideCodeDisposable = Observable.just(0L)
                .delay(delayTime, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<ValidateResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ValidateResult>> apply(Long aLong) throws Exception {
                        Logger.d("Ride", "\u5f00\u59cb\u8bf7\u6c42\u4e8c\u7ef4\u7801...");
                        // Switches the view from its loading image to the normal state before any
                        // result is known.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    getView().loadingQrCode(false, 0);
                                }
                            }
                        });
                        // A cached validation that checkValidate finds still fresh skips the
                        // network entirely.
                        final ValidateResult result = RideCodeDataHelper.getValidate(mContext, mUserId);
                        if (checkValidate(result)) {
                            mRequest = false;
                            // Builds a response locally as if the server had sent it, with
                            // needRefresh false, so handleResult treats both paths the same way.
                            return new ObservableSource<BaseResponse<ValidateResult>>() {
                                @Override
                                public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                    BaseResponse<ValidateResult> response = new BaseResponse<>();
                                    result.setNeedRefresh(false);
                                    response.setResult(result);
                                    response.setErrcode("0000");
                                    response.setErrmsg("");
                                    observer.onNext(response);
                                }
                            };
                        } else if (!NetUtil.isConnected(mContext)) {
                            return new ObservableSource<BaseResponse<ValidateResult>>() {
                                @Override
                                public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                    BaseResponse<ValidateResult> response = new BaseResponse<>();
                                    response.setResult(result);
                                    response.setErrcode("99999");
                                    response.setErrmsg(mContext.getResources().getString(R.string.ride_request_fail_no_net));
                                    observer.onNext(response);
                                }
                            };
                        } else {
                            // Only the fresh network path sets mRequest true, which makes
                            // handleResult skip trip validation.
                            mRequest = true;
                            return RideCodeApi.preValidate(mServiceId, "1");
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>() {
                            @Override
                            protected void handleResult(BaseResponse<ValidateResult> response) throws Exception {
                                super.handleResult(response);
                                // Cached path: trip validation may still be needed before the
                                // offline code.
                                if (!mRequest) {
                                    startTriValidate(response.getResult());
                                } else {
                                    // After a fresh prevalidate a positive trip result with
                                    // duration "5" is stored. Example: a cached-path refresh two
                                    // minutes later reads it in startTriValidate, finds it within
                                    // 5 minutes, and goes straight to the offline code.
                                    TripValidateResult ret = new TripValidateResult();
                                    ret.setTripValidateRes(true);
                                    ret.setDuration("5");
                                    RideCodeDataHelper.saveTripValidate(mContext, ret, mUserId);
                                    startGetOfflineCode(response.getResult());
                                }
                                // A successful round clears any cached error and stores the
                                // validation with its needRefresh flag, which controls how the
                                // helper saves it.
                                RideCodeDataHelper.saveValidateErr(mContext, null, mUserId);
                                RideCodeDataHelper.saveValidate(mContext, response.getResult(), mUserId, response.getResult().isNeedRefresh());
                            }
                        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                                super.handleError(throwable, handled);
                                Map m = new HashMap();
                                m.put("userId", mUserId);
                                m.put("failDate", TimeUtil.getCurrDate());
                                if (throwable instanceof ApiException) {
                                    ApiException ee = (ApiException) throwable;
                                    m.put("failMsg", ee.getCode() + " " + throwable.getMessage());
                                    Logger.w("ridecode", "QrCodePresenter", "startRefreshQrCode", ee.getCode() + " " + throwable.getMessage());
                                    handError(ee.getCode(), throwable.getMessage(), handled, false);
                                } else {
                                    m.put("failMsg", throwable.getMessage());
                                    Logger.w("ridecode", "QrCodePresenter", "startRefreshQrCode", throwable.getMessage());
                                    // Non-API errors pass an empty code. Example trace: "" is
                                    // outside the retry group and is not cached, so the fail state
                                    // is shown; if the base consumer has not handled it, no code
                                    // branch matches and errMsg is shown as a toast.
                                    handError("", throwable.getMessage(), handled, false);
                                }
                                TraceManager.getInstance().onEvent("prevalidate_fail", m);
                            }
                        }

                );

        addDisposable(mRideCodeDisposable);
    }

    /**
     * 行程校验，通过后获取离线二维码
     */
    private void startTriValidate(ValidateResult validateResult) {
        // Decides whether the server must confirm the trip before the offline code is fetched; a
        // cached positive result or an earlier failure skips the call.
        removeDisposable(mTripValidateDisposable);
        if (!NetUtil.isConnected(mContext) || mRequestFailureTrip) {  //无网络或行程校验已失败时，直接取离线二维码
            startGetOfflineCode(validateResult);
        } else {
            QrCodeUtil.getInstance().checkNeedSynValidate(mContext);
            TripValidateResult tripValidate = RideCodeDataHelper.getTripValidate(mContext, mUserId);
            long tripValidateTime = RideCodeDataHelper.getTripValidateTime(mContext, mUserId);
            // Fallback lifetime in ms; a cached trip result with a non-zero duration uses that
            // many minutes instead.
            long validateLogicTime = mTripValidateDuration * 60 * 1000;
            // Example: a cached duration of 0 gives 300000 ms; a duration of 10 gives 600000 ms.
            long validLongTime = tripValidate != null && tripValidate.getDuration() != 0 ? tripValidate.getDuration() * 60 * 1000 : validateLogicTime;
            // The cache is used only if it exists, is younger than its lifetime and says the trip
            // is allowed; a cached negative result always leads to another API call.
            if (tripValidate != null && System.currentTimeMillis() - tripValidateTime < validLongTime && tripValidate.isTripValidateRes()) {
                //缓存时间内且可以显示
                startGetOfflineCode(validateResult);
            } else {
                //超时未返回则直接走离线码流程
                mRequestHandler.postDelayed(mRequestRunnableTrip, mRequestFailureTime * 1000);
                // The timeout is posted before the request, so a response that never arrives still
                // leads to the offline code after mRequestFailureTime seconds.
                mTripValidateDisposable = RideCodeApi.tripValidate(mServiceId, "1")
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseApiResultConsumer<BaseResponse<TripValidateResult>>() {
                                       @Override
                                       protected void handleResult(BaseResponse<TripValidateResult> response) throws Exception {
                                           super.handleResult(response);
                                           // Any response, successful or not, cancels the timeout
                                           // so the offline fetch does not run twice.
                                           mRequestHandler.removeCallbacks(mRequestRunnableTrip);
                                           // A non-success response goes to handError as a trip
                                           // error, which can switch the next round to the offline
                                           // code when its code is in the retry group.
                                           if (!response.isSuccessfull()) {
                                               handError(response.getErrcode(), response.getErrmsg(), false, true);
                                               return;
                                           }
                                           // A successful response whose result says "not allowed"
                                           // shows no code and puts the screen in the fail state. The
                                           // negative result is still cached, so until it expires each
                                           // refresh will call the API again.
                                           if (response.getResult().isTripValidateRes()) {
                                               startGetOfflineCode(validateResult);
                                           } else {
                                               showLoadQrCodeFail("");
                                           }
                                           RideCodeDataHelper.saveTripValidate(mContext, response.getResult(), mUserId);
                                       }
                                   }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                                       @Override
                                       protected void handleError(Throwable throwable, boolean handled) throws Exception {
                                           super.handleError(throwable, handled);
                                           Map m = new HashMap();
                                           m.put("userId", mUserId);
                                           m.put("failDate", TimeUtil.getCurrDate());
                                           if (throwable instanceof ApiException) {
                                               ApiException ee = (ApiException) throwable;
                                               m.put("failMsg", ee.getCode() + " " + throwable.getMessage());
                                               Logger.w("ridecode", "QrCodePresenter", "startTriValidate", ee.getCode() + " " + throwable.getMessage());
                                               handError(ee.getCode(), throwable.getMessage(), handled, true);
                                           } else {
                                               m.put("failMsg", throwable.getMessage());
                                               Logger.w("ridecode", "QrCodePresenter", "startTriValidate", throwable.getMessage());
                                               handError("9999", throwable.getMessage(), handled, true);
                                           }
                                           TraceManager.getInstance().onEvent("tripvalidate_fail", m);
                                       }
                                   }

                        );
            }
        }
        addDisposable(mTripValidateDisposable);
    }

    /**
     * Returns true only for a cached result with a non-zero refresh time and charge data whose age
     * is within its duration; null or incomplete results force a new prevalidate.
     */
    private boolean checkValidate(ValidateResult result) {
        //根据缓存时间信息判断是否需要重新获取认证数据
        if (result != null && result.getRefreshTime() != 0 && result.getChargeSequences() != null) {
            long lastRefreshTime = RideCodeDataHelper.getValidateTime(mContext, mUserId);
            long now = System.currentTimeMillis();
            // The duration is read as hours; example: 0.5 gives 0.5 * 60 * 60 * 1000 = 1800000 ms,
            // so a result saved 20 minutes ago is still valid.
            long validTime = (long) (result.getDuration() * 60.0 * 60 * 1000);//格式转换
            if (now - lastRefreshTime > validTime) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels only the refresh chain and the image job; the trip validation and its timeout are
     * cancelled separately in onPause.
     */
    private void stopRefreshQrCode() {
        removeDisposable(mRideCodeDisposable);
        removeDisposable(mBmpDisposable);
    }

    /**
     * Central error handler for prevalidate and trip validation. It acts only on the first error
     * of a refresh and only while a view is attached, so repeated failures in one round give one
     * dialog or toast.
     */
    private void handError(String errCode, String errMsg, boolean handled, boolean isTrip) {
        if (getView() == null || mIsHandlerError) {
            return;
        }
        mIsHandlerError = true;
        //清除超时计时
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
        String err = "";
        // The retry group applies only once: after mRequestFailureTrip is set, these codes fall
        // through to the normal handling below.
        if (!mRequestFailureTrip && ("9999".equals(errCode) || "0010".equals(errCode) || "0006".equals(errCode))) {
            // Example: tripValidate fails with "0010", so the flag is set and the refresh restarts
            // at once. Whichever path the new round takes, it reaches startGetOfflineCode without
            // another trip call.
            if (isTrip) {  //行程认证失败
                //失败进行一次prevalidate请求
                mRequestFailureTrip = true;
                startRefreshQrCode(0);
                return;
            } else {
                // A prevalidate error in the retry group gets a generic failure dialog and the
                // fail state, and its code is not cached.
                getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips), mContext.getResources()
                                .getString(R.string.ride_request_fail), new CharSequence[]{
                                mContext.getResources().getString(R.string.ride_dialog_konw)},
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context context, int which) {
                                if (1 == which) {
                                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                                }
                            }
                        });
                showLoadQrCodeFail(err);
                return;
            }
        }

        //缓存错误信息
        if (!TextUtils.isEmpty(errCode) && !"99999".equals(errCode)) {
            ApiException exception = new ApiException(errCode, errMsg);
            RideCodeDataHelper.saveValidateErr(mContext, exception, mUserId);
        }
        // Every remaining case shows the fail state before any code-specific dialog, so the
        // refresh loop is already stopped when the dialog appears.
        showLoadQrCodeFail(err);

        // The no-network case shows its message in a dialog and ends here, whatever the handled
        // flag says.
        if ("99999".equals(errCode)) {
            getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips), errMsg,
                    new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)}, new
                            BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int which) {
                                    if (1 == which) {
                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                                    }
                                }
                            });
            return;
        } else if (handled) {
            return;
        }

        // The codes below each pick a dialog; the button at index 1 opens the matching route
        // through Router.
        if ("1111".equals(errCode)) {
            if (mIsRealNameDialog) {
                return;
            }
            String[] array = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
            getView().showAlertDialog(null, errMsg, array, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context context, int which) {
                    if (1 == which) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                    }
                }
            });
        } else if ("1112".equals(errCode)) {
            if (mIsRealNameDialog) {
                return;
            }
            String[] array = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
            getView().showAlertDialog(null, errMsg, array, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context context, int which) {
                    if (1 == which) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(mContext);
                    }
                }
            });
        } else if ("1110".equals(errCode)) {
            if (mIsRealNameDialog) {
                return;
            }
            String[] array = mContext.getResources().getStringArray(R.array.ride_dialog_bindcard);
            getView().showAlertDialog(null, errMsg, array, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context context, int which) {
                    if (1 == which) {
                        // Which route opens depends on the user's real-name flag at tap time; the
                        // card route is opened with request code 3331, so the result comes back to
                        // the calling screen under that code.
                        if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
                            Router.getInstance()
                                    .buildWithUrl("msx://m.torderix.com/authid/addcard")
                                    .navigation(mContext, 3331);
                        } else {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/bankcard/list").navigation(mContext);
                        }
                    }
                }
            });
        } else if ("1102".equals(errCode)) {
            if (mIsRealNameDialog) {
                return;
            }
            // "1102" picks by module flags: neither gives a toast, both give the view's recharge
            // dialog, otherwise the dialog for the one module present.
            if (!mHasCardModule && !mHasMoneyModule) {
                if (getView() != null) {
                    getView().toastMessage(mContext.getResources().getString(R.string.ride_sdkqrcode_fail));
                }
            } else if (mHasCardModule && mHasMoneyModule) {
                getView().showRechargeDialog(errMsg);
            } else if (mHasMoneyModule) {
                //只有钱包
                String[] array = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
                getView().showAlertDialog(null, errMsg, array, new BaseView.OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int which) {
                        if (1 == which) {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                        }
                    }
                });
            } else {
                //只有账户
                String[] array = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
                getView().showAlertDialog(null, errMsg, array, new BaseView.OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int which) {
                        if (1 == which) {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(mContext);
                        }
                    }
                });
            }
        } else if ("1103".equals(errCode) || "1104".equals(errCode) || "1113".equals(errCode)) {
            if (mIsRealNameDialog) {
                return;
            }
            getView().showAlertDialog(null, errMsg, new String[]{mContext.getResources().getString
                            (R.string.bwt_cancel), mContext.getResources().getString(R.string.bwt_confirm)},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int which) {
                            if (1 == which) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                                        .withString("title", mContext.getResources().getString(R.string.ride_router_trip))
                                        .withString("url", RideCodeConstants.URL_MY_TRIP)
                                        .navigation(mContext);
                            }
                        }
                    });
        } else {
            //其他错误弹吐丝即可
            showLoadQrCodeFail(err);
            // Unrecognised codes end with a toast carrying the server message.
            getView().toastMessage(errMsg);
        }
    }

    /**
     * Renders the code to an image on an I/O thread and shows it on the main thread; a successful
     * render is what schedules the next refresh, so this method keeps the loop running.
     */
    private void generateQrCode(final QrCodeResult result) {
        removeDisposable(mBmpDisposable);
        mBmpDisposable = Observable.create(new ObservableOnSubscribe<QrCodeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<QrCodeInfo> e) throws Exception {
                // Payment label: the charge name if set, a default string if charge data exists
                // without a name, and "----" if there is none.
                final QrCodeResult.ChargeSequences cs = result.getChargeSequences();
                String payway = "";
                if (cs != null) {
                    if (!TextUtils.isEmpty(cs.getCharge_name())) {
                        payway = cs.getCharge_name();
                    } else {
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

                // An empty code string skips rendering, leaves bitmap null and so goes to the
                // failure branch below.
                if (!TextUtils.isEmpty(qrCodeInfo.qrcode)) {
                    //加载编码合成后的图片
                    if (!TextUtils.isEmpty(mQrCodeFilePath)) {
                        File oldFile = new File(mQrCodeFilePath);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                    mQrCodeFilePath = mContext.getFileStreamPath(System.currentTimeMillis() + CACHE_QR_CODE_FILE_NAME).getPath();
                    Logger.d("Ride", "filePath = " + mQrCodeFilePath);
                    File file = new File(mQrCodeFilePath);
                    //生成二维码
                    String ret = QrCodeUtils.saveQrCodeImage(qrCodeInfo.qrcode, mCodeSize, mCodeSize, null,
                            mQrCodeFilePath, "M");
                    Logger.d("Ride", "\u4e8c\u7ef4\u7801\u521b\u5efa\uff1a" + ret);
                    if ("true".equals(ret)) {
                        qrCodeInfo.bitmap = BitmapFactory.decodeFile(mQrCodeFilePath);
                    } else {
                        Logger.i("i", RideCodeActivity.class.getName(), "generateQrCode",
                                "\u4e8c\u7ef4\u7801\u56fe\u7247\u751f\u6210\u5931\u8d25\uff1a" + ret);
                        qrCodeInfo.msg = ret;
                    }
                }
                e.onNext(qrCodeInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QrCodeInfo>() {
                    @Override
                    public void accept(QrCodeInfo result) throws Exception {
                        // A view detached during rendering drops the result and schedules nothing,
                        // which ends the chain.
                        if (getView() == null) {
                            return;
                        }
                        if (result.bitmap != null) {
                            //记录上次刷新时间点
                            mLastRefreshTime = System.currentTimeMillis();
                            getView().loadQrCodeSuccess(result.bitmap);
                            getView().setQrCodeDescText(result.inOrOutNotice);
                            getView().showLogo(View.VISIBLE, TextUtils.isEmpty(result.logoUrl) ? null : Uri.parse(result.logoUrl));
                            // The server interval is in seconds; example: 60 becomes 60000 ms and
                            // is used for this and later refresh delays; 0 or less keeps the
                            // current interval.
                            if (result.refreshTime > 0) {
                                long time = result.refreshTime * 1000L;
                                if (time != mAutomaticRefreshTimeInterval) {
                                    Logger.d("Ride", "time = " + time + ", autoRefreshTime = " + mAutomaticRefreshTimeInterval);
                                    Logger.d("Ride", "refresh time changed...");
                                }
                                mAutomaticRefreshTimeInterval = time;
                            }
                            if (System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL) {  //大于等于3分钟，关闭自动刷新，调整屏幕亮度
                                // After three minutes the screen is released and the flag cleared,
                                // but the next refresh is still scheduled; a later onResume then
                                // replaces the pending one and opens a new window.
                                mIsAutoRefreshOpen = false;
                                getView().turnOffKeepScreenOn();
                                getView().requestRecoverScreenBrightness();
                                startRefreshQrCode(mAutomaticRefreshTimeInterval);//走prevalidate，再走trivalidate
                            } else {
                                startRefreshQrCode(mAutomaticRefreshTimeInterval);//生成二维码后继续休眠刷新
                            }
                        } else {
                            // At 200 pixels or less the user also gets an apology dialog. Example:
                            // 300 fails and becomes 250, which fails and becomes 200, and the next
                            // failure at 200 shows the dialog.
                            if (mCodeSize <= 200) {
                                getView().showAlertDialog(mContext.getString(R.string.ride_sorry),
                                        mContext.getString(R.string.ride_create_qrcode_fail), null, null);
                            }
                            if (mCodeSize < 200) {
                                mCodeSize = 200;
                                Map m = new HashMap();
                                m.put("failMsg", result.msg + "-finally fail.");
                                TraceManager.getInstance().onEvent("create_code_fail", m);
                            }
                            //每次生成失败缩小尺寸50
                            mCodeSize = mCodeSize - 50;
                            // A failed render ends the chain until the user taps refresh.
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
     * 使用离线sdk获取二维码
     */
    private void startGetOfflineCode(final ValidateResult validateResult) {
        // Builds the request from RideCodeManager's card and service values, not from mServiceId,
        // and turns the SDK result plus the validation data into a QrCodeResult for
        // generateQrCode.
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.userId = mUserId;
        requestInfo.cardId = RideCodeManager.getCardId();
        requestInfo.serviceScope = RideCodeManager.getServiceId();
        BwtTravelSdk.getInstance().getQrCode(requestInfo, new OnGetQrCodeCallBack() {
            @Override
            public void onSuccess(com.torderix.draneria.entity.QrCodeResult qrCodeResult) {
                Logger.d("rideCode", "startGetOfflineCode-->success");
                final QrCodeResult result = new QrCodeResult();
                int balance = 0;
                // Balance and times are strings in the validation result; a non-numeric value is
                // logged and becomes 0 instead of failing the code.
                try {
                    balance = Integer.parseInt(validateResult.getBalance());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                result.setBalance(balance);
                int times = 0;
                try {
                    times = Integer.parseInt(validateResult.getTimes());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                result.setTimes(times);
                // chargeSequences
                QrCodeResult.ChargeSequences sequences = new QrCodeResult.ChargeSequences();
                // Without charge data the sequences object stays empty, which gives the default
                // payment label in generateQrCode.
                if (validateResult.getChargeSequences() != null) {
                    sequences.setAccount_id(validateResult.getChargeSequences().getAccountId());
                    sequences.setCharge_name(validateResult.getChargeSequences().getChargeName());
                    sequences.setCharge_type(validateResult.getChargeSequences().getChargeType());
                }
                result.setChargeSequences(sequences);
                //icon
                result.setIcon_url(validateResult.getIconUrl());
                //payType
                result.setPay_type(validateResult.getPayType());
                //refresh
                result.setRefresh_time(qrCodeResult.getExpiresIn());
                // The shorter of the two lifetimes wins. Example: SDK expiry 60 and validation
                // refresh time 30 give 30, so the code refreshes every 30000 ms.
                if (validateResult.getRefreshTime() < qrCodeResult.getExpiresIn()) {
                    result.setRefresh_time(validateResult.getRefreshTime());
                }
                String in_out_notice = mContext.getResources().getString(R.string.ride_in_or_our_notice);
                // The notice is formatted only if it has a placeholder; the refresh time in
                // seconds is inserted as text.
                if (in_out_notice.contains("%")) {
                    result.setInorout_notice(String.format(in_out_notice, "" + result.getRefresh_time()));
                } else {
                    result.setInorout_notice(in_out_notice);
                }
                //二维码
                result.setQrcode_data(qrCodeResult.getQrcodeData());
                // The check comes after all the work, so a view detached while the SDK was working
                // simply gets no render.
                if (getView() == null) {
                    return;
                }
                generateQrCode(result);
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                // Every SDK failure is traced, even when the network check below stops the
                // handling.
                Map m = new HashMap();
                m.put("userId", mUserId);
                m.put("failDate", TimeUtil.getCurrDate());
                m.put("failMsg", errCode + " " + errMsg);
                TraceManager.getInstance().onEvent("offlineqrcode_fail", m);
                //离线sdk获取二维码失败，检测网络
                if (!checkNetwork()) {
                    return;
                }
                handleQrCodeErr(errCode);
                Logger.w("ridecode", "QrCodePresenter", "startGetOfflineCode", errCode + " " + errMsg);
            }
        });
    }

    /**
     * Maps offline SDK error codes to messages and shows the fail state. It respects
     * mIsHandlerError but does not set it, so a later error from the validation steps in the same
     * round can still be handled.
     */
    private void handleQrCodeErr(String errCode) {
        if (getView() == null || mIsHandlerError) {
            return;
        }
        //处理离线sdk报错
        String errMsg = mContext.getResources().getString(R.string.ride_sdk_err_unkown);
        // errCode must not be null here, since a switch on a null String throws.
        switch (errCode) {
            case "10001":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_nonetwork);
                //友好提示  无法连接网络
                break;
            case "10002":
                //友好提示  服务器错误
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_servererr);
                break;
            case "10003":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_illegalrequest);
                //友好提示  非法请求
                break;
            case "10004":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_parametererr);
                //友好提示  参数错误
                break;
            case "10005":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_initfail);
                //友好提示  初始化失败
                break;
            case "10006":
                // For "10006" the SDK cache is cleared as well, so the next tap on refresh starts
                // without the SDK's cached data.
                errMsg = mContext.getResources().getString(R.string.ride_request_fail_and_retry);
                //清除错误缓存
                BwtTravelSdk.getInstance().clearCache();
                break;
            case "10007":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_usernotfound);
                //友好提示  无用户信息
                break;
            case "20001":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_createqrcodefail);
                //友好提示  二维码生成失败
                break;
            case "30001":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_getcityfail);
                //友好提示  获取城市信息失败
                break;
            case "40001":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_rulefail);
                //友好提示  规则处理失败
                break;
            case "50001":
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_clockfail);
                //友好提示  校准离线服务器时间失败
                break;
            default:
                break;
        }
        showLoadQrCodeFail(errMsg);
    }

    /**
     * mIsFail is set before the view check, so even without a view the failed state blocks
     * onResume from restarting and lets clickRefresh skip its throttle.
     */
    private void showLoadQrCodeFail(String err) {
        mIsFail = true;
        if (getView() == null) {
            return;
        }
        getView().showLogo(View.GONE, null);
        getView().loadQrCodeFail(R.mipmap.ride_qrcode_fail, err);
        mIsAutoRefreshOpen = false;
        getView().setQrCodeDescText(mContext.getString(R.string.ride_click_retry));
        // Cancels the pending refresh and image job; the trip validation and its timeout are left
        // running.
        stopRefreshQrCode();
    }

    private boolean checkNetwork() {
        // Returns true when connected; otherwise shows a confirm-only dialog and the fail state,
        // then returns false.
        if (NetUtil.isConnected(mContext)) {
            return true;
        } else {
            if (getView() != null) {
                getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips),
                        mContext.getResources().getString(R.string.ride_request_fail_no_net), new CharSequence[]{
                                mContext.getResources().getString(R.string.bwt_confirm)}, new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context context, int which) {
                            }
                        });
            }
            showLoadQrCodeFail("");
        }
        return false;
    }

    /**
     * 接受推送处理结果,PushEventType
     *
     * @param eventData 事件数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(PushEvent eventData) {
        // Runs on the main thread; only push type 1 restarts the refresh at once with a new
        // three-minute window, and other types are only logged.
        Logger.d("Ride", "receive ride push event\uff0ctype = " + eventData.type);
        switch (eventData.type) {
            case 1:
                mIsAutoRefreshOpen = true;
                mAutoRefreshStartTime = System.currentTimeMillis();
                startRefreshQrCode(0);
                break;
            default:
                break;
        }
    }


    /**
     * 推送事件接收
     *
     * @param eventData 事件参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePushAd(CommBizEvent eventData) {
        // The refresh restarts before the payload is parsed, so it happens even when the content
        // is empty or malformed.
        if (eventData == null) {
            return;
        }
        if ("PushAdEvent".equals(eventData.key)) {
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);
            String customInfo = eventData.content;
            if (TextUtils.isEmpty(customInfo)) {
                return;
            }
            try {
                int in_out = 0;
                String trip_no = null;
                String station_id = null;
                String city_id = null;
                String station_no = null;
                String content = null;
                // customInfo is itself a JSON string inside the outer object, so it is parsed a
                // second time; if that fails or it is missing, nothing is opened.
                JSONObject object = new JSONObject(customInfo);
                JSONObject object_customInfo = null;
                try {
                    if (object.has("customInfo")) {
                        String customInfoStr = object.getString("customInfo");
                        object_customInfo = new JSONObject(customInfoStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // content comes from the outer object, and every other field from the nested
                // customInfo.
                if (object.has("content")) {
                    content = object.getString("content");
                }
                if (object_customInfo == null) {
                    return;
                }
                if (object_customInfo.has("in_out")) {
                    in_out = object_customInfo.getInt("in_out");
                }
                if (object_customInfo.has("trip_no")) {
                    trip_no = object_customInfo.getString("trip_no");
                }
                if (object_customInfo.has("station_id")) {
                    station_id = object_customInfo.getString("station_id");
                }
                if (object_customInfo.has("city_id")) {
                    city_id = object_customInfo.getString("city_id");
                }
                if (object_customInfo.has("station_no")) {
                    station_no = object_customInfo.getString("station_no");
                }
                RouteInfo routeInfo = null;
                // in_out 0, including when the field is missing, selects the in-station route; any
                // other value selects the out-station route.
                if (in_out == 0) {
                    routeInfo = Router.getInstance().buildWithName("BWTInStationADPush");
                } else {
                    routeInfo = Router.getInstance().buildWithName("BWTOutStationADPush");
                }
                // A page opens only if the named route resolves to a class with a non-empty
                // activity name.
                if (routeInfo.getRouteClass() != null) {
                    String url = "";
                    if (TextUtils.isEmpty(routeInfo.getRouteClass().activityClass)) {
                        return;
                    }
                    try {
                        url = routeInfo.getUri().toString();
                        // The target URL is the URL-decoded text after the first "=" of the route
                        // URI; with no "=", indexOf gives -1, so the whole URI text is used.
                        url = url.substring(url.indexOf("=") + 1, url.length());
                        url = URLDecoder.decode(url);
                        // The push fields and application type are appended as query parameters,
                        // and the result opens in a web view with its navigation bar hidden.
                        url = url + "?content=" + content + "&in_out=" + in_out + "&trip_no=" + trip_no + "&station_id="
                                + station_id + "&station_no=" + station_no + "&city_id=" + city_id
                                + "&application_type=" + RideCodeManager.getApplicationType();
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview")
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

    /**
     * Carries the render result from the I/O thread to the main thread: a null bitmap means
     * failure, and msg then holds the encoder's message.
     */
    static class QrCodeInfo {
        public Bitmap bitmap;
        public String qrcode;
        public String logoUrl;
        public String payway;
        public String inOrOutNotice;
        public int refreshTime;
        public String msg;
    }
}

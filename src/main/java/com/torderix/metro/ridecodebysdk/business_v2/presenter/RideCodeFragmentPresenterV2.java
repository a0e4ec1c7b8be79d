/*
 * Drives a ride QR code screen: it fetches an encoded code from the ride API, renders it to an
 * image file and bitmap, shows it with a logo, a notice and a payment label, and schedules the
 * next fetch. Lifecycle calls (setUserVisibleHint, onResume, onPause) and taps start or stop the
 * cycle, and a fetch is only requested while the page is visible and the user is logged in. The
 * delayed request runs off the main thread, rendering runs on the io scheduler, and every view
 * update is observed back on the main thread. Each new fetch or render first passes the previous
 * one to removeDisposable. API error codes pick a dialog or toast, a render failure shrinks the
 * code size for the next attempt, and EventBus events trigger refreshes, payment label updates and
 * a screenshot warning.
 */
package com.torderix.metro.ridecodebysdk.business_v2.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.app.util.QrCodeUtils;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.RideCodeConstants;
import com.torderix.metro.ridecodebysdk.api.RideCodeApi;
import com.torderix.metro.ridecodebysdk.business_v2.RideCodeContractV2;
import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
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

public class RideCodeFragmentPresenterV2 extends RideCodeContractV2.Presenter {

    // 缓存二维码保存文件名
    private static final String CACHE_QR_CODE_FILE_NAME = "qr_code.jpg";
    // 3分钟
    private static final long AUTOMATIC_REFRESH_TIME_INTERVAL = 1000 * 60 * 3;
    // 手动刷新最小时间间隔
    private static final long MANUAL_REFRESH_TIME_INTERVAL = 1000 * 3;

    // 二维码刷新时间间隔， 默认30s = 30000毫秒，被服务端返回的值覆盖
    private long mAutomaticRefreshTimeInterval = 1000 * 30;
    /**
     * Size passed as both width and height to saveQrCodeImage; each failed render lowers it by 50,
     * with a reset to 200 once it drops below 200, so repeated failures settle at 150.
     */
    private int mCodeSize = 300;
    /**
     * mLastRefreshTime is set only when a bitmap is shown and feeds the delay in onResume;
     * mLastClickRefreshTime throttles clickRefresh; mAutoRefreshStartTime marks when the current
     * run began, for the three-minute check after each render.
     */
    private long mLastRefreshTime, mLastClickRefreshTime, mAutoRefreshStartTime;
    /**
     * Bound to the main looper so the flatMap, which runs on the delay's worker thread, can post
     * the rotate animation to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;
    /**
     * Set by the view through setRealNameDialogIsShow; while true, every coded API error branch
     * returns before opening a dialog.
     */
    private boolean mIsRealNameDialog = false;
    private boolean mIsBindCardDialog = false;
    /**
     * Guards the screenshot dialog so repeated ScreenShot events show at most one until its button
     * clears the flag.
     */
    private boolean mScreenShotDialog = false;
    /**
     * mRideCodeDisposable holds the pending delayed fetch and mBmpDisposable the pending render;
     * both are replaced on each call and released by stopRefreshQrCode.
     */
    private Disposable mRideCodeDisposable, mBmpDisposable;
    private Context mContext;
    /**
     * mIsFail is set by showLoadQrCodeFail and cleared at the start of each fetch; while it is
     * set, clickRefresh skips its throttle.
     */
    private boolean mIsAutoRefreshOpen, mIsFail;
    private boolean mUserVisible = false;
    /**
     * Path of the most recently written image; empty until the first render picks a file name.
     */
    private String mQrCodeFilePath = "";
    private String mServiceId;

    public RideCodeFragmentPresenterV2(Context context) {
        this.mContext = context;
        // Registering here means the @Subscribe methods receive events from construction until
        // detachView unregisters, and the bus keeps a reference to the presenter in between, so
        // the two calls must stay paired.
        EventBus.getDefault().register(this);
        Logger.d("Ride", "ride process pid = " + Process.myPid());
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored first because startRefreshQrCode and the screenshot handler read mUserVisible to
        // decide whether to fetch.
        mUserVisible = isVisibleToUser;
        if (!mUserVisible) {
            if (getView() != null) {
                getView().turnOffKeepScreenOn();
                getView().requestRecoverScreenBrightness();
            }
        } else {
            // Becoming visible keeps the screen on and raises brightness to maximum; becoming
            // hidden reverses both.
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
        }
    }

    @Override
    public void setRealNameDialogIsShow(boolean isShow) {
        mIsRealNameDialog = isShow;
    }

    @Override
    public void onResume() {
        if (getView() != null && mUserVisible) {
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
        }
        // The QR layout is shown only for a logged-in user.
        getView().showQrCodeLayout(UserManager.getInstance(mContext).isLogin());
        if (UserManager.getInstance(mContext).isLogin()) {
            long curTime = System.currentTimeMillis();
            // Remaining wait before the next code is due, e.g. an interval of 30000 and a last
            // render 10000 ms ago give 20000, while a render 40000 ms ago gives -10000.
            long time = mAutomaticRefreshTimeInterval - (curTime - mLastRefreshTime);
            long delayTime;
            // Negative means the code is overdue, and above the interval means the clock reads
            // earlier than the last render; both fetch at once. Before any render mLastRefreshTime
            // is 0, so the result is hugely negative and the delay is 0.
            if (time < 0 || time > mAutomaticRefreshTimeInterval) {
                delayTime = 0;
            } else {
                delayTime = time;
            }
            Logger.d("Ride", "onResume, delayTime = " + delayTime);
            mIsAutoRefreshOpen = true;
            // Resuming starts a fresh three-minute window from now.
            mAutoRefreshStartTime = curTime;
            startRefreshQrCode(delayTime);
        }
        // A logged-out user gets the pending fetch and render released and the loading indicator
        // hidden.
        if (!UserManager.getInstance(mContext).isLogin()) {
            stopRefreshQrCode();
        }
    }

    @Override
    public void onPause() {
        if (getView() != null && mUserVisible) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }
        // Pausing stops both the fetch and the render; onResume later recomputes the wait from
        // mLastRefreshTime, which this does not reset.
        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
    }

    /**
     * 实名认证弹出框点击
     */
    @Override
    public void clickRealName() {
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        // Opens the real-name route when either flag is false; with both true the tap does
        // nothing.
        if (!userInfo.isRealNameAuth() || !userInfo.isRealNameChk()) {
            Router.getInstance()
                    .buildWithUrl(RouteConsts.URL_REAL_NAME)
                    .navigation(mContext);
        }
    }

    /**
     * 刷新二维码
     */
    @Override
    public void clickRefresh() {
        Logger.d("Ride", "-------click refresh---------");
        long curTime = System.currentTimeMillis();
        // A tap within 3000 ms (inclusive) of the last accepted tap only shows a toast, e.g. taps
        // at 0, 2000 and 3500 ms fetch, toast, then fetch, because rejected taps don't update
        // mLastClickRefreshTime. After a failure the throttle is skipped so retry responds at
        // once.
        if (!mIsFail && (curTime - mLastClickRefreshTime <= MANUAL_REFRESH_TIME_INTERVAL)) {
            getView().toastMessage(mContext.getString(R.string.ride_operate_too_many));
        } else {
            initGetQrCodeStatus(mServiceId);
            mLastClickRefreshTime = curTime;
        }
        // Re-applies keep-screen-on, which a render after the three-minute window turns off.
        if (mUserVisible) {
            getView().turnOnKeepScreenOn();
        }
    }

    @Override
    public void clickLogin() {
        Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN)
                .navigation(mContext);
    }

    @Override
    public void clickPayOrder() {
        Router.getInstance().buildWithName("BWTPaySequencePage").navigation();
    }

    @Override
    public void clickRideRecord() {
        Router.getInstance().buildWithName("BWTMineTravel").navigation();

    }

    @Override
    public void initGetQrCodeStatus(String serviceId) {
        // Stores the service id that every later fetch sends, and shows the loading image, text
        // and top indicator before the immediate fetch.
        this.mServiceId = serviceId;
        getView().showLogo(android.view.View.GONE, null);
        getView().displayQrCodeImage(R.mipmap.ride_bg_qrcode_loading);
        getView().setQrCodeDescText(mContext.getString(R.string.ride_loading_qrcode));
        getView().showTopLoading();
        mIsAutoRefreshOpen = true;
        mAutoRefreshStartTime = System.currentTimeMillis();
        startRefreshQrCode(0);
    }

    /**
     * 判断实名认证
     */
    @Override
    public void judgeRealNameStatus() {
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        userInfo.isRealNameAuth();
        if (!userInfo.isRealNameChk()) {
        }
    }

    private void startRefreshQrCode(long delayTime) {
        // Clearing the fail flag makes clickRefresh throttle again once a new attempt begins.
        mIsFail = false;
        // Drops any earlier scheduled fetch so only one delayed chain is pending.
        removeDisposable(mRideCodeDisposable);
        // Fetches only while visible and logged in; otherwise the payment label is reset and all
        // pending work stopped.
        if (mUserVisible && UserManager.getInstance(mContext).isLogin()) {
            // Emits one item after delayTime and swaps it for the API observable. retry(2)
            // resubscribes up to twice on error, re-running the delay, the animation post and the
            // request, so one call can make three requests before the error consumer runs.
            mRideCodeDisposable = Observable.just(0L)
                    .delay(delayTime, TimeUnit.MILLISECONDS)
                    .flatMap(new Function<Long, ObservableSource<BaseResponse<QrCodeResult>>>() {
                        @Override
                        public ObservableSource<BaseResponse<QrCodeResult>> apply(Long aLong) throws Exception {
                            Logger.d("Ride", "开始请求二维码...");
                            // apply runs on the delay's worker thread, not the main thread, so the
                            // animation start is posted through the main-looper handler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() != null) {
                                        getView().startRefreshRotateAnim();
                                    }
                                }
                            });
                            return RideCodeApi.getRideQrCode(mServiceId, "1");
                        }
                    })
                    .retry(2)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseApiResultConsumer<BaseResponse<QrCodeResult>>() {
                        @Override
                        protected void handleResult(BaseResponse<QrCodeResult> baseResponse) throws Exception {
                            // The result is handed to generateQrCode; the next fetch is scheduled
                            // inside the render callback, not here.
                            super.handleResult(baseResponse);
                            QrCodeResult data = baseResponse.getResult();
                            generateQrCode(data);
                            // 停止刷新Anim
                            getView().stopRefreshRotateAnim();
                        }
                    }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                        @Override
                        protected void handleError(Throwable e, boolean isSkip) throws Exception {
                            // isSkip comes from the base consumer; when true, only the fail state
                            // is applied and no code-specific dialog or toast follows.
                            super.handleError(e, isSkip);
                            getView().stopRefreshRotateAnim();
                            getView().hideTopLoading();
                            getView().setPaymentMethodText("----");
                            // The fail state is set first, so it also stands when a dialog is
                            // suppressed below.
                            showLoadQrCodeFail();
                            if (!isSkip) {
                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    Logger.e("Ride", apiException);
                                    String error = apiException.getCode();
                                    // Codes 1111 and 1112 return without a dialog when the
                                    // real-name dialog is open or mHasMoneyModule is false;
                                    // otherwise they open a two-button dialog with the server
                                    // message.
                                    if ("1111".equals(error)) {
                                        if (mIsRealNameDialog || !mHasMoneyModule) {
                                            return;
                                        }
                                        // Marked while this dialog is open and cleared by its
                                        // callback whichever button is chosen.
                                        mIsBindCardDialog = true;
                                        String[] items = new String[]{"取消", "充余额"};
                                        getView().showAlertDialog(null, apiException.getMessage(), items, new BaseView.OnAlertDialogCallback() {
                                            @Override
                                            public void onClick(Context context, int which) {
                                                // Index 1 is the second item, the recharge button,
                                                // which opens the balance route; index 0 only
                                                // closes.
                                                if (which == 1) {
                                                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal")
                                                            .navigation(mContext);
                                                }
                                                mIsBindCardDialog = false;
                                            }
                                        });
                                    } else if ("1112".equals(error)) {
                                        if (mIsRealNameDialog || !mHasMoneyModule) {
                                            return;
                                        }
                                        mIsBindCardDialog = true;
                                        String[] items = new String[]{"取消", "充次卡"};
                                        getView().showAlertDialog(null, apiException.getMessage(), items, new BaseView.OnAlertDialogCallback() {
                                            @Override
                                            public void onClick(Context context, int which) {
                                                if (which == 1) {
                                                    // The second button opens the card route instead of
                                                    // the balance route.
                                                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal")
                                                            .navigation(mContext);
                                                }
                                                mIsBindCardDialog = false;
                                            }
                                        });
                                    } else if ("1110".equals(error)) {
                                        if (mIsRealNameDialog) {
                                            return;
                                        }
                                        mIsBindCardDialog = true;
                                        String[] items = new String[]{"取消", "去绑卡"};
                                        // Unlike 1111 and 1112, this branch does not depend on
                                        // mHasMoneyModule.
                                        getView().showAlertDialog(null, apiException.getMessage(), items, new BaseView.OnAlertDialogCallback() {
                                            @Override
                                            public void onClick(Context context, int which) {
                                                if (which == 1) {
                                                    // The second button goes to card binding when the
                                                    // user is real-name authenticated, otherwise to
                                                    // real-name first, each navigation carrying its own
                                                    // request code; the flag is cleared only inside this
                                                    // branch.
                                                    if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
                                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/addcard").
                                                                navigation(mContext, 3331);
                                                    } else {
                                                        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME)
                                                                .navigation(mContext, 3333);
                                                    }
                                                    mIsBindCardDialog = false;
                                                }
                                            }
                                        });
                                    } else if ("1102".equals(error)) {
                                        if (mIsRealNameDialog) {
                                            return;
                                        }
                                        // Chooses by the two module flags: neither gives a toast,
                                        // both give the combined recharge dialog, and exactly one
                                        // gives a two-button dialog for that module. These dialogs
                                        // leave mIsBindCardDialog unchanged.
                                        if (!mHasCardModule && !mHasMoneyModule) {
                                            getView().toastMessage("请码失败");
                                        } else if (mHasCardModule && mHasMoneyModule) {
                                            getView().showRechargeDialog(apiException.getMessage());
                                        } else if (mHasMoneyModule) {
                                            String[] items = new String[]{"取消", "充余额"};
                                            getView().showAlertDialog(null, apiException.getMessage(), items, new BaseView.OnAlertDialogCallback() {
                                                @Override
                                                public void onClick(Context context, int which) {
                                                    if (which == 1) {
                                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal")
                                                                .navigation(mContext);
                                                    }
                                                }
                                            });
                                        } else {
                                            String[] items = new String[]{"取消", "充次卡"};
                                            getView().showAlertDialog(null, apiException.getMessage(), items, new BaseView.OnAlertDialogCallback() {
                                                @Override
                                                public void onClick(Context context, int which) {
                                                    if (which == 1) {
                                                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal")
                                                                .navigation(mContext);
                                                    }
                                                }
                                            });
                                        }
                                    } else if ("1103".equals(error) || "1104".equals(error)) {
                                        if (mIsRealNameDialog) {
                                            return;
                                        }
                                        mIsBindCardDialog = true;
                                        // The confirm button opens the trip page in a web view
                                        // with a fixed title.
                                        getView().showAlertDialog(null, apiException.getMessage(), new String[]{"取消", "确定"}, new BaseView.OnAlertDialogCallback() {
                                            @Override
                                            public void onClick(Context context, int which) {
                                                if (which == 1) {
                                                    Router.getInstance()
                                                            .buildWithUrl("msx://m.torderix.com/webview/ui")
                                                            .withString("title", "我的行程")
                                                            .withString("url", RideCodeConstants.URL_MY_TRIP)
                                                            .navigation(mContext);
                                                }
                                                mIsBindCardDialog = false;
                                            }
                                        });
                                    } else {
                                        // Any other ApiException code falls back to a toast of its
                                        // message; errors that are not ApiException show nothing
                                        // beyond the fail state.
                                        getView().toastMessage(apiException.getMessage());
                                    }
                                }
                            }
                        }
                    });
            addDisposable(mRideCodeDisposable);
        } else {
            getView().setPaymentMethodText("----");
            stopRefreshQrCode();
        }
    }

    /**
     * Releases both the pending fetch and the pending render and hides the top loading; mIsFail
     * and the refresh times are left as they are.
     */
    private void stopRefreshQrCode() {
        removeDisposable(mRideCodeDisposable);
        removeDisposable(mBmpDisposable);
        getView().hideTopLoading();
    }

    private void generateQrCode(final QrCodeResult result) {
        removeDisposable(mBmpDisposable);
        // Builds a QrCodeInfo on the io scheduler and emits it once; the main-thread subscriber
        // decides between showing it and the fail path.
        mBmpDisposable = Observable.create(new ObservableOnSubscribe<QrCodeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<QrCodeInfo> e) throws Exception {
                QrCodeResult.ChargeSequences chargeSequences = result.getChargeSequences();
                // Payment label is "----" without charge sequences, the charge name when it is
                // present, else a fixed default label.
                String payway = "----";
                if (chargeSequences != null) {
                    if (!TextUtils.isEmpty(chargeSequences.getCharge_name())) {
                        payway = chargeSequences.getCharge_name();
                    } else {
                        payway = "智能支付";
                    }
                }
                QrCodeInfo info = new QrCodeInfo();
                info.qrcode = result.getQrcode_data();
                info.logoUrl = result.getIcon_url();
                info.payway = payway;
                info.inOrOutNotice = result.getInorout_notice();
                info.refreshTime = result.getRefresh_time();
                // An empty code string leaves bitmap null, which the subscriber treats as a render
                // failure with msg still null.
                if (!TextUtils.isEmpty(info.qrcode)) {
                    // The previous image file is deleted, if it exists, before a new name is
                    // chosen.
                    if (!TextUtils.isEmpty(mQrCodeFilePath)) {
                        File f = new File(mQrCodeFilePath);
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                    // Prefixing the current millisecond count gives each render a new name under
                    // the app's private files directory.
                    mQrCodeFilePath = mContext.getFileStreamPath(System.currentTimeMillis() + CACHE_QR_CODE_FILE_NAME).getPath();
                    Logger.d("Ride", "filePath = " + mQrCodeFilePath);
                    File f = new File(mQrCodeFilePath);
                    // saveQrCodeImage reports success as the string "true"; the file is then
                    // decoded back into the bitmap, and any other value is kept in msg for the
                    // failure trace.
                    String msg = QrCodeUtils.saveQrCodeImage(info.qrcode, mCodeSize, mCodeSize, null, mQrCodeFilePath, "M");
                    Logger.d("Ride", "二维码创建：" + msg);
                    if ("true".equals(msg)) {
                        info.bitmap = BitmapFactory.decodeFile(mQrCodeFilePath);
                    } else {
                        info.msg = msg;
                    }
                }
                e.onNext(info);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QrCodeInfo>() {
                    @Override
                    public void accept(QrCodeInfo info) throws Exception {
                        getView().hideTopLoading();
                        if (info.bitmap != null) {
                            // Only a shown bitmap counts as a refresh, so the wait in onResume
                            // measures from the last successful render.
                            mLastRefreshTime = System.currentTimeMillis();
                            getView().displayQrCodeImage(info.bitmap);
                            getView().setQrCodeDescText(info.inOrOutNotice);
                            getView().showLogo(android.view.View.VISIBLE, TextUtils.isEmpty(info.logoUrl) ? null : Uri.parse(info.logoUrl));
                            getView().setPaymentMethodText(info.payway);
                            // refresh_time is in seconds, e.g. 45 becomes 45000 ms and replaces
                            // the 30000 ms default for all later cycles; zero or negative keeps
                            // the current interval.
                            if (info.refreshTime > 0) {
                                final long time = info.refreshTime * 1000L;
                                if (time != mAutomaticRefreshTimeInterval) {
                                    Logger.d("Ride", "time = " + time + ", autoRefreshTime = " + mAutomaticRefreshTimeInterval);
                                    Logger.d("Ride", "refresh time changed...");
                                }
                                mAutomaticRefreshTimeInterval = time;
                            }

                            // Within three minutes of the run's start the next fetch is just
                            // scheduled; after that, screen-on and brightness are released and
                            // mIsAutoRefreshOpen is cleared, but the next fetch is still
                            // scheduled.
                            boolean isIn3Minutes = (System.currentTimeMillis() - mAutoRefreshStartTime) < AUTOMATIC_REFRESH_TIME_INTERVAL;

                            if (!isIn3Minutes) {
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
                            // Over failed renders: 300 goes to 250 and 200 with no dialog; at 200
                            // the dialog shows and it becomes 150; at 150 the dialog shows, the
                            // size resets to 200, a create_code_fail event with msg is traced, and
                            // it ends at 150 again.
                            if (mCodeSize <= 200) {
                                getView().showAlertDialog(mContext.getString(R.string.ride_sorry), mContext.getString(R.string.ride_create_qrcode_fail), null, null);
                            }
                            if (mCodeSize < 200) {
                                mCodeSize = 200;
                                Map<String, String> params = new HashMap<>();
                                params.put("failMsg", info.msg + "-finally fail.");
                                TraceManager.getInstance().onEvent("create_code_fail", params);
                            }
                            mCodeSize = mCodeSize - 50;
                            // Failure stops the cycle; a retry tap starts it again with the
                            // smaller size.
                            showLoadQrCodeFail();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // An exception thrown while rendering takes the same fail path and also
                        // resets the payment label.
                        getView().hideTopLoading();
                        showLoadQrCodeFail();
                        getView().setPaymentMethodText("----");
                    }
                });
        addDisposable(mBmpDisposable);
    }

    private void showLoadQrCodeFail() {
        // mIsFail lets the next retry tap bypass the three-second throttle.
        mIsFail = true;
        getView().showLogo(android.view.View.GONE, null);
        getView().displayQrCodeImage(R.mipmap.ride_qrcode_fail);
        mIsAutoRefreshOpen = false;
        getView().setQrCodeDescText(mContext.getString(R.string.ride_click_retry));
        // Stopping here also releases mBmpDisposable, including when called from the render
        // subscriber itself.
        stopRefreshQrCode();
    }

    /**
     * Delivered on the main thread; type 1 restarts the three-minute window and fetches at once,
     * other types are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(PushEvent event) {
        Logger.d("Ride", "receive ride push event，type = " + event.type);
        if (event.type == 1) {
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComm(CommBizEvent event) {
        // This key carries a new payment label in content; empty content leaves the label
        // unchanged.
        if ("BWTPaySequencePage".equals(event.key)) {
            String payway = event.content;
            if (!TextUtils.isEmpty(payway)) {
                getView().setPaymentMethodText(payway);
            }
        } else if ("ScreenShot".equals(event.key)) {
            // A screenshot event while the dialog is still open is ignored entirely, including the
            // refresh.
            if (mScreenShotDialog) {
                return;
            }
            if (mUserVisible && UserManager.getInstance(mContext).isLogin()) {
                mScreenShotDialog = true;
                getView().showAlertDialog(mContext.getString(R.string.ride_screen_shot_title),
                        mContext.getString(R.string.ride_screen_shot_desc), new CharSequence[]{mContext.getString(R.string.ride_confirm)}, new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context context, int which) {
                                mScreenShotDialog = false;
                            }
                        });
                // Stopping first drops the pending render and loading indicator, then a new code
                // is fetched after 1000 ms, replacing the one on screen.
                stopRefreshQrCode();
                startRefreshQrCode(1000L);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserInfo(UserInfoRefreshEvent event) {
    }

    /**
     * Carries one render's outcome from the io thread to the main thread; bitmap is null on
     * failure or an empty code, and msg is set only when saving failed.
     */
    static class QrCodeInfo {
        public Bitmap bitmap;
        public String msg;
        public String logoUrl;
        public String qrcode;
        public String payway;
        public String inOrOutNotice;
        public int refreshTime;
    }
}

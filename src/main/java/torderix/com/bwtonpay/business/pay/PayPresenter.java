/*
 * Drives the payment screen. It loads the available pay channels, authorizes a channel, requests
 * SMS codes with a 60-second countdown, and creates the pay order using the amount, business type,
 * frequency, service id and meal id fixed at construction. Each request is an Rx subscription
 * stored in its own field: starting it again first passes the old one to removeDisposable, then
 * registers the new one with addDisposable. Results go back to the view. Failures that are not
 * business errors end in handError, whose dialog either closes the page, retries the channel list,
 * or opens real-name verification. The presenter also listens on EventBus for a pay success event
 * and closes the page then.
 */
package torderix.com.bwtonpay.business.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import torderix.com.bwtonpay.PayManager;
import torderix.com.bwtonpay.api.PayApi;
import torderix.com.bwtonpay.api.entity.ChannelListResult;
import torderix.com.bwtonpay.api.entity.ExternalChannelInfo;
import torderix.com.bwtonpay.api.entity.MsgCodeResult;
import torderix.com.bwtonpay.api.entity.OrderInfo;
import torderix.com.bwtonpay.tools.PayUtil;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayPresenter extends PayContract.Presenter {
    /**
     * Set to null by detachView, as is mContext. Order creation and the error dialogs use them, so
     * requests must not be started after detach.
     */
    private PayManager mPayManager;
    private Disposable mGetChannelDisposable;
    private Disposable mOrderDisposable;
    private Disposable mSendCodeDisposable;
    private Disposable mCountDownDisposable;
    private Disposable mAuthPayChannelDisposable;
    private Context mContext;
    private String mService_id;
    /**
     * Sent unchanged with every order. sendVerifyCode sends the business type and amount as
     * strings.
     */
    private int mPayAmount;
    private int mBusinessType;
    private int mFrequency;
    private int mMeal_id;

    public PayPresenter(Context context, PayManager manager, int businessType, int playAmount, int frenquncy, String service_id,int meal_id) {
        mContext = context;
        mBusinessType = businessType;
        mPayAmount = playAmount;
        mFrequency = frenquncy;
        mPayManager = manager;
        mMeal_id = meal_id;
        mService_id = service_id;
        // Paired with unregister in detachView. If the presenter is never detached, it stays
        // subscribed and keeps receiving pay events.
        EventBus.getDefault().register(PayPresenter.this);
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
        mPayManager = null;
        EventBus.getDefault().unregister(PayPresenter.this);

    }

    @Override
    void getChannelList(String service_id) {
        // Each call replaces the previous channel request: the old subscription goes to
        // removeDisposable before the new one is stored and added at the end.
        removeDisposable(mGetChannelDisposable);
        getView().showChannelLoading();
        mGetChannelDisposable = PayManager.getPayChannelListV3(mBusinessType,service_id)
                .subscribe(new BaseApiResultConsumer<BaseResponse<ChannelListResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<ChannelListResult> result) throws Exception {
                        super.handleResult(result);
                        getView().dismissChannelLoading();
                        // The bind-card and SMS flags are sent to the view on every successful
                        // response, even when no channels come back.
                        getView().onShowBindCard(result.getResult().isGoBind());
                        getView().goBind(result.getResult().isGoBind(), result.getResult().getGoBindTip(), result.getResult().getGoBindAlert());
                        getView().setNeedSmsAuth(result.getResult().needSmsAuth());

                        List<ExternalChannelInfo> channelList = new ArrayList<>();
                        ChannelListResult channelResult = result.getResult();
                        // An empty or missing channel list ends the handling here. Loading is
                        // dismissed, but onGetChannelListSucc is never called, so the view keeps
                        // whatever list it already shows.
                        if (channelResult != null && channelResult.getExternalChannel() != null && channelResult.getExternalChannel().size() > 0) {
                            channelList.addAll(channelResult.getExternalChannel());
                            // isfirst is passed as the view's hasScaned argument.
                            boolean hasAuth = channelResult.isfirst();
                            String hint = channelResult.getUser_hint();
                            if (!TextUtils.isEmpty(hint)) {
                                // Turns each two-character sequence of backslash and n in the
                                // server text into a real line break, so text holding one such
                                // sequence shows as two lines.
                                hint = hint.replace("\\n", "\n");
                            }
                            getView().onGetChannelListSucc(channelList, hasAuth, hint);
                        }
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isBusiError) throws Exception {
                        super.handleError(throwable, isBusiError);
                        getView().dismissChannelLoading();
                        // Business errors are left to the base consumer, and only other failures
                        // are handled here. scanResult true means the dialog retries the channel
                        // list unless the code is "0015".
                        if (!isBusiError) {
                            if (throwable instanceof ApiException) {
                                handError((ApiException) throwable, true);

                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });


        addDisposable(mGetChannelDisposable);
    }

    @Override
    void createPayOrder(int payType, String channelId, String busiExternalId, String verifyCode, boolean needSmsAuth) {
        // bank card payment (107) without a code yet: ask for SMS verification first
        if (payType == 107 && TextUtils.isEmpty(busiExternalId) && needSmsAuth) {
            getView().onStartSendingCode();
        } else {
            createPayOrder(payType, channelId, busiExternalId, verifyCode);
        }

    }

    /**
     * verifyCode是短信认证的code
     * 银联/微信/。。还可以没有
     */
    @Override
    void createPayOrder(int payType, String channelId, String verifyCode, String payFlowNo) {
        removeDisposable(mOrderDisposable);
        getView().showPayLoading();
        // The user id is read from the stored user info at call time, not taken from the
        // constructor.
        String userId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        Logger.w("m","开始创建支付订单");
        mOrderDisposable = mPayManager.createPayOrder(userId, mBusinessType, payType, channelId, verifyCode, mFrequency, mPayAmount, payFlowNo,mService_id,mMeal_id)
                .subscribe(new BaseApiResultConsumer<BaseResponse<OrderInfo>>() {
                    @Override
                    protected void handleResult(BaseResponse<OrderInfo> result) throws Exception {
                        super.handleResult(result);
                        Logger.w("m","订单创建成功");
                        getView().dismissPayLoading();
                        // The order info and its message go straight to the view, which carries
                        // out the payment step.
                        getView().doPay(result.getResult(), result.getResult().getMsg());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isBusiError) throws Exception {
                        super.handleError(throwable, isBusiError);
                        Logger.w("m","订单创建失败:"+throwable.getMessage());
                        Logger.e("e",mContext.getClass().getName(),"createPayOrder","订单创建失败:"+throwable.getMessage());
                        getView().dismissPayLoading();
                        if (!isBusiError) {
                            if (throwable instanceof ApiException) {
                                // scanResult false: whichever dialog button is tapped, the page
                                // closes.
                                handError((ApiException) throwable, false);

                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mOrderDisposable);
    }

    @Override
    void delay2SecondExit() {
        // Waits 3 seconds on a background timer, then calls exitWhenPaySucc on the main thread.
        // Errors reach an empty consumer and are ignored. The timer is registered with
        // addDisposable like the requests.
        addDisposable(Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getView().exitWhenPaySucc();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * 发送验证码
     *
     * @param phoneNum
     * @param channelFlowNo 支付渠道流水号
     */
    @Override
    public void sendVerifyCode(String phoneNum, String channelFlowNo) {
        // No loading indicator is shown for this request. On success, the pay flow number from the
        // response is handed to the view.
        removeDisposable(mSendCodeDisposable);
        mSendCodeDisposable = PayApi.getSmsCodeV3(phoneNum, String.valueOf(mBusinessType), mFrequency, String.valueOf(mPayAmount), channelFlowNo)
                .subscribe(new BaseApiResultConsumer<BaseResponse<MsgCodeResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<MsgCodeResult> result) throws Exception {
                        super.handleResult(result);
                        getView().onSendVerifyCodeSucc(result.getResult().getPayFlowNo());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isBusiError) throws Exception {
                        super.handleError(throwable, isBusiError);
                        if (!isBusiError) {
                            if (throwable instanceof ApiException) {
                                handError((ApiException) throwable, false);

                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }

                    }
                });
        addDisposable(mSendCodeDisposable);
    }

    @Override
    public void startCountDown() {
        removeDisposable(mCountDownDisposable);
        // Emits 0 through 60 (61 values), the first at once and then one per second. Tick n
        // reports 60 - n seconds left, so the view sees 60, 59, and so on down to 0. isEnable is
        // true only on that final tick.
        mCountDownDisposable = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.d("Code", "" + aLong);
                        int second = (int) (60 - aLong);
                        getView().onCountDownTick(second == 0, second);


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addDisposable(mCountDownDisposable);
    }


    @Override
    public void authPayChannel(final String external_id, int channelType) {
        removeDisposable(mAuthPayChannelDisposable);
        // Reuses the pay loading indicator. Only the failure path dismisses it here; success
        // passes the external id back through authSuccess.
        getView().showPayLoading();
        mAuthPayChannelDisposable = PayManager.authPayChannel(external_id, channelType)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        super.handleResult(result);
                        getView().authSuccess(external_id);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isBusiError) throws Exception {
                        super.handleError(throwable, isBusiError);
                        getView().dismissPayLoading();
                        Logger.w("m","支付通道认证失败:服务器或者网络原因 " + throwable.getMessage());
                        if (!isBusiError) {
                            if (throwable instanceof ApiException) {
                                handError((ApiException) throwable, true);

                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mAuthPayChannelDisposable);
    }


    /**
     * Shows a dialog for a failed API call. scanResult is true for the channel-list and
     * channel-authorization requests, which lets the second branch retry the channel list.
     */
    private void handError(ApiException throwable, boolean scanResult) {
        throwable.printStackTrace();
        String code = throwable.getCode();
        final String scanCode = code;
        String msg = throwable.getMessage();
        // "0144"/"0145": user has not completed real-name verification
        if ("0144".equals(code) || "0145".equals(code)) {
            // Button index 1 is the second label. Only it opens the real-name page; index 0 just
            // dismisses the dialog.
            PayUtil.showAlter(mContext, null, msg,
                    new CharSequence[]{"取消", "去实名"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext);
                            }
                        }
                    });
        } else {
            // An empty message falls back to a fixed default text.
            PayUtil.showAlter(mContext, null, TextUtils.isEmpty(msg) ? "哎呀，路上有点堵，请稍后再试" : msg,
                    new CharSequence[]{"取消", "确认"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tapped button is not checked. Either button closes the page when
                            // scanResult is false or the code is "0015". Otherwise it reloads the
                            // channel list with the service id from construction; for example, an
                            // authorization failure with code "0100" retries.
                            if (!scanResult || "0015".equals(scanCode)) {
                                getView().closeCurrPage();
                            } else {
                                getChannelList(mService_id);
                            }

                        }
                    });
        }
    }


    @Override
    public void getShowBindCardStatus() {

    }


    /**
     * Runs on the main thread. Only an event whose key is "WXPay" and whose content is "success"
     * closes the page; all other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(CommBizEvent commBizEvent) {
        if (commBizEvent.key.equals("WXPay") && commBizEvent.content.equals("success")) {
            getView().closeCurrPage();
        }
    }
}

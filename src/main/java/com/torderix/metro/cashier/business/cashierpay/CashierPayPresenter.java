/*
 * Drives the cashier pay screen. It fetches pay channels, merges bound cards and other channels
 * into one display list, sends SMS codes with a sixty-second resend countdown, and submits the
 * order for payment. Each request type keeps its own Disposable, which goes to removeDisposable
 * before a new request of that type replaces it. Parameters stored by queryPayChannel (city,
 * service) and the SMS flow number stored by sendSmsCode are reused by later calls, so call order
 * matters. It registers with EventBus in the constructor and unregisters in detachView. Events can
 * close the page or refresh the channel list, and API errors are routed through handError.
 */
package com.torderix.metro.cashier.business.cashierpay;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.cashier.R;
import com.torderix.metro.cashier.api.PayApi;
import com.torderix.metro.cashier.api.entity.BindCardInfo;
import com.torderix.metro.cashier.api.entity.CashierOrderParamsEntity;
import com.torderix.metro.cashier.api.entity.ChannelInfo;
import com.torderix.metro.cashier.api.entity.ChannelListResult;
import com.torderix.metro.cashier.api.entity.MsgCodeResult;
import com.torderix.metro.cashier.api.entity.OrderPayResult;
import com.torderix.metro.cashier.api.entity.ShowChannelInfo;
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

public class CashierPayPresenter extends CashierPayContract.Presenter {
  private Context                  mContext;
  /**
   * Each request kind has its own subscription field, so one kind of request can be replaced
   * without touching the others.
   */
  private Disposable               mGetChannelDisposable;
  private Disposable               mSendCodeDisposable;
  private Disposable               mCountDownDisposable;
  private Disposable               mToPayDisposable;
  private String                   mTradeType;
  private String                   mServiceId;
  private String                   mCityId;
  private String                   mMerchantId;
  private String                   mPhoneNum;
  /**
   * Set by a successful sendSmsCode and passed to toPay; null until a code has been sent.
   */
  private String                   mSmsFlowNo;
  private ShowChannelInfo          mChannelInfo;
  private CashierOrderParamsEntity mOrderInfo;
  /**
   * Seconds left in the running countdown, set to 0 when it finishes.
   */
  private int                      mCountDownSecond    = 0;
  /**
   * Reset at the start of every channel query and raised by mergeChannelInfo.
   */
  private boolean                  mNeedShowDiscount;

  public CashierPayPresenter(Context context) {
    mContext = context;
    // Without the matching unregister in detachView, EventBus would keep this presenter reachable.
    EventBus.getDefault().register(this);
  }

  @Override public void detachView() {
    super.detachView();
    mContext = null;
    EventBus.getDefault().unregister(this);
  }

  @Override void queryPayChannel(final String tradeType, final String serviceId, String cityId, String merchantId) {
    this.mTradeType = tradeType;
    this.mServiceId = serviceId;
    this.mCityId = cityId;
    this.mMerchantId = merchantId;
    // Reset before the request, so a refresh after binding a card does not keep a stale discount
    // flag.
    this.mNeedShowDiscount = false;
    // Only the newest channel query stays tracked, so a refresh started by an event does not leave
    // an older subscription registered.
    removeDisposable(mGetChannelDisposable);
    getView().showLoadingDialog(mContext.getResources().getString(R.string.cashier_pay_querychannel_loading), null);
    mGetChannelDisposable =
        PayApi.queryPayChannel(this.mTradeType, this.mServiceId, this.mCityId, this.mMerchantId)
            .subscribe(
                new BaseApiResultConsumer<BaseResponse<ChannelListResult>>() {
                  @Override protected void handleResult(BaseResponse<ChannelListResult> result) throws Exception {
                    super.handleResult(result);
                    getView().dismissLoadingDialog();
                    // Java evaluates the arguments left to right, so mergeChannelInfo sets
                    // mNeedShowDiscount before the flag is read for the second argument.
                    getView().showPayChannel(mergeChannelInfo(result.getResult()), mNeedShowDiscount);
                  }
                },
                new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                  @Override protected void handleError(Throwable throwable, boolean isHandle) throws Exception {
                    super.handleError(throwable, isHandle);
                    getView().dismissLoadingDialog();
                    // When the base consumer has already handled the error, only the loading
                    // dialog is dismissed.
                    if (isHandle) {
                      return;
                    }
                    if (throwable instanceof ApiException) {
                      handError(((ApiException) throwable), true);
                    } else {
                      getView().toastMessage(throwable.getMessage());
                    }
                  }
                }
            );
    addDisposable(mGetChannelDisposable);
  }

  @Override void sendSmsCode(CashierOrderParamsEntity orderInfo, ShowChannelInfo channelInfo) {
    this.mChannelInfo = channelInfo;
    this.mOrderInfo = orderInfo;
    removeDisposable(mSendCodeDisposable);
    getView().showLoadingDialog(mContext.getResources().getString(R.string.cashier_pay_sendsmscode_loading), null);
    // The city comes from the last queryPayChannel call, while the amount, trade type and service
    // come from the order passed in.
    mSendCodeDisposable = PayApi.sendSmsCode(
        mOrderInfo.getTotalAmount(),
        mChannelInfo.getBindCardId(),
        mOrderInfo.getTradeType(),
        mOrderInfo.getServiceId(),
        mCityId)
        .subscribe(
            new BaseApiResultConsumer<BaseResponse<MsgCodeResult>>() {
              @Override protected void handleResult(BaseResponse<MsgCodeResult> result) throws Exception {
                super.handleResult(result);
                getView().dismissLoadingDialog();
                // The dialog shows the logged-in user's mobile from UserManager, not a number from
                // the response.
                getView().showSMSCodeDialog(UserManager.getInstance(mContext).getUserInfo().getMobile());
                // Stored so a later toPay can send it together with the code the user typed.
                mSmsFlowNo = result.getResult().getSmsFlowNo();
                // Starting the countdown disables the resend button until it reaches zero.
                startCountDown();
              }
            },
            new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
              @Override protected void handleError(Throwable throwable, boolean isHandle) throws Exception {
                super.handleError(throwable, isHandle);
                getView().dismissLoadingDialog();
                if (isHandle) {
                  return;
                }
                if (throwable instanceof ApiException) {
                  handError(((ApiException) throwable), false);
                } else {
                  getView().toastMessage(throwable.getMessage());
                }
              }
            }
        );
    addDisposable(mSendCodeDisposable);
  }

  @Override void toPay(CashierOrderParamsEntity orderInfo, ShowChannelInfo channelInfo, String smsCode, String couponId) {
    this.mChannelInfo = channelInfo;
    this.mOrderInfo = orderInfo;
    getView().showLoadingDialog(null, mContext.getResources().getString(R.string.cashier_pay_topay_loading));
    removeDisposable(mToPayDisposable);
    // The service id and city come from the query, and the SMS flow number from the last send
    // (null if none). The arguments are positional, so their order must match
    // PayApi.orderCreateOrPay.
    mToPayDisposable = PayApi.orderCreateOrPay(
        mOrderInfo.getOutTradeNo(),
        mOrderInfo.getTradeNo(),
        mOrderInfo.getTradeType(),
        mCityId,
        mServiceId,
        mOrderInfo.getSubject(),
        mOrderInfo.getTotalAmount(),
        mOrderInfo.getDiscountableAmount(),
        couponId,
        mOrderInfo.getTradeNum(),
        mOrderInfo.getProductId(),
        String.valueOf(mChannelInfo.getPayChannel()),
        mChannelInfo.getBindCardId(),
        smsCode,
        mSmsFlowNo,
        "0",
        mOrderInfo.getNotifyUrl())
        .subscribe(
            new BaseApiResultConsumer<BaseResponse<OrderPayResult>>() {
              @Override protected void handleResult(BaseResponse<OrderPayResult> result) throws Exception {
                super.handleResult(result);
                getView().dismissLoadingDialog();
                getView().orderCreateSuccess(result.getResult());
              }
            },
            new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
              @Override protected void handleError(Throwable throwable, boolean isHandle) throws Exception {
                super.handleError(throwable, isHandle);
                getView().dismissLoadingDialog();
                if (isHandle) {
                  return;
                }
                if (throwable instanceof ApiException) {
                  handError(((ApiException) throwable), false);
                } else {
                  getView().toastMessage(throwable.getMessage());
                }
              }
            }
        );
    addDisposable(mToPayDisposable);
  }

  private void startCountDown() {
    // Restarting replaces any running countdown, so two timers never update the same button.
    removeDisposable(mCountDownDisposable);
    // Emits the values 0 to 60, one per second, starting at once: sixty-one ticks over sixty
    // seconds.
    mCountDownDisposable = Observable.intervalRange(0, 60 + 1, 0, 1, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Consumer<Long>() {
              @Override public void accept(Long aLong) throws Exception {
                // Tick 0 gives "60s", tick 59 gives "1s" and tick 60 gives 0.
                int second = (int) (60 - aLong);
                // At zero the button is re-enabled and relabelled for resending. Every earlier
                // tick keeps it disabled and shows the seconds left.
                if (second == 0) {
                  mCountDownSecond = 0;
                  getView().enableSendCodeBtn();
                  getView().showSendCodeBtnTickText(mContext.getString(R.string.cashier_pay_verify_dialog_again));

                } else {
                  mCountDownSecond = second;
                  getView().disableSendCodeBtn();
                  getView().showSendCodeBtnTickText(second + "s");
                }
              }
            },
            new Consumer<Throwable>() {
              // Countdown errors are ignored, so the button keeps whatever state it had when the
              // error came.
              @Override public void accept(Throwable throwable) throws Exception {
              }
            }
        );
    addDisposable(mCountDownDisposable);
  }

  /**
   * Builds the display list in this order: payable bound cards, then payable channels, then all
   * unpayable entries in their original order, and always an "add channel" entry last. For
   * example, cards [A payable, B not] and channels [C payable] give [A, C, B, add]. A null result
   * returns an empty list with no add entry.
   */
  private List<ShowChannelInfo> mergeChannelInfo(ChannelListResult result) {
    List<ShowChannelInfo> channelList = new ArrayList<>();
    List<ShowChannelInfo> unablePayChannelList = new ArrayList<>();
    ShowChannelInfo tempChannelInfo;
    if (result == null) {
      return channelList;
    }
    if (result.getBindCardList() != null && !result.getBindCardList().isEmpty()) {
      for (BindCardInfo temp : result.getBindCardList()) {
        tempChannelInfo = new ShowChannelInfo();
        tempChannelInfo.setPayChannel(temp.getPayChannel());
        tempChannelInfo.setBindCardId(temp.getBindCardId());
        tempChannelInfo.setCardNo(temp.getCardNo());
        tempChannelInfo.setCanPay(temp.getCanPay());
        // The auth flag records whether paying with this entry needs an SMS code.
        tempChannelInfo.setAuthType(temp.needSendSMSCode());
        tempChannelInfo.setCardType(temp.getCardType());
        tempChannelInfo.setDiscountDesc(temp.getDiscountDesc());
        tempChannelInfo.setLogoUrl(temp.getLogoUrl());
        tempChannelInfo.setName(temp.getName());
        tempChannelInfo.setNotSupportDesc(temp.getNotSupportDesc());
        // Only a payable entry with a non-empty discount text turns on the discount display.
        if (!TextUtils.isEmpty(temp.getDiscountDesc()) && tempChannelInfo.getCanPay()) {
          mNeedShowDiscount = true;
        }
        if (tempChannelInfo.getCanPay()) {
          channelList.add(tempChannelInfo);
        } else {
          unablePayChannelList.add(tempChannelInfo);
        }
      }
    }
    if (result.getChannelList() != null && !result.getChannelList().isEmpty()) {
      for (ChannelInfo temp : result.getChannelList()) {
        tempChannelInfo = new ShowChannelInfo();
        // Unlike bound cards, these entries carry a balance and a sub-channel but no card id, card
        // number or card type.
        tempChannelInfo.setBalance(temp.getBalance());
        tempChannelInfo.setPayChannelSub(temp.getPayChannelSub());
        tempChannelInfo.setPayChannel(temp.getPayChannel());
        tempChannelInfo.setCanPay(temp.getCanPay());
        tempChannelInfo.setAuthType(temp.needSendSMSCode());
        tempChannelInfo.setDiscountDesc(temp.getDiscountDesc());
        tempChannelInfo.setLogoUrl(temp.getLogoUrl());
        tempChannelInfo.setName(temp.getName());
        tempChannelInfo.setNotSupportDesc(temp.getNotSupportDesc());
        if (!TextUtils.isEmpty(temp.getDiscountDesc()) && tempChannelInfo.getCanPay()) {
          mNeedShowDiscount = true;
        }
        if (tempChannelInfo.getCanPay()) {
          channelList.add(tempChannelInfo);
        } else {
          unablePayChannelList.add(tempChannelInfo);
        }
      }
    }
    // Unpayable entries are appended after every payable one, whichever source list they came
    // from.
    if (!unablePayChannelList.isEmpty()) {
      channelList.addAll(unablePayChannelList);
    }
    // The add entry has only a name. ChannelListAdapter recognises it by comparing against this
    // same string resource.
    ShowChannelInfo addChannel = new ShowChannelInfo();
    addChannel.setName(mContext.getResources().getString(R.string.cashier_pay_add_channel));
    channelList.add(addChannel);
    return channelList;
  }

  private void handError(ApiException apiException,boolean querychannel) {
    apiException.printStackTrace();
    String errorcode = apiException.getCode();
    String errorMsg = apiException.getMessage();
    // For these two codes the server message is shown with real-name dialog buttons, falling back
    // to a default text when the message is empty.
    if ("0144".equals(errorcode) || "0145".equals(errorcode)) {
      // 需要实名认证
      getView().showAlertDialog(
          null,
          TextUtils.isEmpty(errorMsg) ? mContext.getResources().getString(R.string.cashier_pay_error_msg_realname) : errorMsg,
          mContext.getResources().getStringArray(R.array.router_dialog_realname),
          new BaseView.OnAlertDialogCallback() {
            @Override public void onClick(Context context, int index) {
              // Index 1 is the second button of the real-name button array, and only that button
              // opens the real-name route.
              if (index == 1) {
                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext);
              }
            }
          }
      );
    } else if ("2011".equals(errorcode)) {
      // 需要输入验证码
      getView().showSMSCodeDialog(UserManager.getInstance(mContext).getUserInfo().getMobile());
      // No new send request is made here, so toPay will use whatever mSmsFlowNo is already stored.
      startCountDown();
    } else {
      // Any other code shows the message, or a network error text when it is empty. Any button
      // then closes the page.
      getView().showAlertDialog(
          null,
          TextUtils.isEmpty(errorMsg) ? mContext.getResources().getString(R.string.net_network_error) : errorMsg,
          mContext.getResources().getStringArray(R.array.cancel_dialog_button),
          new BaseView.OnAlertDialogCallback() {
            @Override public void onClick(Context context, int index) {
              getView().closeCurrPage();
            }
          }
      );
    }
  }

  /**
   * Runs on the main thread. A WeChat pay success closes the page, and a card-binding event reruns
   * the last channel query with the stored parameters.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void CommBizEvent(CommBizEvent event) {
    if (event == null) {
      return;
    }
    if (event.key.equals("WXPay") && event.content.equals("success")) {
      getView().closeCurrPage();
    } else if ("BWTBindCard".equals(event.key)) {
      queryPayChannel(mTradeType, mServiceId, mCityId, mMerchantId);
    }
  }
}

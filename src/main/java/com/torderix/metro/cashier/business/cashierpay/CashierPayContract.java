/*
 * Declares the MVP contract for the cashier pay screen. The Presenter queries pay channels, sends
 * SMS codes and submits payment. It answers through View callbacks that show channels, drive the
 * SMS dialog and its resend button, and report the created order.
 */
package com.torderix.metro.cashier.business.cashierpay;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.cashier.api.entity.CashierOrderParamsEntity;
import com.torderix.metro.cashier.api.entity.OrderPayResult;
import com.torderix.metro.cashier.api.entity.ShowChannelInfo;

import java.util.List;

public interface CashierPayContract {
  /**
   * Besides these, the view gets loading, toast, alert and page-closing calls from BaseView.
   */
  interface View extends BaseView{
    void showPayChannel(List<ShowChannelInfo> mChannelList, boolean needShowDiscount);

    void showSMSCodeDialog(String mPhoneNum);

    void disableSendCodeBtn();

    void enableSendCodeBtn();

    void showSendCodeBtnTickText(String text);

    void clearDialogContent();

    void orderCreateSuccess(OrderPayResult result);
  }

  abstract class Presenter extends AbstractPresenter<View>{
    /**
     * Must be called before the other two, because they reuse the parameters it stores.
     */
    abstract void queryPayChannel(String tradeType, String serviceId, String cityId, String merchantId);

    abstract void sendSmsCode(CashierOrderParamsEntity orderInfo, ShowChannelInfo channelInfo);

    abstract void toPay(CashierOrderParamsEntity orderInfo, ShowChannelInfo channelInfo, String smsCode, String couponId);
  }
}

/*
 * Declares the contract between the payment screen and its presenter. View lists the callbacks the
 * presenter fires as channel loading, channel authorization, SMS verification and order creation
 * progress. Presenter lists the requests the screen can make. Each asynchronous step on the
 * presenter side pairs with a start/finish or success/failure callback on the view.
 */
package torderix.com.bwtonpay.business.pay;

import torderix.com.bwtonpay.api.entity.ExternalChannelInfo;
import torderix.com.bwtonpay.api.entity.OrderInfo;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

public interface PayContract {



    interface View extends BaseView {

        //订单开始创建
        void showPayLoading();

        //订单创建完成
        void dismissPayLoading();

        //订单创建失败
        void onCreateOrderFail(String code, String msg);

        //订单充值完毕
        void doPay(OrderInfo info, String msg);

        //支付方式查询出错
        void onGetChannelListFail(String code, String msg);

        //支付方式列表加载完毕
        void onGetChannelListSucc(List<ExternalChannelInfo> channelList, boolean hasScaned, String hint);

        //支付方式认证
        void authSuccess(String externalId);

        //支付方式认证失败
        void authFail(String code, String msg);

        //支付方式加载开始
        void showChannelLoading();

        //支付方式加载结束
        void dismissChannelLoading();

        /**
         * Receives whether the bind-card area should be shown, taken from the channel-list
         * response.
         */
        void onShowBindCard(boolean isShow);


        /**
         * Carries the bind flag together with the tip and alert texts from the same response.
         */
        void goBind(boolean isGoBind, String bindTip, String bindAlert);


        /**
         * Called instead of creating an order when SMS verification must happen first.
         */
        void onStartSendingCode();

        /**
         * 验证码发送成功
         */
        void onSendVerifyCodeSucc(String payFlowNo);

        /***
         * 短信认证发送失败
         *
         */
        void onSendVerifyCodeFail(String code, String msg);

        //需要短信认证
        void setNeedSmsAuth(boolean smsAuth);

        //倒计时计算
        void onCountDownTick(boolean isEnable, int second);

        /**
         * Fired by the presenter's delayed exit timer after a successful payment.
         */
        void exitWhenPaySucc();
    }

    abstract class Presenter extends AbstractPresenter<PayContract.View> {

        abstract void getChannelList(String externalId);

        abstract void createPayOrder(int payType, String externalId, String busiExternalId, String payFlowNo);

        /**
         * Entry point that decides between asking for an SMS code and creating the order right
         * away. needSmsAuth is the flag the view earlier received through setNeedSmsAuth.
         */
        abstract void createPayOrder(int payType, String channelId, String verifyCode, String payFlowNo, boolean needSmsAuth);

        abstract void delay2SecondExit();

        public abstract void sendVerifyCode(String phoneNum, String channelFlowNo);

        public abstract void startCountDown();

        public abstract void authPayChannel(final String externalId, int channelType);

        public abstract void getShowBindCardStatus();

    }

}

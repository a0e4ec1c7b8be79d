/*
 * Declares the two sides of the parking confirm-pay screen. The View receives channel lists,
 * errors, bind prompts, payment results, SMS outcomes and countdown ticks. The Presenter is bound
 * to that View through AbstractPresenter and issues the requests that produce them.
 */
package torderix.com.bwtonpay.business.parkingpay;

import torderix.com.bwtonpay.api.entity.ParkPayEntity;
import torderix.com.bwtonpay.api.entity.ParkPayListResponse;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

public interface ParkingConfirmPayContract {
    interface View extends BaseView {

        /**
         * 显示获取到的渠道列表
         */
        void showData(List<ParkPayListResponse.ParkPayListData> data);

        /**
         * 显示错误信息
         */
        void showError(String message, String errorCode);

        /**
         * 显示未绑定银行卡
         */
        void showFootView(boolean showFootView, String tip);

        /**
         * 跳转绑定银行卡
         */
        void goBind(boolean goBind, String goBindTip, String goBindAlert);

        /**
         * 去支付
         */
        void doPay(ParkPayEntity entity, String payFlowNo, int payChannelId, String message);

        /**
         * Receives the pay flow number returned by the SMS request.
         */
        void onSendVerifyCodeSucc(String payFlowNo);

        /**
         * The presenter shown passes null as metType and the throwable's message as errorMessage.
         */
        void onSendVerifyCodeFail(String metType, String errorMessage);

        /**
         * In the presenter shown, remainder runs from 60 down to 0, and isFinish is true only when
         * it reaches 0.
         */
        void onCountDownTick(boolean isFinish, int remainder);

        void setNeedSmsAuth(boolean needSmsAuth);

    }

    /**
     * The abstract methods not marked public can be implemented only by classes in this package.
     */
    abstract class Presenter extends AbstractPresenter<View> {
        /**
         * 获取支付方式列表
         */
        abstract void getPayStyleList(boolean isManual, final String parkId, final String orderNo);

        /**
         * 去支付
         */
        abstract void toPay(String parkId, String orderNo, String payFlowNo,
                            int payChannel, String bankNo, String bankMobile,
                            String channelName, String channelType,
                            String tradeNo, String smsCode, String couponId, String amount);

        /**
         * 发送短信验证码
         */
        abstract public void sendVerifyCode(String bankNo, String bankMobile, String orderNo, String payName);

        /**
         * 开始短信验证码倒计时
         */
        abstract public void startCountDown();

        /**
         * 创建订单
         */
        abstract void createOrder(String amount);

        /**
         * 获取停车场列表
         */
        abstract void getParkList();
    }
}

/*
 * Declares the view and presenter pair for the payment result screen. The presenter runs a
 * progress countdown and polls the order status by pay flow number, then reports back through the
 * two view callbacks.
 */
package com.torderix.metro.cashier.business.cashierresult;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.cashier.api.entity.QueryOrderInfo;

public interface CashierResultContract {

    interface View extends BaseView {

        /**
         * Receives the current countdown step. CashierResultPresenter sends the values 0 through
         * 99.
         */
        void onCountDownTick(int tick);

        void showOrderStatus(QueryOrderInfo info);
    }

    abstract class Presenter extends AbstractPresenter<View> {

        /**
         * 开启进度条倒计时
         */
        public abstract void startCountDown(int totalSecond);

        /**
         * 停止进度条倒计时和订单状态轮询
         */
        public abstract void stopCountDown();

        /**
         * 轮询查询订单状态
         *
         * @param payFlowNo    支付流水号
         * @param initialDelay 首次查询前的延迟（秒）
         * @param interval     每次轮询间隔时间（秒）
         */
        public abstract void loopGetOrderResult(String payFlowNo, int initialDelay, int interval);
    }
}

/*
 * Defines the view and presenter pair for the parking result screen. The presenter drives the
 * count-down and polling; the view receives ticks and order statuses.
 */
package torderix.com.bwtonpay.business.parkingresult;

import torderix.com.bwtonpay.api.entity.ParkPayResultEntity;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface ParkingResultContract {

    interface View extends BaseView {

        /**
         * Despite the parameter name, the presenter passes a tick index from 0 to 99, not seconds.
         */
        void onCountDownTick(int second);

        void showOrderStatus(ParkPayResultEntity orderStatus);

    }


    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void startCountDown(int second);

        public abstract void stopCountDown();

        public abstract void loopGetOrderResult(String payFlowNo, int interval, int loopInterval);

    }

}

/*
 * Defines the refund screen's view and presenter pair. The presenter loads the balance and limit
 * and the pending-refund status, and submits an application. The view receives the balance with
 * its limit, a status code and the outcome of a submit.
 */
package com.torderix.metro.wallet.business.refund.refundsubmit;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface ReFundContract {
    interface View extends BaseView{
        void show(float money, int limit);
        void showRefundStatus(int is_refund);
        void showSuccess(boolean isSuccess);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        abstract void getMoneyAndLimit();
        abstract void apply(String refundType, String refundAccount, String refundBank, String refundName, String refundReason);
        abstract void getRefundStatus();
    }

}

/*
 * Pairs the refund list screen with its presenter: the presenter fetches a page by number, and the
 * view receives each loaded page through showList.
 */
package com.torderix.metro.wallet.business.refund.refundhistroy;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;

import java.util.List;

public interface RefundSchduleListContract {
    public interface View extends BaseView {

        /**
         * The presenter passes null here when a request fails.
         */
        void showList(List<RefundScheduleResult.Rows> refundHistoryResults);

    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getData(int page);
    }
}

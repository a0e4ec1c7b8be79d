/*
 * Pairs the trade detail page with a presenter that loads one record by order id and hands it back
 * through showData, which may receive null.
 */
package com.torderix.metro.wallet.business.traderecord.tradedetail;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;

public interface TradeDetailContract {
    interface View extends BaseView {
        void showData(RechargeRecordResult.TradeInfos.ListBean listBean);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getData(String orderid);
    }
}

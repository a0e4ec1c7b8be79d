/*
 * Pairs the trade-record view, which receives one page of records per call, with a presenter whose
 * getData fetches a page for an action and page number, optionally behind a loading dialog.
 */
package com.torderix.metro.wallet.business.traderecord.traderecord;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;

import java.util.List;

public interface TradeRecordContract {
    interface View extends BaseView {

        void showList(List<RechargeRecordResult.TradeInfos.ListBean> list);
    }

    abstract class Presenter extends AbstractPresenter<TradeRecordContract.View> {

        public abstract void getData(String action, int page,boolean isShowDialog);
    }
}

/*
 * Pairs the coupon screen with its presenter: getData(page) loads one page and delivers its list,
 * or null on failure, to the view's showRecord.
 */
package com.torderix.metro.wallet.business.coupon;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.wallet.api.entity.CouponListResult;

import java.util.List;

public interface CouponContract {

    interface View extends BaseView {

        void showRecord(List<CouponListResult.ListBean> result);

    }

    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void getData(int page);

    }
}

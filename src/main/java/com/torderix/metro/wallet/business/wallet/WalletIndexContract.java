/*
 * Declares the MVP contract for the wallet index screen: the View callbacks the presenter uses to
 * show user data, coupon counts and page modules, and the Presenter operations the screen
 * triggers.
 */
package com.torderix.metro.wallet.business.wallet;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.sharedata.model.BwtUserInfo;

import java.util.List;

public interface WalletIndexContract {

    interface View extends BaseView {
        void refreshUI(BwtUserInfo userInfo);
        void changeFisrtLoad(boolean isFirst);
        void showCouponNum(int num);
        void showModule(List<ModuleInfo> moduleInfos);
        void onGetModuleFail();
    }

    /**
     * The package-private abstract methods can be called only from this package, while
     * getCouponNum and testPush are public.
     */
    abstract class Presenter extends AbstractPresenter<WalletIndexContract.View>{
        abstract void getLocalUserInfo();
        abstract void cancelGetAccountInfo();
        abstract void getAccountInfo();
        abstract void getModuleInfo();
        public abstract void getCouponNum();
        public abstract void testPush();
    }
}

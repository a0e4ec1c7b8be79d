/*
 * Links the personal-center page to its presenter. The view exposes switches for the logged-in and
 * logged-out layouts, the money, coupon and meter panels and their values, and a module menu. The
 * presenter handles lifecycle, clicks and module loading, and decides what the view shows.
 */
package com.torderix.metro.mine.common.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.mine.common.business.views.IMenuView;

import java.util.List;

/**
 * 个人中心 Contract
 */
public interface MineContract {

    interface View extends BaseView {
        void showUserLoginLayout(int visibity);

        void showUserLogoffLayout(int visibity);

        void displayUserMobile(String mobile);

        void displayUserAvatar(String avatarUrl);

        void showAccountLayout(boolean isLogged);

        void displayMoney();

        void dissmissMoney();

        void displayCoupon();

        void dissmissCoupon();

        void displayMeter();

        void dissmissMeter();

        void showMoneyBalance(String balance, String unit);

        /**
         * couponNum is passed as a display string together with its title, not as a number.
         */
        void showCouponNum(String couponNum, String title);

        void showMeterBalance(String balance, String unit);

        void displayUserStatus(String status);

        /**
         * Supplies the full menu list. invalidateMenuList only redraws the entries that were
         * already given.
         */
        void showMenu(List<IMenuView> menuList);

        void invalidateMenuList();

        void setRefreshing(boolean refreshing);
    }

    /**
     * 个人中心 Presenter
     */
    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void onResume();

        //获取用户状态
        public abstract void getUserStatus();

        //点击头像
        public abstract void clickUserInfo();

        //点击登录/注册
        public abstract void clickLogin();

        //点击模块
        public abstract void clickMenuItem(IMenuView menu);

        /**
         * These click handlers pair with the money, coupon and meter panels that the display and
         * dismiss methods show and hide.
         */
        public abstract void clickMoney();

        public abstract void clickTicker();

        public abstract void clickMeter();

        /**
         * remote asks the server for the page's modules (the answer comes back as an event);
         * otherwise the cached modules are shown.
         */
        public abstract void getPageModule(boolean remote);
    }
}

/*
 * Sets out the contract for the mobile-number screen. The View side lets the presenter prefill the
 * last number, enable or disable submit, and switch layout by a type string. The Presenter side
 * lists the actions, and AbstractPresenter binds it to such a View.
 */
package com.torderix.metro.usermanager.business.mobile;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface MobileContract {
    interface View extends BaseView {
        void showLastLoginMobile(String mobile);

        void updateSubmitButtonStatus(boolean isEnable);

        void switchViewByType(String type);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        abstract public void clearUserInfoBeforeLogin();

        abstract public void checkHasBeenRegister(String mobile);

        abstract public void getLastLoginMobile();

        abstract public void onMobileContentChanged(String mobile);

        /**
         * The type string passed here chooses the mode that later actions follow.
         */
        abstract public void init(String type);

        abstract public void nextBtnClick(String mobile);

    }
}

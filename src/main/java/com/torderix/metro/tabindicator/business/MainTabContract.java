/*
 * Pairs the main tab view with its presenter. The presenter handles module loading, routing,
 * permission requests, unread-message refresh and double-press exit. It reports back through
 * showOrHideDot, showLackPermission and the base view's methods.
 */
package com.torderix.metro.tabindicator.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface MainTabContract {
    interface MainTabView extends BaseView {
        void showOrHideDot(boolean show, int index);

        void showLackPermission(String msg);
    }

    abstract class Presenter extends AbstractPresenter<MainTabView> {

        public abstract void getModule();

        public abstract void toNextPage(String pageName);

        public abstract void checkPermission();

        public abstract void checkScreenShotPermission();

        public abstract void refreshMsg();

        public abstract void exitBy2Click();
    }

}

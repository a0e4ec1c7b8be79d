/*
 * Pairs the home page view and presenter. The view side takes toolbar, Wi-Fi, module, notice and
 * ad updates. The presenter, an abstract class over AbstractHomePagePresenter bound to that View,
 * declares the loading and refresh steps that drive them.
 */
package com.torderix.metro.homepage.common.homepage;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public interface HomePageContract {

    /**
     * Every method returns void, so the presenter pushes state into the view and gets nothing
     * back.
     */
    interface View extends BaseHomePageView {

        void setToolbarsClickable(boolean toolbar1Clickable, boolean toolbar2Clickable);

        void setToolbar1Alpha(int progress);

        void setToolbar2Alpha(int progress);

        void setOifiFuncStatus(boolean isOpened);

        void setCheckTripAlready();

        void setTitleBackgroundColor(int color);

        void setTopModuleUnOifi();

        void showWifiLocation(boolean isShow, int citycode);

        void showWifiStatus(boolean isOpen);

        void setModuleInfos(ModuleResult moduleInfos);

        void setTopModuleInfos(List<ModuleInfo> moduleInfos);

        void setViewPageDatas(List<ModuleInfo> moduleInfos);

        void initModuleDatas(ModuleResult moduleInfos);

        void showNotice(List<AnnouncementInfo> noticeResult);

        void getAdNewDatas();
    }


    /**
     * Abstract methods without public are package-private, so only a subclass in this package can
     * implement them and be concrete. The public ones may be called from outside the package.
     */
    abstract class Presenter extends AbstractHomePagePresenter<View> {

        abstract void setModuleDatas(ModuleResult moduleInfos);

        public abstract void getNotice();

        abstract void getModuleInfo();

        abstract void showCityGuide(String city);

        abstract void refreshUserTripAndInfo(boolean openBiz);

        abstract void getUserVerifyStatus();

        abstract void getUserTrip();

        abstract void getOifiUnReadCount();

        public abstract void initWifiBtnLocation();

        public abstract void setTopModuleViewHeight(int height);

        public abstract void getNoticeFormService();

        public abstract void checkLocationCity();

        public abstract void checkPayPasswordStatus();

        /**
         * Takes the app bar and its vertical offset in the form an AppBarLayout offset listener
         * reports them.
         */
        abstract void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset);
    }
}

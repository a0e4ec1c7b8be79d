/*
 * Declares the home screen contract: the presenter refreshes the home data and checks the location
 * city, and the view receives the results as module groups, ads, notice-board text, message
 * prompts, red-dot state or a failure view.
 */
package com.torderix.metro.homepage.changchun;

import android.app.Activity;

import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

public interface ContainerContract {

    interface View extends BaseHomePageView {

        /**
         * 刷新数据完成
         */
        void refreshFinish();

        void refreshDataOnly();

        /**
         * 显示模块列表
         *
         * @param groups
         */
        void showHomeComponents(List<ModuleGroupV3> groups);

        /**
         * 显示广告位
         */
        void showAds();

        /**
         * 更新公告栏上的内容
         *
         * @param title
         */
        void refreshNoticeBoard(String title);

        /**
         * 渲染消息提示
         *
         * @param message
         */
        void refreshMessagePrompt(String message);

        /**
         * 设置小红点显示
         *
         * @param show
         */
        void setReddotShow(boolean show);

        void showFailView();

        /**
         * Lets the presenter reach the Activity that hosts the view.
         */
        Activity getCurActivity();

    }

    abstract class Presenter extends AbstractHomePagePresenter<View> {
        /**
         * 刷新数据
         */
        abstract void refreshHome();

        /**
         * Package-private, like refreshHome, so only code in this package can call it.
         */
        abstract void checkLocationCity();
    }
}

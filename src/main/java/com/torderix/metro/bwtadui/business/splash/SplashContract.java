/*
 * Defines how the splash advert screen and its presenter divide the work. The view only draws an
 * image and the skip label. The presenter chooses the advert, runs the countdown and calls the
 * OnGoToNextListener to move on.
 */
package com.torderix.metro.bwtadui.business.splash;

import com.torderix.metro.bwtadui.base.AbstractAdPresenter;
import com.torderix.metro.bwtadui.base.BaseAdView;
import com.torderix.metro.bwtadui.cycleview.SplashView;

public interface SplashContract {
    interface View extends BaseAdView {
        /**
         * 展示缓存图片
         * @param uri
         */
        void showSingleImg(String uri,String filePath);

        /**
         * 展示本地图片资源
         * @param imgResId
         */
        void showSingleImg(int imgResId);

        /**
         * 展示跳过按钮
         * @param skipTxt
         */
        void showSkipView(String skipTxt);
    }

    /**
     * The screen calls getAdverts once to start. It forwards onResume and onPause from its own
     * lifecycle and calls onClick when the advert is tapped.
     */
    abstract class Presenter extends AbstractAdPresenter<View> {
        /**
         * 展示广告
         * @param adspaceCode
         * @param defaultDelayTime
         * @param listener
         */
        public abstract void getAdverts(String adspaceCode, int defaultDelayTime, SplashView.OnGoToNextListener listener);
        /**
         * 自动跳转下一个界面
         */
        public abstract void toNext();
        /**
         * 无广告开启一个倒计时
         */
        public abstract void delayToNext();
        /**
         * 页面重回时恢复倒计时
         */
        public abstract void onResume();
        /**
         * 页面停用时停止倒计时
         */
        public abstract void onPause();
        /**
         * 点击广告跳转的事件
         */
        public abstract void onClick();
    }
}

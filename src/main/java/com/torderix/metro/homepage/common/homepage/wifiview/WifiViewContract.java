/*
 * Pairs the Wi-Fi button with its presenter. The view only swaps its icon or shows a failure
 * dialog, and the presenter owns the connect, status-check and stop operations.
 */
package com.torderix.metro.homepage.common.homepage.wifiview;

import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

public interface WifiViewContract {

    interface View extends BaseHomePageView {
        void showWifiFail();

        void showWifiImgSrc(int resId);
    }

    abstract class Presenter extends AbstractHomePagePresenter<WifiViewContract.View> {
        /**
         * password and type are passed through to the network switch when joining the named
         * network fails.
         */
        abstract void connectFreeWifi(String password, int type);

        abstract void getWifiStatus();

        abstract void wifiStopConnect();
    }
}

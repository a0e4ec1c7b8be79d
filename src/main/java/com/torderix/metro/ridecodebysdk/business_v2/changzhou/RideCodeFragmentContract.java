/*
 * Declares the MVP contract for the ride-code page. It has two abstract presenter bases, both
 * bound to the same View type, and one View interface that the page's fragment implements.
 * Presenter covers the module menus, the top-bar "more" list, and the login and real-name
 * navigation. QrCodeFragmentPresenter covers the QR code's refresh, visibility and lifecycle
 * callbacks. The presenters drive the screen only through the View methods declared here.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;

public interface RideCodeFragmentContract {



    /**
     * Handles page modules and navigation clicks; RideCodeFragmentPresenter extends it.
     */
    abstract class Presenter extends AbstractPresenter<View> {

        abstract public void getPageModule();

        abstract public void clickTopBarMore();

        abstract public void clickRealName();

        abstract public void clickLogin();

        abstract public void clickModule(ModuleInfo moduleInfo);

    }

    /**
     * Handles the QR code's state; the host forwards visibility, onResume, onPause and reset calls
     * to it.
     */
    abstract class QrCodeFragmentPresenter extends AbstractPresenter<View> {

        public abstract void clickRefresh();


        public abstract void setUserVisibleHint(boolean isVisibleToUser);

        public abstract void setHasMoneyMudule(boolean hasMoneyMudule);

        public abstract void setHasCardMudule(boolean hasCardMudule);

        /**
         * Receives an initial status string that sets the presenter's starting QR code state.
         */
        public abstract void initGetQrCodeStatus(String status);

        public abstract void onResume(String startInfo);

        public abstract void onPause();

        public abstract void reset();

    }

    /**
     * Implemented by the fragment; showDynamicRightMenu may receive null when only one bottom-menu
     * module exists.
     */
    interface View extends BaseView {

        void refreshMessagePrompt(String content);

        void dismissDynamicMenuLayout();

        void showDynamicLeftMenu(ModuleInfo moduleInfo);

        void showDynamicRightMenu(ModuleInfo moduleInfo);

        void showDynamicMenuLayout();

        void showLogo(int logoSource, Uri logoUri);

        void showTopBarMore(String showDescription);

        void showLeftModule(ModuleInfo moduleInfo);

        void showRightModule(ModuleInfo moduleInfo);

        /**
         * The payload is typed as Object, so the implementation must cast it to whatever the
         * presenter passes.
         */
        void showTripViewLayout(boolean isShow, Object data);

        void showQrCodeLayout(boolean isShow);

        void showGuideView(int layoutId);

        void showReportDialog(String msg);

        void showNFCWarningDialog();

        void showGuideDialog();

        void showNetWarning(boolean isShow);


        void dismissDialog();

        void requestSetScreenBrightnessToMax();

        void requestRecoverScreenBrightness();

        /**
         * The message is an int, so it is meant to be a resource id rather than literal text.
         */
        void loadingQrCode(boolean isLoading, int message);

        void loadQrCodeSuccess(Bitmap qrcode);

        void displayQrCodeImage(Bitmap qrcode);

        void setQrCodeDescText(String text);

        void loadQrCodeFail(int href, String message);

        void displayQrCodeImage(int id);

        void showRechargeDialog(String msg);

        void showPermissionAlert();

        //转圈
        void startRefreshRotateAnim();
        /**
         * Pairs with startRefreshRotateAnim; every start should be followed by a stop, or the
         * refresh icon keeps spinning.
         */
        void stopRefreshRotateAnim();

        void turnOnKeepScreenOn();

        void turnOffKeepScreenOn();
    }
}

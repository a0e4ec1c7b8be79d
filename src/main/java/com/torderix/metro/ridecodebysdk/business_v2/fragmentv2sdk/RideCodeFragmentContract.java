/*
 * Defines one View shared by two abstract presenters, so the fragment implements a single view
 * while page-module work and QR-code work stay in separate presenters. Both presenters extend the
 * app's AbstractPresenter bound to that View.
 */
package com.torderix.metro.ridecodebysdk.business_v2.fragmentv2sdk;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;

/**
 * The SDK-code ride fragment (RideCodeFragment) and its two presenters (page modules, QR code):
 * written from what they call on each other.
 */
public interface RideCodeFragmentContract {

    interface View extends BaseView {
        void showLeftModule(ModuleInfo moduleInfo);

        void showRightModule(ModuleInfo moduleInfo);

        void showTopBarMore(String text);

        void showQrCodeLayout(boolean show);

        void showLogo(int visibility, Uri uri);

        void setQrCodeDescText(String text);

        /**
         * Begins a loading state that the fragment ends only through loadQrCodeSuccess or
         * loadQrCodeFail.
         */
        void loadingQrCode(boolean showPlaceholder, int placeholderResId);

        void loadQrCodeSuccess(Bitmap bitmap);

        void loadQrCodeFail(int failResId, String msg);

        void showRechargeDialog(String msg);

        void dismissDialog();

        void showPermissionAlert();

        void requestSetScreenBrightnessToMax();

        void requestRecoverScreenBrightness();

        void turnOnKeepScreenOn();

        void turnOffKeepScreenOn();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getPageModule();

        public abstract void clickTopBarMore();

        /**
         * The argument is the module the view last showed on that side and may be null.
         */
        public abstract void clickLeftModule(ModuleInfo moduleInfo);

        public abstract void clickRightModule(ModuleInfo moduleInfo);

        public abstract void clickLogin();

        public abstract void clickRideRecord();

        public abstract void clickPayOrder();
    }

    abstract class QrCodeFragmentPresenter extends AbstractPresenter<View> {
        /**
         * The view sets these flags as it shows modules; the presenter does not work them out
         * itself.
         */
        public abstract void setHasMoneyMudule(boolean hasMoneyModule);

        public abstract void setHasCardMudule(boolean hasCardModule);

        public abstract void reset();

        public abstract void setUserVisibleHint(boolean visible);

        /**
         * Takes the service id on every resume, unlike onPause, which needs none.
         */
        public abstract void onResume(String serviceId);

        public abstract void onPause();

        public abstract void clickRefresh();

        public abstract void initGetQrCodeStatus(String serviceId);
    }
}

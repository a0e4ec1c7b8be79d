/*
 * Declares the two sides of the V2 ride-code screen as an MVP pair: the presenter extends the
 * app's AbstractPresenter bound to this View and changes the screen only through the View's calls.
 */
package com.torderix.metro.ridecodebysdk.business_v2;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * The ride-code fragment V2 (views.RideCodeFragmentV2, server-made code) and its presenter
 * (presenter.RideCodeFragmentPresenterV2): written from what the two call on each other.
 */
public interface RideCodeContractV2 {

    interface View extends BaseView {
        void showQrCodeLayout(boolean show);

        void turnOnKeepScreenOn();

        void turnOffKeepScreenOn();

        void requestSetScreenBrightnessToMax();

        void requestRecoverScreenBrightness();

        void showTopLoading();

        void hideTopLoading();

        void setPaymentMethodText(String text);

        void setQrCodeDescText(String text);

        void showLogo(int visibility, Uri uri);

        /**
         * Two overloads: a resource id for a fixed image and a Bitmap for a generated code.
         */
        void displayQrCodeImage(int resId);

        void displayQrCodeImage(Bitmap bitmap);

        void startRefreshRotateAnim();

        void stopRefreshRotateAnim();

        void showRechargeDialog(String title);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        /**
         * The fragment forwards visibility and lifecycle calls here; the click methods take no
         * arguments, so the presenter keeps whatever state they need.
         */
        public abstract void setUserVisibleHint(boolean isVisibleToUser);

        public abstract void setRealNameDialogIsShow(boolean isShow);

        public abstract void onResume();

        public abstract void onPause();

        public abstract void clickRealName();

        public abstract void clickRefresh();

        public abstract void clickLogin();

        public abstract void clickPayOrder();

        public abstract void clickRideRecord();

        public abstract void initGetQrCodeStatus(String serviceId);

        public abstract void judgeRealNameStatus();
    }
}

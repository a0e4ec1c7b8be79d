/*
 * Declares the MVP contract for the V2 ride-code screen as two view/presenter pairs. The first
 * covers the page's left and right menu modules and the ride-record and pay-order navigation. The
 * second covers the QR code area: logo, description text, loading and failure states, screen
 * brightness, keep-screen-on, and the recharge prompt. Each presenter extends AbstractPresenter
 * typed to its own view interface.
 */
package com.torderix.metro.ridecodebysdk.business_v2.activity;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;

public interface RideCodeContractV2 {

    interface View extends BaseView {
        void showLeftModule(ModuleInfo moduleInfo);
        void showRightModule(ModuleInfo moduleInfo);
    }

    /**
     * Implemented by RideCodePresenterV2, which routes clicks through Router and fills the left
     * and right modules by template code.
     */
    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void clickPayOrder();
        public abstract void clickRideRecord();
        public abstract void getPageModule();
        public abstract void clickLeftModule(ModuleInfo moduleInfo);
        public abstract void clickRightModule(ModuleInfo moduleInfo);
    }


    interface QrCodeView extends BaseView {
        void showLogo(int isOnline, Uri source);
        void setQrCodeDescText(String text);
        void loadingQrCode(boolean isFirst, int cdNumber);
        void loadQrCodeSuccess(Bitmap bitmap);
        void loadQrCodeFail(int ridecode_clientinfo_error_code, String format);
        void requestRecoverScreenBrightness();
        void requestSetScreenBrightnessToMax();
        void turnOnKeepScreenOn();
        void turnOffKeepScreenOn();
        void showRechargeDialog(String format);
    }

    abstract class QrCodePresenter extends AbstractPresenter<QrCodeView> {
        public abstract void clickRefresh();
        public abstract void initGetQrCodeStatus(String flag);
        public abstract void onResume();
        public abstract void onPause();
        public abstract void setHasCardMudule(boolean isHasCardMudule);
        public abstract void setHasMoneyMudule(boolean isHasMoneyMudule);
        public abstract void reset();
        public abstract void setRealNameDialogIsShow(boolean isShow);
    }

}

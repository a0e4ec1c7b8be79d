/*
 * The MVP contract for the ride-code screen. View lists every UI operation a presenter may ask of
 * the fragment. Two abstract presenter bases follow. Presenter covers menu and module clicks.
 * QrCodeFragmentPresenter covers resume, pause, visibility, refresh and reset hooks. Both bases
 * are typed on the same View, so one View implementation can be driven by either.
 */
package com.torderix.metro.ridecodebysdk.business.fragment;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;

public interface RideCodeFragmentContract {
    /**
     * The screen operations a presenter may call. RideCodeFragmentPresenter uses the module,
     * top-bar, charge and payment-method methods.
     */
    interface View extends BaseView {
        void showQrCodeLayout(boolean isShowQrCode);
        void showLogo(int resId, Uri uri);
        /**
         * There are two overloads: one shows a ready Bitmap and one shows a drawable resource id.
         */
        void displayQrCodeImage(Bitmap bmp);
        void displayQrCodeImage(int resId);
        void loadQrCodeSuccess(Bitmap bmp);
        void loadQrCodeFail(int errorCode, String message);
        void startRefreshRotateAnim();
        void stopRefreshRotateAnim();
        void loadingQrCode(boolean show, int type);
        void showPermissionAlert();
        void requestSetScreenBrightnessToMax();
        void requestRecoverScreenBrightness();
        void turnOnKeepScreenOn();
        void turnOffKeepScreenOn();
        void showRightModule(ModuleInfo moduleInfo);
        void showLeftModule(ModuleInfo moduleInfo);
        void showTopBarMore(String text);
        void showChangePaymentMethod(boolean show);
        /**
         * Each show/hide pair takes the visibility flag and the label text together, so one call
         * sets both.
         */
        void showChargeMoney(boolean show, String name);
        void showChargeMeter(boolean show, String name);
        void setQrCodeDescText(String text);
        void setPaymentMethodText(String text);
        void showTopLoading();
        void hideTopLoading();
        void dismissDialog();
        void showRechargeDialog(String message);
    }

    /**
     * The menu-side presenter, implemented by RideCodeFragmentPresenter. Each click method maps to
     * one tappable area of the page.
     */
    abstract class Presenter extends AbstractPresenter<View> {
        //1.进入页面请求菜单
        public abstract void getPageModule();
        //点击上方更多
        public abstract void clickTopBarMore();

        //点击实名认证
        public abstract void clickRealName();

        //点击左侧module
        public abstract void clickLeftModule(ModuleInfo module);

        //点击右侧module
        public abstract void clickRightModule(ModuleInfo module);

        //点击去登录
        public abstract void clickLogin();

        //点击充值
        public abstract void clickChargeMoney();
        //点击购买次数
        public abstract void clickChargeCount();

        //点击管理支付（更换支付方式）
        public abstract void clickPayOrder();

    }

    /**
     * Shares the View type with Presenter, so the same fragment view can also be driven by a
     * presenter using these lifecycle hooks.
     */
    abstract class QrCodeFragmentPresenter extends AbstractPresenter<View> {
        public abstract void onResume(String tag);

        public abstract void onPause();

        public abstract void initGetQrCodeStatus(String pageFrom);

        public abstract void clickRefresh();

        public abstract void setUserVisibleHint(boolean isVisibleToUser);

        public abstract void reset();

        public abstract void setHasMoneyMudule(boolean hasMoney);

        public abstract void setHasCardMudule(boolean hasCard);
    }
}

/*
 * Defines the MVP pairs for the ride-code screen. View and Presenter cover the page around the
 * code: top bar, left and right modules, recharge entries, real-name prompts and the payment
 * switch. QrCodeView and QrCodePresenter cover the QR code itself. Each presenter extends
 * AbstractPresenter typed to its view, receives clicks and lifecycle calls, and responds through
 * the view's show and set methods. The module flags appear in both pairs: the page View and
 * QrCodePresenter both declare setHasMoneyMudule and setHasCardMudule.
 */
package com.torderix.metro.ridecodebysdk.business;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;

/**
 * 乘车码契约类
 */

public interface RideCodeContract {

    interface View extends BaseView {
        /**
         * 展示“顶部栏更多”
         *
         * @param title
         */
        void showTopBarMore(String title);

        /**
         * 展示左边栏模块
         *
         * @param moduleInfo 对象
         */
        void showLeftModule(ModuleInfo moduleInfo);

        /**
         * 展示右边栏模块
         *
         * @param moduleInfo
         */
        void showRightModule(ModuleInfo moduleInfo);

        /**
         * 展示充值计次模块
         *
         * @param isShow
         * @param iconUrl
         */
        void showChargeMeter(boolean isShow, String iconUrl);

        /**
         * 展示充值金额性模块
         *
         * @param isShow
         * @param iconUrl
         */
        void showChargeMoney(boolean isShow, String iconUrl);

        /**
         * 设置实名信息弹框是否展示
         *
         * @param isShow
         */
        void setRealNameDialogIsShow(boolean isShow);


        /**
         * 展示切换支付方式
         *
         * @param isShow
         */
        void showChangePaymentMethod(boolean isShow);

        /**
         * 展示实名状态提示
         *
         * @param realNameStatus
         * @param info
         */
        void showRealNameHint(int realNameStatus, CharSequence info);

        /**
         * Tells the page whether it has a money-type recharge module; QrCodePresenter declares a
         * setter with the same name and boolean.
         */
        void setHasMoneyMudule(boolean hasMoneyModule);

        void setHasCardMudule(boolean hasCardMudule);
    }

    abstract class Presenter extends AbstractPresenter<View> {

        /**
         * 获取底部模块数据
         */
        public abstract void getPageModule();

        /**
         * 点击“顶部栏更多”
         */
        public abstract void clickTopBarMore();

        /**
         * 点击 - 支付订单
         */
        public abstract void clickPayOrder();

        /**
         * 点击 - 屏幕展示
         */
        public abstract void clickScreen();

        /**
         * 点击 - 左边栏模块
         */
        public abstract void clickLeftModule(ModuleInfo moduleInfo);

        /**
         * 点击 - 右边栏模块
         *
         * @param moduleInfo
         */
        public abstract void clickRightModule(ModuleInfo moduleInfo);

        /**
         * 点击 - 充值计次
         */
        public abstract void clickChargeCount();

        /**
         * 点击 - 充值金额
         */
        public abstract void clickChargeMoney();

        /**
         * 点击 - 实名认证
         */
        public abstract void clickRealName();

        /**
         * This method is not tied to a click, unlike clickRealName. Its outcome can reach the
         * screen through showRealNameHint, which takes a status int and text, or through
         * setRealNameDialogIsShow.
         */
        public abstract void judgeRealNameStatus();
    }

    interface QrCodeView extends BaseView {
        /**
         * logoType selects the kind of logo and uri points to its image; this contract does not
         * define the int codes.
         */
        void showLogo(int logoType, Uri uri);

        void setQrCodeDescText(String desc);

        void showRechargeDialog(String title);

        void dismissDialog();

        /**
         * 设置支付方式文案
         *
         * @param text
         */
        void setPaymentMethodText(String text);


        /**
         * 请求恢复屏幕亮度
         */
        void requestRecoverScreenBrightness();

        /**
         * 请求设置屏幕亮度为最大
         */
        void requestSetScreenBrightnessToMax();

        /**
         * 加载二维码成功
         *
         * @param bitmap
         */
        void loadQrCodeSuccess(Bitmap bitmap);

        /**
         * 加载二维码失败
         *
         * @param errCode
         * @param errMsg
         */
        void loadQrCodeFail(int errCode, String errMsg);

        /**
         * Paired with turnOffKeepScreenOn and kept apart from the brightness requests above, so
         * keeping the screen awake and raising brightness can be switched independently.
         */
        void turnOnKeepScreenOn();

        void turnOffKeepScreenOn();

        /**
         * isRefresh separates a refresh from a first load, and refreshCountdown passes a countdown
         * number along with it.
         */
        void loadingQrCode(boolean isRefresh, int refreshCountdown);
    }

    /**
     * onResume and onPause are meant to be driven by the hosting page's lifecycle.
     * initGetQrCodeStatus takes its code as a String, while QrCodeView.loadQrCodeFail reports an
     * int code.
     */
    abstract class QrCodePresenter extends AbstractPresenter<QrCodeView> {

        /**
         * 初始化二维码状态
         *
         * @param error_code 状态码
         */
        public abstract void initGetQrCodeStatus(String error_code);

        /**
         * 页面恢复时调用
         */
        public abstract void onResume();

        /**
         * 页面暂停时调用
         */
        public abstract void onPause();


        public abstract void setRealNameDialogIsShow(boolean isShow);

        public abstract void setHasCardMudule(boolean hasCardMudule);

        public abstract void setHasMoneyMudule(boolean hasMoneyModule);

        /**
         * Takes no arguments, so whatever it clears is held inside the implementing presenter.
         */
        public abstract void reset();

        /**
         * 点击刷新二维码
         */
        public abstract void clickRefresh();
    }
}

/*
 * Links the invite screen to its presenter. Each click on the presenter produces a share link, and
 * the view then shares it to one channel or shows it as a QR code.
 */
package com.torderix.metro.mine.common.business;

import android.graphics.Bitmap;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * 分享二维码
 */
public interface InviteContract {

    interface View extends BaseView {
        /**
         * InvitePresenter passes a mipmap resource id as iconId, the same one for every channel.
         */
        void shareToWeixin(String title, String desc, String linkUrl, int iconId);

        void shareToWeixinCircle(String title, String desc, String linkUrl, int iconId);

        void shareToQQ(String title, String desc, String linkUrl, int iconId);

        void showQrCode(String mobile, String shareUser, String imgPath, Bitmap qrCodeBmp);
    }

    /**
     * 邀请分享 Presenter
     */
    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void clickWeixin();

        public abstract void clickWeixinCircle();

        public abstract void clickQQ();

        public abstract void clickQRCode();

        public abstract void clickCopyLink();
    }

}

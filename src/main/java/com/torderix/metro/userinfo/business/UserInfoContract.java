/*
 * Declares the roles for the profile screen. The presenter loads user info, uploads the avatar,
 * and handles sex, birthday and job choices and the real-name and QR code clicks. The view shows
 * each field separately, a top loading indicator, and a QR code built from the nickname, avatar,
 * profile link and bitmap.
 */
package com.torderix.metro.userinfo.business;

import android.graphics.Bitmap;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.Date;

public interface UserInfoContract {

    interface View extends BaseView {

        void showTopLoading();

        void hideTopLoading();

        void displayAvatar(String avatarUrl);

        void displayNickname(String nickname);

        void displaySex(String sex);

        void displayCity(String city);

        void displayBirthday(String birthday);

        void displayJob(String job);

        void displayMobile(String mobile);

        void showQrCode(String nickname, String avatar, String profileUri, Bitmap qrCodeBitmap);

        void hideRealNameItemArrow();

        void displayRealNameStatus(String realnameStatus);
    }

    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void getUserInfo();

        public abstract void uploadUserAvatar(String avatarPath);

        /**
         * Takes the position of the chosen option, not the value itself.
         */
        public abstract void selectSex(int selectIndex);

        public abstract void selectBirthday(Date birthday);

        public abstract void selectJob(String selectedJob);

        public abstract void clickRealName();

        public abstract void clickQrCodeItem();
    }
}

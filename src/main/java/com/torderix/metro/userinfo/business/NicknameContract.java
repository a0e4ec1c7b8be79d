/*
 * Pairs a nickname editing view with its presenter: the presenter fills the field through
 * displayNickname, toggles submit as the text changes, and handles the submit click.
 */
package com.torderix.metro.userinfo.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface NicknameContract {
    interface View extends BaseView {

        void displayNickname(String nickname);

        void updateSubmitButtonStatus(boolean enable);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void init();

        public abstract void clickSubmitBtn(String nickname);

        public abstract void onNicknameChanged(String nickname);
    }
}

/*
 * MVP contract for the first password screen: the presenter sets the title and back behaviour from
 * the password type, toggles the submit button from input length, and forwards the entered values
 * on next.
 */
package com.torderix.metro.usermanager.business.pwd;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface PwdContract {

    interface View extends BaseView {

        void showTitle(String title);

        void updateSubmitButtonStatus(boolean enable);

        void setCancelable(boolean cancelable);
    }

    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void init(int pwdType);

        public abstract void onInputContentChanged(String phone);

        public abstract void onNextBtnClick(String phone, String code, String pwd, int pwdType);
    }
}

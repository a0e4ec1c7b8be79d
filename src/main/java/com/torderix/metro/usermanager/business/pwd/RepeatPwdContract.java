/*
 * MVP contract for the password confirmation screen: the presenter toggles the submit button from
 * input length and, on submit, receives both entries together with the password type.
 */
package com.torderix.metro.usermanager.business.pwd;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface RepeatPwdContract {

    interface View extends BaseView {

        void updateSubmitButtonStatus(boolean enable);
    }

    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void onInputContentChanged(String phone);

        public abstract void onSubmit(String phone, String code, String newPwd, String rePwd, int pwdType);
    }
}

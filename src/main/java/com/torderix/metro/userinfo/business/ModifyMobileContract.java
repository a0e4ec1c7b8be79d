/*
 * Pairs the view and presenter for changing the bound mobile number. The presenter validates input
 * and runs the send-code countdown. It calls back into the view to enable, disable and relabel the
 * send button, focus the code field and toggle submit.
 */
package com.torderix.metro.userinfo.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface ModifyMobileContract {
    interface View extends BaseView {

        void focusCodeEditText();

        void updateSubmitButtonStatus(boolean enable);

        void enableSendCodeBtn();

        void disableSendCodeBtn();

        void showSendCodeBtnTickText(String text);
    }

    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void onContentChanged(String mobile, String code);

        public abstract void onMobileTextChanged(String text);

        public abstract void sendVerifyCode(String optType, String mobile);

        public abstract void modifyMobile(String phone, String code);
    }
}

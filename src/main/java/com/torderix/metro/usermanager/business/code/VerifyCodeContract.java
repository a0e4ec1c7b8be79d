/*
 * Pairs a verify-code presenter with the view it drives: the presenter sends codes and reacts to
 * mobile input, while the view toggles and relabels the send button and focuses the code field.
 */
package com.torderix.metro.usermanager.business.code;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface VerifyCodeContract {

    abstract class Presenter extends AbstractPresenter<View> {

        /**
         * Takes a from value alongside the mobile number, unlike the single-argument send in
         * NewVerifyCodeContract.
         */
        public abstract void sendVerifyCode(String mobile, String from);

        /**
         * 手机号内容变化
         *
         * @param mobile 手机号
         */
        public abstract void onMobileTextChanged(String mobile);
    }

    interface View extends BaseView {

        void enableSendCodeBtn();

        void disableSendCodeBtn();

        void showSendCodeBtnTickText(String text);

        void focusCodeEditText();
    }
}

package com.torderix.metro.usermanager.business.code;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Pairs the presenter and view of the verification code screen, so that each side depends only on
 * this contract and not on the other's concrete class.
 */
public interface NewVerifyCodeContract {

    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void init(String type);

        public abstract void sendVerifyCode(String mobile);

        /**
         * Takes the agreement checkbox state as well as the typed code, so the next button's
         * state depends on both inputs.
         */
        public abstract void checkNextBtnStatus(String verifyCode, boolean isCheckedAgreement);

        public abstract void onNextBtnClick(String mobile, String code);

        public abstract void onAgreementClick();

        public abstract void onPrivacyAgreementClick();

        public abstract void onLoginByPwdClick(String mobile);

        /**
         * 收不到验证码事件
         */
        public abstract void onCannotReceiveCodeClick();

    }

    interface View extends BaseView {

        void enableSendCodeBtn();

        void disableSendCodeBtn();

        /**
         * 设置下一步按钮可用或不可用。
         *
         * @param enabled 是否可用
         */
        void setNextBtnEnabled(boolean enabled);

        void focusCodeEditText();

        /**
         * Receives the text already formatted, so the view only displays it.
         */
        void showResendCodeText(String text);

        /**
         * 根据唤端类型切换UI，包含隐私协议状态
         * @param jumpModel 唤端类型
         */
        void switchViewByType(String jumpModel);
    }
}

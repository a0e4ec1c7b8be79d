/*
 * Declares the bank verification screen's MVP contract. The view exposes the confirm-button state,
 * a phone verification dialog and the send-code button's countdown display. The presenter
 * validates field input, opens the agreement page and submits the verification.
 */
package com.torderix.metro.authid.business.bankverify;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface BankVerifyContract {

    interface View extends BaseView {

        void verifyClickable();

        void verifyUnClickable();

        void showVerifyPhoneDialog(String phone);

        void disableSendCodeBtn();

        void enableSendCodeBtn();

        void showSendCodeBtnTickText(String text);
    }

    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void onTextChanged(String name, String cardNo, String phoneNum);

        public abstract void clickAgreement();

        /**
         * isChecked is the agreement checkbox state, and the presenter refuses to submit without
         * it.
         */
        public abstract void toVerify(String name, String cardNo, String credentialNum, String phoneNum, boolean isChecked);

        public abstract void BankVerify(String name, String cardNo, String credentialNum, String phoneNum, String verifyCode);

    }
}

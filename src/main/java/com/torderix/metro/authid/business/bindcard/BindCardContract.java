/*
 * Declares the MVP pair for the bank card screen. View lists the UI updates a presenter may
 * request, and Presenter, built on AbstractPresenter, lists the actions the activity forwards to
 * it.
 */
package com.torderix.metro.authid.business.bindcard;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface BindCardContract {

    interface View extends BaseView {

        void submitClickable();

        void submitUnClickable();

        void dismissCreditDate();

        void showCreditDate();

        void enableSendCodeBtn();

        void disableSendCodeBtn();

        void showSendCodeBtnTickText(String text);

        void showBindCardDialog(String phoneNo);

        void showBindCardResultDialog();

        void showVerifyResultDialog();

        void clearDialogContent();

    }

    abstract class Presenter extends AbstractPresenter<View> {

        /**
         * isFromCardWatcher is true when the card field changed and false when the phone field
         * did.
         */
        public abstract void onTextChanged(String name, String cardNo, String phone, boolean isFromCardWatcher);

        public abstract void toSubmit(String name, String cardNo, String phone, boolean isAgree, String authNumber, String idNo);

        /**
         * Used when the date row is visible; it adds month, year and CVN to the shorter overload's
         * fields.
         */
        public abstract void toSubmit(String name, String cardNo, String phone, String validTime,
                                      String validTime2, String cvn, boolean isAgree, String authNumber, String idNo);

        public abstract void clickAgreement();

        public abstract void toNoSupportBankPage();

        public abstract void checkBankCardType(String cardNo);

        public abstract void showCanNotBindToast();

    }
}

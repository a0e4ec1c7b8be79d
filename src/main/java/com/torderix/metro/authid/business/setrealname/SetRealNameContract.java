package com.torderix.metro.authid.business.setrealname;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * The 3-element (name, id number, bank card) and 4-element (plus the card's phone) real-name pages
 * and their presenter.
 */
public interface SetRealNameContract {

    /**
     * The presenter drives the page only through these calls.
     */
    interface View extends BaseView {
        void setRealName(String s);

        void setIdNo(String s);

        void setBtnClickable(boolean isEnable);

        /**
         * The "Unable" methods lock the name and id-number fields against editing.
         */
        void setRealNameUnable();

        void setIdNoUnable();

        void setSubmitEnable(boolean isEnable);

        void setBtnConfirmGone();

        void setHintGone();

        /** Real name is done: the page goes on to open the account or returns. */
        void setActivityResult();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        /** Fills and locks name and id number when the user already has them. */
        public abstract void setTypeStatus();

        public abstract void checkLoginStatus();

        /**
         * Submit is enabled only when all four values are non-empty, so a three-field page must
         * pass a non-empty fourth.
         */
        public abstract void checkInputContent(String first, String second, String third, String fourth);

        /** 3 elements. */
        public abstract void submit(String idNo, String name, String bankCardNo);

        /** 4 elements: the bank's page binds the card with its reserved phone. */
        public abstract void submit(String idNo, String name, String mobilePhone, String bankCardNo);

        public abstract void clickAgreement();

        public abstract void openAccount();

        /**
         * This asks first: button index 1 opens the account, and any other answer closes the page.
         */
        public abstract void openAccountByDialog();
    }
}

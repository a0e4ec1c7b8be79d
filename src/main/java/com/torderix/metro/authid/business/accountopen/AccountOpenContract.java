/*
 * Pairs a presenter, whose submit takes both password inputs, with a view that lets the presenter
 * enable or disable the confirm button.
 */
package com.torderix.metro.authid.business.accountopen;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.melvitix.powerenter.PEEditText;

public interface AccountOpenContract {

    abstract class Presenter extends AbstractPresenter<AccountOpenContract.View> {
        abstract void submit(PEEditText mPasswordEdit,PEEditText mPasswordEditConfirm);
    }
    interface View extends BaseView {
        void setBtnClickable(boolean b);
    }
}

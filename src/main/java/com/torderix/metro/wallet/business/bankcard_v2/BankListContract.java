/*
 * Declares the MVP pair for the bank card list. The view receives the loaded cards and the list
 * index of a removed card, and the presenter loads cards, unbinds them and starts card binding.
 */
package com.torderix.metro.wallet.business.bankcard_v2;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.wallet.api.entity.AccountListEntityResult;

import java.util.List;

public interface BankListContract {
    interface View extends BaseView {
        void showAccountList(List<AccountListEntityResult> list);

        void unBindResult(int position);

    }

    abstract class Presenter extends AbstractPresenter<BankListContract.View> {

        public abstract void getAccountList();

        public abstract void unBindAccount(final String accountId, final int position);

        public abstract void gotoBindCard();
    }
}

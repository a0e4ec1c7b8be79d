/*
 * Pairs the bank card list view with its presenter. BankListActivity implements View and calls
 * Presenter to load, bind and unbind cards, while the presenter reports back through View.
 */
package com.torderix.metro.wallet.business.bankcard;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.wallet.api.entity.AccountListEntityResult;

import java.util.List;

/**
 * 类描述：契约类
 *
 */

public interface BankListContract {

    /**
     * These are the callbacks the presenter uses: the loaded list, which may be null, and the
     * position of an unbound row.
     */
    interface View extends BaseView {
        //显示银行卡列表
        void showAccountList(List<AccountListEntityResult> list);

        //解绑结果
        void unBindResult(int position);
    }

    /**
     * The presenter is attached to a View through AbstractPresenter, and unBindAccount takes the
     * card's external id together with its row position.
     */
    abstract class Presenter extends AbstractPresenter<View> {
        //获取银行卡列表
        public abstract void getAccountList();

        //去绑卡
        public abstract void gotoBindCard();

        //解绑银行卡
        public abstract void unBindAccount(String externalId, int postion);
    }
}

/*
 * Defines the two sides of the balance screen. The Presenter receives resume, list-click and
 * trade-detail requests, and the View receives loading, balance and module callbacks.
 * MoneyAccountActivity implements View and MoneyAccountPresenter extends Presenter.
 */
package com.torderix.metro.wallet.business.moneymain;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.List;

public interface MoneyAccountContract {

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void onResume();

        public abstract void onItemClick(ModuleInfo item);

        public abstract void clickToTradeDetail(String module_url);
    }

    interface View extends BaseView {
        void showTopbarLoading();

        void dismissTopbarLoading();

        void refreshBalance(String balance);

        void showModule(List<ModuleInfo> moduleList);

        void showHelpModule(ModuleInfo info);

        void showTradeDetail(ModuleInfo itemAt);
    }
}

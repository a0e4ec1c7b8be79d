/*
 * Declares the MVP contract for the recharge screen. The View receives page modules, the amount or
 * card options with the balance, and the stored remaining values, while the Presenter lists the
 * loads and navigation the screen can trigger.
 */
package com.torderix.metro.wallet.business.recharge;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.wallet.api.entity.CardInfoResult;
import com.torderix.metro.wallet.api.entity.RechargeInfoResult;

import java.util.List;

/**
 * 充值页面
 */
public interface RechargeContract {
    interface View extends BaseView {

        /**
         * Receives the page module whose code matches the card-type module for the current mode.
         */
        void showCardModule(ModuleInfo moduleInfo);

        void showMoneyModule(ModuleInfo moduleInfo);

        /**
         * 充值记录
         *
         * @param moduleInfo
         */
        void showTradeRecord(ModuleInfo moduleInfo);

        /***
         * 赋值
         * @param money
         */
        void setMoney(RechargeInfoResult money, int balance);

        /**
         * 赋值
         *
         * @param cards
         */
        void setCard(List<CardInfoResult.CardInfo> cards, int balance);

        /**
         * 显示余额/余天
         *
         * @param money
         */
        void showLeft(long money, int days);

        void setTradeDetailModuleInfo(ModuleInfo moduleInfo);
    }

    /**
     * Subclasses get the attached view through the base presenter.
     */
    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getMoney();

        public abstract void getFireCard();

        public abstract void getLocalMoney();

        public abstract void getModuleFromServer();

        public abstract void toRechargeAgreement();
    }
}

/*
 * Defines the two sides of the pay-order screen: the screen shows lists, messages and module rows,
 * and the presenter loads the data, saves the order and switches intelligent pay.
 */
package com.torderix.metro.wallet.business.payorder;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.wallet.api.entity.PayOrderResult;
import com.torderix.metro.wallet.entity.WalletPayOrderEntity;

import java.util.List;

public interface PayOrderContract {
    interface View extends BaseView {
        void showIntelligentPay(String labelName, boolean isShow);
        void showUpdateSuccess();
        void setCurrentPayWay(String payWay);
        void showList(List<PayOrderResult> payOrderResult);
        void showTopModule(ModuleInfo moduleInfo);
        void finishPage();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void setAIPayStatus(boolean isAiPay);
        public abstract void getPayOrder(String orderType);
        /**
         * In the presenter, the first flag decides whether a successful save is followed by
         * setAIPayStatus, and the second is the status passed to it.
         */
        public abstract void updatePayOrder(List<WalletPayOrderEntity> payOrderResults,boolean isAIPay,boolean isAiPay);
        /**
         * Package-private, so only code in this package can ask for the module state.
         */
        abstract void getIntelligentPayStatus();
    }
}

/*
 * Defines the contract between the bank-card screen and its presenter: the view displays the
 * masked name and ID and sets the confirm button's clickability, while the presenter fills in that
 * data, starts binding and opens the agreement.
 */
package com.torderix.metro.authid.business.addbankcard;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface AddBankContract {
    interface View extends BaseView {
        void setBtnClickable(boolean isClickable);
        void setNameStr(String name);
        void setIdNum(String idNum);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        // 设置姓名和身份证
        public abstract void setNameAndIdNo();

        // 绑定银行卡
        public abstract void clickToBindCard(String phone, String cardNo, boolean isPass);

        abstract void clickAgreement();
    }
}

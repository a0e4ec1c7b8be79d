/*
 * Defines the contract between the fingerprint login screen and its presenter: the presenter holds
 * the stored mobile and handles switching account or falling back to password, while the view
 * shows that number and raises the fingerprint prompt.
 */
package com.torderix.metro.usermanager.business.login;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface FingerPrintLoginContract {
    abstract class Presenter extends AbstractPresenter<View>{
        /**
         * 切换登录账户
         */
        abstract public void switchAccount();

        /**
         * 切换为密码登录
         */
        abstract public void switchPwdLogin();
        /**
         * 设置手机号码
         */
        abstract public void setMobile(String mobile);
    }
    interface View extends BaseView{
        /**
         * 展示最后一次登录成功的手机号码
         */
        void showLastLoginMobile(String mobile);

        /**
         * 唤起指纹输入框
         */
        void showFingerPrintDialog();
    }
}

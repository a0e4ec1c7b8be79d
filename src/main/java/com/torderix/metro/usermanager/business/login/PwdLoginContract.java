/*
 * Defines the contract for the password login screen: the presenter reacts to login type switches,
 * input changes, forgot-password clicks and login requests, and drives whether the view's submit
 * button is enabled and its forgot-password button is shown.
 */
package com.torderix.metro.usermanager.business.login;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface PwdLoginContract {
    abstract class Presenter extends AbstractPresenter<View>{
        /**
         * 展示忘记密码，动态密码倒计时信息
         */
        abstract public void switchLoginType(String loginType);

        /**
         * 输入框内容变化
         */
        abstract public void onInputContentChanged(String inputContent);

        /**
         * 用户点击忘记密码
         */
        abstract public void onForgotClick(String mobile);

        /**
         * 登录
         * @param mobile 手机号码
         * @param pwd 密码
         */
        abstract public void doLogin(String mobile,String pwd);
    }
    /**
     * The view only exposes these toggles; deciding when to enable or show them is left to the
     * presenter.
     */
    interface View extends BaseView{
        /**
         * 更新登录按钮状态
         */
        void updateSubmitButtonStatus(boolean enable);

        /**
         * 展示忘记密码按钮
         */
        void showForgotButton(boolean show);
    }
}

/*
 * Drives the fingerprint login screen: on attach it shows the stored mobile and opens the
 * fingerprint dialog, then listens on the default EventBus. A successful result or a login event
 * closes the page; a failed fingerprint attempt reroutes to password login with the same mobile.
 */
package com.torderix.metro.usermanager.business.login.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.metro.basebiz.event.FingerPrintLoginResult;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.usermanager.business.login.FingerPrintLoginContract;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FingerPrintLoginPresenter extends FingerPrintLoginContract.Presenter {

    private Context mContext;
    private String mMobile;

    public FingerPrintLoginPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void setMobile(String mobile) {
        // Must be called before attachView, which reads mMobile to fill the view; otherwise null
        // is passed on.
        mMobile = mobile;
    }


    @Override
    public void attachView(@NonNull FingerPrintLoginContract.View view) {
        // super.attachView comes first so getView() below returns this view; registering here
        // pairs with the unregister in detachView.
        super.attachView(view);
        EventBus.getDefault().register(this);

        getView().showLastLoginMobile(StringUtil.hideMobileWithStar(mMobile));
        getView().showFingerPrintDialog();
    }

    @Override
    public void detachView() {
        // Unregistering before super.detachView stops the event handlers, which call getView(),
        // from firing after the view is released.
        EventBus.getDefault().unregister(this);
        super.detachView();
        mContext = null;
    }



    @Override
    public void switchAccount() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/mobile").navigation();
    }

    @Override
    public void switchPwdLogin() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/loginpassword").withString("phone",mMobile).navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFingerPrintLoginEvent(FingerPrintLoginResult result){
        if (result.loginSucceed) {
            getView().closeCurrPage();
        } else {
            switchPwdLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccEvent(LoginSuccEvent event){
        getView().closeCurrPage();
    }
}

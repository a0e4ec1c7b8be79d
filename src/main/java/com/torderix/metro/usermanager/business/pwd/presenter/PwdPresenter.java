/*
 * Drives the first password screen. It sets title and cancelability per password type, enables the
 * next button once the text reaches six characters, and routes phone, code, password and type to
 * the repeat-password route. It listens on the default EventBus between attachView and detachView,
 * so the reset-success event posted by RepeatPwdPresenter closes this page too.
 */
package com.torderix.metro.usermanager.business.pwd.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.pwd.PwdContract;
import com.torderix.metro.usermanager.business.pwd.views.PwdActivity;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PwdPresenter extends PwdContract.Presenter {

    private Context mContext;

    public PwdPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachView(@NonNull PwdContract.View view) {
        super.attachView(view);
        // Registered after the view is attached, so onResetPwdSucc can rely on getView().
        EventBus.getDefault().register(this);

    }

    @Override
    public void detachView() {
        // Unregistered before super.detachView, so no event reaches a dropped view.
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    @Override
    public void init(int pwdType) {
        // Any other type matches no case and leaves the title and back arrow untouched.
        switch (pwdType) {
            case PwdActivity.FLAG_INIT_PWD:
                getView().showTitle(mContext.getString(R.string.user_new_login_set_pwd_title));
                getView().setCancelable(false);
                break;
            case PwdActivity.FLAG_FORGOT_PWD:
                getView().showTitle(mContext.getString(R.string.user_new_login_forgot_pwd_title));
                getView().setCancelable(true);
                break;
            case PwdActivity.FLAG_MODIFY_PWD:
                getView().showTitle(mContext.getString(R.string.user_new_login_set_pwd_title));
                getView().setCancelable(true);
                break;
        }
    }

    @Override
    public void onInputContentChanged(String phone) {
        // Example: "abc12" (5 chars) disables the button and "abc123" enables it; null counts as
        // empty.
        if (TextUtils.isEmpty(phone) || phone.length() < 6) {
            getView().updateSubmitButtonStatus(false);
        } else {
            getView().updateSubmitButtonStatus(true);
        }
    }

    @Override
    public void onNextBtnClick(String phone, String code, String pwd, int pwdType) {
        // The extras use the keys that RepeatPwdActivity reads back in onCreate.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/repeatpwd")
                .withString("phone", phone)
                .withString("code", code)
                .withString("pwd", pwd)
                .withInt("pwd_type", pwdType)
                .navigation();
    }

    /**
     * 重置密码成功
     *
     * @param event 事件
     */
    @Subscribe
    public void onResetPwdSucc(CommBizEvent event) {
        // Only the RESET_PWD_SUCC key closes this page; other CommBizEvents are ignored.
        if (TextUtils.equals(RepeatPwdPresenter.RESET_PWD_SUCC, event.key)) {
            getView().closeCurrPage();
        }
    }
}

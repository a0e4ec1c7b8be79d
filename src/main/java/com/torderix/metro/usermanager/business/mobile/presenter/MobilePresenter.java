/*
 * Runs the mobile-number screen. init stores a type that chooses the mode, and the length of the
 * typed number turns the submit button on or off. On submit, the number is checked locally and
 * then sent to the server to ask whether it is registered. The answer, together with the mode,
 * leads to the password-login route, the code route or a warning. While attached, the presenter
 * listens on EventBus so that a login success or a user-info refresh closes the page. attachView
 * must come first, and if init is never called the mode stays "0".
 */
package com.torderix.metro.usermanager.business.mobile.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.api.UserApi;
import com.torderix.metro.usermanager.business.mobile.MobileContract;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobilePresenter extends MobileContract.Presenter {
    /**
     * "0" is the default login mode; any other value takes the branches that compare the number
     * with the signed-in user's mobile.
     */
    private String mType="0";
    private Context mContext;

    public MobilePresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachView(@NonNull MobileContract.View view) {
        super.attachView(view);
        // Needed for the two @Subscribe handlers below; it is paired with the unregister call in
        // detachView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Unregistered before super.detachView so the handlers, which call getView(), stop getting
        // events before the view is detached.
        EventBus.getDefault().unregister(this);
        super.detachView();
        // Methods that read mContext must not run after this point.
        mContext = null;
    }

    @Override
    public void init(String type) {
        mType=type;
        getView().switchViewByType(type);
    }

    @Override
    public void clearUserInfoBeforeLogin() {
        // Empties the token and user id in the HTTP layer and in UserManager, and marks the user
        // logged out.
        HttpReqManager.getInstance().setToken("");
        HttpReqManager.getInstance().setUserId("");
        UserManager.getInstance(mContext).setTokenAndLoginStatus("", false);
    }

    @Override
    public void getLastLoginMobile() {
        // Returns "" when no number is stored, so the view is then given an empty string.
        String mobile = SPUtil.getString(mContext, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_CURR_MOBILE_KEY, "");
        getView().showLastLoginMobile(mobile);
    }

    @Override
    public void onMobileContentChanged(String mobile) {
        // Only the length is checked. For example, " 12345678901 " trims to 11 characters and
        // enables the button, while a 10-character number disables it. The format check happens
        // later in checkHasBeenRegister.
        if (mobile.trim().length() == 11) {
            //手机号正确
            getView().updateSubmitButtonStatus(true);
        } else {
            getView().updateSubmitButtonStatus(false);
        }
    }

    @Override
    public void nextBtnClick(String mobile) {
        if(TextUtils.equals("0",mType)){
            checkHasBeenRegister(mobile);
        }else{
            // In the non-"0" mode, entering the signed-in user's own number stops here, before any
            // request is made.
            if (mobile.equals(UserManager.getInstance(mContext).getUserInfo().getMobile())) {
                getView().toastMessage(mContext.getString(R.string.user_login_modify_phone_hint));
                return;
            }
            checkHasBeenRegister(mobile);
        }
    }

    @Override
    public void checkHasBeenRegister(String mobile) {
        if (!CommonUtil.checkPhoneNumber(mobile)) {
            getView().toastMessage(mContext.getString(R.string.user_login_enter_right_mobile));
            return;
        }
        // The previous request is handed to removeDisposable before a new one starts, so
        // mDisposable always tracks the latest check.
        removeDisposable(mDisposable);
        getView().showLoadingDialog(null,  mContext.getString(R.string.user_login_loading));
        mDisposable = UserApi.checkRegistration(mobile)
                .subscribe(new BaseApiResultConsumer<BaseResponse<Boolean>>() {
                    @Override
                    protected void handleResult(BaseResponse<Boolean> data) throws Exception {
                        super.handleResult(data);
                        MobilePresenter.this.getView().dismissLoadingDialog();
                        // The Boolean result may be null; handleResponse treats null as not
                        // registered.
                        MobilePresenter.this.handleResponse(data.getResult(), mobile);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable data, boolean isHandled) throws Exception {
                        super.handleError(data, isHandled);
                        MobilePresenter.this.getView().dismissLoadingDialog();
                        // isHandled means the base consumer has already dealt with the error; only
                        // errors it did not handle are shown here.
                        if (!isHandled) {
                            if (data instanceof ApiException) {
                                MobilePresenter.this.handleException((ApiException) data);
                            } else
                                MobilePresenter.this.getView().toastMessage(data.getMessage());
                        }
                    }
                });
        addDisposable(mDisposable);
    }

    /**
     * Shared by successive checkHasBeenRegister calls, so each new check replaces the previous one
     * in tracking.
     */
    private Disposable mDisposable;

    private void handleResponse(Boolean hasBeenRegister, String phone) {
        if(TextUtils.equals("0",mType)){
            // A null result fails this null-safe test, so it leads to the code route with
            // code_type "0".
            if (hasBeenRegister != null && hasBeenRegister) {
                //已注册
                Router.getInstance()
                        .buildWithUrl("msx://m.torderix.com/login/loginpassword")
                        .withString("phone", phone)
                        .withBoolean("show_finger_print_login", true)
                        .navigation();
            } else {
                Router.getInstance()
                        .buildWithUrl("msx://m.torderix.com/login/logincode")
                        .withString("phone", phone)
                        .withString("code_type", "0")
                        .navigation();
            }
        }else{
            //修改手机号
            if(hasBeenRegister!=null&&hasBeenRegister){
                // In the non-"0" mode a registered number is rejected with a warning, and an
                // unregistered one goes to the code route with code_type "4".
                getView().toastMessage(mContext.getString(R.string.user_phone_been_used_warning));
            }else{
                Router.getInstance()
                        .buildWithUrl("msx://m.torderix.com/login/logincode")
                        .withString("phone", phone)
                        .withString("code_type", "4")
                        .navigation();
            }
        }
    }

    private void handleException(ApiException apiException) {
        apiException.printStackTrace();
        String code = apiException.getCode();
        // These four codes are shown in an alert dialog; any other code is shown as a toast with
        // the exception's message.
        if ("0100".equals(code) || "0101".equals(code) || "0102".equals(code) || "0103".equals(code)) {
            getView().showAlertDialog(null, apiException.getMessage(), null, null);
        } else {
            getView().toastMessage(apiException.getMessage());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccEvent(LoginSuccEvent e) {
        // Both events close the page whatever their payload holds.
        getView().closeCurrPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(UserInfoRefreshEvent e) {
        getView().closeCurrPage();
    }
}

/*
 * Handles the logic of the password login pages. It opens the submit button from the input length
 * and routes "forgot" to the code page. It checks the phone, password and network before calling
 * UserApi.doLoginByPwd, then stores the session when a valid token and user come back. A
 * successful login sets the network token and user id, records the phone under the login
 * preferences (the key FingerPrintLoginActivity reads as the last phone), posts LoginSuccEvent and
 * closes the page. Errors and incomplete answers end in a toast, and the loading dialog is
 * dismissed on both paths.
 */
package com.torderix.metro.usermanager.business.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.LoginResultInfo;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.api.UserApi;
import com.torderix.metro.usermanager.business.login.PwdLoginContract;
import com.torderix.metro.usermanager.utils.UserHelper;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

/**
 * Presenter of the password login page: the login button opens at six characters, a login saves
 * the session as the code login does, "forgot" goes to the code page (code_type 2).
 */
public class PwdLoginPresenter extends PwdLoginContract.Presenter {

    /**
     * Passed by NewPwdLoginActivity to switchLoginType to make the forgot button visible.
     */
    public static final String LOGIN_TYPE_PWD = "pwd";

    private final Context mContext;
    /**
     * Kept so a new login attempt can first hand the previous subscription to removeDisposable.
     */
    private Disposable mLoginDisposable;

    public PwdLoginPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void switchLoginType(String loginType) {
        // Any other type, or null, hides the forgot button.
        getView().showForgotButton(TextUtils.equals(LOGIN_TYPE_PWD, loginType));
    }

    @Override
    public void onInputContentChanged(String inputContent) {
        // For example, "abc12" (5 characters) keeps the button disabled and "abc123" enables it.
        // No upper limit is applied here; doLogin rejects more than 32 characters.
        getView().updateSubmitButtonStatus(!TextUtils.isEmpty(inputContent) && inputContent.length() >= 6);
    }

    @Override
    public void onForgotClick(String mobile) {
        // Opens the SMS code page with code_type "2", which NewVerifyCodeActivity shows as the
        // forgot-password flow.
        Router.getInstance()
                .buildWithUrl("msx://m.torderix.com/login/logincode")
                .withString("phone", mobile)
                .withString("code_type", "2")
                .navigation();
    }

    @Override
    public void doLogin(String mobile, String pwd) {
        // The checks run in order: phone format, then password length 6 to 32, then network. The
        // first failure shows its toast and stops before any request or dialog.
        if (!CommonUtil.checkPhoneNumber(mobile)) {
            getView().toastMessage(mContext.getString(R.string.user_login_enter_right_mobile));
            return;
        }
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 32) {
            getView().toastMessage(mContext.getString(R.string.user_register_pwd_invalid));
            return;
        }
        if (!NetUtil.isConnected(mContext)) {
            getView().toastMessage(mContext.getString(R.string.user_login_pls_connect_net));
            return;
        }
        // The old subscription is handed to removeDisposable before the new one replaces the
        // field, so the field only ever refers to the latest attempt.
        removeDisposable(mLoginDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.user_login_loading));
        mLoginDisposable = UserApi.doLoginByPwd(mobile, pwd, SharePreference.getInstance().getDeviceToken(),
                SharePreference.getInstance().getPushToken())
                .subscribe(new BaseApiResultConsumer<BaseResponse<LoginResultInfo>>() {
                    @Override
                    protected void handleResult(BaseResponse<LoginResultInfo> response) throws Exception {
                        // The base consumer's handling runs first, then the dialog is closed, so
                        // every result closes the dialog before the session is checked.
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        onLoginResult(response.getResult());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandle) throws Exception {
                        super.handleError(throwable, isHandle);
                        PwdLoginPresenter.this.getView().dismissLoadingDialog();
                        // A toast with the raw throwable message is shown only when the base error
                        // consumer reports that it did not handle the error.
                        if (!isHandle) {
                            PwdLoginPresenter.this.getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        // Registered with the presenter's disposables in addition to being kept in
        // mLoginDisposable.
        addDisposable(mLoginDisposable);
    }

    private void onLoginResult(LoginResultInfo result) {
        String token = result != null ? result.getToken() : null;
        // Both an empty token and a missing user count as a failed login. The short-circuit keeps
        // result.getUser() from running on a null result.
        if (TextUtils.isEmpty(token) || result.getUser() == null) {
            getView().toastMessage(mContext.getString(R.string.user_login_fail));
            return;
        }
        // saveUserInfo runs first; the token and login status are set only if it succeeds. If
        // either step fails, the token is reset to "" with status false, so no partial session
        // stays marked as logged in.
        if (!UserHelper.saveUserInfo(mContext, result, false) || !UserManager.getInstance(mContext).setTokenAndLoginStatus(token, true)) {
            UserManager.getInstance(mContext).setTokenAndLoginStatus("", false);
            getView().toastMessage(mContext.getString(R.string.userinfo_save_info_fail));
            return;
        }
        // HttpReqManager gets the token and user id only after the session is stored, so later
        // requests carry them.
        HttpReqManager.getInstance().setToken(token);
        HttpReqManager.getInstance().setUserId(result.getUser().getUser_id());
        SPUtil.put(mContext, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_CURR_MOBILE_KEY,
                result.getUser().getMobile_phone());
        EventBus.getDefault().post(new LoginSuccEvent());
        CommBizManager.getInstance().refreshUserInfoAsync(mContext);
        // Runs last, after the event has been posted and the profile refresh started.
        getView().closeCurrPage();
    }
}

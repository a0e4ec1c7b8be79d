/*
 * Validates the form and asks for an SMS code. It then chains a code login with an
 * initial-password call and, once both succeed, stores the new session and closes. The login
 * button starts disabled, and textChanged turns it on only when all four inputs hold text. Every
 * request is added to mDisposables, which onDestroy clears, and each one reports failures through
 * a fresh onError() consumer.
 */
package com.torderix.metro.usermanager.business.register.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.torderix.metro.base.BaseActivity;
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
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.TorderixCheckbox;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.api.UserApi;
import com.torderix.metro.usermanager.utils.UserHelper;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Registration on one page: phone, SMS code (opt_type 1), password twice and the agreement. The
 * code signs the new account in, then its password is set.
 */
public class RegisterActivity extends BaseActivity {

    BwtTopBarView mTopBar;
    MaterialEditText mEtPhone;
    MaterialEditText mEtCode;
    Button mBtnGetCode;
    MaterialEditText mEtPwd1;
    MaterialEditText mEtPwd2;
    Button mBtnLogin;
    TorderixCheckbox mCbAgreement;

    /**
     * Collects the code and register subscriptions so onDestroy can cancel any still running.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar.setTitle(getString(R.string.user_register));
        mBtnLogin.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy disposes pending requests so their callbacks never touch
        // views of a destroyed page.
        mDisposables.clear();
        super.onDestroy();
    }

    public void phoneTextChanged(Editable s) {
        textChanged(s);
    }

    /**
     * The argument is ignored; all four fields are re-read on each call. TextUtils.isEmpty only
     * checks length, so a field holding only spaces counts as filled, and the trimmed checks in
     * register catch it.
     */
    public void textChanged(Editable s) {
        mBtnLogin.setEnabled(!TextUtils.isEmpty(mEtPhone.getText()) && !TextUtils.isEmpty(mEtCode.getText())
                && !TextUtils.isEmpty(mEtPwd1.getText()) && !TextUtils.isEmpty(mEtPwd2.getText()));
    }

    /**
     * Builds a new error consumer per request. It closes the loading dialog and re-enables the
     * get-code button whichever request failed, and toasts the raw message only when the base
     * consumer reports it did not handle the error.
     */
    private BaseApiErrorConsumer<Throwable> onError() {
        return new BaseApiErrorConsumer<Throwable>(this, this) {
            @Override
            protected void handleError(Throwable throwable, boolean isHandle) throws Exception {
                super.handleError(throwable, isHandle);
                dismissLoadingDialog();
                mBtnGetCode.setEnabled(true);
                if (!isHandle) {
                    toastMessage(throwable.getMessage());
                }
            }
        };
    }

    public void onClick(View v) {
        int id = v.getId();
        final String phone = mEtPhone.getText().toString().trim();
        // Only the two network buttons need a valid phone; agreement, navigation and background
        // taps skip the check.
        if (id == R.id.btn_get_code || id == R.id.btn_login) {
            if (!CommonUtil.checkPhoneNumber(phone)) {
                toastMessage(getString(R.string.user_login_enter_right_mobile));
                return;
            }
        }
        if (id == R.id.btn_get_code) {
            // Disabled while the code request runs and re-enabled by either callback; there is no
            // countdown here, so another code can be asked for right after a reply.
            mBtnGetCode.setEnabled(false);
            mDisposables.add(UserApi.sendVerifyCode(null, phone, "1", "").subscribe(new BaseApiResultConsumer<BaseResponse>() {
                @Override
                protected void handleResult(BaseResponse response) throws Exception {
                    super.handleResult(response);
                    toastMessage(getString(R.string.user_login_code_has_sent));
                    mBtnGetCode.setEnabled(true);
                }
            }, onError()));
        } else if (id == R.id.btn_login) {
            register(phone);
        } else if (id == R.id.ll_agreenment_quicklogin) {
            mCbAgreement.setChecked(!mCbAgreement.isChecked());
        } else if (id == R.id.login_tv_quick_login) {
            // Both navigation branches open pages by router URL; find-password passes the typed
            // phone, unchecked, with code_type 2.
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/mobile").navigation();
        } else if (id == R.id.login_tv_find_pwd) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/logincode")
                    .withString("phone", phone).withString("code_type", "2").navigation();
        } else if (id == R.id.reg_bg) {
            hideSoftKeyboard();
        }
    }

    private void register(final String phone) {
        String code = mEtCode.getText().toString().trim();
        final String pwd = mEtPwd1.getText().toString().trim();
        // Checks run in this order and stop at the first failure: code exactly 4 characters,
        // password 6 to 32 characters after trimming (5 is rejected, 32 accepted), both entries
        // equal, agreement ticked.
        if (code.length() != 4) {
            toastMessage(getString(R.string.user_login_enter_right_code));
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 32) {
            toastMessage(getString(R.string.user_register_pwd_invalid));
            return;
        }
        if (!pwd.equals(mEtPwd2.getText().toString().trim())) {
            toastMessage(getString(R.string.user_register_twopwd_not_same));
            return;
        }
        if (!mCbAgreement.isChecked()) {
            toastMessage(getString(R.string.user_agreement_title));
            return;
        }
        showLoadingDialog(null, getString(R.string.user_login_loading));
        // A one-element array lets the flatMap lambda hand the login result to the final consumer,
        // since a lambda can only capture effectively final locals.
        final LoginResultInfo[] signedIn = new LoginResultInfo[1];
        mDisposables.add(UserApi.doLoginByCode(phone, code, SharePreference.getInstance().getDeviceToken(),
                SharePreference.getInstance().getPushToken(), getPackageName(), null)
                .flatMap(login -> {
                    signedIn[0] = login.getResult();
                    // The token is installed before initPwd is called, so the password call
                    // carries the new session. If initPwd then fails, the token stays set on
                    // HttpReqManager, but user info and login status are not saved and the page
                    // stays open.
                    HttpReqManager.getInstance().setToken(signedIn[0].getToken());
                    return UserApi.initPwd(phone, pwd);
                })
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse response) throws Exception {
                        super.handleResult(response);
                        dismissLoadingDialog();
                        LoginResultInfo result = signedIn[0];
                        // Persisting runs only after both calls succeed: user info, then token and
                        // logged-in flag, then the user id for later requests, then the login
                        // event and an async refresh.
                        UserHelper.saveUserInfo(RegisterActivity.this, result, false);
                        UserManager.getInstance(RegisterActivity.this).setTokenAndLoginStatus(result.getToken(), true);
                        HttpReqManager.getInstance().setUserId(result.getUser().getUser_id());
                        EventBus.getDefault().post(new LoginSuccEvent());
                        CommBizManager.getInstance().refreshUserInfoAsync(RegisterActivity.this);
                        closeCurrPage();
                    }
                }, onError()));
    }
}

/*
 * Validates phone, code and password, verifies the code with checkCode, and only then sets the
 * password with initPwd; on success it posts a CommBizEvent and closes. Code sending is
 * rate-limited through CountdownManager under COUNT_KEY: this page registers as its listener, so
 * onTick and onFinish drive the get-code button's text and state. A countdown still running when
 * the page is reopened keeps the button disabled. mAction decides the title, where the phone comes
 * from and whether a user id goes with each request.
 */
package com.torderix.metro.usermanager.business.resetpwd.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.CountdownManager;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.api.UserApi;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Resets the password with an SMS code (opt_type 2): phone, code, new password twice. mAction 0 is
 * "forgot password"; ModifyPwdActivity sets 1, where the phone is the signed-in user's.
 */
public class ResetPwdActivity extends BaseActivity implements CountdownManager.onTimerChangeListener {

    /**
     * CountdownManager keys its timers by this string, so a countdown started here is still found
     * by a later instance of the page.
     */
    private static final String COUNT_KEY = "ResetPwdActivity_2";

    BwtTopBarView mTopBar;
    MaterialEditText mEtPhone;
    MaterialEditText mEtCode;
    Button mBtnGetCode;
    MaterialEditText mEtPwd1;
    MaterialEditText mEtPwd2;
    Button mBtnLogin;
    RelativeLayout mRlPhone;

    /**
     * Read in onCreate, so it must already be 1 when onCreate runs for the modify path to take
     * effect.
     */
    protected int mAction = 0;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_reset_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar.setTitle(getString(mAction == 1 ? R.string.user_modify_pwd : R.string.user_new_login_forgot_pwd_title));
        String phone = getIntent().getStringExtra("phone");
        if (mAction == 1) {
            // On the modify path the intent's phone is replaced by the signed-in user's number and
            // the phone row is hidden, yet mEtPhone is still filled because onClick reads the
            // phone from it.
            phone = UserManager.getInstance(this).getUserInfo().getMobile();
            mRlPhone.setVisibility(View.GONE);
        }
        mEtPhone.setText(phone);
        mBtnLogin.setEnabled(false);
        // If a countdown from an earlier visit is still running, reattach so ticks update this
        // page's button and keep it disabled until onFinish.
        if (!CountdownManager.getInstance().hasCountFinished(COUNT_KEY)) {
            CountdownManager.getInstance().setListener(COUNT_KEY, this);
            mBtnGetCode.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener keeps the still-running countdown from calling into this
        // destroyed page.
        CountdownManager.getInstance().setListener(COUNT_KEY, null);
        mDisposables.clear();
        super.onDestroy();
    }

    public void phoneTextChanged(Editable s) {
        textChanged(s);
    }

    public void textChanged(Editable s) {
        mBtnLogin.setEnabled(!TextUtils.isEmpty(mEtPhone.getText()) && !TextUtils.isEmpty(mEtCode.getText())
                && !TextUtils.isEmpty(mEtPwd1.getText()) && !TextUtils.isEmpty(mEtPwd2.getText()));
    }

    public void onClick(View v) {
        String phone = mEtPhone.getText().toString().trim();
        // Checked on every click, so an invalid phone blocks both sending a code and submitting.
        if (!CommonUtil.checkPhoneNumber(phone)) {
            toastMessage(getString(R.string.user_login_enter_right_mobile));
            return;
        }
        if (v.getId() == R.id.btn_get_code) {
            sendCode(phone);
        } else if (v.getId() == R.id.btn_login) {
            submit(phone, mEtCode.getText().toString().trim(), mEtPwd1.getText().toString().trim(),
                    mEtPwd2.getText().toString().trim());
        }
    }

    private void sendCode(String phone) {
        mBtnGetCode.setEnabled(false);
        showLoadingDialog(null, getString(R.string.user_login_getting_code));
        mDisposables.add(UserApi.sendVerifyCode(userId(), phone, "2", "").subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse response) throws Exception {
                super.handleResult(response);
                dismissLoadingDialog();
                toastMessage(getString(R.string.user_login_code_has_sent));
                // The countdown starts only after the server accepts the request; on failure the
                // button is simply re-enabled so the user can retry.
                CountdownManager.getInstance().setListener(COUNT_KEY, ResetPwdActivity.this).startCountdown(COUNT_KEY);
            }
        }, new BaseApiErrorConsumer<Throwable>(this, this) {
            @Override
            protected void handleError(Throwable throwable, boolean isHandle) throws Exception {
                super.handleError(throwable, isHandle);
                dismissLoadingDialog();
                mBtnGetCode.setEnabled(true);
                if (!isHandle) {
                    toastMessage(throwable.getMessage());
                }
            }
        }));
    }

    private void submit(final String phone, String code, final String pwd, String pwd2) {
        // Same order as registration: code of exactly 4, password length 6 to 32 inclusive, then
        // equality; a 33-character password fails before the pair is compared.
        if (code.length() != 4) {
            toastMessage(getString(R.string.user_login_enter_right_code));
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 32) {
            toastMessage(getString(R.string.user_register_pwd_invalid));
            return;
        }
        if (!pwd.equals(pwd2)) {
            toastMessage(getString(R.string.user_register_twopwd_not_same));
            return;
        }
        showLoadingDialog(null, getString(R.string.user_login_loading));
        BaseApiErrorConsumer<Throwable> onError = new BaseApiErrorConsumer<Throwable>(this, this) {
            @Override
            protected void handleError(Throwable throwable, boolean isHandle) throws Exception {
                super.handleError(throwable, isHandle);
                dismissLoadingDialog();
                if (!isHandle) {
                    toastMessage(throwable.getMessage());
                }
            }
        };
        // flatMap subscribes to initPwd only after checkCode succeeds; an error from either call
        // goes to onError, which leaves the get-code button alone.
        mDisposables.add(UserApi.checkCode(userId(), "2", phone, code)
                .flatMap(checked -> UserApi.initPwd(phone, pwd))
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse response) throws Exception {
                        super.handleResult(response);
                        dismissLoadingDialog();
                        toastMessage(getString(mAction == 1 ? R.string.user_modify_succ : R.string.user_reset_succ));
                        EventBus.getDefault().post(new CommBizEvent("BwtResetPwdSuccess", ""));
                        closeCurrPage();
                    }
                }, onError));
    }

    private String userId() {
        // A user id is sent only on the modify path; forgot-password requests pass null.
        return mAction == 1 ? UserManager.getInstance(this).getUserInfo().getUserId() : null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mBtnGetCode.setEnabled(false);
        // Whole seconds by integer division: 59400 ms left shows 59.
        mBtnGetCode.setText(getString(R.string.user_resend_code_after_sec, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        mBtnGetCode.setEnabled(true);
        mBtnGetCode.setText(R.string.authid_bank_verify_dialog_again);
    }
}

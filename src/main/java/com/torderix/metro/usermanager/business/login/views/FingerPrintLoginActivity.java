/*
 * Shows the fingerprint login page for the phone last stored in the login preferences (written by
 * PwdLoginPresenter after a successful login). The phone is read in onCreate and given to
 * FingerPrintLoginPresenter before the view is attached. The page builds a
 * DefaultFingerPrintDialog of type LOGIN for that phone whenever the fingerprint image is tapped
 * or showFingerPrintDialog is called. The switch-account and password-login taps are passed to the
 * presenter.
 */
package com.torderix.metro.usermanager.business.login.views;

import android.os.Bundle;
import android.widget.TextView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.dialog.DefaultFingerPrintDialog;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.dialog.BwtFingerPrintDialog;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.login.FingerPrintLoginContract;
import com.torderix.metro.usermanager.business.login.presenter.FingerPrintLoginPresenter;

/**
 * Fingerprint login (BWTLoginTouchIDPage) of the last phone that signed in: opens the fingerprint
 * prompt; "switch account" and "password login" leave it.
 */
public class FingerPrintLoginActivity extends BaseActivity implements FingerPrintLoginContract.View {

    private FingerPrintLoginPresenter mPresenter;
    private String mMobile;
    private TextView tvMobile;
    /**
     * Holds the most recent dialog so onDestroy can dismiss it. Each call to showFingerPrintDialog
     * replaces it with a new one.
     */
    private DefaultFingerPrintDialog mDialog;

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_finger_print_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvMobile = findViewById(R.id.tv_phone);
        // Falls back to "" when no phone has been stored, and that empty value is passed on to the
        // presenter and the dialog.
        mMobile = SPUtil.getString(this, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_CURR_MOBILE_KEY, "");
        findViewById(R.id.tv_switch_account).setOnClickListener(v -> mPresenter.switchAccount());
        findViewById(R.id.tv_login_by_pwd).setOnClickListener(v -> mPresenter.switchPwdLogin());
        findViewById(R.id.iv_finger_print).setOnClickListener(v -> showFingerPrintDialog());
        mPresenter = new FingerPrintLoginPresenter(this);
        // The phone is set before attachView, so the presenter already has it when it is attached.
        mPresenter.setMobile(mMobile);
        mPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity goes away, so its window is
        // not left attached to a destroyed activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void showLastLoginMobile(String mobile) {
        tvMobile.setText(mobile);
    }

    @Override
    public void showFingerPrintDialog() {
        // Uses the mobile read in onCreate, not the text shown in tvMobile.
        mDialog = new DefaultFingerPrintDialog.Builder(this)
                .setType(BwtFingerPrintDialog.DialogType.LOGIN)
                .setMobile(mMobile)
                .create();
        mDialog.show();
    }
}

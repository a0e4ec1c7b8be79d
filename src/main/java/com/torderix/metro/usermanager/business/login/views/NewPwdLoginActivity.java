/*
 * Runs the password step of the login flow for a phone passed in as an extra. It uses
 * PwdLoginPresenter: switchLoginType makes the forgot link visible, text edits gate the Next
 * button at six characters, and clicks are dispatched by view id to login, forgot, or the code
 * page. If the intent asks for it, the device has a usable fingerprint sensor, and fingerprint
 * login is enabled for this phone, it opens the fingerprint page on top when created. The phone is
 * saved and restored across recreation.
 */
package com.torderix.metro.usermanager.business.login.views;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.BwtFingerPrintManager;
import com.torderix.metro.tools.DeviceUtil;
import com.torderix.metro.tools.FingerPrintSpHelper;
import com.torderix.metro.uikit.BwtMaterialEditText;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.login.PwdLoginContract;
import com.torderix.metro.usermanager.business.login.presenter.PwdLoginPresenter;
import com.torderix.router.Router;

/**
 * Password login (login/loginpassword) of a registered phone; offers the fingerprint login when it
 * is on for this phone and the device has a sensor.
 */
public class NewPwdLoginActivity extends BaseActivity implements PwdLoginContract.View {

    ImageView ivHeadBack;
    RelativeLayout rlHeader;
    TextView tvTitle;
    BwtMaterialEditText etPwd;
    TextView tvForgetPwd;
    Button btnNext;
    TextView tvLoginByCode;

    private PwdLoginPresenter mPresenter;
    /**
     * Comes from saved state when recreated, otherwise from the "phone" extra, and is sent with
     * every login and navigation.
     */
    private String mMobile;

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_new_pwd_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMobile = savedInstanceState != null ? savedInstanceState.getString("phone") : getIntent().getStringExtra("phone");
        mPresenter = new PwdLoginPresenter(this);
        mPresenter.attachView(this);
        mPresenter.switchLoginType(PwdLoginPresenter.LOGIN_TYPE_PWD);
        // Starts disabled; only onInputContentChanged can enable it.
        updateSubmitButtonStatus(false);
        // All three conditions must hold. The extra defaults to false, so a plain start never
        // opens the fingerprint page.
        boolean offerFingerPrint = getIntent().getBooleanExtra("show_finger_print_login", false);
        if (offerFingerPrint && BwtFingerPrintManager.getInstence(this).isFingerPrintAvailable()
                && FingerPrintSpHelper.isFingerPrintEnable(this, mMobile)) {
            // This page is not finished here, so it stays below the fingerprint page.
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/logintouchid").navigation();
        }
        DeviceUtil.showInputKeyboard(etPwd);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", mMobile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void updateSubmitButtonStatus(boolean enable) {
        btnNext.setEnabled(enable);
    }

    @Override
    public void showForgotButton(boolean show) {
        tvForgetPwd.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void phoneTextChanged(Editable editable) {
        // Forwards the edited text unchanged; the presenter enables Next at six or more
        // characters.
        mPresenter.onInputContentChanged(editable.toString());
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_head_back) {
            closeCurrPage();
        } else if (id == R.id.tv_forget_pwd) {
            mPresenter.onForgotClick(mMobile);
        } else if (id == R.id.btn_next) {
            // The entered password is trimmed before the presenter checks its length, so
            // surrounding spaces do not count.
            mPresenter.doLogin(mMobile, etPwd.getText().toString().trim());
        } else if (id == R.id.tv_login_by_code) {
            // Code type "1" opens the code page as quick login for the same phone.
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/logincode")
                    .withString("phone", mMobile)
                    .withString("code_type", "1")
                    .navigation();
        }
    }
}

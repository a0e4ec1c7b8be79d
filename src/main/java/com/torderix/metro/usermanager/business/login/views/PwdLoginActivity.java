/*
 * Shows a login form with both phone and password fields, driven by PwdLoginPresenter. The phone
 * extra pre-fills the phone field. Each text change feeds the presenter a value that keeps the
 * login button off while the phone field is empty. Clicks are dispatched by view id to login,
 * find-password, register, or hiding the keyboard.
 */
package com.torderix.metro.usermanager.business.login.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.DeviceUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.login.PwdLoginContract;
import com.torderix.metro.usermanager.business.login.presenter.PwdLoginPresenter;
import com.torderix.router.Router;

/**
 * Phone and password login: "find password" goes to the code page, "register" to the phone page.
 */
public class PwdLoginActivity extends BaseActivity implements PwdLoginContract.View {

    BwtTopBarView mTopBar;
    MaterialEditText mEtPhone;
    MaterialEditText mEtPwd;
    Button mBtnLogin;

    private PwdLoginPresenter mPresenter;

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_pwd_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in code; getPageTitle returns null.
        mTopBar.setTitle(getString(R.string.user_login_by_pwd));
        mEtPhone.setText(getIntent().getStringExtra("phone"));
        mPresenter = new PwdLoginPresenter(this);
        mPresenter.attachView(this);
        // The button stays disabled until textChanged reports a long enough input.
        updateSubmitButtonStatus(false);
        DeviceUtil.showInputKeyboard(mEtPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void updateSubmitButtonStatus(boolean enable) {
        mBtnLogin.setEnabled(enable);
    }

    @Override
    public void showForgotButton(boolean show) {
    }

    public void textChanged(Editable editable) {
        // For example, with the phone empty and the password "123456", "" is passed and the button
        // stays off. With any phone text, only the password length counts. The phone's format is
        // checked later, in doLogin.
        mPresenter.onInputContentChanged(TextUtils.isEmpty(mEtPhone.getText()) ? "" : mEtPwd.getText().toString());
    }

    public void onClick(View v) {
        // Read and trimmed once, then used by both login and find-password.
        String phone = mEtPhone.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.dl_btn_login) {
            mPresenter.doLogin(phone, mEtPwd.getText().toString().trim());
        } else if (id == R.id.dl_tv_find_pwd) {
            mPresenter.onForgotClick(phone);
        } else if (id == R.id.dl_tv_regist) {
            // Register opens the login/mobile page without passing the typed phone.
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/mobile").navigation();
        } else if (id == R.id.dl_bg) {
            hideSoftKeyboard();
        }
    }
}

/*
 * Runs phone, SMS code and agreement on a single page, using NewVerifyCodePresenter set to type
 * "1". Unlike NewVerifyCodeActivity, no code is sent on creation; it is sent only when the
 * get-code button is tapped with the phone read at that moment. Edits to either field re-run the
 * presenter's Next check with the code text and the agreement box, and clicks are dispatched by
 * view id.
 */
package com.torderix.metro.usermanager.business.login.views;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.TorderixCheckbox;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.code.NewVerifyCodeContract;
import com.torderix.metro.usermanager.business.code.persenter.NewVerifyCodePresenter;
import com.torderix.router.Router;

/**
 * Quick login on one page: phone, SMS code and the agreement box, through the code page's
 * presenter (type 1); "password login" and "register" leave it.
 */
public class QuickLoginActivity extends BaseActivity implements NewVerifyCodeContract.View {

    BwtTopBarView mTopBar;
    MaterialEditText mEtPhone;
    MaterialEditText mEtCode;
    Button mBtnGetCode;
    Button mBtnLogin;
    TorderixCheckbox mCbAgreement;

    private NewVerifyCodePresenter mPresenter;

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_quick_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is fixed to quick login, which is also why switchViewByType is left empty.
        mTopBar.setTitle(getString(R.string.user_quick_login));
        mPresenter = new NewVerifyCodePresenter(this);
        mPresenter.attachView(this);
        // Init is called before any click can reach the presenter. The type stays "1" for the life
        // of the page.
        mPresenter.init("1");
        // Login starts disabled until checkNextBtnStatus allows it.
        setNextBtnEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    public void phoneTextChanged(Editable s) {
        // Phone edits trigger the same check as code edits. The passed text is ignored because the
        // check reads the code field and the box.
        codeTextChanged(s);
    }

    public void codeTextChanged(Editable s) {
        // The phone field is not part of this check; its format is left to the presenter when
        // sending or logging in.
        mPresenter.checkNextBtnStatus(mEtCode.getText().toString(), mCbAgreement.isChecked());
    }

    public void onClick(View v) {
        String phone = mEtPhone.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.ql_btn_get_code) {
            // The phone comes from the field as typed, trimmed, not from an extra.
            mPresenter.sendVerifyCode(phone);
        } else if (id == R.id.ql_btn_login) {
            mPresenter.onNextBtnClick(phone, mEtCode.getText().toString().trim());
        } else if (id == R.id.ql_tv_login_pwd) {
            mPresenter.onLoginByPwdClick(phone);
        } else if (id == R.id.ql_tv_regist) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/mobile").navigation();
        } else if (id == R.id.tv_quicklogin_agreenment) {
            // Only the user-agreement link is handled here; this page has no privacy-policy
            // branch.
            mPresenter.onAgreementClick();
        } else if (id == R.id.ql_bg) {
            hideSoftKeyboard();
        }
    }

    @Override
    public void enableSendCodeBtn() {
        mBtnGetCode.setEnabled(true);
    }

    @Override
    public void disableSendCodeBtn() {
        mBtnGetCode.setEnabled(false);
    }

    @Override
    public void setNextBtnEnabled(boolean enabled) {
        mBtnLogin.setEnabled(enabled);
    }

    @Override
    public void focusCodeEditText() {
        // Unlike NewVerifyCodeActivity, the soft keyboard is not opened here.
        mEtCode.requestFocus();
    }

    @Override
    public void showResendCodeText(String text) {
        mBtnGetCode.setText(text);
    }

    @Override
    public void switchViewByType(String jumpModel) {
    }
}

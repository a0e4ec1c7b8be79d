/*
 * Password confirmation screen: it restores phone, code, first password and type from saved state
 * or the intent sent by PwdPresenter, and attaches a RepeatPwdPresenter. Typing in the field
 * toggles the submit button through the presenter, and submit sends the stored values plus the
 * trimmed confirmation entry. The presenter closes this page on success, and detachView in
 * onDestroy dismisses any open fingerprint dialog and unregisters from EventBus.
 */
package com.torderix.metro.usermanager.business.pwd.views;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.DeviceUtil;
import com.torderix.metro.uikit.BwtMaterialEditText;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.pwd.RepeatPwdContract;
import com.torderix.metro.usermanager.business.pwd.presenter.RepeatPwdPresenter;

public class RepeatPwdActivity extends BaseActivity implements RepeatPwdContract.View {

    @BindView(R.id.iv_head_back)
    ImageView ivHeadBack;

    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.et_pwd)
    BwtMaterialEditText etPwd;

    @BindView(R.id.btn_next)
    Button btnNext;

    private RepeatPwdPresenter mPresenter;
    /**
     * Values carried over from the first password screen; mPwd is the password to confirm.
     */
    private String mMobile, mCode, mPwd;
    /**
     * Falls back to FLAG_INIT_PWD when the intent lacks pwd_type.
     */
    private int mFlag;

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_new_repeat_pwd;
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the intent; both use the same keys.
        if (savedInstanceState != null) {
            mMobile = savedInstanceState.getString("phone");
            mCode = savedInstanceState.getString("code");
            mPwd = savedInstanceState.getString("pwd");
            mFlag = savedInstanceState.getInt("pwd_type");
        } else {
            mMobile = getIntent().getStringExtra("phone");
            mCode = getIntent().getStringExtra("code");
            mPwd = getIntent().getStringExtra("pwd");
            mFlag = getIntent().getIntExtra("pwd_type", PwdActivity.FLAG_INIT_PWD);
        }
        mPresenter = new RepeatPwdPresenter(this);
        // Attached before the keyboard is shown, so text and click callbacks find the presenter
        // bound to this view.
        mPresenter.attachView(this);
        DeviceUtil.showInputKeyboard(etPwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detachView dismisses a visible fingerprint dialog and unregisters from EventBus.
        mPresenter.detachView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", mMobile);
        outState.putString("code", mCode);
        outState.putString("pwd", mPwd);
        // Saved under the intent's keys so onCreate restores them the same way.
        outState.putInt("pwd_type", mFlag);
    }

    @Override
    public void updateSubmitButtonStatus(boolean enable) {
        btnNext.setEnabled(enable);
    }

    @OnTextChanged(value = R.id.et_pwd,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void phoneTextChanged(Editable editable) {
        mPresenter.onInputContentChanged(editable.toString());
    }

    @OnClick({R.id.iv_head_back, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head_back:
                // The back arrow always closes this page; no back-key blocking is applied here.
                closeCurrPage();
                break;
            case R.id.btn_next:
                // Trimmed confirmation; onSubmit compares it against mPwd as passed from the
                // previous screen.
                String rePwd = etPwd.getText().toString().trim();
                mPresenter.onSubmit(mMobile, mCode, mPwd, rePwd, mFlag);
                break;
        }
    }
}

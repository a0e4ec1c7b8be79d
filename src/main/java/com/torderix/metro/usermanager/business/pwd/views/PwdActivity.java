/*
 * First password screen: it reads phone, code and password type from saved state or the launching
 * intent, then builds and attaches a PwdPresenter that sets the title and back behaviour. Text
 * changes in the password field go to the presenter to toggle the next button, and next hands the
 * trimmed password with the stored phone, code and type to the presenter. State is saved under the
 * same keys the intent uses, so a recreated activity resumes with identical values.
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
import com.torderix.metro.usermanager.business.pwd.PwdContract;
import com.torderix.metro.usermanager.business.pwd.presenter.PwdPresenter;

public class PwdActivity extends BaseActivity implements PwdContract.View {

    /**
     * Password type values carried as pwd_type; they select title and cancelability here and the
     * request path in RepeatPwdPresenter.
     */
    public static final int FLAG_INIT_PWD = 0;//初始化密码
    public static final int FLAG_FORGOT_PWD = 1;//忘记密码
    public static final int FLAG_MODIFY_PWD = 2;//修改密码

    /**
     * Defaults to initial setup, which is also the fallback when the intent lacks pwd_type.
     */
    private int mFlag = FLAG_INIT_PWD;

    @BindView(R.id.iv_head_back)
    ImageView ivHeadBack;

    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_second_title)
    TextView tvSecondTitle;

    @BindView(R.id.et_pwd)
    BwtMaterialEditText etPwd;

    @BindView(R.id.btn_next)
    Button btnNext;

    private String mMobile, mCode;
    private PwdPresenter mPresenter;

    /**
     * Set by the presenter; false blocks the back key and hides the header back arrow.
     */
    private boolean cancelable = true;

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_new_set_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the intent, so values survive recreation.
        if (savedInstanceState != null) {
            mMobile = savedInstanceState.getString("phone");
            mCode = savedInstanceState.getString("code");
            mFlag = savedInstanceState.getInt("pwd_type");
        } else {
            mMobile = getIntent().getStringExtra("phone");
            mCode = getIntent().getStringExtra("code");
            mFlag = getIntent().getIntExtra("pwd_type", FLAG_INIT_PWD);
        }
        // The view must be attached before init, since init calls back into this activity through
        // getView().
        mPresenter = new PwdPresenter(this);
        mPresenter.attachView(this);
        mPresenter.init(mFlag);
        DeviceUtil.showInputKeyboard(etPwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detachView also unregisters the presenter from EventBus.
        mPresenter.detachView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", mMobile);
        outState.putString("code", mCode);
        outState.putInt("pwd_type", mFlag);
    }

    @Override
    public void showTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void updateSubmitButtonStatus(boolean enable) {
        btnNext.setEnabled(enable);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        ivHeadBack.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    @OnTextChanged(value = R.id.et_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void phoneTextChanged(Editable editable) {
        mPresenter.onInputContentChanged(editable.toString());
    }

    @OnClick({R.id.iv_head_back, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head_back:
                closeCurrPage();
                break;
            case R.id.btn_next:
                // Trimmed, so leading or trailing spaces are not part of the password passed on.
                String pwd = etPwd.getText().toString().trim();
                mPresenter.onNextBtnClick(mMobile, mCode, pwd, mFlag);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While not cancelable the back key is ignored entirely; the header arrow is hidden in
        // that state as well.
        if (!cancelable) {
            return;
        }
        super.onBackPressed();
    }
}

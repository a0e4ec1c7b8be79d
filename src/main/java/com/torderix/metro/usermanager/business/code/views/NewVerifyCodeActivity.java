/*
 * Drives the SMS code page through NewVerifyCodePresenter. The phone and code type are read from
 * saved state or intent extras, the view callbacks are wired to the presenter, and a code is
 * requested as soon as the page is created. The presenter calls back through the View methods to
 * toggle the send and Next buttons, set the resend text, focus the code field and pick the title
 * and extra controls for the code type. The Next button's state is recomputed whenever either the
 * code text or the agreement box changes.
 */
package com.torderix.metro.usermanager.business.code.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.DeviceUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtMaterialEditText;
import com.torderix.metro.uikit.TorderixCheckbox;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.code.NewVerifyCodeContract;
import com.torderix.metro.usermanager.business.code.persenter.NewVerifyCodePresenter;

/**
 * The SMS code page (login/logincode): code_type 0 register, 1 quick login, 2 forgot password,
 * 3 modify password, 4 change phone. Sends the code on entry; Next goes on once four digits are in.
 */
public class NewVerifyCodeActivity extends BaseActivity implements NewVerifyCodeContract.View {

    /**
     * Created in onCreate after the click listeners are set; those listeners only fire on user
     * action, by which time it exists.
     */
    private NewVerifyCodePresenter mPresenter;
    private String mMobile;
    /**
     * A code_type string from "0" to "4"; it defaults to "1" when absent.
     */
    private String mType;

    private TextView tvTitle;
    private TextView tvSecondTitle;
    private BwtMaterialEditText etCode;
    private Button btnGetCode;
    private Button btnNext;
    private View groupAgree;
    private TorderixCheckbox cbAgreement;
    private View tvLoginByPwd;

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_new_verify_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so a recreated page keeps the phone and type written
        // in onSaveInstanceState.
        Bundle from = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        mMobile = from == null ? null : from.getString("phone");
        mType = from == null ? null : from.getString("code_type");
        // A missing or empty type falls back to quick login ("1"), which switchViewByType also
        // uses as its default.
        if (TextUtils.isEmpty(mType)) {
            mType = "1";
        }
        tvTitle = findViewById(R.id.tv_title);
        tvSecondTitle = findViewById(R.id.tv_second_title);
        etCode = findViewById(R.id.et_code);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnNext = findViewById(R.id.btn_next);
        groupAgree = findViewById(R.id.group_agrees);
        cbAgreement = findViewById(R.id.cbAgreement);
        tvLoginByPwd = findViewById(R.id.tv_login_by_pwd);
        // Shows the phone number masked by StringUtil.hideMobileWithStar in the "sent to" line.
        tvSecondTitle.setText(getString(R.string.user_code_sent_to, StringUtil.hideMobileWithStar(mMobile)));
        findViewById(R.id.iv_head_back).setOnClickListener(v -> closeCurrPage());
        btnGetCode.setOnClickListener(v -> mPresenter.sendVerifyCode(mMobile));
        btnNext.setOnClickListener(v -> mPresenter.onNextBtnClick(mMobile, etCode.getText().toString().trim()));
        tvLoginByPwd.setOnClickListener(v -> mPresenter.onLoginByPwdClick(mMobile));
        findViewById(R.id.tv_no_code).setOnClickListener(v -> mPresenter.onCannotReceiveCodeClick());
        findViewById(R.id.tv_quicklogin_agreenment).setOnClickListener(v -> mPresenter.onAgreementClick());
        findViewById(R.id.tv_quicklogin_privacy).setOnClickListener(v -> mPresenter.onPrivacyAgreementClick());
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the current text and the box state. The checkbox listener below does the
                // same with its own new state, so both inputs lead to one rule in the presenter.
                mPresenter.checkNextBtnStatus(s.toString(), cbAgreement.isChecked());
            }
        });
        cbAgreement.setOnCheckedChangeListener((CompoundButton b, boolean checked) ->
                mPresenter.checkNextBtnStatus(etCode.getText().toString(), checked));
        // Next starts disabled until the presenter sees valid input.
        setNextBtnEnabled(false);
        mPresenter = new NewVerifyCodePresenter(this);
        mPresenter.attachView(this);
        // init must come before sendVerifyCode so the presenter knows the code type when it sends.
        mPresenter.init(mType);
        // Runs on every onCreate, including one restored from saved state, so each creation
        // requests a code.
        mPresenter.sendVerifyCode(mMobile);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two keys are read back in onCreate when the activity is recreated.
        outState.putString("phone", mMobile);
        outState.putString("code_type", mType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches so the presenter no longer calls into a destroyed page.
        mPresenter.detachView();
    }

    @Override
    public void enableSendCodeBtn() {
        btnGetCode.setEnabled(true);
    }

    @Override
    public void disableSendCodeBtn() {
        btnGetCode.setEnabled(false);
    }

    @Override
    public void setNextBtnEnabled(boolean enabled) {
        btnNext.setEnabled(enabled);
    }

    @Override
    public void focusCodeEditText() {
        etCode.requestFocus();
        // Unlike QuickLoginActivity, this page also opens the soft keyboard on the code field.
        DeviceUtil.showInputKeyboard(etCode);
    }

    @Override
    public void showResendCodeText(String text) {
        // The text comes from the presenter; the button label is replaced as given.
        btnGetCode.setText(text);
    }

    @Override
    public void switchViewByType(String jumpModel) {
        // Only registration asks for the agreement; only quick login offers the password login.
        groupAgree.setVisibility("0".equals(jumpModel) ? View.VISIBLE : View.GONE);
        tvLoginByPwd.setVisibility("1".equals(jumpModel) ? View.VISIBLE : View.GONE);
        // For example, "2" shows the forgot-password title and hides both the agreement group and
        // the password link. "1", or any unlisted value, falls to the default quick-login title.
        switch (jumpModel) {
            case "0":
                tvTitle.setText(R.string.user_register);
                break;
            case "2":
                tvTitle.setText(R.string.user_new_login_forgot_pwd_title);
                break;
            case "3":
                tvTitle.setText(R.string.user_modify_pwd);
                break;
            case "4":
                tvTitle.setText(R.string.user_modify_phone);
                break;
            default:
                tvTitle.setText(R.string.user_quick_login);
        }
    }
}

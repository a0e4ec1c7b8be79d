/*
 * Screen for changing the account's mobile number, as the view half of a presenter pair. Typing in
 * either field reports the current values to the presenter, which drives the send-code button's
 * state and text and the submit button's state through the view methods. The two buttons pass the
 * field contents to the presenter, one to send a code and one to submit the change. The presenter
 * is attached in onCreate and detached in onDestroy.
 */
package com.torderix.metro.userinfo.business.views;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.R2;
import com.torderix.metro.userinfo.business.ModifyMobileContract;
import com.torderix.metro.userinfo.business.presenter.ModifyMobilePresenter;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ModifyMobileActivity extends BaseActivity implements ModifyMobileContract.View {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.et_phone)
    MaterialEditText mEtPhone;
    @BindView(R2.id.et_code)
    MaterialEditText mEtCode;
    @BindView(R2.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R2.id.btn_get_code)
    Button mBtnGetCode;


    private ModifyMobileContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        mEtPhone.requestFocus();
        // The send-code button starts disabled, and the presenter enables it through
        // enableSendCodeBtn.
        disableSendCodeBtn();
        mPresenter = new ModifyMobilePresenter(this);
        mPresenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.userinfo_activity_modify_mobile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @OnClick({R2.id.btn_get_code, R2.id.btn_submit})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code) {
            String mobile = mEtPhone.getText().toString();
            // The first argument is a fixed string, passed to the presenter unchanged together
            // with the typed number.
            mPresenter.sendVerifyCode("4", mobile);
        } else if (v.getId() == R.id.btn_submit) {
            String mobile = mEtPhone.getText().toString();
            String code = mEtCode.getText().toString();
            mPresenter.modifyMobile(mobile, code);
        }
    }

    @OnTextChanged(value = R2.id.et_phone,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged(Editable s) {
        // Phone edits go first to onMobileTextChanged. Then, like code edits, they go to
        // onContentChanged with both current values, so the submit state always sees the pair.
        mPresenter.onMobileTextChanged(s.toString());
        mPresenter.onContentChanged(mEtPhone.getText().toString(), mEtCode.getText().toString());
    }

    @OnTextChanged(value = R2.id.et_code,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void codeTextChanged(Editable s) {
        mPresenter.onContentChanged(mEtPhone.getText().toString(), mEtCode.getText().toString());
    }

    @Override
    public void enableSendCodeBtn() {
        mBtnGetCode.setTextColor(getResources().getColor(R.color.bwt_primary_ui_color));
        mBtnGetCode.setEnabled(true);
    }

    @Override
    public void disableSendCodeBtn() {
        // The disabled look is a fixed gray text color, and enableSendCodeBtn restores the theme
        // color.
        mBtnGetCode.setTextColor(0xFFBBBBBB);
        mBtnGetCode.setEnabled(false);
    }

    @Override
    public void focusCodeEditText() {
        mEtCode.requestFocus();
    }

    @Override
    public void showSendCodeBtnTickText(String msg) {
        mBtnGetCode.setText(msg);
    }

    @Override
    public void updateSubmitButtonStatus(boolean enable) {
        mBtnSubmit.setEnabled(enable);
    }

    @Override
    public String getPageTitle() {
        return "修改手机号";
    }

}

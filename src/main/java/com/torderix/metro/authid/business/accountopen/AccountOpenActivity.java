/*
 * Lets the user open a wallet account by entering a six-digit payment password twice, in two
 * secure keyboard inputs. onCreate creates and attaches the presenter before initUI configures the
 * inputs. A confirm click logs a trace event and gives both inputs to the presenter. The presenter
 * validates and submits the password and turns the confirm button on or off through
 * setBtnClickable. onDestroy releases the inputs before it detaches the presenter.
 */
package com.torderix.metro.authid.business.accountopen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.uikit.BwtTopBarView;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEEditTextAttrSet;

/**
 *
 * 开通钱包账户，设置支付密码
 */
public class AccountOpenActivity extends BaseActivity implements AccountOpenContract.View {
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.password_edit)
    PEEditText mPasswordEdit;
    @BindView(R2.id.password_edit_confirm)
    PEEditText mPasswordEditConfirm;
    @BindView(R2.id.btn_confirm)
    Button mBtnConfirm;
    private AccountOpenContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this activity as its Context and later casts that Context to
        // Activity to set the result, so it must be given an Activity.
        mPresenter = new AccountOpenPresenter(this);
        mPresenter.attachView(this);
        initUI();
    }
    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_set_password;
    }

    private void initUI(){
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }
            @Override
            public void onClickRight() {

            }
        });
        // With minLength and maxLength both at 6, the input takes exactly six characters, and the
        // keyboard closes when the sixth is entered. The keyboard layout is randomised and
        // vibrates, and the field is cleared each time the keyboard opens.
        PEEditTextAttrSet pEEditTextAttrSet = new PEEditTextAttrSet();
        pEEditTextAttrSet.name = "password3";
        pEEditTextAttrSet.clearWhenOpenKbd = true;
        pEEditTextAttrSet.softkbdType = 1;
        pEEditTextAttrSet.softkbdMode = 1;
        pEEditTextAttrSet.kbdRandom = true;
        pEEditTextAttrSet.kbdVibrator = true;
        pEEditTextAttrSet.whenMaxCloseKbd = true;
        pEEditTextAttrSet.minLength = 6;
        pEEditTextAttrSet.maxLength = 6;
        pEEditTextAttrSet.encryptType = 0;
        mPasswordEdit.initialize(pEEditTextAttrSet);
        mPasswordEdit.clear();

        // The confirm field gets a fresh attribute set with its own name and the same limits, so
        // the presenter can compare the hashes of the two entries.
        pEEditTextAttrSet = new PEEditTextAttrSet();
        pEEditTextAttrSet.name = "password2";
        pEEditTextAttrSet.clearWhenOpenKbd = true;
        pEEditTextAttrSet.softkbdType = 1;
        pEEditTextAttrSet.softkbdMode = 1;
        pEEditTextAttrSet.kbdRandom = true;
        pEEditTextAttrSet.kbdVibrator = true;
        pEEditTextAttrSet.whenMaxCloseKbd = true;
        pEEditTextAttrSet.minLength = 6;
        pEEditTextAttrSet.maxLength = 6;
        pEEditTextAttrSet.encryptType = 0;
        mPasswordEditConfirm.initialize(pEEditTextAttrSet);
        mPasswordEditConfirm.clear();
    }

    /**
     * The presenter, not this method, checks length and matching and disables the button while a
     * submit is running.
     */
    @OnClick(R2.id.btn_confirm)
    public void onClick(View view) {
        TraceManager.getInstance().onEvent("wallet_idcertify_password_submit");
        mPresenter.submit(mPasswordEdit,mPasswordEditConfirm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both secure inputs are released before the presenter is detached, which clears the
        // presenter's context.
        mPasswordEditConfirm.onDestroy();
        mPasswordEdit.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void setBtnClickable(boolean b) {
        mBtnConfirm.setClickable(b);
    }


    @Override
    public String getPageTitle() {
        return "支付密码设置";
    }
}

/*
 * Collects name, ID number, phone number and bank card number with an agreement checkbox and
 * passes them to SetRealNamePresenter through the SetRealNameContract.View callbacks. onCreate
 * reads the open-account type from the intent, creates and attaches the presenter, then initUI
 * asks the presenter to check login state and registers watchers on all four fields. Each watcher
 * sends every current value to checkInputContent, and setSubmitEnable is the callback that enables
 * or disables the confirm button. Confirm runs local checks before submit, and setActivityResult
 * later decides whether to close the screen or let the presenter continue opening an account.
 */
package com.torderix.metro.authid.business.setrealname;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.IDCardUtil;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.Router;

/**
 * 实名认证
 */
@Deprecated
public class SetRealNameActivity extends BaseActivity implements SetRealNameContract.View {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R2.id.et_name)
    EditText mEtName;
    @BindView(R2.id.et_id_num)
    EditText mEtIdNum;
    @BindView(R2.id.et_phone_no)
    EditText mEtPhoneNo;
    @BindView(R2.id.et_bankcard_no)
    EditText mEtBankCardNo;
    @BindView(R2.id.cb_agreement)
    CheckBox mCbAgreement;

    @BindView(R2.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R2.id.tvHint)
    TextView mTvHint;

    @BindView(R2.id.ll_parent)
    LinearLayout mLlParent;

    /**
     * 业务逻辑类
     */
    private SetRealNameContract.Presenter mPresenter;

    /**
     * Upper bound for the cursor index after card number regrouping; the text length is not
     * limited by it.
     */
    private static final int mEtCardMaxLength = 34;

    public String mName;
    public String mIdNo;
    public String mMobilePhone;
    public String mBankCardNo;
    public static final String AUTO_TO_OPEN_ACCOUNT = "open_account_type";
    /**
     * Taken from AUTO_TO_OPEN_ACCOUNT in the launching intent, default 0; setActivityResult uses 0
     * to navigate and finish, while 1 and 2 hand over to the presenter without finishing here.
     */
    private int mOpenAccountType = 0;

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

        mOpenAccountType = getIntent().getIntExtra(AUTO_TO_OPEN_ACCOUNT, 0);

        //实例化Presenter
        mPresenter = new SetRealNamePresenter(this);
        //Presenter与View关联
        mPresenter.attachView(this);

        // initUI calls the presenter, so the presenter has to be created and attached on the lines
        // above first.
        initUI();

        mPresenter.setTypeStatus();
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_fourth_verify;
    }

    /**
     * 设置界面
     */
    private void initUI() {
        mPresenter.checkLoginStatus();

        // Regroups the bank card number into blocks of four and reports all inputs after every
        // edit.
        mEtBankCardNo.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0; // 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            // Spaces counted before the edit; their difference to the spaces inserted later moves
            // the cursor.
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // No regrouping happens when the length is unchanged, when the text is 3
                // characters or fewer, or when isChanged is already set. The last case is the
                // nested round from setText below; it clears the flag, so the nested
                // afterTextChanged only reports the inputs.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEtBankCardNo.getSelectionEnd();
                    int index = 0;
                    // Removing all spaces first lets an edit anywhere be regrouped from scratch.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Positions 4, 9, 14 and 19 are checked while the buffer grows, so at most
                        // four spaces are added; a 19-digit number becomes "dddd dddd dddd dddd
                        // ddd".
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Example: pasting "6222012345678" into an empty field gives konggeNumberB 0
                    // and konggeNumberC 3, so a cursor at 13 moves to 16, the end of "6222 0123
                    // 4567 8".
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String grouped = buffer.toString();
                    if (location > grouped.length()) {
                        location = grouped.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    if (location > mEtCardMaxLength) {
                        location = mEtCardMaxLength;
                    }

                    // setText re-enters this watcher while isChanged is true, which stops the
                    // nested round from regrouping again.
                    mEtBankCardNo.setText(grouped);
                    Editable etable = mEtBankCardNo.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
                // Runs on every edit, including the nested one from setText, so one regrouping
                // pass reports the inputs twice; the argument order is name, ID, card, phone.
                mPresenter.checkInputContent(mEtName.getText().toString(),
                        mEtIdNum.getText().toString(), s.toString(), mEtPhoneNo.getText().toString());
            }
        });

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The edited field is read from its Editable and the other three from their views,
                // in the same name, ID, card, phone order.
                mPresenter.checkInputContent(s.toString(), mEtIdNum.getText().toString(),
                        mEtBankCardNo.getText().toString(), mEtPhoneNo.getText().toString());
            }

        });
        mEtIdNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.checkInputContent(mEtName.getText().toString(), s.toString(),
                        mEtBankCardNo.getText().toString(), mEtPhoneNo.getText().toString());
            }

        });

        mEtPhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.checkInputContent(mEtName.getText().toString(),
                        mEtIdNum.getText().toString(), mEtBankCardNo.getText().toString(), s.toString());
            }

        });
    }

    /**
     * 设置真实姓名
     *
     * @param s
     */
    @Override
    public void setRealName(String s) {
        mEtName.setText(s);
    }

    /**
     * 设置身份证号码
     *
     * @param s
     */
    @Override
    public void setIdNo(String s) {
        mEtIdNum.setText(s);
    }

    @Override
    public void setBtnClickable(boolean isEnable) {
        mBtnConfirm.setClickable(isEnable);
    }

    /**
     * 设置姓名不可操作
     */
    @Override
    public void setRealNameUnable() {
        mEtName.setClickable(false);
        mEtName.setCursorVisible(false);
        mEtName.setFocusable(false);
        mEtName.setFocusableInTouchMode(false);
    }

    /**
     * 设置身份证号码不可操作
     */
    @Override
    public void setIdNoUnable() {
        mEtIdNum.setClickable(false);
        mEtIdNum.setCursorVisible(false);
        mEtIdNum.setFocusable(false);
        mEtIdNum.setFocusableInTouchMode(false);
    }

    /**
     * 设置确认按钮消失
     */
    @Override
    public void setBtnConfirmGone() {
        mBtnConfirm.setVisibility(View.GONE);
    }

    /**
     * 设置提示文字消失
     */
    @Override
    public void setHintGone() {
        mTvHint.setVisibility(View.GONE);
    }

    @Override
    public void setSubmitEnable(boolean isEnable) {
        // Unlike setBtnClickable, this changes the button's enabled state rather than only its
        // clickability.
        mBtnConfirm.setEnabled(isEnable);
    }

    /**
     * 视图点击监听
     *
     * @param view
     */
    @OnClick({R2.id.btn_confirm, R2.id.ll_parent, R2.id.tv_quicklogin_agreenment})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_confirm) {
            // The tap is traced before any check, so rejected attempts are recorded too.
            TraceManager.getInstance().onEvent("wallet_idcertify_submit");

            //判断协议是否选择
            if (!mCbAgreement.isChecked()) {
                // The agreement checkbox is checked first, then the ID number through
                // IDCardUtil.verify, then the phone number, whose rule here is a leading "1".
                ToastUtil.showMessage(this, getString(R.string.authid_pay_agreement_hint));
                return;
            }

            // 校验信息的准确性
            if (!IDCardUtil.getmInstance().verify(mEtIdNum.getText().toString().trim())) {
                ToastUtil.showMessage(this, "请输入有效身份证号");
                return;
            }

            if (!mEtPhoneNo.getText().toString().startsWith("1")) {
                ToastUtil.showMessage(this, "请输入有效手机号码");
                return;
            }

            //上传信息
            // 转换身份证号为大写  并保存输入信息
            mBtnConfirm.setClickable(false);

            // Values are trimmed at the ends only, so the card number keeps its inner spaces; a
            // lowercase x in the ID becomes X.
            mIdNo = mEtIdNum.getText().toString().trim().replace("x", "X");
            mName = mEtName.getText().toString().trim();
            mMobilePhone = mEtPhoneNo.getText().toString().trim();
            mBankCardNo = mEtBankCardNo.getText().toString().trim();
            // The button was made unclickable just above, so further taps are ignored until
            // setBtnClickable(true) is called.
            mPresenter.submit(mIdNo, mName, mMobilePhone, mBankCardNo);
        } else if (view.getId() == R.id.ll_parent) {
            KeyBoardUtil.hideKeyboard(this);
        } else if (view.getId() == R.id.tv_quicklogin_agreenment) {
            mPresenter.clickAgreement();
        }
    }

    /**
     * 设置activity返回结果
     */
    @Override
    public void setActivityResult() {

        //判断城市类型
        if (CityManager.getCurrCityId() == 2102 || CityManager.getCurrCityId() == 3601) {
            // For city ids 2102 and 3601 the screen returns RESULT_OK and closes with no account
            // step.
            setResult(RESULT_OK);
            finish();
            return;
        }

        if (!UserManager.getInstance(this).getUserInfo().isRealNameOpen()) {
            // Only type 0 closes the screen here; 1 and 2 leave it open while the presenter
            // continues, and when real-name opening is already done this method does nothing.
            if (mOpenAccountType == 0) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount").navigation(this);
                setResult(RESULT_OK);
                finish();
            } else if (1 == mOpenAccountType) {
                mPresenter.openAccountByDialog();
            } else if (2 == mOpenAccountType) {
                mPresenter.openAccount();
            }
        }
    }

    @Override
    public String getPageTitle() {
        return "实名认证";
    }
}

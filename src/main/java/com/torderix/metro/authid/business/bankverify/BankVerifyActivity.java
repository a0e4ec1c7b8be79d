/*
 * Bank-card step of real-name verification: it takes the name and ID number from the launching
 * intent, or from saved state after recreation, and collects the card number and phone. Every
 * change to name, card number or phone sends all three current values to the presenter, which sets
 * the confirm button through verifyClickable and verifyUnClickable. Confirm calls toVerify.
 * showVerifyPhoneDialog opens a code dialog whose input calls BankVerify and whose resend button
 * calls toVerify again. A watcher on the card field regroups digits into blocks of four separated
 * by spaces and keeps the cursor in place.
 */
package com.torderix.metro.authid.business.bankverify;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.dialog.AuthCodeDialog;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * Implements the view side of BankVerifyContract; the presenter is created and attached in
 * onCreate, and each input handler forwards to it.
 */
public class BankVerifyActivity extends BaseActivity implements BankVerifyContract.View {
    @BindView(R2.id.etCardNo)
    BwtEditText mEtCardNo;
    @BindView(R2.id.etPhone)
    BwtEditText mEtPhone;
    @BindView(R2.id.authid_btn_confirm)
    Button mBtnConfirm;
    @BindView(R2.id.cbAgreement)
    CheckBox mCbAgreement;
    @BindView(R2.id.etName)
    BwtEditText mEtName;
    @BindView(R2.id.topBar)
    BwtTopBarView mTopBar;

    private BankVerifyContract.Presenter mPresenter;
    private String mName;
    private String mIdNo; // 身份证
    /**
     * Built on the first showVerifyPhoneDialog call and reused after that; until then it is null,
     * which the send-code button methods check for.
     */
    private AuthCodeDialog mAuthCodeDialog;

    /**
     * The same keys serve for the intent extras and for the saved-state bundle.
     */
    private final String INTENT_KEY_NAME = "name";
    private final String INTENT_KEY_IDNO = "idno";

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_bank_verify;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_bank_verify_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mName = getIntent().getStringExtra(INTENT_KEY_NAME);
        mIdNo = getIntent().getStringExtra(INTENT_KEY_IDNO);

        // 页面被从内存中移除，数据恢复
        if (savedInstanceState != null) {
            // Saved state overrides the intent values, so name and ID survive the activity being
            // recreated.
            mName = savedInstanceState.getString(INTENT_KEY_NAME);
            mIdNo = savedInstanceState.getString(INTENT_KEY_IDNO);
        }
        // initUi may set the name text, which fires nameTextChanged and calls the presenter, so
        // the presenter has to be created and attached first.
        mPresenter = new BankVerifyPresenter(this);
        mPresenter.attachView(this);
        initUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INTENT_KEY_NAME, mName);
        outState.putString(INTENT_KEY_IDNO, mIdNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAuthCodeDialog = null;
    }

    @OnTextChanged(value = R2.id.etName, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void nameTextChanged(Editable s) {
        // All three fields are passed every time, so the presenter judges the whole form and not
        // only the edited field.
        mPresenter.onTextChanged(s.toString(), mEtCardNo.getText().toString(), mEtPhone.getText().toString());
    }

    @OnTextChanged(value = R2.id.etPhone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void phoneTextChanged(Editable s) {
        mPresenter.onTextChanged(mEtName.getText().toString(), mEtCardNo.getText().toString(), s.toString());
    }


    @OnClick(R2.id.authid_btn_confirm)
    public void onClick(View view) {
        if (view.getId() == R.id.authid_btn_confirm) {
            KeyBoardUtil.hideKeyboard(this);
            // The ID number comes from the intent or saved state, not from a field on this page,
            // and the agreement checkbox state is passed along with the form.
            mPresenter.toVerify(mEtName.getText().toString(), mIdNo, mEtCardNo.getText().toString(), mEtPhone.getText().toString(),
                    mCbAgreement.isChecked());

        } else if (view.getId() == R.id.tvAgreement) {
            mPresenter.clickAgreement();
        }

    }

    private void initUi() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {

            }
        });

        // A name handed over from the previous page is prefilled, and focus moves on to the card
        // number.
        if (!StringUtil.isEmpty(mName)) {
            mEtName.setText(mName);
            mEtCardNo.requestFocus();
        }
        if (mCbAgreement != null) {
            // The extra left padding applies only on API level 16 and below.
            if (Build.VERSION.SDK_INT <= 16) {
                mCbAgreement.setPadding(DensityUtil.dp2px(this, 20.0F), 4, 4, 4);// 修改CheckBox距左边的距离
            }

        }

        mEtCardNo.addTextChangedListener(new TextWatcher() {

            // Per-edit state: lengths before and after the change, the rebuilt text in buffer and
            // the space count before the edit, all refilled on each edit.
            int beforeTextLength = 0;
            int onTextLength = 0;
            // Marks that the current edit needs regrouping, and stops the nested pass triggered by
            // setText from regrouping again.
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                // Counting spaces before the edit lets afterTextChanged work out how many spaces
                // regrouping added.
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // No regrouping when the length is unchanged or the text has at most 3 characters,
                // since no space is needed yet. It is also skipped when this call comes from the
                // setText below while isChanged is still true; resetting the flag then makes the
                // nested afterTextChanged skip as well.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (isChanged) {
                    location = mEtCardNo.getSelectionEnd();
                    int index = 0;
                    // Every space is stripped first, removing both the old grouping and any spaces
                    // the user typed.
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
                        // Inserting at 4, 9, 14 and 19 while index keeps advancing gives blocks of
                        // four, for example 1234567890 becomes 1234 5678 90. No space trails a
                        // complete block, and digits after the sixteenth stay in one final block.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right by the number of spaces regrouping added. Typing 0 at
                    // the end of 1234 56789 (one space, cursor at 11) yields 1234 5678 90 with two
                    // spaces, so the cursor moves to 12, the end. When spaces were removed, the
                    // cursor stays where it was.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String grouped = buffer.toString();
                    // Clamped to the new text length and to 0 so setSelection gets a valid
                    // position, then also capped at mEtCardMaxLength.
                    if (location > grouped.length()) {
                        location = grouped.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    int maxLength = mEtCardMaxLength;
                    if (location > maxLength) {
                        location = maxLength;
                    }
                    // This fires the watcher again; isChanged is still true at this point, which
                    // makes that nested pass skip regrouping.
                    mEtCardNo.setText(grouped);
                    Selection.setSelection(mEtCardNo.getText(), location);
                    isChanged = false;
                }
                // Runs on every card edit, regrouped or not, so the card text the presenter
                // receives may contain the grouping spaces.
                mPresenter.onTextChanged(mEtName.getText().toString(), s.toString(), mEtPhone.getText().toString());
            }
        });

    }

    /**
     * Upper bound for the cursor position in the card field after regrouping.
     */
    private static int mEtCardMaxLength = 34;

    @Override
    public void verifyClickable() {
        mBtnConfirm.setEnabled(true);
    }

    @Override
    public void verifyUnClickable() {
        mBtnConfirm.setEnabled(false);
    }

    @Override
    public void showVerifyPhoneDialog(String phoneNumber) {
        // The dialog is built only once; later calls clear the entered code and show it again with
        // the same listener.
        if (mAuthCodeDialog == null) {
            mAuthCodeDialog = new AuthCodeDialog.Builder(this)
                    .setContentHint(getString(R.string.authid_bank_verify_dialog_phone) + phoneNumber)
                    .setInputListeren(new AuthCodeDialog.OnInputPwListener() {
                        @Override
                        public void returnPassword(String password) {
                            if (!StringUtil.isEmpty(password)) {
                                // An empty code is ignored; otherwise the form values are sent
                                // together with the code.
                                mPresenter.BankVerify(mEtName.getText().toString(), mIdNo, mEtCardNo.getText().toString(),
                                        mEtPhone.getText().toString(), password);
                            }
                        }

                        @Override
                        public void clickReset() {
                            // 重新发送认证短信
                            mPresenter.toVerify(mEtName.getText().toString(), mIdNo, mEtCardNo.getText().toString(),
                                    mEtPhone.getText().toString(), mCbAgreement.isChecked());
                        }

                        @Override
                        public void dialogShow() {
                            KeyBoardUtil.openKeyboard(BankVerifyActivity.this); // 默认弹出键盘
                        }

                        @Override
                        public void dialogDismiss() {

                        }
                    })
                    .create();
            mAuthCodeDialog.show();
            return;
        }

        mAuthCodeDialog.clearInputContent();
        mAuthCodeDialog.show();
    }

    @Override
    public void enableSendCodeBtn() {
        // Does nothing until showVerifyPhoneDialog has created the dialog once.
        if (mAuthCodeDialog != null) {
            mAuthCodeDialog.setResetBtnClickable(true);
        }
    }

    @Override
    public void disableSendCodeBtn() {
        if (mAuthCodeDialog != null) {
            mAuthCodeDialog.setResetBtnClickable(false);
        }
    }

    @Override
    public void showSendCodeBtnTickText(String text) {
        if (mAuthCodeDialog != null) {
            mAuthCodeDialog.setResetStr(text);
        }
    }
}

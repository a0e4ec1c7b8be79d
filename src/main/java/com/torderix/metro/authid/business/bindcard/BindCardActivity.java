/*
 * Collects a name, bank card number and phone number, plus month, year and CVN when the date row
 * is visible. Depending on a boolean launch extra, it either binds the card or verifies it. It is
 * the view half of BindCardContract: each edit to the card or phone field sends all three text
 * fields to the presenter, and the View methods it implements let the presenter enable submit,
 * toggle the date row, and drive the SMS code dialog and its resend countdown. Every submission
 * goes through toBindCard, first with an empty code and later with the code typed into the dialog.
 * Name, card, phone, ID number and mode survive recreation through the saved-state bundle.
 */
package com.torderix.metro.authid.business.bindcard;

import android.app.Activity;
import android.content.DialogInterface;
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
import butterknife.OnTextChanged;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.util.Util;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.dialog.AuthCodeDialog;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

public class BindCardActivity extends BaseActivity implements BindCardContract.View {

    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R.id.authid_verify_name)
    BwtEditText mEtName;
    @BindView(R.id.authid_tv_name)
    TextView mTvName;
    @BindView(R.id.authid_tv_idno)
    TextView mTvIdNo;
    @BindView(R.id.authid_verify_card_no)
    BwtEditText mEtCardNo;
    @BindView(R.id.authid_verify_phone)
    BwtEditText mEtPhone;
    @BindView(R.id.authid_ll_date)
    LinearLayout mLlDate;
    @BindView(R.id.authid_et_month)
    EditText mEtMonth;
    @BindView(R.id.authid_et_year)
    EditText mEtYear;
    @BindView(R.id.authid_et_cvn)
    EditText mEtCVN;
    @BindView(R.id.cbAgreement)
    CheckBox mCbAgreement;
    @BindView(R.id.tvAgreement)
    TextView mTvAgreement;
    @BindView(R.id.authid_btn_confirm)
    Button mBtnConfirm;
    /**
     * Caps the caret position after regrouping. It is applied on top of clamping to the text
     * length, so the selection never goes past index 34.
     */
    private static int mEtCardMaxLength = 34;

    /**
     * Created lazily by showBindCardDialog and reused for resends. It is null before the first
     * code request and after onDestroy, which is why the dialog callbacks below check it.
     */
    private AuthCodeDialog mBindCardDialog;
    private BindCardContract.Presenter mPresenter;

    private String mName;
    private String mBankCardNo;
    private String mPhoneNo;
    private String mIdNo;
    /**
     * These keys name both the launch intent extras and the saved-state entries, so reads and
     * writes must use the same constants.
     */
    private final String INTENT_KEY_NAME = "name";
    private final String INTENT_KEY_CARD_NO = "bankcardno";
    private final String INTENT_KEY_PHONE_NO = "phoneno";
    private final String INTENT_KEY_IS_BIND_CARD = "isbindcard";
    private final String INTENT_KEY_IS_ID_NO = "idno";
    /**
     * True from disableSendCodeBtn until enableSendCodeBtn. While it is set, a submit with the
     * dialog hidden only reopens the dialog.
     */
    private boolean mIsCountdowning = false;
    /**
     * True binds a card and false runs the verify flow, which has its own title, button and
     * agreement text. The default is true when the extra is absent.
     */
    private boolean mIsBindCard = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mName = getIntent().getStringExtra(INTENT_KEY_NAME);
        mBankCardNo = getIntent().getStringExtra(INTENT_KEY_CARD_NO);
        mPhoneNo = getIntent().getStringExtra(INTENT_KEY_PHONE_NO);
        mIdNo = getIntent().getStringExtra(INTENT_KEY_IS_ID_NO);
        mIsBindCard = getIntent().getBooleanExtra(INTENT_KEY_IS_BIND_CARD, true);
        // A restored bundle overrides the intent values, because initUi may have replaced them,
        // for example with the real-name profile's name and ID number.
        if (savedInstanceState != null) {
            mName = savedInstanceState.getString(INTENT_KEY_NAME);
            mBankCardNo = savedInstanceState.getString(INTENT_KEY_CARD_NO);
            mPhoneNo = savedInstanceState.getString(INTENT_KEY_PHONE_NO);
            mIdNo = savedInstanceState.getString(INTENT_KEY_IS_ID_NO);
            mIsBindCard = savedInstanceState.getBoolean(INTENT_KEY_IS_BIND_CARD);
        }
        // The presenter must exist and be attached before initUi, which may already call
        // checkBankCardType for a prefilled card.
        mPresenter = new BindCardPresenter(this, mIsBindCard);
        mPresenter.attachView(this);
        initUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(INTENT_KEY_NAME, mName);
        savedInstanceState.putString(INTENT_KEY_CARD_NO, mBankCardNo);
        savedInstanceState.putString(INTENT_KEY_PHONE_NO, mPhoneNo);
        savedInstanceState.putString(INTENT_KEY_IS_ID_NO, mIdNo);
        savedInstanceState.putBoolean(INTENT_KEY_IS_BIND_CARD, mIsBindCard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBindCardDialog = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_bind_card;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_bank_bind_title);
    }

    /**
     * Passes the current name and card text with the new phone text. The false flag tells the
     * presenter the change came from the phone field, not the card watcher.
     */
    @OnTextChanged(value = R.id.authid_verify_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void phoneTextChanged(Editable editable) {
        mPresenter.onTextChanged(mEtName.getText().toString(), mEtCardNo.getText().toString(),
                editable.toString(), false);
    }

    @OnClick({R.id.authid_btn_confirm, R.id.tvAgreement, R.id.authid_bind_tv_nosupport})
    public void onClick(View view) {
        // The first submit carries an empty SMS code; a real code only arrives later through the
        // dialog's input listener.
        if (view.getId() == R.id.authid_btn_confirm) {
            KeyBoardUtil.hideKeyboard(this);
            toBindCard("");
        } else if (view.getId() == R.id.tvAgreement) {
            mPresenter.clickAgreement();
        } else if (view.getId() == R.id.authid_bind_tv_nosupport) {
            mPresenter.toNoSupportBankPage();
        }
    }

    private void initUi() {
        if (!mIsBindCard) {
            mTopBar.setTitle(getString(R.string.authid_bank_verify_title));
            mBtnConfirm.setText(getString(R.string.authid_bank_verify_submit));
            mTvAgreement.setText(getString(R.string.authid_bank_verify_agreement));
        }
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {

            }
        });
        if (mIsBindCard && !UserManager.getInstance(this).getUserInfo().isRealNameAuth()) {
            //若用户未实名认证 弹出实名认证引导弹框 确认时跳转实名认证页 随后关闭当前页面
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.router_realname_verify_dialog_title))
                    .setMessage(getResources().getString(R.string.router_realname_verify_dialog_content))
                    .setButtons(getResources().getStringArray(R.array.router_dialog_realname), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only button index 1 opens the real-name page, but every button
                            // choice closes this page.
                            if (which == 1) {
                                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME)
                                        .navigation(BindCardActivity.this);
                            }
                            closeCurrPage();
                        }
                    });
            builder.create().show();
        }
        // A passed-in name is shown and locked, and focus moves to the card field. The label shows
        // the name run through Util.maskIdCardNo with type 0.
        if (!StringUtil.isEmpty(mName)) {
            mEtName.setText(mName);
            mEtName.setFocusable(false);
            mEtCardNo.requestFocus();
            mTvName.setText(getString(R.string.authid_bank_bind_name) +
                    Util.maskIdCardNo(0, mName));
        }
        // For a real-name user the profile wins. Its name replaces any passed-in name, and its ID
        // number, masked with the profile's ID type, becomes the mIdNo sent on submit. Otherwise
        // the passed-in ID number is shown masked with type 1.
        if (UserManager.getInstance(this).getUserInfo().isRealNameAuth()) {
            String userName = UserManager.getInstance(this).getUserInfo().getUserName();
            String idNo = UserManager.getInstance(this).getUserInfo().getIdNo();
            mIdNo = idNo;
            if (!StringUtil.isEmpty(userName)) {
                mName = userName;
                mEtName.setText(userName);
                mEtName.setFocusable(false);
                mTvName.setText(
                        getString(R.string.authid_bank_bind_name) + Util.maskIdCardNo(0,
                                mName));
            }
            mTvIdNo.setText(getString(R.string.authid_bank_bind_idnum)
                    + Util.maskIdCardNo(UserManager.getInstance(this).getUserInfo().getIdType(), idNo));
            mIdNo = idNo;
        } else {
            mTvIdNo.setText(getString(R.string.authid_bank_bind_idnum) +
                    Util.maskIdCardNo(1, mIdNo));
        }
        if (!StringUtil.isEmpty(mBankCardNo)) {
            mEtCardNo.setText(mBankCardNo);
            // Card type lookup starts only above 15 characters: a 16-digit prefilled number
            // triggers it, a 15-digit one does not.
            if (mBankCardNo.length() > 15) {
                mPresenter.checkBankCardType(mBankCardNo);
            }
        }
        if (!StringUtil.isEmpty(mPhoneNo)) {
            mEtPhone.setText(mPhoneNo);
        }
        // 卡号每四位插入一个空格
        mEtCardNo.addTextChangedListener(new TextWatcher() {
            // Holds state shared by the three callbacks of one edit. beforeTextChanged records the
            // old length and space count, onTextChanged copies the new text into buffer and
            // decides whether to regroup, and afterTextChanged does the regrouping.
            int beforeTextLength = 0;
            int onTextLength = 0;
            // Also acts as a re-entry guard. setText inside afterTextChanged fires this watcher
            // again, and the true flag makes that nested pass return early instead of regrouping
            // twice.
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeTextLength = s.length();
                // Clearing here makes onTextChanged's append leave buffer holding just the new
                // text.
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

                // Regrouping is skipped when the length did not change, when at most three
                // characters remain (no space is needed yet), or on the nested pass started by
                // setText.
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
                    location = mEtCardNo.getSelectionEnd();
                    int index = 0;
                    // Strips every space first, so partly spaced or pasted input is regrouped from
                    // scratch. The index advances only when nothing was removed at that position.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    int konggeNumberC = 0;
                    // Inserting at 4, 9, 14 and 19 of the growing buffer gives groups of four, so
                    // 123456789 becomes 1234 5678 9. Only four spaces are ever added, so
                    // everything after the sixteenth digit stays in one final group.
                    for (int i = 0; i < buffer.length(); i++) {
                        if (i == 4 || i == 9 || i == 14 || i == 19) {
                            buffer.insert(i, ' ');
                            konggeNumberC++;
                        }
                    }

                    // The caret moves right only by the number of spaces added: typing a fifth
                    // digit with the caret at 5 turns 12345 into 1234 5 and puts the caret at 6.
                    // When spaces are removed the caret is left where it was, then clamped.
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
                    // setText runs this watcher again, so the presenter is also reached from that
                    // nested pass before the selection is restored here.
                    mEtCardNo.setText(grouped);
                    Editable etable = mEtCardNo.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
                // Runs after every card edit, whether or not it was regrouped; true marks the card
                // field as the source.
                mPresenter.onTextChanged(mEtName.getText().toString(),
                        s.toString(), mEtPhone.getText().toString(), true);
            }
        });
    }

    @Override
    public void submitClickable() {
        mBtnConfirm.setEnabled(true);
    }

    @Override
    public void submitUnClickable() {
        mBtnConfirm.setEnabled(false);
    }

    @Override
    public void dismissCreditDate() {
        mLlDate.setVisibility(View.GONE);
    }

    @Override
    public void showCreditDate() {
        mLlDate.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableSendCodeBtn() {
        // Clears the partly typed code and re-enables resend once the countdown ends. The flag is
        // reset even if no dialog exists yet.
        mIsCountdowning = false;
        if (mBindCardDialog != null) {
            mBindCardDialog.clearInputContent();
            mBindCardDialog.setResetBtnClickable(true);
        }
    }

    @Override
    public void disableSendCodeBtn() {
        mIsCountdowning = true;
        if (mBindCardDialog != null) {
            mBindCardDialog.setResetBtnClickable(false);
        }
    }

    @Override
    public void showSendCodeBtnTickText(String text) {
        if (mBindCardDialog != null) {
            mBindCardDialog.setResetStr(text);
        }
    }

    @Override
    public void showBindCardDialog(String phoneNo) {
        // The dialog is built once and limited to six characters. Later requests reuse it and only
        // update the text naming the phone number.
        if (mBindCardDialog == null) {
            mBindCardDialog = new AuthCodeDialog.Builder(this).setContentHint(
                    getString(R.string.authid_bank_verify_dialog_phone) + phoneNo).
                    setInputListeren(new AuthCodeDialog.OnInputPwListener() {
                        @Override
                        public void returnPassword(String settingPw) {
                            // An empty code is ignored and a non-empty one resubmits the whole
                            // form with it. Resend (clickReset) resubmits with an empty code.
                            if (!StringUtil.isEmpty(settingPw)) {
                                toBindCard(settingPw);
                            }
                        }

                        @Override
                        public void clickReset() {
                            toBindCard("");
                        }

                        @Override
                        public void dialogShow() {
                            KeyBoardUtil.openKeyboard(BindCardActivity.this);
                        }

                        @Override
                        public void dialogDismiss() {

                        }
                    }).create();
            mBindCardDialog.setMaxCount(6);
            mBindCardDialog.show();
        } else {
            mBindCardDialog.setContentStr(getString(R.string.authid_bank_verify_dialog_phone) + phoneNo);
            mBindCardDialog.show();
        }
    }

    @Override
    public void showBindCardResultDialog() {
        // Returns early while the activity is finishing, so no dialog is shown for a closing page.
        if (isFinishing()) {
            return;
        }
        if (mBindCardDialog != null && mBindCardDialog.isShowing()) {
            mBindCardDialog.dismiss();
        }

        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setTitle(getString(R.string.authid_result_success))
                .setMessage(getString(R.string.authid_bind_card_result))
                .setButtons(getResources().getStringArray(R.array.ok_dialog_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any button reports RESULT_OK to the caller before the page
                                // closes.
                                BindCardActivity.this.setResult(Activity.RESULT_OK);
                                closeCurrPage();
                            }
                        });
        builder.create().show();
    }

    @Override
    public void showVerifyResultDialog() {
        // Returns early while finishing, like the bind result dialog.
        if (isFinishing()) {
            return;
        }
        //刷新用户信息
        CommBizManager.getInstance().refreshUserInfoAsync(this);
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setTitle(getString(R.string.authid_result_success))
                .setMessage(getString(R.string.authid_bind_verify_result))
                .setButtons(getResources().getStringArray(R.array.ok_dialog_button)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BindCardActivity.this.setResult(Activity.RESULT_OK);
                                closeCurrPage();
                            }
                        });
        builder.create().show();
    }

    @Override
    public void clearDialogContent() {
        if (mBindCardDialog != null && mBindCardDialog.isShowing()) {
            mBindCardDialog.clearInputContent();
        }
    }

    private void toBindCard(String smsCode) {
        // While a countdown runs, a submit with the dialog hidden only shows the dialog again
        // instead of submitting.
        if (mIsCountdowning && !mBindCardDialog.isShowing()) {
            mBindCardDialog.show();
            return;
        }
        // The date row's visibility picks the overload. With the row hidden, month, year and CVN
        // are left out.
        if (mLlDate.getVisibility() == View.GONE) {
            mPresenter.toSubmit(mEtName.getText().toString(), mEtCardNo.getText().toString(), mEtPhone.getText().toString(),
                    mCbAgreement.isChecked(),
                    smsCode, mIdNo);
        } else {
            mPresenter.toSubmit(mEtName.getText().toString(), mEtCardNo.getText().toString(), mEtPhone.getText().toString(),
                    mEtMonth.getText().toString(), mEtYear.getText().toString(), mEtCVN.getText().toString(),
                    mCbAgreement.isChecked(),
                    smsCode, mIdNo);
        }
    }
}

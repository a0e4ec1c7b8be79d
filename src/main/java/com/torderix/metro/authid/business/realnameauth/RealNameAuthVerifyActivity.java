/*
 * Drives the real-name verification form, which collects name, ID type and number, bank card, an
 * optional expiry month, year and CVN, and phone, and hands them to the presenter. The presenter
 * answers through the View methods to enable the confirm button, show or hide the date row, and
 * run the SMS code dialog and its countdown. Every edit to the name, ID, phone or card field sends
 * all four current values to presenter.onTextChanged. The card field is also regrouped into blocks
 * of four. Confirm, the dialog's resend and the dialog's code entry all end in toBindCard.
 */
package com.torderix.metro.authid.business.realnameauth;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.R2;
import com.torderix.metro.authid.custom.CertStylePopWindow;
import com.torderix.metro.authid.entity.CertInfoResult;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.dialog.AuthCodeDialog;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;

import java.util.List;

/**
 * 实名认证页面
 */
public class RealNameAuthVerifyActivity extends BaseActivity implements RealNameAuthVerifyContract.View, View.OnClickListener {
    /**
     * Caps the cursor position set after regrouping the card number. Grouping adds at most four
     * spaces, so longer text is still clamped here.
     */
    private static int mEtCardMaxLength = 34; //banCard显示最大值
    /**
     * Set true by disableSendCodeBtn and false by enableSendCodeBtn. While it is true, toBindCard
     * only reopens a hidden code dialog instead of submitting again.
     */
    private boolean mIsCountdowning = false; //是否正在倒计时

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.authid_et_name)
    EditText mEtName;
    @BindView(R2.id.authid_tv_id_type)
    TextView mTvIdType;
    @BindView(R2.id.authid_et_id_num)
    EditText mEtIdNum;
    @BindView(R2.id.authid_et_bankcard_no)
    EditText mEtBankcardNo;
    @BindView(R2.id.authid_ll_date)
    LinearLayout mLlDate;
    @BindView(R2.id.authid_et_month)
    EditText mEtMonth;
    @BindView(R2.id.authid_et_year)
    EditText mEtYear;
    @BindView(R2.id.authid_et_cvn)
    EditText mEtCVN;
    @BindView(R2.id.authid_et_phone_no)
    EditText mEtPhoneNo;
    @BindView(R2.id.authid_btn_confirm)
    Button mBtnConfirm;

    /**
     * Created in onCreate; every field watcher, click and dialog callback goes through it.
     */
    private RealNameAuthVerifyContract.Presenter mPresenter;
    /**
     * Built on the first showBindCardDialog and reused afterwards. The countdown methods act on it
     * only once it exists.
     */
    private AuthCodeDialog mBindCardDialog;
    private CertStylePopWindow mCertStylePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initUi, whose watchers and listeners call it. The
        // initial cert-type and cert-list loads are requested only after the views are wired, with
        // false passed for isShowDialog.
        mPresenter = new RealNameAuthVerifyPresenter(this);
        mPresenter.attachView(this);
        initUi();

        mPresenter.getDefaultCertInfo();
        mPresenter.getSupportCertList(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_realname_authverify;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_autonym_verify_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only drops the reference; the dialog is not dismissed here.
        if (mBindCardDialog != null) {
            mBindCardDialog = null;
        }

    }

    // 初始化ui，注册事件
    private void initUi() {
        // Back closes the page; the right button does nothing.
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {

            }
        });
        mTvIdType.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        //银行卡号输入格式处理逻辑，每四位加一空格
        mEtBankcardNo.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            // True from the decision to regroup until setText has finished. setText re-enters this
            // watcher, and finding isChanged true makes that nested pass reset it and skip
            // regrouping.
            boolean isChanged = false;
            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            // Spaces in the text before the edit, compared with the spaces after regrouping to
            // decide how far the cursor moves.
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Regrouping is skipped for a same-length change, for text of three characters or
                // fewer (no space is due yet), and for the change caused by this watcher's own
                // setText.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // The cursor position is read before the text is rewritten.
                    location = mEtBankcardNo.getSelectionEnd();

                    int index = 0;
                    // Strips every space so grouping starts from bare characters, e.g. "1234
                    // 56789" becomes "123456789".
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    // Each inserted space shifts later characters right, so spaces landing at 4,
                    // 9, 14 and 19 give blocks of four, e.g. "123456789" becomes "1234 5678 9". No
                    // more than four spaces are added, so everything after the sixteenth character
                    // stays in one block.
                    while (index < buffer.length()) {
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Typing a fifth digit into "1234" gives "12345" with the cursor at 5.
                    // Regrouping yields "1234 5", one space more, so the cursor moves to 6.
                    // Removed spaces never move it left; the clamp below handles that case. For
                    // example, deleting the 5 from "1234 5" leaves cursor 5, the text regroups to
                    // "1234", and the cursor is clamped to 4.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String grouped = buffer.toString();
                    // Keeps the cursor inside the regrouped text, between 0 and its length.
                    if (location > grouped.length()) {
                        location = grouped.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    if (location > mEtCardMaxLength) {
                        location = mEtCardMaxLength;
                    }

                    // Re-enters this watcher. The nested pass skips regrouping because isChanged
                    // is still true, but it still calls presenter.onTextChanged.
                    mEtBankcardNo.setText(grouped);
                    Editable etable = mEtBankcardNo.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
                //控制确认按钮的状态
                mPresenter.onTextChanged(mEtName.getText().toString(), s.toString(), mEtPhoneNo.getText().toString(), mEtIdNum.getText().toString(), true);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Two independent id checks. The ID-type label hides the keyboard and asks the presenter
        // for the selector. Confirm hides the keyboard and submits.
        if (v.getId() == R.id.authid_tv_id_type) {
            KeyBoardUtil.hideKeyboard(this);
            mPresenter.showIdTypeDialog();
        }

        if (v.getId() == R.id.authid_btn_confirm) {
            KeyBoardUtil.hideKeyboard(this);
            // Submits with an empty code, the same call the dialog's resend button makes; only
            // code entry in the dialog passes a typed code.
            toBindCard("");

        }
    }

    //姓名输入框
    @OnTextChanged(value = R2.id.authid_et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void nameTextChanged(Editable s) {
        // Each field watcher passes its own new text and reads the other three from their views.
        // Only the card watcher passes true for isCardNoChange.
        mPresenter.onTextChanged(s.toString(), mEtBankcardNo.getText().toString(), mEtPhoneNo.getText().toString(), mEtIdNum.getText().toString(), false);
    }

    //电话号码输入框
    @OnTextChanged(value = R2.id.authid_et_phone_no, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void phoneTextChanged(Editable s) {
        mPresenter.onTextChanged(mEtName.getText().toString(), mEtBankcardNo.getText().toString(), s.toString(), mEtIdNum.getText().toString(), false);
    }

    //身份证号输入框
    @OnTextChanged(value = R2.id.authid_et_id_num, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void idNumTextChanged(Editable s) {
        mPresenter.onTextChanged(mEtName.getText().toString(), mEtBankcardNo.getText().toString(), mEtPhoneNo.getText().toString(), s.toString(), false);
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
    public void showBindCardDialog(String phoneNum) {
        // The dialog is built once with a six-character input limit. Later calls only refresh the
        // hint with the new phone number and show it again.
        if (mBindCardDialog == null) {
            mBindCardDialog = new AuthCodeDialog.Builder(this)
                    .setContentHint(getString(R.string.authid_bank_verify_dialog_phone) + phoneNum)
                    .setInputListeren(new AuthCodeDialog.OnInputPwListener() {
                        @Override
                        public void returnPassword(String otc) {
                            // An empty entry is ignored, so an empty code reaches toBindCard only
                            // through confirm or resend.
                            if (!StringUtil.isEmpty(otc)) {
                                toBindCard(otc);
                            }
                        }

                        @Override
                        public void clickReset() {
                            toBindCard("");//请求验证码
                        }

                        @Override
                        public void dialogShow() {
                            KeyBoardUtil.openKeyboard(RealNameAuthVerifyActivity.this);
                        }

                        @Override
                        public void dialogDismiss() {
                        }
                    }).create();
            mBindCardDialog.setMaxCount(6);
            mBindCardDialog.show();
        } else {
            mBindCardDialog.setContentStr(getString(R.string.authid_bank_verify_dialog_phone) + phoneNum);
            mBindCardDialog.show();
        }
    }

    @Override
    public void clearDialogContent() {
        // Only clears the input while the dialog is on screen.
        if (mBindCardDialog != null && mBindCardDialog.isShowing()) {
            mBindCardDialog.clearInputContent();
        }
    }

    @Override
    public void enableSendCodeBtn() {
        mIsCountdowning = false;
        if (mBindCardDialog != null) {
            // Clears the typed code as well as making resend clickable again when the countdown
            // stops.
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
    public void showSendCodeBtnTickText(String tickText) {
        if (mBindCardDialog != null) {
            mBindCardDialog.setResetStr(tickText);
        }
    }

    @Override
    public void showCertTypeInfo(CertInfoResult result) {
        mTvIdType.setText(result.getId_type_name());

    }

    @Override
    public void showCertTypeDialog(List<CertInfoResult> list) {
        // Built on first use; later calls only swap in the new list. The chosen row index goes
        // back to the presenter, and the popup is shown anchored to the confirm button.
        if (mCertStylePop == null) {
            mCertStylePop = new CertStylePopWindow.Builder(this)
                    .setTitle(getString(R.string.authid_realname_authverify_idtype_dialog))
                    .setListDatas(list)
                    .setSelectedListener(new CertStylePopWindow.OnSelectedClickListener() {
                        @Override
                        public void onClick(int postion) {
                            mPresenter.selectCertType(postion);
                        }
                    })
                    .build();
        } else {
            mCertStylePop.setListDatas(list);
        }

        mCertStylePop.show(mBtnConfirm);

    }

    @Override
    public void startLoadCertTypeList() {
        // The loading indicator is added only while the popup is visible; otherwise nothing
        // happens.
        if (mCertStylePop != null && mCertStylePop.isShowing()) {
            mCertStylePop.addProcessDialog();
        }

    }

    @Override
    public void stopLoadCertTypeList() {
        if (mCertStylePop != null && mCertStylePop.isShowing()) {
            mCertStylePop.removeProcessDialog();
        }
    }

    //验证成功，返回前一个页面
    @Override
    public void realNameVerifySuccess() {
        // RESULT_OK is set before the page closes so the caller receives it.
        setResult(RESULT_OK);
        toastMessage(getString(R.string.authid_realname_authverify_success));
        closeCurrPage();
    }

    // 请求实名认证接口绑卡
    private void toBindCard(String code) {
        // If a countdown is running and the code dialog exists but is hidden, it is just reopened
        // and no request is sent. Otherwise all current field values plus the code go to the
        // presenter. The date row's visibility tells it whether month, year and CVN apply.
        if (mIsCountdowning && mBindCardDialog != null && !mBindCardDialog.isShowing()) {
            mBindCardDialog.show();
            return;
        }
        mPresenter.submitToRealName(mEtName.getText().toString(),
                mEtIdNum.getText().toString(),
                mEtBankcardNo.getText().toString(),
                mLlDate.getVisibility() == View.VISIBLE,
                mEtMonth.getText().toString(),
                mEtYear.getText().toString(),
                mEtCVN.getText().toString(),
                mEtPhoneNo.getText().toString(),
                code);
    }


}

/*
 * Collects a name, an ID card number and a bank card number and passes them to
 * SetRealNamePresenter. It implements the SetRealNameContract.View callbacks that the presenter
 * uses to fill, lock or hide parts of the form. onCreate wires the back button, reads the
 * open-account type from the launching intent, creates and attaches the presenter, builds the UI
 * and then asks the presenter for the initial state through setTypeStatus. Tapping confirm checks
 * the fields before submit, and setActivityResult picks the follow-up step and closes the screen.
 * A text watcher regroups the card number into blocks of four while typing.
 */
package com.torderix.metro.authid.business.setrealname;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.IDCardUtil;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.Router;

@Deprecated
public class SetRealName3EActivity extends BaseActivity implements SetRealNameContract.View {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R2.id.et_name)
    EditText mEtName;
    @BindView(R2.id.et_id_num)
    EditText mEtIdNum;
    @BindView(R2.id.et_bankcard_no)
    EditText mEtBankCardNo;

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
     * Upper bound for the cursor index after regrouping; it limits where the cursor is placed, not
     * how much text the field holds.
     */
    private static final int mEtCardMaxLength = 34;

    public String mName;
    public String mIdNo;
    public String mBankCardNo;

    public static final String AUTO_TO_OPEN_ACCOUNT = "open_account_type";

    /**
     * Set once from the intent in onCreate and read only in setActivityResult: 0 navigates to
     * another route, 1 and 2 ask the presenter to open an account, and any other value adds no
     * step.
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

        // setTypeStatus runs after the presenter is attached and after initUI, so any view
        // callbacks it triggers reach a screen that is already set up.
        initUI();

        mPresenter.setTypeStatus();
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_three_verify;
    }

    /**
     * 设置界面
     */
    private void initUI() {
        mEtBankCardNo.addTextChangedListener(new TextWatcher() {
            // State kept across the three callbacks of one edit: text lengths before and during
            // it, the isChanged flag, the cursor location and a buffer that ends up holding the
            // edited text.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0; // 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            // Spaces present before the edit; afterTextChanged compares this count with the spaces
            // it inserts to decide how far the cursor moves.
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
                // Regrouping is skipped when the length is unchanged, when the text is 3
                // characters or fewer, or when isChanged is already true. The last case is the
                // nested round caused by setText in afterTextChanged: it clears the flag and
                // returns, so the nested afterTextChanged does nothing and the watcher does not
                // loop.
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
                    // Strips every space; index advances only when nothing was removed, so runs of
                    // adjacent spaces all go.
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
                        // Each inserted space shifts later characters, so checking 4, 9, 14 and 19
                        // puts a space after every fourth digit for the first sixteen;
                        // "6222012345678" becomes "6222 0123 4567 8", and digits past sixteen stay
                        // in one trailing group.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Example: typing a fifth digit after "6222" gives konggeNumberB 0 and
                    // konggeNumberC 1, so the cursor moves from 5 to 6, past the new space in
                    // "6222 0".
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

                    // setText fires this watcher again; isChanged is still true at that moment,
                    // which is what makes the nested onTextChanged return early.
                    mEtBankCardNo.setText(grouped);
                    Editable etable = mEtBankCardNo.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }

            }
        });

        // The button starts enabled; this class leaves setSubmitEnable empty, so the enabled state
        // is not tied to the field contents.
        mBtnConfirm.setEnabled(true);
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
        // Turns off tapping, focus and the cursor so the name field cannot be edited.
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

    @Override
    public void setSubmitEnable(boolean isEnable) {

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

    /**
     * 视图点击监听
     *
     * @param v
     */
    @OnClick({R2.id.btn_confirm, R2.id.ll_parent})
    public void onViewClicked(View v) {
        // Checks run in order: name present, ID present, ID passes IDCardUtil.verify, card number
        // present; the first failure shows a toast and stops.
        if (v.getId() == R.id.btn_confirm) {
            if (TextUtils.isEmpty(mEtName.getText().toString())) {
                ToastUtil.showMessage(this, "请输入姓名");
                return;
            }
            if (TextUtils.isEmpty(mEtIdNum.getText().toString())) {
                ToastUtil.showMessage(this, "请输入身份证号");
                return;
            }
            //验证身份证号码合法性
            if (!IDCardUtil.getmInstance().verify(mEtIdNum.getText().toString().trim())) {
                ToastUtil.showMessage(this, "请输入正确的身份证号");
                return;
            }
            if (TextUtils.isEmpty(mEtBankCardNo.getText().toString().trim())) {
                ToastUtil.showMessage(this, "请输入正确的银行卡号");
                return;
            }
            // Further taps are ignored until setBtnClickable(true) is called.
            mBtnConfirm.setClickable(false);
            // 转换身份证号为大写  并保存输入信息
            mIdNo = mEtIdNum.getText().toString().trim().replace("x", "X");
            mName = mEtName.getText().toString().trim();
            mBankCardNo = mEtBankCardNo.getText().toString().trim();
            //上传信息
            mPresenter.submit(mIdNo, mName, mBankCardNo);
        } else if (v.getId() == R.id.ll_parent) {
            KeyBoardUtil.hideKeyboard(this);
        }
    }

    /**
     * 设置activity返回结果
     */
    @Override
    public void setActivityResult() {
        // When real-name opening is not yet done and the current city id is not 2102, the
        // open-account type picks one follow-up step; in every case the screen then returns
        // RESULT_OK and closes.
        if (!UserManager.getInstance(this).getUserInfo().isRealNameOpen() && CityManager.getCurrCityId() != 2102) {
            if (mOpenAccountType == 0) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/3e").navigation(this);
            } else if (1 == mOpenAccountType) {
                mPresenter.openAccountByDialog();
            } else if (2 == mOpenAccountType) {
                mPresenter.openAccount();
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public String getPageTitle() {
        return "实名认证";
    }
}

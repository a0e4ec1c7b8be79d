/*
 * Runs the bank-card binding screen: it shows the user's masked name and ID number, takes a card
 * number and the phone number reserved at the bank, and passes them to AddBankPresenter. A
 * TextWatcher on the card field regroups the digits into blocks of four separated by spaces and
 * keeps the cursor in the right place. The watchers on both fields enable the confirm button only
 * when the card text is 9 to 24 characters long and the phone is exactly 11. The presenter is
 * created and attached in onCreate before initUi runs, because initUi asks it to fill in the name
 * and ID through the View callbacks.
 */
package com.torderix.metro.authid.business.addbankcard;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.authid.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * 绑定银行卡
 */
public class AddBankActivity extends BaseActivity implements AddBankContract.View{

    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R.id.tvAgreement)
    TextView mTvAgreement;
    @BindView(R.id.cbAgreement)
    CheckBox mCbAgreement;

    @BindView(R.id.etCardNo)
    EditText mEtCardNo; //银行卡卡号
    @BindView(R.id.etCardPhone)
    EditText mEtCardPhone; //银行卡绑定银行预留的手机号

    @BindView(R.id.tvInputHint)
    TextView mTvInputHint;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_idno)
    TextView mTvIdno;

    @BindView(R.id.btn_confirm)
    Button mBtnAdd;

    /**
     * Upper bound for the cursor position set after regrouping; it clamps only the selection and
     * does not limit how much can be typed.
     */
    private static int mEtCardMaxLength = 34;
    private AddBankContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be attached before initUi, since initUi calls setNameAndIdNo, which
        // writes back through getView().
        mPresenter = new AddBankPresenter(this);
        mPresenter.attachView(this);
        initUi();
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_add_bankcard;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_bind_card_title);
    }

    private void initUi(){

        //title
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        // On API 16 and below the checkbox gets 20dp (2+18) of left padding converted to pixels,
        // and 4 px on the other sides.
        if (mCbAgreement != null && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            mCbAgreement.setPadding(DensityUtil.dp2px(this,2+18),4,4,4);
        }

        // Restores the checkbox from the "authid" preferences; AddBankPresenter writes true to
        // this same key once a bind-page request succeeds, so later visits open with the box
        // checked.
        mCbAgreement.setChecked(SPUtil.getBoolean(this,"authid","add_bank_agreement_pass",false));

        // City-specific hints replace the layout's default hint text; at most one of the two id
        // checks can match.
        if(6401 == CityManager.getCurrCityId()){
            mTvInputHint.setText(getString(R.string.authid_bind_bank_nopay));
        }

        //大连
        if(2102 == CityManager.getCurrCityId()){
            mTvInputHint.setText(getString(R.string.authid_bind_bank_dalian));
        }

        mPresenter.setNameAndIdNo();

        CommonUtil.showSoftKeyboard(this,mEtCardNo);

        //银行卡格式化
        mEtCardNo.addTextChangedListener(new TextWatcher() {
            // State shared by the three callbacks of one edit: the length and space count before
            // the change, the new text copied into buffer, and isChanged, which marks an edit that
            // needs regrouping.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The buffer and space count are reset on every edit, so each pass starts only
                // from the text being changed.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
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
                // No regrouping happens when the length is unchanged or is 3 or less. A true
                // isChanged here means this call comes from the setText in afterTextChanged, so
                // the flag is cleared and that nested pass leaves the text alone; this is what
                // stops the watcher from reformatting its own output.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isChanged) {
                    location = mEtCardNo.getSelectionEnd();
                    int index = 0;
                    // Every space is removed first, so the groups are rebuilt from the bare
                    // digits.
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
                        //每四位数时插空格
                        if (index == 4 || index == 9 || index == 14|| index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right by the number of spaces added. Typing a fifth digit
                    // after "1234" gives "1234 5" with one new space, so the cursor goes from 5 to
                    // 6. It is not moved left when spaces disappear.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String grouped = buffer.toString();
                    // Clamped into the new text's range so that Selection.setSelection receives a
                    // valid index.
                    if (location > grouped.length()) {
                        location = grouped.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    if(location > mEtCardMaxLength){
                        location = mEtCardMaxLength;
                    }

                    // setText re-enters this watcher; the nested onTextChanged sees isChanged
                    // still true and skips formatting.
                    mEtCardNo.setText(grouped);
                    Editable et = mEtCardNo.getText();
                    Selection.setSelection(et, location);
                    isChanged = false;
                }

                // The length includes the spaces, so 9 characters is 8 digits ("1234 5678") and 24
                // characters is 20 digits with four spaces.
                if(editable.length() >= 9 && editable.length() <= 24 &&
                        mEtCardPhone.getText().length() == 11){
                    mBtnAdd.setEnabled(true);
                }else{
                    mBtnAdd.setEnabled(false);
                }
            }
        });

        // Applies the same rule as the card field, so the button state always follows whichever
        // field changed last.
        mEtCardPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(mEtCardNo.getText().length() >= 9 && mEtCardNo.getText().length() <= 24
                        && editable.length() == 11){
                    mBtnAdd.setEnabled(true);
                }else{
                    mBtnAdd.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void setBtnClickable(boolean isClick) {
        // Changes only clickability; the enabled state is driven separately by the two watchers.
        mBtnAdd.setClickable(isClick);
    }

    @Override
    public void setNameStr(String name) {
        mTvName.setText(name);
    }

    @Override
    public void setIdNum(String idNum) {
        mTvIdno.setText(idNum);
    }

    @OnClick(value = {R.id.btn_confirm, R.id.tvAgreement})
    public void onViewClicked(View view) {
        // The spaces added by the formatter are removed from both fields before they reach
        // clickToBindCard, whose first argument is the phone.
        if(view.getId() == R.id.btn_confirm){
            mPresenter.clickToBindCard(mEtCardPhone.getText().toString().replaceAll(" ",""),
                    mEtCardNo.getText().toString().replaceAll(" ",""),
                    mCbAgreement.isChecked());
        }else if (view.getId() == R.id.tvAgreement) {
            mPresenter.clickAgreement();
        }

    }

}

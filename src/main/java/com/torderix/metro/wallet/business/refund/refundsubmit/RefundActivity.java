/*
 * Collects a wallet refund request. On creation it asks the presenter for the balance, limit and
 * pending-refund status, which arrive through show() and showRefundStatus() and decide whether the
 * form stays usable. The user picks one of two payout methods (mAction 1 or 2), and each switch
 * clears the inputs. Confirm then runs validation in a fixed order before handing the fields to
 * the presenter's apply(). A successful submit flags a pending refund and opens the history screen
 * for a result, and this screen closes when that returns RESULT_OK. When the balance is outside
 * the allowed range, the form is replaced by a limit notice and confirm just closes.
 */
package com.torderix.metro.wallet.business.refund.refundsubmit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.wallet.R;
import com.torderix.router.Router;

public class RefundActivity extends BaseActivity implements ReFundContract.View {
    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R.id.tv_refund_money)
    TextView mTvRefundMoney;
    @BindView(R.id.tv_refund_limit)
    TextView mTvRefundLimit;
    @BindView(R.id.ll_refundto_alipay)
    LinearLayout mLlRefundtoAlipay;
    @BindView(R.id.ll_refundto_bank)
    LinearLayout mLlRefundtoBank;
    @BindView(R.id.ed_alipay_account)
    EditText mEdAlipayAccount;
    @BindView(R.id.ll_alipay_account)
    LinearLayout mLlAlipayAccount;
    @BindView(R.id.ed_bank_account)
    EditText mEdBankAccount;
    @BindView(R.id.ll_bank_account)
    LinearLayout mLlBankAccount;
    @BindView(R.id.ed_name)
    EditText mEdName;
    @BindView(R.id.ll_name)
    LinearLayout mLlName;
    @BindView(R.id.ed_bank_name)
    EditText mEdBankName;
    @BindView(R.id.ll_bank_name)
    LinearLayout mLlBankName;
    @BindView(R.id.ed_reason)
    EditText mEdReason;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.ll_refundto)
    LinearLayout mLlRefundto;
    @BindView(R.id.tv_refund_memo)
    LinearLayout mllRefundMemo;
    @BindView(R.id.iv_refundto_alipay)
    ImageView mIvRefundtoAlipay;
    @BindView(R.id.iv_refundto_bank)
    ImageView mIvRefundtoBank;
    private ReFundContract.Presenter mPresenter;
    /**
     * Selected payout method: 1 for the Alipay fields, 2 for the bank fields. onClick and the
     * submitted type code both read it.
     */
    private int mAction = 1;
    /**
     * Cleared by show() when the balance is above the limit or not above zero; confirm then only
     * closes the screen.
     */
    private boolean isAbleRefund = true;
    /**
     * Refund ceiling in the same units as mMoney, that is, the raw balance divided by 100.
     */
    private int mLimit = 20;
    /**
     * Balance after dividing the raw value by 100; it stays 0 until show() runs.
     */
    private float mMoney;
    /**
     * 1 means a refund is already pending and blocks confirm. It is set from the status request or
     * after a successful submit.
     */
    private int mRefundStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before the two loads because both report back through the
        // view. getMoneyAndLimit calls show() before this method continues.
        mPresenter = new RefundPresenter(this);
        mPresenter.attachView(this);
        mPresenter.getMoneyAndLimit();
        mPresenter.getRefundStatus();

        mTopBar.setTitle(getString(R.string.wallet_refund_title));
        mTopBar.setRightText("退款记录");
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
                Router.getInstance().
                        buildWithUrl("msx://m.torderix.com/wallet/refund/histroy").
                        navigation(RefundActivity.this);
            }
        });

        // Picks the refund ceiling by the app's package name: 20 for this one package name, 6 for
        // all others.
        if ("cn.com.thit.wxmetro".equals(this.getPackageName())) {
            mLimit = 20;
        } else {
            mLimit = 6;
        }
        // All five inputs share one listener that swaps their hints on focus.
        mEdAlipayAccount.setOnFocusChangeListener(listener);
        mEdBankAccount.setOnFocusChangeListener(listener);
        mEdName.setOnFocusChangeListener(listener);
        mEdBankName.setOnFocusChangeListener(listener);
        mEdReason.setOnFocusChangeListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching also makes the presenter drop its context reference.
        mPresenter.detachView();
    }

    /**
     * Clears an input's hint while it has focus and restores the shared input hint when focus
     * leaves. Views with other ids are ignored.
     */
    private View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int viewId = v.getId();
            if (hasFocus) {
                if (viewId == R.id.ed_alipay_account) {
                    mEdAlipayAccount.setHint("");
                } else if (viewId == R.id.ed_bank_account) {
                    mEdBankAccount.setHint("");
                } else if (viewId == R.id.ed_name) {
                    mEdName.setHint("");
                } else if (viewId == R.id.ed_bank_name) {
                    mEdBankName.setHint("");
                } else if (viewId == R.id.ed_reason) {
                    mEdReason.setHint("");
                }
            } else {
                if (viewId == R.id.ed_alipay_account) {
                    mEdAlipayAccount.setHint(getString(R.string.wallet_torderix_input));
                } else if (viewId == R.id.ed_bank_account) {
                    mEdBankAccount.setHint(getString(R.string.wallet_torderix_input));
                } else if (viewId == R.id.ed_name) {
                    mEdName.setHint(getString(R.string.wallet_torderix_input));
                } else if (viewId == R.id.ed_bank_name) {
                    mEdBankName.setHint(getString(R.string.wallet_torderix_input));
                } else if (viewId == R.id.ed_reason) {
                    mEdReason.setHint(getString(R.string.wallet_torderix_input));
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_refund;
    }

    @Override
    public String getPageTitle() {

        return getString(R.string.wallet_refund_title);
    }

    @Override
    public void show(float userMoney, int limit) {
        mTvRefundMoney.setText("¥" + CommonUtil.getMoneyFormat(userMoney / 100.0f));
        mMoney = userMoney / 100.0f;
        if(limit>0) {
            mLimit = limit;
        }
        if (mMoney > mLimit || mMoney <= 0) {
            isAbleRefund = false;
            showLimit();
        }
    }

    @Override
    public void showRefundStatus(int is_refund) {
        mRefundStatus = is_refund;
    }

    @Override
    public void showSuccess(boolean isSuccess) {
        // Marking a refund as pending makes a second confirm tap show the waiting dialog instead
        // of submitting again. A false outcome changes nothing here.
        if (isSuccess) {
            mRefundStatus = 1;
            new BwtAlertDialog.Builder(RefundActivity.this).
                    setTitle("退款申请已提交").
                    setMessage(getString(R.string.wallet_refund_memo))
                    .setButtons(new CharSequence[]{"确定"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request code 1010 makes the history screen's result come back to
                            // onActivityResult.
                            Router.getInstance().
                                    buildWithUrl("msx://m.torderix.com/wallet/refund/histroy").
                                    navigation(RefundActivity.this, 1010);
                        }
                    })
                    .create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK is passed on to this screen's caller and closes this
        // screen; the request code is not checked.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick({R.id.ll_refundto_alipay, R.id.ll_refundto_bank, R.id.btn_confirm})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_refundto_alipay) {
            if (mAction == 2) {
                mAction = 1;
                showAlipay();
                CommonUtil.closeSoftKeyboard(this);

            }

        } else if (i == R.id.ll_refundto_bank) {
            if (mAction == 1) {
                mAction = 2;
                showBank();
                CommonUtil.closeSoftKeyboard(this);

            }

        } else if (i == R.id.btn_confirm) {
            // The trace event is logged before any check, so it counts taps even when submission
            // is refused.
            TraceManager.getInstance().onEvent("refund_submit");
            // After a failed range check the button carries the back label, and here it just
            // closes the screen.
            if (!isAbleRefund) {
                finish();
                return;
            }
            // Covers the case where no balance was ever delivered and mMoney kept its initial 0.
            if (mMoney == 0) {
                ToastUtil.showMessage(this, "余额不足，无法申请退款");
                return;
            }
            // A pending refund, whether reported by the server or set after this screen's own
            // submit, stops a new application and offers the history screen.
            if (mRefundStatus == 1) {
                new BwtAlertDialog.Builder(this)
                        .setTitle("提醒").setMessage("存在正在处理的退款订单，请等待处理完成后再提交")
                        .setButtons(new CharSequence[]{"确认"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Router.getInstance().
                                        buildWithUrl("msx://m.torderix.com/wallet/refund/histroy").
                                        navigation(RefundActivity.this);
                            }
                        })
                        .create().show();
                return;
            }

            String zhifubaoAccount = mEdAlipayAccount.getText().toString();
            String name = mEdName.getText().toString();
            String bankAccount = mEdBankAccount.getText().toString();
            String bankName = mEdBankName.getText().toString();
            String reason = mEdReason.getText().toString();

            // Checks run in order: payee name, then the selected method's account fields, then the
            // reason. The first failure shows its toast and returns.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showMessage(this, "请填写收款人姓名");
                return;
            }

            if (mAction == 1) {
                //支付宝退款
                if (TextUtils.isEmpty(zhifubaoAccount)) {
                    ToastUtil.showMessage(this, "请填写支付宝账号");
                    return;
                }
            } else if (mAction == 2) {
                //银行退款
                if(TextUtils.isEmpty(bankAccount)){
                    ToastUtil.showMessage(this, "请填写银行账号");
                    return;
                }else if(bankAccount.length()<10||bankAccount.length()>40){
                    ToastUtil.showMessage(this, "请填写正确的银行卡卡号");
                    return;
                }else if(TextUtils.isEmpty(bankName)){
                    ToastUtil.showMessage(this, "清填写开户行名称");
                    return;
                }
            }
            if (StringUtil.isEmpty(reason)) {
                ToastUtil.showMessage(this, "请填写退款原因");
                return;
            }

            // The type code and account follow mAction. The bank name field is passed in both
            // modes, and switching methods empties it.
            String type = mAction == 1 ? "101" : "102";
            String account = mAction == 1 ? zhifubaoAccount : bankAccount;
            mPresenter.apply(type, account, bankName, name, reason);
        }
    }

    /**
     * Switches the form to the first method. It hides the bank rows, empties the account, name and
     * bank inputs, focuses the Alipay account and marks its option selected.
     */
    private void showAlipay() {
        hideBank();
        //重置输入框状态
        mEdAlipayAccount.setText("");
        mEdName.setText("");
        mEdBankName.setText("");
        mEdBankAccount.setText("");
        mEdAlipayAccount.requestFocus();
        mLlAlipayAccount.setVisibility(View.VISIBLE);
        mIvRefundtoAlipay.setImageResource(R.mipmap.bwt_ic_check_selected);
    }

    /**
     * Empties the same inputs as showAlipay but focuses the bank account field. showBank calls it
     * first to get that state.
     */
    private void hideAlipay() {
        mEdAlipayAccount.setText("");
        mEdName.setText("");
        mEdBankName.setText("");
        mEdBankAccount.setText("");
        mEdBankAccount.requestFocus();
        mLlAlipayAccount.setVisibility(View.GONE);
        mIvRefundtoAlipay.setImageResource(R.mipmap.wallet_ic_refund_unchoosed);
    }

    private void showBank() {
        hideAlipay();
        mLlBankAccount.setVisibility(View.VISIBLE);
        mLlBankName.setVisibility(View.VISIBLE);
        mIvRefundtoBank.setImageResource(R.mipmap.bwt_ic_check_selected);
    }

    /**
     * Hides both bank rows and shows the bank option as unselected; input text is left as it is.
     */
    private void hideBank() {
        mLlBankAccount.setVisibility(View.GONE);
        mLlBankName.setVisibility(View.GONE);
        mIvRefundtoBank.setImageResource(R.mipmap.wallet_ic_refund_unchoosed);
    }

    /**
     * Hides the method selector, the name row and the reason input, then both method sections.
     */
    private void hideAll() {
        mLlRefundto.setVisibility(View.GONE);
        mLlName.setVisibility(View.GONE);
        mEdReason.setVisibility(View.GONE);
        hideAlipay();
        hideBank();
    }

    /**
     * Replaces the form with the limit notice. mLimit is formatted into the limit string, the
     * confirm button gets the back label, and the memo block is made invisible while keeping its
     * space.
     */
    private void showLimit() {
        hideAll();
        mTvRefundLimit.setVisibility(View.VISIBLE);
        mTvRefundLimit.setText(String.format(getString(R.string.wallet_refund_limit_decrition), mLimit));
        mBtnConfirm.setText(getString(R.string.wallet_refund_btn_back));
        mllRefundMemo.setVisibility(View.INVISIBLE);
    }
}

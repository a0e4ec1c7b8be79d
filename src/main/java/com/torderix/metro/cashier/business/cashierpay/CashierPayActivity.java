/*
 * Runs the cashier screen: it reads the order from the launching intent or saved state, shows its
 * amounts, loads pay channels through the presenter, and starts payment on the chosen channel.
 * onCreate parses the order and fills the views, then asks CashierPayPresenter for channels, which
 * come back through showPayChannel. The pay button either submits at once or first goes through an
 * SMS code dialog, which the presenter drives through its send-code and countdown callbacks. After
 * the order is created, PayUtil reports the outcome. On success a result page opens, and its reply
 * is forwarded to this page's caller in onActivityResult.
 */
package com.torderix.metro.cashier.business.cashierpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.dialog.AuthCodeDialog;
import com.torderix.metro.cashier.R;
import com.torderix.metro.cashier.R2;
import com.torderix.metro.cashier.api.entity.CashierOrderParamsEntity;
import com.torderix.metro.cashier.api.entity.OrderPayResult;
import com.torderix.metro.cashier.api.entity.ShowChannelInfo;
import com.torderix.metro.cashier.business.PayUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.Router;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台支付页
 */
public class CashierPayActivity extends BaseActivity implements CashierPayContract.View {
    @BindView(R2.id.topbar_header)
    BwtTopBarView topbarHeader;
    @BindView(R2.id.tv_cashier_realamount)
    TextView tvCashierRealamount;
    @BindView(R2.id.tv_cashier_realamount_title)
    TextView tvCashierRealamountTitle;
    @BindView(R2.id.tv_cashier_orderamount)
    TextView tvCashierOrderamount;
    @BindView(R2.id.tv_cashier_orderamount_title)
    TextView tvCashierOrderamountTitle;
    @BindView(R2.id.tv_cashier_discountamount)
    TextView tvCashierDiscountamount;
    @BindView(R2.id.tv_cashier_discountamount_title)
    TextView tvCashierDiscountamountTitle;
    @BindView(R2.id.vCashierPayLine)
    View vCashierPayLine;
    @BindView(R2.id.tv_cashier_orderno)
    TextView tvCashierOrderno;
    @BindView(R2.id.tv_cashier_orderno_title)
    TextView tvCashierOrdernoTitle;
    @BindView(R2.id.tv_cashier_ordersubject)
    TextView tvCashierOrdersubject;
    @BindView(R2.id.tv_cashier_ordersubject_title)
    TextView tvCashierOrdersubjectTitle;
    @BindView(R2.id.tv_cashier_pay_remind)
    TextView tvCashierPayRemind;
    @BindView(R2.id.cl_detail_layout)
    ConstraintLayout clDetailLayout;
    @BindView(R2.id.tv_cashier_channel_title)
    TextView tvCashierChannelTitle;
    @BindView(R2.id.tv_cashier_channel_more)
    TextView tvCashierChannelMore;
    @BindView(R2.id.tv_cashier_channel)
    TextView tvCashierChannel;
    @BindView(R2.id.iv_cashier_channel_more)
    ImageView ivCashierChannelMore;
    @BindView(R2.id.cl_channel_layout)
    ConstraintLayout clChannelLayout;
    @BindView(R2.id.cl_remind_layout)
    LinearLayout clRemindLayout;
    @BindView(R2.id.btn_cashier_pay_topay)
    Button btnCashierPayTopay;

    /**
     * Static, so every instance shares it and it holds the value read by the most recently created
     * page; getPopCount exposes it and the success route forwards it.
     */
    private static int mPopCount = 0;
    private CashierOrderParamsEntity mOrderEntity;
    public static String DATA_KEY = "cashier_data_key", PARAMS_KEY = "params";
    public static String POPCOUNT_KEY = "popCount", SAVE_KEY = "cashier_save_key";
    private CashierPayPresenter mPresenter;
    /**
     * Last list delivered by showPayChannel. The channel dialog's positions index into it, and its
     * final entry opens a separate page instead of selecting a channel.
     */
    private List<ShowChannelInfo> mChannelInfos = new ArrayList<>();
    private CashierChannelDialog mChannelDialog;
    private String mPayAmountForShow;
    /**
     * Whole-number minor-unit string sent with the pay request, unlike mPayAmountForShow, which is
     * the divided value for display.
     */
    private String mPayAmountForSubmit;
    private boolean mMoreDiscount;
    /**
     * Channel used for payment; null means none has been chosen, and toPay then stops.
     */
    private ShowChannelInfo mCurrentChannelInfo;
    private AuthCodeDialog mBindCardDialog;
    /**
     * True between disableSendCodeBtn and enableSendCodeBtn, that is, while an SMS code resend
     * countdown runs.
     */
    private boolean mIsCountdowning = false;

    public static int getPopCount() {
        return mPopCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(savedInstanceState);
        // handleIntent has already shown an error and closed the page in this case; returning here
        // keeps initView and the presenter from touching a null order.
        if (mOrderEntity == null) {
            return;
        }
        initView();
        mPresenter = new CashierPayPresenter(this);
        mPresenter.attachView(this);
        // Starts the channel request; the answer arrives later through showPayChannel.
        mPresenter.queryPayChannel(mOrderEntity.getTradeType(), mOrderEntity.getServiceId(), mOrderEntity.getCityId(), mOrderEntity.getMerchantId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.cashier_pay_activity;
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.cashier_pay_pagename);
    }

    private void handleIntent(Bundle bundle) {
        // Sources are tried in a fixed order: a parcelable extra, then JSON in the orderInfo
        // extra, then JSON in the params extra, then the instance saved by onSaveInstanceState. A
        // later source is used only if every earlier one gave null.
        mOrderEntity = getIntent().getParcelableExtra(DATA_KEY);
        mPopCount = getIntent().getIntExtra(POPCOUNT_KEY, 0);
        // Callers may pass the pop count as an int or as a string. A string such as "2" becomes 2,
        // and an unparsable string leaves it at 0.
        if (mPopCount == 0) {
            String tmp = getIntent().getStringExtra(POPCOUNT_KEY);
            if (!TextUtils.isEmpty(tmp)) {
                try {
                    mPopCount = Integer.parseInt(tmp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        String params = getIntent().getStringExtra(PARAMS_KEY);
        String orderInfo = getIntent().getStringExtra("orderInfo");
        if (mOrderEntity == null && !TextUtils.isEmpty(orderInfo)) {
            Gson gson = new Gson();
            mOrderEntity = gson.fromJson(orderInfo, CashierOrderParamsEntity.class);
        }
        if (mOrderEntity == null && !TextUtils.isEmpty(params)) {
            Gson gson = new Gson();
            mOrderEntity = gson.fromJson(params, CashierOrderParamsEntity.class);
        }
        if (mOrderEntity == null && bundle != null) {
            mOrderEntity = bundle.getParcelable(SAVE_KEY);
        }

        // A missing order closes the page and returns before the getTradeNum() call below.
        if (mOrderEntity == null) {
            ToastUtil.showMessage(this, getResources().getString(R.string.cashier_pay_error_msg_params));
            closeCurrPage();
            return;
        }
        // An empty trade number defaults to "1", so later code always sees a non-empty value.
        if (TextUtils.isEmpty(mOrderEntity.getTradeNum())) {
            mOrderEntity.setTradeNum("1");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the order lets handleIntent recover it from the bundle when the intent carries
        // none.
        if (mOrderEntity != null) {
            outState.putParcelable(SAVE_KEY, mOrderEntity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used to open the result page in orderCreateSuccess.
        if (requestCode == 0x44B) {
            if (resultCode == RESULT_OK) {
                // The result page's fields are copied into a new intent for this page's own
                // caller, and a missing code becomes "999". Any other result code just closes the
                // page without setting a result.
                boolean success = data.getBooleanExtra("success", false);
                String code = data.getStringExtra("code");
                if (TextUtils.isEmpty(code)) {
                    code = "999";
                }
                String outTradeNo = data.getStringExtra("outTradeNo");
                String tradeNo = data.getStringExtra("tradeNo");
                String tradeStatus = data.getStringExtra("tradeStatus");
                String failReason = data.getStringExtra("failReason");

                Intent intent = new Intent();
                intent.putExtra("outTradeNo", outTradeNo);
                intent.putExtra("tradeNo", tradeNo);
                intent.putExtra("tradeStatus", tradeStatus);
                intent.putExtra("failReason", failReason);
                intent.putExtra("success", success);
                intent.putExtra("code", code);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }

    private void initView() {

        topbarHeader.setTitle(getResources().getString(R.string.cashier_pay_acitivty_title));
        topbarHeader.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        // Amounts come in as whole-number strings in minor units, and are shown divided by 100.
        // For example, a total of "1250" with a discount of "300" shows 12.5 and 3.0, and shows
        // 9.5 to pay. The submitted value is the whole-number difference in minor units, "950".
        // The pay amount is floored at 0 when the discount exceeds the total.
        String realAmount = "";
        String orderAmount = "";
        String discountAmount = null;
        if (!TextUtils.isEmpty(mOrderEntity.getDiscountableAmount())) {
            try {
                float orderAmountInt = Integer.parseInt(mOrderEntity.getTotalAmount()) / 100f;
                float discountAmountInt = Integer.parseInt(mOrderEntity.getDiscountableAmount()) / 100f;
                orderAmount = String.valueOf(orderAmountInt);
                discountAmount = String.valueOf(discountAmountInt);

                // For a discount of "1500" on a total of "1000", the float max gives "0.0" for
                // display, while the integer max below submits "0".
                mPayAmountForShow = String.valueOf(Math.max(0, orderAmountInt - discountAmountInt));
                mPayAmountForSubmit = String.valueOf(Math.max(0, Integer.parseInt(mOrderEntity.getTotalAmount()) - Integer.parseInt(mOrderEntity.getDiscountableAmount())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mPayAmountForShow = mOrderEntity.getTotalAmount();
                mPayAmountForSubmit = mOrderEntity.getTotalAmount();
                orderAmount = mOrderEntity.getTotalAmount();
                discountAmount = mOrderEntity.getDiscountableAmount();
                ToastUtil.showMessage(this, getResources().getString(R.string.cashier_pay_error_msg_params));
                closeCurrPage();
            }
        } else {
            // Without a discount, the shown amount is the total divided by 100 and the submitted
            // amount is the total string unchanged, so "800" shows 8.0 and submits "800".
            try {
                float orderAmountInt = Integer.parseInt(mOrderEntity.getTotalAmount()) / 100f;
                orderAmount = String.valueOf(orderAmountInt);

                mPayAmountForShow = String.valueOf(orderAmountInt);
                mPayAmountForSubmit = mOrderEntity.getTotalAmount();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mPayAmountForShow = mOrderEntity.getTotalAmount();
                mPayAmountForSubmit = mOrderEntity.getTotalAmount();
                orderAmount = mOrderEntity.getTotalAmount();
                ToastUtil.showMessage(this, getResources().getString(R.string.cashier_pay_error_msg_params));
                closeCurrPage();
            }
        }
        realAmount = mPayAmountForShow;
        tvCashierRealamount.setText(String.format(getResources().getString(R.string.cashier_pay_real_amount_money), realAmount));
        tvCashierOrderamount.setText(String.format(getResources().getString(R.string.cashier_pay_real_amount_money), orderAmount));
        // The discount row is made visible only when a discount value was produced.
        if (!TextUtils.isEmpty(discountAmount)) {
            tvCashierDiscountamountTitle.setVisibility(View.VISIBLE);
            tvCashierDiscountamount.setVisibility(View.VISIBLE);
            tvCashierDiscountamount.setText(String.format(getResources().getString(R.string.cashier_pay_real_amount_money), discountAmount));
        }
        // The order number row is likewise made visible only for a non-empty outTradeNo.
        if (!TextUtils.isEmpty(mOrderEntity.getOutTradeNo())) {
            tvCashierOrderno.setVisibility(View.VISIBLE);
            tvCashierOrdernoTitle.setVisibility(View.VISIBLE);
            tvCashierOrderno.setText(mOrderEntity.getOutTradeNo());
        }
        tvCashierOrdersubject.setText(mOrderEntity.getSubject());
    }

    @Override
    public void showPayChannel(final List<ShowChannelInfo> channelInfos, boolean moreDiscount) {
        tvCashierChannelMore.setVisibility(moreDiscount ? View.VISIBLE : View.GONE);
        mMoreDiscount = moreDiscount;
        mChannelInfos = channelInfos;
        // A null or empty list shows the empty-channel text and leaves mCurrentChannelInfo as it
        // was.
        if (channelInfos == null || channelInfos.isEmpty()) {
            tvCashierChannel.setText(getResources().getString(R.string.cashier_pay_error_channel_empty));
        } else {
            // With more than one entry, the first entry whose getCanPay() is true becomes the
            // default. With no payable entry, or with a single entry, the label prompts the user
            // to choose, and the single-entry case leaves mCurrentChannelInfo unchanged.
            if (channelInfos.size() > 1) {
                mCurrentChannelInfo = null;
                for (ShowChannelInfo info : channelInfos) {
                    if (info.getCanPay()) {
                        mCurrentChannelInfo = info;
                        break;
                    }
                }
                if (mCurrentChannelInfo == null) {
                    tvCashierChannel.setText(getResources().getString(R.string.cashier_pay_unchoose_channel));
                } else {
                    tvCashierChannel.setText(mCurrentChannelInfo.getName());
                }
            } else {
                tvCashierChannel.setText(getResources().getString(R.string.cashier_pay_unchoose_channel));
            }
        }
    }

    @OnClick({R2.id.cl_channel_layout, R2.id.btn_cashier_pay_topay})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.cl_channel_layout) {
            // With no channels loaded, a tap asks for them again instead of opening the dialog, so
            // this also serves as a retry.
            if (mChannelInfos == null || mChannelInfos.isEmpty()) {
                ToastUtil.showMessage(this, getResources().getString(R.string.cashier_pay_error_channel_empty));
                mPresenter.queryPayChannel(mOrderEntity.getTradeType(), mOrderEntity.getServiceId(), mOrderEntity.getCityId(), mOrderEntity.getMerchantId());
                return;
            }
            // One dialog is reused. It is dismissed first so that setInfos rebinds the list while
            // the dialog is hidden, before show.
            if (mChannelDialog == null) {
                mChannelDialog = new CashierChannelDialog(this);
            }
            if (mChannelDialog.isShowing()) {
                mChannelDialog.dismiss();
            }

            mChannelDialog.setInfos(mChannelInfos, new CashierChannelDialog.OnChannelSelect() {
                @Override
                public void select(int position) {
                    // Positions before the last pick a channel and update its label. The discount
                    // label shows the channel's own description, or else the generic more-discount
                    // text when the query reported one, or otherwise keeps its current text. The
                    // last position opens a separate page through the router and leaves the
                    // current channel unchanged.
                    if (position >= 0 && position < mChannelInfos.size() - 1) {
                        mCurrentChannelInfo = mChannelInfos.get(position);
                        tvCashierChannel.setText(mCurrentChannelInfo.getName());
                        if (!TextUtils.isEmpty(mCurrentChannelInfo.getDiscountDesc())) {
                            tvCashierChannelMore.setText(mCurrentChannelInfo.getDiscountDesc());
                        } else if (mMoreDiscount) {
                            tvCashierChannelMore.setText(getResources().getString(R.string.cashier_pay_more_discount));
                        }
                    } else if (position == mChannelInfos.size() - 1) {
                        Router.getInstance().buildWithName("BWTPayManagerPage").navigation();
                    }
                }
            });
            mChannelDialog.show();
        } else if (view.getId() == R.id.btn_cashier_pay_topay) {
            toPay();
        }
    }

    private void toPay() {
        // Paying needs a chosen channel; without one the user only gets a prompt.
        if (mCurrentChannelInfo == null) {
            ToastUtil.showMessage(this, getResources().getString(R.string.cashier_pay_unchoose_channel));
            return;
        }
        // While a resend countdown runs and the code dialog is hidden, the existing dialog is
        // shown again instead of asking for another code. Otherwise the presenter sends a code and
        // then calls showSMSCodeDialog.
        if (mCurrentChannelInfo.needSendSMSCode()) {
            if (mIsCountdowning && !mBindCardDialog.isShowing()) {
                mBindCardDialog.show();
                return;
            }
            mPresenter.sendSmsCode(mOrderEntity, mCurrentChannelInfo);
        } else {
            // Channels without SMS verification submit at once with an empty code.
            toSubmit("");
        }
    }

    @Override
    public void orderCreateSuccess(OrderPayResult orderInfo) {
        new PayUtil(this, mOrderEntity, mCurrentChannelInfo, orderInfo, new PayUtil.OnPayListener() {
            @Override
            public void onPayState(final PayUtil.PAY_STATE payState, final String reason) {
                switch (payState) {
                    case FAIL://支付失败
                    case CANCEL:
                        showAlertDialog(getResources().getString(R.string.cashier_pay_fail), String.format(getResources().getString(R.string.cashier_pay_error_payfail), reason),
                                new CharSequence[]{
                                        getResources().getString(R.string.bwt_confirm)
                                }, new BaseView.OnAlertDialogCallback() {
                                    @Override
                                    public void onClick(Context context, int which) {
                                        Intent intent = new Intent();
                                        // Failure and cancel both return RESULT_OK to the caller,
                                        // with payResult 104 and the trade number, once the
                                        // alert's button is pressed.
                                        intent.putExtra("payResult", 104);
                                        intent.putExtra("payNo", orderInfo.getTradeNo());
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                        break;
                    case SUCCESS:
                        Logger.w("m", "订单支付返回成功");
                        // Success opens the result page with request code 0x44B and passes the
                        // trade number, pop count and callback URL; its reply is handled in
                        // onActivityResult.
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/cashier/resultv2")
                                .withString("pay_flow_no", orderInfo.getTradeNo())
                                .withInt(POPCOUNT_KEY, mPopCount)
                                .withString("callBack", mOrderEntity.getCallBackUrl())
                                .navigation(CashierPayActivity.this, 0x44B);
                        break;
                }
            }
        });
    }

    private void toSubmit(String smsCode) {
        // Sends the minor-unit amount computed in initView, not the display amount.
        mPresenter.toPay(mOrderEntity, mCurrentChannelInfo, smsCode, mPayAmountForSubmit);
    }

    @Override
    public void enableSendCodeBtn() {
        // Ends the countdown state so the next pay tap sends a fresh code, and clears the old
        // input.
        mIsCountdowning = false;
        if (mBindCardDialog != null) {
            mBindCardDialog.clearInputContent();
            mBindCardDialog.setResetBtnClickable(true);
        }
    }

    @Override
    public void disableSendCodeBtn() {
        // Marks the countdown as running, which makes toPay show the dialog again rather than
        // resend.
        mIsCountdowning = true;
        if (mBindCardDialog != null) {
            mBindCardDialog.setResetBtnClickable(false);
        }
    }

    @Override
    public void showSendCodeBtnTickText(String content) {
        // Each countdown tick's text goes to the dialog's resend button; ticks that come before
        // the dialog exists are dropped.
        if (mBindCardDialog != null) {
            mBindCardDialog.setResetStr(content);
        }
    }

    @Override
    public void showSMSCodeDialog(String phoneNumber) {
        if (mBindCardDialog == null) {
            // The dialog is built once and reused, and later calls only update the phone text and
            // show it again. An empty code entry is ignored, and the reset button asks the
            // presenter for a new code for the same order and channel.
            mBindCardDialog = new AuthCodeDialog.Builder(this).setContentHint(String.format(getString(R.string.cashier_pay_verify_dialog_phone), phoneNumber)).setInputListeren(new AuthCodeDialog.OnInputPwListener() {
                @Override
                public void returnPassword(String smsCode) {
                    if (!StringUtil.isEmpty(smsCode)) {
                        toSubmit(smsCode);
                    }
                }

                @Override
                public void clickReset() {
                    mPresenter.sendSmsCode(mOrderEntity, mCurrentChannelInfo);
                }

                @Override
                public void dialogShow() {
                    KeyBoardUtil.openKeyboard(CashierPayActivity.this);
                }

                @Override
                public void dialogDismiss() {

                }
            }).create();
            mBindCardDialog.setMaxCount(6);
            mBindCardDialog.show();
        } else {
            mBindCardDialog.setContentStr(String.format(getString(R.string.cashier_pay_verify_dialog_phone), phoneNumber));
            mBindCardDialog.show();
        }
    }

    @Override
    public void clearDialogContent() {
        // Clears typed input only while the dialog is on screen.
        if (mBindCardDialog != null && mBindCardDialog.isShowing()) {
            mBindCardDialog.clearInputContent();
        }
    }
}

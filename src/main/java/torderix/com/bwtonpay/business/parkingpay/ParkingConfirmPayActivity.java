/*
 * Shows a parking order's product name, amount and optional discount, loads the payment methods
 * for it through a presenter, and submits payment with the method the user picks. The activity is
 * the contract's view: onClick and the list's item listener call toPay, getPayStyleList,
 * getParkList and sendVerifyCode on the presenter, which answers through showData, goBind,
 * showFootView, doPay, setNeedSmsAuth and the verify-code callbacks. mPayListDatas and
 * mSelectIndex are shared state, and the pay button, the dialog's confirm button and the get-code
 * button all read the entry at mSelectIndex. A successful charge opens a result page, and the
 * result page's reply, the back key or the failure alert hand payResult and payNo back to the
 * caller before this screen finishes.
 */
package torderix.com.bwtonpay.business.parkingpay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import torderix.com.bwtonpay.PayManager;
import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.R2;
import torderix.com.bwtonpay.api.entity.OrderInfo;
import torderix.com.bwtonpay.api.entity.ParkOrderEntity;
import torderix.com.bwtonpay.api.entity.ParkPayEntity;
import torderix.com.bwtonpay.api.entity.ParkPayListResponse;
import torderix.com.bwtonpay.business.ParkPayListAdapter;
import torderix.com.bwtonpay.tools.DataUtil;
import torderix.com.bwtonpay.tools.PayUtil;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

public class ParkingConfirmPayActivity extends BaseActivity implements View.OnClickListener, ParkingConfirmPayContract.View {
    /**
     * Intent extra key under which callers pass a Parcelable ParkOrderEntity; when it is absent,
     * onCreate parses the "params" JSON extra instead.
     */
    public static String DATA_KEY = "park_data_key";

    @BindView(R2.id.btnPay)
    Button mBtnPay;
    @BindView(R2.id.mRlDiscount)
    RelativeLayout mRlDiscount;
    @BindView(R2.id.mDiscountAmount)
    TextView mDiscountAmount;
    @BindView(R2.id.mOrderAmount)
    TextView mOrderAmount;
    @BindView(R2.id.mOrderInfo)
    TextView mOrderInfo;
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.mTopBar)
    BwtTopBarView mTopBar;
    @BindView(R2.id.rlPayStyle)
    RelativeLayout mRlPayStyle;
    @BindView(R2.id.ivClosePop)
    ImageView mClosePop;
    @BindView(R2.id.popPayStyle)
    RelativeLayout mPopPayStyle;
    @BindView(R2.id.tv_money)
    TextView mMoney;
    @BindView(R2.id.mPayStyle)
    TextView mPayStyle;


    /**
     * Order being paid; its amount, ids and callback fields feed every presenter call and the
     * result page. Stays null when neither extra is present, and then initUi returns before
     * creating mAdapter.
     */
    private ParkOrderEntity entity;
    private List<ParkPayListResponse.ParkPayListData> mPayListDatas = new ArrayList<>();
    private ParkPayListAdapter mAdapter;
    /**
     * -1 means nothing is chosen; onResume reloads the list only while it is -1, and showData
     * auto-selects an entry only while it is -1.
     */
    private int mSelectIndex = -1;  // 标识当前选中交易方式
    private boolean mSending = false;    // 是否正在发送短信
    /**
     * Set true after a failed code send so that later countdown ticks are ignored; a successful
     * send sets it back to false.
     */
    private boolean mCountDownFinish;
    private ParkingConfirmPayContract.Presenter mPresenter;
    private Dialog mSendDialog;

    /**
     * Request code for the result page; onActivityResult treats it together with RESULT_OK as a
     * finished payment.
     */
    public final static int REQ_CAODE_CASHIER_PAY = 1099;
    private TextView mTvDialogTitle;
    private Button mBtnGetCode;
    private MaterialEditText mEtCode;
    /**
     * Flow number from the presenter, set by doPay and by onSendVerifyCodeSucc; it is sent with
     * the SMS code in the second toPay and returned as payNo by the failure alert.
     */
    private String payFlowNo = "";
    private String currency = "¥";
    private PayManager mPayManager;
    private String mParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Parcelable extra takes priority; the JSON fallback is used only when it is missing
        // and "params" is non-empty.
        entity = getIntent().getParcelableExtra(DATA_KEY);
        mParams = getIntent().getStringExtra("params");
        if (entity == null && !TextUtils.isEmpty(mParams)) {
            entity = new Gson().fromJson(mParams, ParkOrderEntity.class);
        }
        // initUi creates and attaches the presenter, so it has to run before any presenter
        // callback or click can arrive.
        initUi();
        // On recreation, the order saved in onSaveInstanceState replaces the one taken from the
        // intent.
        if (savedInstanceState != null) {
            entity = savedInstanceState.getParcelable("park_order");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both are null when initUi returned early for a missing order, so this skips the reload
        // in that case.
        if(mPresenter != null && mAdapter != null) {
            // Reloads only while nothing is selected, for example after returning from the bank
            // card list without choosing. The footer and the old entries are cleared first, and
            // the call passes false where the rlPayStyle tap passes true.
            if (-1 == mSelectIndex) {
                mAdapter.removeAllFooterView();
                mPayListDatas = new ArrayList<>();
                mAdapter.setNewData(mPayListDatas);
                mPresenter.getPayStyleList(false, entity.getServiceId(), entity.getBusinessType());

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is assigned in initUi, which onCreate always calls, so it is set here.
        mPresenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including a cancelled result page, also closes this screen, except a
        // return from the add-card request 3331, which stays here so the user can pay.
        if (requestCode == REQ_CAODE_CASHIER_PAY && resultCode == RESULT_OK) {
            // 收银台完成支付
            final String payResult = data.getStringExtra("payResult");
            // The result page's payResult and payNo are forwarded unchanged to this screen's
            // caller with RESULT_OK.
            final String payNo = data.getStringExtra("payNo");
            Logger.d("pay", "-->payResult：" + payResult);
            Intent intent = new Intent();
            intent.putExtra("payResult", payResult);
            intent.putExtra("payNo", payNo);
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode != 3331) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives it.
        // 返回时回传未支付结果
        Intent intent = new Intent();
        // Back returns the fixed code "106", and because no payment ran, it sends the current time
        // in milliseconds as payNo.
        intent.putExtra("payResult", "106");
        intent.putExtra("payNo", "" + System.currentTimeMillis());
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bwtpay_activity_parking_pay;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.bwtpay_confirm_pay);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the order across recreation; onCreate reads it back under the same key.
        outState.putParcelable("park_order", entity);
    }

    /**
     * Set by the presenter; combined with a channel above 104, it sends the pay button through the
     * SMS code dialog instead of paying directly.
     */
    private boolean mNeedSmsAuth;

    @Override
    public void setNeedSmsAuth(boolean needSmsAuth) {
        this.mNeedSmsAuth = needSmsAuth;
    }

    @Override
    public void showError(String errorCode, String errorMessage) {
    }

    private void initUi() {
        // The pay manager and presenter are created before the views are wired, so every click
        // handler finds them.
        mPayManager = new PayManager(this);
        mPresenter = new ParkingConfirmPayPresenter(this);
        mPresenter.attachView(this);
        mTopBar.setTitle(getPageTitle());
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {

            }
        });
        // These listeners are registered before the null-order return below, so the clicks still
        // reach onClick when there is no order.
        mRlPayStyle.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        mClosePop.setOnClickListener(this);
        mMoney.setOnClickListener(this);

        if(entity == null)return;
        // The amount goes through StringUtil.transformAmount, and the same text fills both the
        // money label and the order amount.
        mMoney.setText(currency + StringUtil.transformAmount(entity.getAmount()));
        mOrderInfo.setText(entity.getProductName());
        mOrderAmount.setText(currency + StringUtil.transformAmount(entity.getAmount()));
        // The discount row appears only when freeMoney is non-empty and not "0"; for example, "2"
        // shows "-¥2". The value is shown as given, without transformAmount.
        if (!StringUtil.isEmpty(entity.getFreeMoney()) && !"0".equals(entity.getFreeMoney())) {
            mRlDiscount.setVisibility(View.VISIBLE);
            mDiscountAmount.setText("-" + currency + entity.getFreeMoney());
        }

        mPopPayStyle.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter starts on the initial empty list; later code swaps in new lists with
        // setNewData, so every replacement of mPayListDatas must also reach the adapter.
        mAdapter = new ParkPayListAdapter(mPayListDatas);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on entries with can_pay 0, or entries not able to use, are ignored and the
                // selection does not change.
                if (mPayListDatas.get(position).getCan_pay() == 0 || !mPayListDatas.get(position).isAbleToUse()) return;
                // An entry with external_id 1 and pay_channel 1 opens the bank card list instead
                // of becoming the selection.
                if (mPayListDatas.get(position).getExternal_id() == 1L
                        && mPayListDatas.get(position).getPay_channel() == 1) {
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/bankcard/list").navigation(ParkingConfirmPayActivity.this);
                } else {
                    mSelectIndex = position;
                    mAdapter.setSelectedIndex(position);
                    mPopPayStyle.setVisibility(View.GONE);
                    mPayStyle.setText(mPayListDatas.get(position).getName());
                    // For channel 107, the button shows the code-entry label while a sent code is
                    // still counting down; otherwise it shows the confirm text.
                    if (mPayListDatas.get(position).getPay_channel() == 107) {
                        if (mSending) {
                            mBtnPay.setText("输入验证码");
                        } else {
                            mBtnPay.setText(getString(R.string.bwtpay_confirm));
                        }
                    } else {
                        mBtnPay.setText(getString(R.string.bwtpay_confirm));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_money) {
            // Tapping the amount only asks the presenter for the park list; this class handles no
            // reply to that call.
            mPresenter.getParkList();

        } else if (i == R.id.ivClosePop) {
            mPopPayStyle.setVisibility(View.GONE);

        } else if (i == R.id.btnPay) {
            // Three silent guards: no presenter, no list yet, or nothing selected.
            if (mPresenter == null) return;
            if(mPayListDatas.size() == 0)return;
            if (mSelectIndex < 0) return;
            // If the selected entry is no longer able to use, an alert with a single confirm
            // button is shown, and that button only closes it.
            if (!mPayListDatas.get(mSelectIndex).isAbleToUse()) {
                showAlertDialog(getString(R.string.bwt_hint),
                        getResources().getString(R.string.bwtpay_bankcard_unabletouse),
                        new CharSequence[]{getString(R.string.bwt_confirm)}, new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context context, int which) {

                            }
                        });
                return;
            }
            // SMS verification applies only to channels above 104 when the presenter flagged it.
            // For example, 107 with mNeedSmsAuth true opens the dialog, while 104 goes straight to
            // toPay.
            if (mPayListDatas.get(mSelectIndex).getPay_channel() > 104 &&
                    mNeedSmsAuth) {
                showGetCodeDialog();
            } else {
                // The direct payment sends empty strings for the code and the flow number;
                // external_id becomes a string through concatenation.
                mPresenter.toPay(entity.getAmount(), entity.getBusinessType(), entity.getProductName(),
                        mPayListDatas.get(mSelectIndex).getPay_channel(),
                        "" + mPayListDatas.get(mSelectIndex).getExternal_id(),
                        "", "",
                        entity.getServiceId(),
                        entity.getBizTradeNo(),
                        entity.getTimeoutExpress(),
                        entity.getMerchantId(),
                        entity.getNotifyUrl());
            }
        } else if (i == R.id.rlPayStyle) {
            if (mPresenter == null) return;
            // With no list, tapping the row fetches one (passing true) instead of opening the
            // popup; with a list, it opens the popup.
            if (mPayListDatas.size() == 0) {
                mPayListDatas = new ArrayList<>();
                mAdapter.setNewData(mPayListDatas);
                mPresenter.getPayStyleList(true, entity.getServiceId(), entity.getBusinessType());
            } else {
                mPopPayStyle.setVisibility(View.VISIBLE);
            }
        } else if (i == R.id.popPayStyle) {
            // Tapping the popup's own background closes it, just like the close icon.
            mPopPayStyle.setVisibility(View.GONE);

        }
    }

    @Override
    public void showData(List<ParkPayListResponse.ParkPayListData> payListDatas) {
        // The presenter's list replaces the field even when it is null or empty; in that case the
        // adapter keeps its previous data and only the prompt text changes.
        mPayListDatas = payListDatas;

        if (null != mPayListDatas && mPayListDatas.size() > 0) {
            mAdapter.setNewData(mPayListDatas);
            mAdapter.loadMoreComplete();

            // Auto-selects the first entry with can_pay 1 that is able to use, but only when
            // nothing is selected. For example, with [can_pay 0; can_pay 1 but unusable; can_pay 1
            // and usable], index 2 is picked. An earlier index is kept as a position in the new
            // list.
            if(mSelectIndex == -1){
                for (int i = 0; i < mPayListDatas.size(); i++) {
                    if (mPayListDatas.get(i).getCan_pay() == 1 && mPayListDatas.get(i).isAbleToUse()) {
                        mSelectIndex = i;
                        mAdapter.setSelectedIndex(mSelectIndex);
                        mPayStyle.setText(mPayListDatas.get(i).getName());
                        break;
                    }
                }
                // No eligible entry leaves the index at -1, so the pay button returns at its guard
                // until the user taps a usable entry.
                if(mSelectIndex == -1){
                    mPayStyle.setText("请选择支付方式");
                }
            }
        } else{
            mPayStyle.setText("请选择支付方式");
        }
    }

    @Override
    public void goBind(boolean needBind, String token, String forward) {
        // The bind request is ignored once the activity is finishing, so no dialog is shown over a
        // closing window.
        if (isFinishing()) return;
        if (needBind) { //如果需要绑卡
            PayUtil.showAlter(this, null, forward, new CharSequence[]{"取消", "确认"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which 1 is the second button, the confirm one. Real-name users go to
                    // add-card with request 3331 and come back here; other users go to the bank
                    // card list with no result expected.
                    if (which == 1) { //确认
                        if (UserManager.getInstance(ParkingConfirmPayActivity.this).getUserInfo().isRealNameAuth()) {
                            Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(ParkingConfirmPayActivity.this, 3331);
                        } else {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/bankcard/list").navigation(ParkingConfirmPayActivity.this);
                        }
                    } else {
                        // Cancel closes the screen only when there is no payment method at all.
                        if (mPayListDatas == null || mPayListDatas.isEmpty()) {
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showFootView(boolean isBlankList, String bankName) {
        // false removes the footer; true adds a clickable row showing the bank name, or the
        // default add-card text when the name is empty.
        if (!isBlankList) {
            mAdapter.removeAllFooterView();
        } else {
            TextView footer = new TextView(this);
            if (!TextUtils.isEmpty(bankName)) {
                footer.setText(bankName);
            } else {
                footer.setText(getString(R.string.bwtpay_bank_list_add));
            }

            // The bank icon sits on the left with a 16dp gap, and the padding is 16dp left, 10dp
            // top, 12dp right and 10dp bottom.
            footer.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.bwtpay_ic_default_bank), null, null, null);
            footer.setCompoundDrawablePadding(DensityUtil.dp2px(this, 16));
            footer.setPadding(DensityUtil.dp2px(this, 16), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 10));
            footer.setGravity(Gravity.CENTER_VERTICAL);
            footer.setTextColor(ContextCompat.getColor(this, R.color.bwtpay_theme_main_text));

            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopPayStyle.setVisibility(View.GONE);
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/bankcard/list").navigation(ParkingConfirmPayActivity.this);
                }
            });

            // A footer is added on each call with true; onResume removes all footers before
            // reloading, so repeated reloads do not stack them.
            mAdapter.addFooterView(footer);
        }
    }

    @Override
    public void doPay(final ParkPayEntity entity, final String pay_flow_no, int pay_channel_id, String needAuth) {

        // The parameter entity here is the payment response and shadows the order field, which the
        // code below reaches as this.entity.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderInfo(entity.getOrder_info());
        orderInfo.setPayFlowNo(pay_flow_no);
        // Stored so that the failure alert can return this flow number as payNo.
        payFlowNo = pay_flow_no;

        // The channel is set on the pay manager before doPayOrder uses it.
        mPayManager.setPayChannelId(pay_channel_id);

        // For channel 104, the countdown text and seconds, flow number, ticket order id and
        // callback are saved through DataUtil before paying; the success path also passes the same
        // values to the result page.
        if(pay_channel_id == 104){
            DataUtil.saveCountDownDesc(this,entity.getCountdown_desc());
            DataUtil.saveCountDownSecond(this, entity.getCountdown());
            DataUtil.savePayFlowNo(this, pay_flow_no);
            DataUtil.saveTicketOrderId(this,this.entity.getTicketOrderId());
            DataUtil.saveCallBack(this, this.entity.getCallBack());
        }
        mPayManager.doPayOrder(orderInfo, new PayManager.OnPayListener() {
            @Override
            public void onPayState(int payResult, String msg) {
                // payResult 1 opens the result page with REQ_CAODE_CASHIER_PAY, and its reply
                // comes back through onActivityResult.
                if(payResult==1){
                    Logger.w("m","订单支付返回成功");
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/cashier/result")
                            .withString("countDownDesc", entity.getCountdown_desc())
                            .withString("pay_flow_no", pay_flow_no)
                            .withString("ticket_order_id", ParkingConfirmPayActivity.this.entity.getTicketOrderId())
                            .withInt("countDownSecond", entity.getCountdown())
                            .withString("callBack", ParkingConfirmPayActivity.this.entity.getCallBack())
                            .navigation(ParkingConfirmPayActivity.this, REQ_CAODE_CASHIER_PAY);

                }else {
                    // A non-empty message containing the marker text is replaced by a fixed
                    // message before it is logged and shown.
                    if(!TextUtils.isEmpty(msg)&&msg.contains("未知")){
                        msg = "充值异常";
                    }
                    Logger.w("m","订单未完成:"+msg);
                    PayUtil.showAlter(ParkingConfirmPayActivity.this, "支付失败", msg + " 请核实支付结果是否成功，请勿重复支付", new CharSequence[]{"确认"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the failure alert returns code "104" and
                                    // payFlowNo with RESULT_OK, then closes the screen.
                                    Intent intent = new Intent();
                                    intent.putExtra("payResult", "104");
                                    intent.putExtra("payNo", payFlowNo);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onCountDownTick(boolean hasFinish, int millisUntilFinished) {
        // After a failed send, ticks are dropped until the next successful send clears the flag.
        if (mCountDownFinish) return;
        // When the countdown ends, the get-code button is enabled again and both button labels are
        // reset; otherwise the tick value fills the resend-after format string.
        if (hasFinish) {
            mSending = false;
            enableGetCodeBtn();
            mBtnGetCode.setText(R.string.bwtpay_get_code);
            mBtnPay.setText(getString(R.string.bwtpay_confirm));
        } else {
            mBtnGetCode.setText(getString(R.string.bwtpay_resend_after_sec, millisUntilFinished));
        }
    }

    @Override
    public void onSendVerifyCodeSucc(String flowNo) {
        // The flow number from the code send replaces any earlier one, and the dialog's confirm
        // button sends it together with the code.
        payFlowNo = flowNo;
        mBtnGetCode.setEnabled(false);
        if (mTvDialogTitle != null) mTvDialogTitle.setText(R.string.bwtpay_code_has_sent);
        mEtCode.requestFocus();
        mSending = true;
        disableGetCodeBtn();
        // The countdown starts after the button is disabled, and its ticks come back through
        // onCountDownTick.
        mPresenter.startCountDown();
        mCountDownFinish = false;
    }

    @Override
    public void onSendVerifyCodeFail(String code, String msg) {
        // The title view exists only after showGetCodeDialog has built the dialog at least once,
        // hence the null check.
        if (mTvDialogTitle != null) mTvDialogTitle.setText(R.string.bwtpay_code_sent_fail);
        mBtnGetCode.setEnabled(true);
        mSending = false;
        if (mSending) {
            disableGetCodeBtn();
        } else {
            enableGetCodeBtn();
        }
        mBtnGetCode.setText(R.string.bwtpay_get_code);
        // Marks the countdown as finished so that any ticks still arriving cannot overwrite the
        // reset labels.
        mCountDownFinish = true;
    }

    private void showGetCodeDialog() {
        // The dialog is built once and reused. If a code was already sent, reopening it clears the
        // input and shows the change hint as the title.
        if (mSendDialog != null) {
            if (!mSendDialog.isShowing()) {
                if (mSending) {
                    mEtCode.setText("");
                    mTvDialogTitle.setText(getString(R.string.bwtpay_style_change_hint));
                }
                mSendDialog.show();
            }
            return;
        }
        mSendDialog = new Dialog(this, R.style.BwtAlertDialogStyle);
        mSendDialog.setContentView(R.layout.bwtpay_dialog_editcode);

        Window window = mSendDialog.getWindow();
        window.setWindowAnimations(R.style.BwtCenterAlphaAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(R.color.bwtpay_whiteempty);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is the screen width minus 70dp; for example, 1080px at 3x density gives 1080 -
        // 210 = 870px.
        layoutParams.width = mSendDialog.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mSendDialog.getContext(), 70);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        mTvDialogTitle = window.findViewById(R.id.txt_title);
        mEtCode = window.findViewById(R.id.ed_code);
        mBtnGetCode = window.findViewById(R.id.btn_get_code);
        // The get-code button starts enabled with the warn colour.
        enableGetCodeBtn();

        Button negBtn = window.findViewById(R.id.btn_neg);
        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling after a code was sent relabels the pay button, so the next tap
                // reopens this dialog to enter the code.
                if (mSending) {
                    mBtnPay.setText("输入验证码");
                }
                mSendDialog.dismiss();
            }
        });
        Button posBtn = window.findViewById(R.id.btn_pos);
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mEtCode.getText().toString();
                // An empty code shows a toast, and the dialog stays open.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showMessage(ParkingConfirmPayActivity.this, "请输入短信验证码");
                    return;
                }
                // This guard catches an index that is past the end of a list replaced by a shorter
                // one; it closes both the dialog and the activity.
                if (mSelectIndex >= mPayListDatas.size() || mPayListDatas.get(mSelectIndex) == null) {
                    ToastUtil.showMessage(ParkingConfirmPayActivity.this, "订单创建失败，请稍后重试");
                    mSendDialog.dismiss();
                    finish();
                    return;
                }

                // The second toPay carries the typed code and the flow number returned by the code
                // send.
                mPresenter.toPay(entity.getAmount(), entity.getBusinessType(), entity.getProductName(),
                        mPayListDatas.get(mSelectIndex).getPay_channel(),
                        "" + mPayListDatas.get(mSelectIndex).getExternal_id(), code, payFlowNo,
                        entity.getServiceId(),
                        entity.getBizTradeNo(),
                        entity.getTimeoutExpress(),
                        entity.getMerchantId(),
                        entity.getNotifyUrl());
                mSendDialog.dismiss();
            }
        });
        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code send uses the selected entry's external_id, the amount, the service id
                // and the business type. The button is disabled at once to block repeat taps,
                // until the success or failure callback sets its state.
                mPresenter.sendVerifyCode("" + mPayListDatas.get(mSelectIndex).getExternal_id(), entity.getAmount(), entity.getServiceId(), entity.getBusinessType());
                mBtnGetCode.setEnabled(false);
            }
        });
        // Taps outside the dialog do not close it, so only the two buttons dismiss it.
        mSendDialog.setCanceledOnTouchOutside(false);
        mSendDialog.show();
    }

    private void enableGetCodeBtn() {
        // The warn colour goes with the enabled state; disableGetCodeBtn pairs the other colour
        // with the disabled state.
        mBtnGetCode.setTextColor(ContextCompat.getColor(this, R.color.theme_warn));
        mBtnGetCode.setEnabled(true);
    }

    private void disableGetCodeBtn() {
        mBtnGetCode.setTextColor(ContextCompat.getColor(this, R.color.bwtpay_btn_get_code));
        mBtnGetCode.setEnabled(false);
    }


}

/*
 * Runs the confirm-payment screen: it shows the amount, lists the payment channels the presenter
 * loads, lets the user pick one and places the order. onCreate reads the amount, business type,
 * frequency, meal id and service id from the launching intent, then builds a PayPresenter and asks
 * it for the channel list and the bind-card status. The presenter answers through the
 * PayContract.View callbacks below, and the Activity keeps the selected channel in shared fields.
 * A confirm tap goes through a chain of checks and then payClick and createPayOrder. From there
 * the flow either opens the SMS-code dialog, with its countdown and resend state, or reaches
 * doPay, which hands the order to PayManager and shows the result. Returns from the add-card
 * screen (request 3331) and resumes with no channel selected reload the list.
 */
package torderix.com.bwtonpay.business.pay;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import torderix.com.bwtonpay.PayManager;
import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.api.entity.ExternalChannelInfo;
import torderix.com.bwtonpay.api.entity.OrderInfo;
import torderix.com.bwtonpay.business.PayStyleListAdapter;
import torderix.com.bwtonpay.tools.PayUtil;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfirmPayActivity extends BaseActivity implements PayContract.View,
        View.OnClickListener {
    @BindView(2131427744)
    BwtTopBarView mTopBar;
    @BindView(2131427765)
    TextView mTvMoney;
    @BindView(2131427766)
    TextView mTvPayMode;
    @BindView(2131427654)
    RecyclerView mRecyclerView;
    @BindView(2131427423)
    Button mBtnConfirm;
    @BindView(2131427747)
    TextView mTvBindCard;
    @BindView(2131427748)
    TextView mTvBindHint;
    @BindView(2131427578)
    LinearLayout mLayoutBindCard;
    /**
     * Overlay that holds the channel list; onClick shows it, and a row tap or the close controls
     * hide it again.
     */
    @BindView(2131427636)
    RelativeLayout mPopPayStyle;

    private PayContract.Presenter mPresenter;
    private PayStyleListAdapter mAdapter;

    /**
     * Launch parameters, read in onCreate and passed unchanged into the presenter.
     */
    private int mBusinessType;
    private int mPay_meal_id;
    private String mService_id;
    /**
     * Amount in hundredths of the displayed unit; initUI divides it by 100 for display.
     */
    private int mPayAmount;
    /**
     * Checked only for business type 1, where a value of zero or less blocks confirmation.
     */
    private int mFrequency;

    private List<ExternalChannelInfo> mAllChannelList;
    private boolean mShowBindCard;

    /**
     * Current selection; the three fields are set together on a row tap or on auto-selection in
     * onGetChannelListSucc.
     */
    private ExternalChannelInfo mCurrPayChannel;
    /**
     * Stays 0 until a channel is chosen; onResume uses 0 to decide whether to reload the list.
     */
    private int mCurrPayChannelId;
    private String mCurrPayExternalId;

    private PayManager mPayManager;

    private boolean mIsFirst;//第一次开通代缴

    /**
     * Notice shown once before the first order when business type is 2 and mIsFirst is true; it
     * falls back to a string resource when the server hint is empty.
     */
    private String mUser_hint;

    private boolean mSending = false; //是否发送过验证码
    private Dialog mSendDialog;
    private MaterialEditText mEtCode;
    private Button mBtnGetCode;
    private TextView mTvDialogTitle;
    private int mSelectIndex = -1; //选中位置
    /**
     * Flow number returned by a successful code send; it is passed with the typed SMS code on the
     * second createPayOrder call.
     */
    private String mPayFlowNo = "";

    /**
     * Set by the presenter through setNeedSmsAuth and forwarded on every createPayOrder call made
     * from payClick.
     */
    private boolean mNeedSmsAuth;

    private String mGoBindAlert = "";    //跳转绑卡alert
    private boolean mCountDownFinish;  //倒计时是否结束
    /**
     * External ids for which a code was sent successfully; a row tap uses it to decide whether the
     * confirm button reads as a code prompt.
     */
    private List<String> mExternalIdList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mBusinessType = intent.getIntExtra("business_type", 0);
        mPayAmount = intent.getIntExtra("amount", 0);
        mFrequency = intent.getIntExtra("frequency", 0);
        mPay_meal_id = intent.getIntExtra("meal_id", 0);
        mService_id = intent.getStringExtra("service_id");
        // Saved state is used only when the intent did not carry a business type (0), for example
        // when the Activity is recreated.
        if (mBusinessType == 0 && savedInstanceState != null) {
            mBusinessType = savedInstanceState.getInt("business_type");
            mPayAmount = savedInstanceState.getInt("amount");
            mFrequency = savedInstanceState.getInt("frequency");
            mPay_meal_id = savedInstanceState.getInt("meal_id");
            mService_id = savedInstanceState.getString("service_id");
        }
        // Views are set up before the service-id check so the page renders behind the error alert.
        initUI();

        // Without a service id nothing can be loaded: the presenter is never created, which is why
        // later methods check mPresenter for null.
        if (TextUtils.isEmpty(mService_id)) {
            PayUtil.showAlter(this, getString(R.string.bwtpay_sorry),
                    getString(R.string.bwtpay_info_error_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            return;
        }
        mPayManager = new PayManager(this);
        mPresenter = new PayPresenter(this, mPayManager, mBusinessType, mPayAmount, mFrequency,
                mService_id, mPay_meal_id);
        // The view must be attached before the two requests, since their results come back through
        // this Activity's callbacks.
        mPresenter.attachView(this);
        mPresenter.getChannelList(mService_id);
        mPresenter.getShowBindCardStatus();

    }

    @Override
    public int getLayoutId() {
        return R.layout.bwtpay_activity_confirm_pay;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.bwtpay_confirm_pay);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("business_type", mBusinessType);
        outState.putInt("amount", mPayAmount);
        outState.putInt("frequency", mFrequency);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            if (mAdapter != null) {
                // A chosen channel survives a resume; only a page with no selection, for example
                // after leaving to bind a card, fetches the list again.
                if(mCurrPayChannelId == 0){
                    mAdapter.removeAllFooterView();
                    // The adapter gets a fresh empty list before the reload, so the old rows are
                    // not shown while the new list loads.
                    mAllChannelList = new ArrayList<>();
                    mAdapter.setNewData(mAllChannelList);
                    mPresenter.getChannelList(mService_id);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    private void initUI() {
        mTopBar.setTitle(getString(R.string.bwtpay_confirm_pay));
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickRight() {
            }

            @Override
            public void onClickBack() {
                finish();
            }
        });

        // Example: an amount of 1250 becomes 12.5f and is shown as ¥12.50.
        float payAmount = mPayAmount / 100f;
        DecimalFormat df = new DecimalFormat("¥0.00");
        mTvMoney.setText(df.format(payAmount));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new PayStyleListAdapter(mAllChannelList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows that cannot pay (canPay 0) or are not usable ignore taps, so the previous
                // selection stays in place.
                if (mAllChannelList.get(position).getCanPay() == 0 ||
                        !mAllChannelList.get(position).isAbleToUse()) {
                    return;
                }

                mSelectIndex = position;
                mAdapter.setSelectedIndex(mSelectIndex);
                mCurrPayChannel = mAllChannelList.get(position);
                mCurrPayChannelId = mCurrPayChannel.getPayChannel();

                mTvPayMode.setText(mCurrPayChannel.getName());
                mPopPayStyle.setVisibility(View.GONE);

                mCurrPayExternalId = mCurrPayChannel.getExternalId();
                // External ids "1" and "2" and ids with no code sent yet keep the plain confirm
                // label. Other ids read as "enter code" only while mSending is true, because
                // payClick will then reopen the code dialog instead of creating a new order.
                if (mCurrPayExternalId.equals("1") || mCurrPayExternalId.equals("2") ||
                        !mExternalIdList.contains(mCurrPayExternalId)) {
                    mBtnConfirm.setText(ConfirmPayActivity.this.getString(R.string.bwtpay_confirm));
                } else {
                    if (mSending) {
                        mBtnConfirm.setText("输入验证码");
                    } else {
                        mBtnConfirm.setText(ConfirmPayActivity.this.getString(R.string.bwtpay_confirm));
                    }
                }
            }
        });
    }

    @Override
    @OnClick({2131427583, 2131427423, 2131427747, 2131427636, 2131427542})
    public void onClick(View view) {
        // One handler for every bound view; the branch is chosen by the tapped view's id.
        int i = view.getId();
        if (i == R.id.tvBindCard) {
            // Adding a card requires real-name verification first; request code 3331 makes
            // onActivityResult reload the channels when the card screen returns OK.
            if (UserManager.getInstance(this).getUserInfo().isRealNameAuth()) {
                Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(this, 3331);
            } else {
                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(this);
            }
        } else if (i == R.id.ll_pay_setting) {
            // With channels, the chooser opens. With an empty list, the user is offered the
            // add-card flow using the text stored by goBind. A null list does nothing.
            if (mAllChannelList != null && mAllChannelList.size() > 0) {
                mPopPayStyle.setVisibility(View.VISIBLE);
            } else if (mAllChannelList != null && mAllChannelList.size() == 0) {
                if (isFinishing())
                    return;
                PayUtil.showAlter(this,
                        null,
                        mGoBindAlert,
                        new CharSequence[]{"取消", "确认"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which 1 is the second button ("确认"); cancel only closes the
                                // alert.
                                if (which == 1) {
                                    Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD)
                                            .navigation(ConfirmPayActivity.this, 3331);
                                }
                            }
                        });

            }
        } else if (i == R.id.btn_confirm) {
            // The confirm checks run in order, and each failing check stops the flow. An invalid
            // amount or frequency for the business type is treated as broken input, so the page
            // closes.
            if ((mBusinessType == 2 && mPayAmount <= 0) ||
                    (mBusinessType == 1 && mFrequency <= 0)) {
                PayUtil.showAlter(this, getString(R.string.bwtpay_sorry),
                        getString(R.string.bwtpay_info_error_retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                return;
            }

            if (mAllChannelList == null || mAllChannelList.isEmpty()) {
                PayUtil.showAlter(
                        this,
                        getString(R.string.bwtpay_sorry),
                        getString(R.string.bwtpay_channel_close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
                return;
            }

            // No selection yet, for example when no row was payable, means the tap silently does
            // nothing.
            if (mCurrPayChannel == null || TextUtils.isEmpty(mCurrPayExternalId)) {
                return;
            }

            if (mCurrPayChannel != null && mCurrPayChannel.getCanPay() == 0) {
                PayUtil.showAlter(this, getString(R.string.bwtpay_sorry),
                        mCurrPayChannel.getNotSupportDesc(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                return;
            }

            if (!mCurrPayChannel.isAbleToUse()) {
                showAlertDialog(
                        getString(R.string.bwt_hint),
                        getString(R.string.bwtpay_bankcard_unabletouse),
                        new CharSequence[]{getString(R.string.bwt_confirm)},
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context context, int which) {
                            }
                        }
                );
                return;
            }

            // Channel 107 must be authorised first. authPayChannel replies through authSuccess,
            // which calls payClick, so the order still proceeds after a successful authorisation.
            if (mCurrPayChannel != null &&
                    mCurrPayChannel.getPayChannel() == 107 &&
                    !mCurrPayChannel.isAuthStatus()) {
                mPresenter.authPayChannel(mCurrPayChannel.getExternalId(), mBusinessType);
                return;
            }

            payClick();

        } else if (i == R.id.ivClosePop
                || i == R.id.popPayStyle) {   //关闭支付方式弹窗
            mPopPayStyle.setVisibility(View.GONE);

        } else if (i == R.id.rlPayStyle) {
            if (mPresenter == null) {
                return;
            }
            //没有支付方式，重新获取
            if (mAllChannelList.size() == 0) {
                mAllChannelList = new ArrayList<>();
                mAdapter.setNewData(mAllChannelList);
                mPresenter.getChannelList(mService_id);
            } else {
                mPopPayStyle.setVisibility(View.VISIBLE);
            }
        }
    }

    private void payClick() {
        // Once a code has been sent for a code-based channel (any id except "1" and "2"), confirm
        // reopens the code dialog instead of starting another order.
        if (!TextUtils.isEmpty(mCurrPayExternalId) &&
                !mCurrPayExternalId.equals("1") &&
                !mCurrPayExternalId.equals("2")) {
            if (mSending) {
                showGetCodeDialog();
                return;
            }
        }
        // Business type 2 takes the credit path; every other type takes the balance check below.
        boolean isCredit = mBusinessType == 2;
        if (!isCredit) {
            //普通充值余额不足
            if (UserManager.getInstance(ConfirmPayActivity.this).getUserInfo().getUserMoney() < mPayAmount) {
                if (mCurrPayChannelId == 103) {   //余额帐户
                    ToastUtil.showMessage(ConfirmPayActivity.this, "余额不足");
                    return;
                }
            }
        }

        if (isCredit) {
            // The notice is shown only before the first credit order. mIsFirst is cleared on
            // confirm, so later taps go straight to the order; cancel leaves it set.
            if (mIsFirst) {
                PayUtil.showRechargeNotice(ConfirmPayActivity.this,
                        mUser_hint,
                        new PayUtil.OnDialogOnclickListener() {
                            @Override
                            public void onConfirmClick() {
                                mIsFirst = false;
                                statistcUmengClickEvent();

                                // The first call carries no SMS code and an empty flow number; the
                                // code-based call is made from the dialog's positive button.
                                mPresenter.createPayOrder(mCurrPayChannelId,
                                        mCurrPayExternalId, null, "", mNeedSmsAuth);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
            } else {
                statistcUmengClickEvent();
                mPresenter.createPayOrder(mCurrPayChannelId, mCurrPayExternalId,
                        null, "", mNeedSmsAuth);
            }
        } else {
            statistcUmengClickEvent();
            mPresenter.createPayOrder(mCurrPayChannelId, mCurrPayExternalId,
                    null, "", mNeedSmsAuth);
        }
    }

    @Override
    public void setNeedSmsAuth(boolean needSmsAuth) {
        mNeedSmsAuth = needSmsAuth;
    }

    @Override
    public void showChannelLoading() {
        showLoadingDialog(null, getString(R.string.bwtpay_loading_channel));
    }

    @Override
    public void dismissChannelLoading() {
        dismissLoadingDialog();
    }

    /**
     * Called after each channel load, whether from onCreate, onResume, a retry or an error path.
     */
    @Override
    public void onGetChannelListSucc(List<ExternalChannelInfo> channelList,
                                     boolean isFirst, String hint) {
        // The list from the response is kept as-is and replaces the adapter data, so a reload
        // never shows the old rows next to the new ones.
        mAllChannelList = channelList;
        mIsFirst = isFirst;
        if (mAdapter == null) {
            mAdapter = new PayStyleListAdapter(mAllChannelList);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(mAllChannelList);
            mAdapter.loadMoreComplete();
        }

        // Example: a null or empty hint becomes the default credit-pay notice text.
        mUser_hint = TextUtils.isEmpty(hint) ?
                getString(R.string.bwtpay_open_credit_pay_notice) : hint;

        if (channelList != null && channelList.size() > 0) {
            mTvPayMode.setText("请选择支付方式");
            int size = channelList.size();
            // The first row that can pay and is usable is auto-selected. Example: for rows [canPay
            // 0, canPay 1 usable, canPay 1 usable] index 1 is chosen and the loop stops.
            for (int i = 0; i < size; i++) {
                ExternalChannelInfo channel = channelList.get(i);
                if (channel.getCanPay() == 1 && channel.isAbleToUse()) {
                    mSelectIndex = i;
                    mAdapter.setSelectedIndex(mSelectIndex);
                    mCurrPayChannelId = mAllChannelList.get(i).getPayChannel();
                    mCurrPayExternalId = mAllChannelList.get(i).getExternalId();
                    mTvPayMode.setText(mAllChannelList.get(i).getName());
                    mCurrPayChannel = mAllChannelList.get(i);
                    break;
                }
            }
            // The id is not reset before the loop, so this shows "no option" only when no row
            // matched and no earlier selection had set a positive id.
            if (mCurrPayChannelId <= 0) {
                mTvPayMode.setText("暂无可选支付方式");
                mBtnConfirm.setBackground(getResources().getDrawable(R.drawable.bwtpay_btn_theme_unable_bg));
            }
        } else {
            mBtnConfirm.setBackground(getResources().getDrawable(R.drawable.bwtpay_btn_theme_unable_bg));
        }
    }

    @Override
    public void onGetChannelListFail(String errorCode, String message) {
        mTvPayMode.setText(getString(R.string.bwtpay_channel_close));
    }

    @Override
    public void showPayLoading() {
        // The button stays unclickable while the order request is pending, which blocks repeated
        // submits until dismissPayLoading.
        mBtnConfirm.setClickable(false);
        showLoadingDialog(null, "请稍候...");
    }

    @Override
    public void dismissPayLoading() {
        mBtnConfirm.setClickable(true);
        dismissLoadingDialog();
    }

    @Override
    public void authSuccess(String s) {
        // After authorisation succeeds, the cached user is marked as real-name checked and saved,
        // and the same payClick runs again with the current selection.
        BwtUserInfo mUserInfo = UserManager.getInstance(ConfirmPayActivity.this).getUserInfo();
        mUserInfo.setRealNameChk(true);
        UserManager.getInstance(ConfirmPayActivity.this).updateOrSaveUserInfo(mUserInfo);

        payClick();
    }

    @Override
    public void authFail(String params, String errorCode) {
        if (isFinishing())
            return;

        // Any open code dialog is closed first so the failure alert is not hidden behind it.
        if (mSendDialog != null && mSendDialog.isShowing()) {
            mSendDialog.dismiss();
        }

        // Codes "0144" and "0145" offer the real-name screen on the second button. For any other
        // code, both buttons reload the channel list.
        if("0144".equals(errorCode) || "0145".equals(errorCode)){
            PayUtil.showAlter(this,
                    null,
                    params,
                    new CharSequence[]{"取消", "去实名"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(ConfirmPayActivity.this);
                            }
                        }
                    });
        }else{
            PayUtil.showAlter(this,
                    null,
                    params,
                    new CharSequence[]{"取消", "确认"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.getChannelList(mService_id);
                        }
                    });
        }
    }

    /**
     * Order creation failed; this can come from the plain confirm path or from the SMS-code
     * submit.
     */
    @Override
    public void onCreateOrderFail(String errorCode, String params) {
        if (isFinishing())
            return;

        if (mSendDialog != null && mSendDialog.isShowing()) {
            mSendDialog.dismiss();
        }

        // Code "0143" reloads the channel list. The reload replaces the rows in the adapter.
        if ("0143".equals(errorCode)) {   //重新获取渠道，更新页面
            mPresenter.getChannelList(mService_id);
        }
        // While a code is still valid, the get-code button stays disabled so the countdown is not
        // interrupted by a resend.
        if (mSending) {
            disableGetCodeBtn();
        }

        if (isFinishing())
            return;
        // Only "0144" and "0145" produce an alert here; other codes show no message from this
        // method.
        if("0144".equals(errorCode) || "0145".equals(errorCode)){
            PayUtil.showAlter(this,
                    null,
                    params,
                    new CharSequence[]{"取消", "去实名"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(ConfirmPayActivity.this);
                            }
                        }
                    });
        }
    }

    @Override
    public void doPay(OrderInfo orderInfo, String payFlowNo) {
        Logger.w("m", "开始支付");
        // The order is handed to PayManager, and the listener result decides between the success
        // and failure alerts; both are skipped if the Activity is already closing.
        mPayManager.doPayOrder(orderInfo, new PayManager.OnPayListener() {
            @Override
            public void onPayState(int payState, String errMsg) {
                if (isFinishing())
                    return;

                // State 1 counts as success: the two events are posted so other screens refresh
                // user info and react to the payment.
                if (payState == 1) {
                    Logger.w("m", "订单支付返回成功");
                    EventBus.getDefault().post(new UserInfoRefreshEvent());
                    EventBus.getDefault().post(new CommBizEvent("BWTPaySuccess", ""));
                    Logger.d("pay", "-->订单支付返回成功");
                    String alertMsg;
                    // Channels 103 and 107 show the message returned with the result; all others
                    // show the fixed success string.
                    if (mCurrPayChannelId == 103 ||
                            mCurrPayChannelId == 107) {
                        alertMsg = errMsg;
                    } else {
                        alertMsg = getString(R.string.bwtpay_success);
                    }
                    PayUtil.showAlter(ConfirmPayActivity.this,
                            null,
                            alertMsg,
                            new CharSequence[]{"确认"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exitWhenPaySucc();
                                }
                            });
                } else {
                    // Any failure text containing "未知" is replaced with a fixed message. The alert
                    // then closes the page, telling the user to check the result before paying
                    // again.
                    if (!TextUtils.isEmpty(errMsg) && errMsg.contains("未知")) {
                        errMsg = "充值异常";
                    }
                    Logger.w("m", "订单未完成:" + errMsg);
                    PayUtil.showAlter(ConfirmPayActivity.this,
                            "支付失败",
                            errMsg + " 请核实支付结果是否成功，请勿重复充值",
                            new CharSequence[]{"确认"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }

            }
        });
    }

    @Override
    public void exitWhenPaySucc() {
        // RESULT_OK lets the launching screen tell a finished payment apart from a plain back
        // press.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void onShowBindCard(boolean show) {
        mShowBindCard = show;
        mLayoutBindCard.setVisibility(mShowBindCard ? View.VISIBLE : View.GONE);
    }

    private void statistcUmengClickEvent() {
        // Channel ids 1 to 4 each log their own trace event; every call also logs the shared
        // submit event.
        switch (mCurrPayChannelId) {
            case 3:
                TraceManager.getInstance().onEvent("wallet_payment_confirm_money");
                break;
            case 1:   //支付宝
                TraceManager.getInstance().onEvent("wallet_payment_confirm_alipay");
                break;
            case 2:
                TraceManager.getInstance().onEvent("wallet_payment_confirm_unionpay");
                break;
            case 4:
                TraceManager.getInstance().onEvent("wallet_payment_confirm_yintong");
                break;
        }
        TraceManager.getInstance().onEvent("wallet_payment_confirm_submit");
    }

    @Override
    public void onStartSendingCode() {
        showGetCodeDialog();
    }

    /**
     * The dialog is built once and reused. On reuse with a code already sent, the old input is
     * cleared and the title switches to the style-change hint.
     */
    private void showGetCodeDialog() {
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

        final Window window = mSendDialog.getWindow();
        window.setWindowAnimations(R.style.BwtCenterAlphaAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);

        int color = R.color.bwtpay_whiteempty;
        window.setBackgroundDrawableResource(color);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Width is the screen width minus 70dp of margin; for example, a 1080 px screen where
        // dp2px returns 210 gives 870 px.
        wlp.width = mSendDialog.getContext().getResources().getDisplayMetrics().widthPixels -
                DensityUtil.dp2px(mSendDialog.getContext(), 70);
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        mTvDialogTitle = (TextView) window.findViewById(R.id.txt_title);
        mEtCode = (MaterialEditText) window.findViewById(R.id.ed_code);
        mBtnGetCode = (Button) window.findViewById(R.id.btn_get_code);
        // A newly built dialog starts with the get-code button enabled, because no code has been
        // sent yet.
        enableGetCodeBtn();

        Button btnNeg = (Button) window.findViewById(R.id.btn_neg);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing after a code was sent relabels confirm as "enter code", so the next tap
                // reopens this dialog through payClick.
                if (mSending) {
                    mBtnConfirm.setText("输入验证码");
                }
                mSendDialog.dismiss();
            }
        });
        Button btnPos = (Button) window.findViewById(R.id.btn_pos);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected with a toast. Otherwise the order is created with the
                // code and the stored flow number, and the SMS flag is false.
                String smsCode = mEtCode.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showMessage(ConfirmPayActivity.this, "请输入短信验证码");
                    return;
                }
                mPresenter.createPayOrder(mCurrPayChannelId, mCurrPayExternalId, smsCode, mPayFlowNo, false);
                mSendDialog.dismiss();
            }
        });
        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once to stop double sends; it is enabled again only by
                // the failure callback or by the end of the countdown.
                mPresenter.sendVerifyCode(mCurrPayExternalId, mService_id);
                mBtnGetCode.setEnabled(false);
            }
        });

        mSendDialog.setCanceledOnTouchOutside(false);

        mSendDialog.show();
    }

    @Override
    public void onSendVerifyCodeSucc(String payFlowNo) {
        // The flow number is stored before anything else, because the positive button sends it
        // with the code.
        mPayFlowNo = payFlowNo;
        mBtnGetCode.setEnabled(false);
        if (mTvDialogTitle != null) {
            mTvDialogTitle.setText(R.string.bwtpay_code_has_sent);
        }
        mEtCode.requestFocus();
        // Marking the code as sent makes payClick and row taps route back to this dialog.
        mSending = true;

        if (!mExternalIdList.contains(mCurrPayExternalId)) {
            mExternalIdList.add(mCurrPayExternalId);
        }

        disableGetCodeBtn();
        mPresenter.startCountDown();
        // Clearing the flag lets onCountDownTick update the button again for the new countdown.
        mCountDownFinish = false;
    }

    @Override
    public void onSendVerifyCodeFail(String errorCode, String params) {
        if (null != mTvDialogTitle) {
            mTvDialogTitle.setText(R.string.bwtpay_code_sent_fail);
        }
        mBtnGetCode.setEnabled(true);
        // Sending failed, so the button is enabled again. The flag stops any running countdown
        // from changing the button.
        mSending = false;
        if (mSending) {
            disableGetCodeBtn();
        } else {
            enableGetCodeBtn();
        }
        mBtnGetCode.setText(R.string.bwtpay_get_code);
        mCountDownFinish = true;
    }

    @Override
    public void onCountDownTick(boolean isOver, int sec) {
        // Ticks after a send failure are ignored, so the restored "get code" label stays in place.
        if (mCountDownFinish) {
            return;
        }
        // When the countdown ends, the code counts as no longer pending: the button can resend and
        // confirm returns to its plain label.
        if (isOver) {
            mSending = false;
            enableGetCodeBtn();
            mBtnGetCode.setText(R.string.bwtpay_get_code);
            mBtnConfirm.setText(getString(R.string.bwtpay_confirm));

        } else {
            mBtnGetCode.setText(getString(R.string.bwtpay_resend_after_sec, sec));
        }
    }

    /**
     * 绑卡提示：弹窗跳转绑卡页面，或显示绑卡提示文字
     */
    @Override
    public void goBind(boolean goAddCard, String bindCardHint, String goBindAlert) {
        if (isFinishing())
            return;

        if (goAddCard) {
            // The alert text is stored so a later tap on the pay-setting row with an empty list
            // can offer the same add-card prompt.
            mGoBindAlert = goBindAlert;
            PayUtil.showAlter(this,
                    null,
                    goBindAlert,
                    new CharSequence[]{"取消", "确认"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm goes to add-card when the user is real-name verified, and to
                            // the bank-card list route when not; cancel closes the page.
                            if (which == 1) {
                                if (UserManager.getInstance(ConfirmPayActivity.this).getUserInfo().isRealNameAuth()) {
                                    Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(ConfirmPayActivity.this, 3331);
                                } else {
                                    Router.getInstance().buildWithUrl("msx://m.wallet.example/wallet/bankcard/list").navigation(ConfirmPayActivity.this);
                                }
                            } else {
                                finish();
                            }
                        }
                    });
        } else {
            // The bind-card link appears only when the hint contains the bind-card phrase; that
            // phrase is then cut from the hint text, leaving the rest of the message.
            if (StringUtil.isEmpty(bindCardHint) || !bindCardHint.contains(getString(R.string.bwtpay_bind_card))) {
                mLayoutBindCard.setVisibility(View.GONE);
                mTvBindHint.setText(bindCardHint);
                mTvBindCard.setVisibility(View.GONE);
            } else {
                mLayoutBindCard.setVisibility(View.VISIBLE);
                mTvBindCard.setVisibility(View.VISIBLE);
                mTvBindHint.setText(bindCardHint.replace(getString(R.string.bwtpay_bind_card), ""));
            }
        }
    }

    private void enableGetCodeBtn() {
        // Color and enabled state change together, so the button looks disabled exactly when it
        // is.
        mBtnGetCode.setTextColor(ContextCompat.getColor(this, R.color.theme_warn));
        mBtnGetCode.setEnabled(true);
    }

    private void disableGetCodeBtn() {
        mBtnGetCode.setTextColor(ContextCompat.getColor(this, R.color.bwtpay_btn_get_code));
        mBtnGetCode.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-card screen (request 3331) reloads the channels; a
        // null presenter means onCreate stopped early.
        if (requestCode == 3331 && resultCode == RESULT_OK) {
            if (mPresenter == null) {
                return;
            }
            mPresenter.getChannelList(mService_id);
        }
    }
}

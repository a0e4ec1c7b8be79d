/*
 * Runs the NFC top-up of a transit card as a state machine keyed on processON. A first tap reads
 * the card and asks the server to initialize a top-up, and the user then picks an amount and pays.
 * A payment query follows, a later tap writes the credit to the card, and some credit outcomes
 * need one more tap to re-read and compare the balance. Card and network work is done by the *Teak
 * task objects, whose results return as EventBus events handled on the main thread by the
 * @Subscribe methods. Every step shares one TopupCardModel holding card data, order numbers, the
 * chosen amount and the final status, and outcomes leave through the Handler, which opens
 * CardHintActivity and finishes this screen.
 */
package com.lansalix.metrolib.smartcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshErrorEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.dialog.StigCheckBoxAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BasePayActivity;
import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.nfc.model.IDCard;
import com.lansalix.metrolib.smartcard.event.ClosePayOrderEvent;
import com.lansalix.metrolib.smartcard.event.CreditForLoadEvent;
import com.lansalix.metrolib.smartcard.event.PAYOrderEvent;
import com.lansalix.metrolib.smartcard.event.PAYOrderQueryEvent;
import com.lansalix.metrolib.smartcard.event.ReadIsoDepEvent;
import com.lansalix.metrolib.smartcard.event.TopUpInitializeEvent;
import com.lansalix.metrolib.smartcard.model.TopupCardModel;
import com.lansalix.metrolib.smartcard.result.CreditForLoadResult;
import com.lansalix.metrolib.smartcard.result.TopUpInitializeWSResult;
import com.lansalix.metrolib.smartcard.result.UpPayOrderResult;
import com.lansalix.metrolib.smartcard.threadteak.ClosePayTeak;
import com.lansalix.metrolib.smartcard.threadteak.CreditForLoadTeak;
import com.lansalix.metrolib.smartcard.threadteak.HttpsSendDataTeak;
import com.lansalix.metrolib.smartcard.threadteak.PAYOrderQueryTeak;
import com.lansalix.metrolib.smartcard.threadteak.PAYOrderTeak;
import com.lansalix.metrolib.smartcard.threadteak.ReadIsoDepTeak;
import com.lansalix.metrolib.smartcard.threadteak.RechargeConfirmTeak;
import com.lansalix.metrolib.smartcard.threadteak.TopUpInitializeTeak;
import com.lansalix.metrolib.smartcard.util.WxAPIUtil;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.OnFastClickListener;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.lansalix.metrolib.widget.ProgressDialog;
import com.unionpay.UPPayAssistEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Screen that hosts the whole recharge session; as OnTitleBarListener, its title bar's left button
 * runs the same exit check as the back key and its right button opens the guide page.
 */
public class CardRechargeActivity extends BasePayActivity implements OnTitleBarListener {

    //卡片信息呈现布局
    private View oncard_msg;
    //学生卡信息呈现布局
    private View students_card_msg;
    //姓名
    private TextView students_name_tv;
    //卡号
    private TextView students_card_number_tv;
    //有效期
    private TextView students_card_validity_tv;
    //余额
    private TextView students_cardBlanceTv;
    //卡押金
    private TextView students_depositTv;
    //支付
    private TextView pay;
    //充值金额
    private RadioGroup group;
    //支付界面提示信息
    private TextView atuc_tv_tips;
    //支付提示信息，动画图
    private ImageView atuc_iv_tips;
    //支付提示信息，红色字样
    private TextView atuc_tv_hint_tips;

    //支付界面
    private RelativeLayout second;

    //卡号信息
    private TextView cardNoTv;
    //卡锁 状态
    private TextView cardLockStatus;
    //余额信息
    private TextView cardBlanceTv;
    //有效期信息
    private TextView validityTv;
    //卡押金信息
    private TextView depositTv;

    /**
     * Null when the device has no NFC hardware; onResume and onPause check for null before using
     * it.
     */
    private NfcAdapter m_NFCAdapter;
    /**
     * IsoDep view of the latest tag from a TAG_DISCOVERED intent, set in readCard and shared by
     * readCard1, readCard2 and readCard3.
     */
    private IsoDep isoDep;
    /**
     * Built in initNfc with FLAG_ACTIVITY_SINGLE_TOP so foreground dispatch brings tags back to
     * this instance through onNewIntent instead of starting a new one.
     */
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;

    private TitleBar titleBar;
    private ImageView ivPayProgress;

    //充值准备交互
    private TopUpInitializeTeak mtopUpInitializeTeak;
    //支付订单交互
    private PAYOrderTeak mpayOrderTeak;
    //支付订单查询交互
    private PAYOrderQueryTeak mpayOrderQueryTeak;
    //关闭支付交互
    private ClosePayTeak mclosePayTeak;
    //充值交互
    private CreditForLoadTeak creditForLoadTeak;
    //读卡
    private ReadIsoDepTeak mreadIsoDepTeak;
    //发送缓存数据
    private HttpsSendDataTeak mhttpsSendDataTeak;
    //充值确认
    private RechargeConfirmTeak mrechargeConfirmTeak;

    /**
     * Step of the flow: 1 read card and initialize, 2 initialized and waiting for payment, 5
     * payment being queried, 3 paid and waiting to credit the card, 4 credit outcome to be checked
     * by re-reading the card. readCard picks its action from this value.
     */
    private int processON = 1;
    /**
     * Ceiling on the card balance after top-up, in hundredths of a yuan, so 50000 allows at most
     * 500 yuan; a successful initialization replaces it with getBalanceTop().
     */
    private int balanceTop = 50000;
    /**
     * Set while a card read, credit or payment query is running; readCard returns at once while it
     * is true, and the result handlers clear it.
     */
    private boolean isReadCarding = false;

    //定义合成型信息发送对象：
    Message message = new Message();
    //定义Handler对象
    Handler handler = new Handler() {
        //调用此方法跳转到结果界面
        public void handleMessage(Message msg) {
            // Ends the session: the message's what and obj become the hint type and text for
            // CardHintActivity, with the current model as JSON, and this activity finishes. Codes
            // sent in this file are 0 for success, 2 for suspicious or unconfirmed credits, 3 and
            // 5 for refund notices and 4 for suspended orders. The Handler is created during
            // construction on the main thread, so this runs on the main looper.
            ProgressDialog.dismissProgress();

            Intent intent = new Intent(CardRechargeActivity.this, CardHintActivity.class);
            intent.putExtra("STIG_Card_hint_type", msg.what);
            intent.putExtra("STIG_Card_hint_info", msg.obj.toString());
            intent.putExtra("STIG_Card_hint_order_info", new Gson().toJson(mtopupCardModel));
            startActivity(intent);
            CardRechargeActivity.this.finish();
            super.handleMessage(msg);
        }
    };
    /**
     * State of one top-up; created anew on each step-1 card read in onReadIsoDepRefresh, then
     * filled in and passed to every task.
     */
    private TopupCardModel mtopupCardModel;
    /**
     * Last NFC intent received; payment and credit handlers reuse it to call readCard again
     * without waiting for a new onNewIntent.
     */
    Intent nfcIntent = null;
    /**
     * True until a credit starts; readCard2 clears it so a further tap in step 3 cannot start a
     * second credit until onCreditForLoadRefresh, or a missing IsoDep, sets it back.
     */
    boolean isTopUpFirst = true;

    // 按选中的金额充值
    protected final OnFastClickListener payClickListener = new OnFastClickListener() {

        // The checked button's id is the amount in yuan, because renderRadioGroup sets each id
        // from its value. The ceiling is checked in hundredths: with beforeBALANCE 46000 and 50
        // chosen, 5000 + 46000 = 51000 exceeds 50000 and the user is told the balance may not pass
        // 500 yuan. Otherwise the pre-payment notice is shown, unless its don't-show-again box was
        // ticked earlier, in which case the order is placed directly.
        @Override
        public void onFastClick(View v) {
            mtopupCardModel.money = group.getCheckedRadioButtonId();
            LogUtils.e("充值金额------>" + mtopupCardModel.money);
            if ((mtopupCardModel.money * 100) + mtopupCardModel.beforeBALANCE > balanceTop) {
                showDialog(getString(R.string.stig_dialog_tips), "充值后金额不能超过" + (balanceTop / 100) + "元！", getString(R.string.stig_dialog_konw));
                return;
            }
            if (!SharePreference.getInstance().getNoNeedNfcCardRechargeDialog()) {
                payShowDialog();
            } else {
                payOrder();
            }
        }
    };


    /**
     * Binds views, prepares NFC and registers with EventBus; the amount choices are built later,
     * only after the card has been initialized.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = CardRechargeActivity.class.getSimpleName();
        setContentView(R.layout.activity_card_recharge);

        oncard_msg = findViewById(R.id.oncard_msg);

        students_card_msg = findViewById(R.id.students_card_msg);
        students_name_tv = (TextView) findViewById(R.id.students_name_tv);
        students_card_number_tv = (TextView) findViewById(R.id.card_students_number_tv);
        students_card_validity_tv = (TextView) findViewById(R.id.students_card_validity_tv);
        students_cardBlanceTv = (TextView) findViewById(R.id.students_card_blance_tv);
        students_depositTv = (TextView) findViewById(R.id.students_deposit_tv);
        pay = (TextView) findViewById(R.id.pay);
        group = (RadioGroup) findViewById(R.id.group);

        //支付界面提示信息
        atuc_tv_tips = (TextView) findViewById(R.id.atuc_tv_tips);
        //支付提示信息，动画图
        atuc_iv_tips = (ImageView) findViewById(R.id.atuc_iv_tips);
        //支付提示信息，红色字样
        atuc_tv_hint_tips = (TextView) findViewById(R.id.atuc_tv_hint_tips);

        //支付界面
        second = (RelativeLayout) findViewById(R.id.second);
        //卡号信息
        cardNoTv = (TextView) findViewById(R.id.card_number_tv);
        //卡锁 状态
        cardLockStatus = (TextView) findViewById(R.id.card_lock_tv);
        //余额信息
        cardBlanceTv = (TextView) findViewById(R.id.card_blance_tv);
        //有效期信息
        validityTv = (TextView) findViewById(R.id.validity_tv);
        //卡押金信息
        depositTv = (TextView) findViewById(R.id.deposit_tv);

        // 初始化TitleBar
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        // 初始化progress
        ivPayProgress = (ImageView) findViewById(R.id.iv_pay_progress);
        // 设置标题
        titleBar.setRightTitle("充值指引");
        //充值按钮
        pay.setTag(0);
        pay.setOnClickListener(payClickListener);

        initNfc();

        // Must come before the first card read, since every task reports back only through the
        // @Subscribe handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The tip image's drawable has to be an AnimationDrawable for this cast; it is stopped in
        // onPause and restarted when the flow reaches the credit step.
        animationDrawable = (AnimationDrawable) atuc_iv_tips.getDrawable();
        animationDrawable.start();

    }

    private AnimationDrawable animationDrawable;

    //初始化NFC相关参数和机型adapter
    private void initNfc() {
        // Filters the three tag actions for foreground dispatch, though readCard acts only on
        // ACTION_TAG_DISCOVERED and answers the others with a re-tap prompt. getDefaultAdapter
        // returns null on devices without NFC, which onResume reports.
        mFilters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        };
        m_NFCAdapter = NfcAdapter.getDefaultAdapter(this);
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    //初始化充值金额和充值详细信息
    public void onReadCardSuccess() {
        // Called when initialization succeeds and processON is 2: hides the tap prompt, shows the
        // payment panel, fills the card details and builds the amount choices. Money values are in
        // hundredths, so a BALANCE of "1234" is shown as 12.34.
        atuc_tv_tips.setVisibility(View.GONE);
        atuc_iv_tips.setVisibility(View.GONE);
        atuc_tv_hint_tips.setVisibility(View.GONE);
        ivPayProgress.setVisibility(View.GONE);
        second.setVisibility(View.VISIBLE);

        // A _05_MainType of (byte)0x87 selects the student layout, which also shows the name bytes
        // decoded as UTF-8; every other type uses the general layout.
        if (mtopupCardModel._05_MainType == (byte) 0x87) {
            students_card_number_tv.setText(cardNoFormat(mtopupCardModel.CID));
            students_card_msg.setVisibility(View.VISIBLE);
            oncard_msg.setVisibility(View.GONE);
            try {
                students_name_tv.setText((mtopupCardModel._07_schoolName != null && mtopupCardModel._07_schoolName.length != 0) ? new String(mtopupCardModel._07_schoolName, "utf-8") : "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            students_card_validity_tv.setText(!TextUtils.isEmpty(mtopupCardModel.CSTART_END_DATE) ? mtopupCardModel.CSTART_END_DATE : "---");
            students_depositTv.setText(getMoneyFormat(AByteArray.byteToInt(mtopupCardModel._05_cost) / 100F));
            students_cardBlanceTv.setText(!TextUtils.isEmpty(mtopupCardModel.BALANCE) ? getMoneyFormat(Integer.parseInt(mtopupCardModel.BALANCE) / 100F) : "0.00");
            titleBar.setTitle("学生畅行卡充值");
        } else {
            students_card_msg.setVisibility(View.GONE);
            oncard_msg.setVisibility(View.VISIBLE);
            cardLockStatus.setText("");
            cardNoTv.setText(cardNoFormat(mtopupCardModel.CID));
            //显示卡内余额
            cardBlanceTv.setText(TextUtils.isEmpty(mtopupCardModel.BALANCE) ? "0.00" : getMoneyFormat(Integer.parseInt(mtopupCardModel.BALANCE) / 100F));
            validityTv.setText(!TextUtils.isEmpty(mtopupCardModel.CSTART_END_DATE) ? mtopupCardModel.CSTART_END_DATE : "---");
            // Matches card_deposit in onReadIsoDepRefresh: type 0 shows a fixed 12.00, type
            // (byte)0x80 shows _05_cost in yuan, other types show 0.00.
            depositTv.setText(mtopupCardModel._05_MainType == 0 ? "12.00" : (mtopupCardModel._05_MainType == (byte) 0x80 ? getMoneyFormat(AByteArray.byteToInt(mtopupCardModel._05_cost) / 100F) : "0.00"));
            titleBar.setTitle("一卡通充值");
        }
        initPayMoney();
    }

    //初始化充值金额
    public void initPayMoney() {
        // Builds the fixed choices 20, 50 and 100 yuan; removeAllViews first keeps a repeated call
        // from adding duplicates with the same ids. Only the first choice starts checked.
        List<String> payMonlist = new ArrayList<>();
        payMonlist.add("20");
        payMonlist.add("50");
        payMonlist.add("100");
        group.removeAllViews();
        for (int i = 0; i < payMonlist.size(); i++) {
            renderRadioGroup(group, payMonlist.get(i) + "元", payMonlist.get(i), i == 0 ? true : false);
        }
    }

    /**
     * 初始化充值金额布局
     */
    private void renderRadioGroup(RadioGroup radioGroup, String text, String value, boolean isChecked) {
        // Width 0 with weight 1 gives each button an equal share of the row, 45dp high with 10dp
        // side margins, and the transparent button drawable leaves only the selector background
        // visible.
        RadioButton radioButton_20 = null;
        radioButton_20 = new RadioButton(this);
        radioButton_20.setButtonDrawable(android.R.color.transparent);
        radioButton_20.setBackground(getResources().getDrawable(R.drawable.selector_radio_search));
        radioButton_20.setGravity(Gravity.CENTER);
        radioButton_20.setChecked(isChecked);//设置控件的默认选中法则
        RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(0, dip2px(this, 45f), 1.0f);
        p.rightMargin = dip2px(this, 10f);
        p.leftMargin = dip2px(this, 10f);
        radioButton_20.setLayoutParams(p);
        radioButton_20.setText(text);
        // The id is the parsed value, so value must be an integer string; payClickListener reads
        // the amount back from getCheckedRadioButtonId.
        radioButton_20.setId(Integer.parseInt(value));
        radioButton_20.setTextColor(getResources().getColorStateList(R.color.selector_color));
        radioGroup.addView(radioButton_20);
    }

    /**
     * Runs on every start: refreshes user info when logged in, then stops users without real-name
     * verification. Either dialog button finishes the screen, button 1 first opening the real-name
     * page; only verified users reach sendCacheData.
     */
    protected void onStart() {
        // 刷新用户信息
        super.onStart();
        if (checkLoginStatus(true)) {
            CommBizManager.getInstance().refreshUserInfoAsync(this);
        }
        boolean isRealNameAuth = UserManager.getInstance(this).getUserInfo().isRealNameAuth();
        if (!isRealNameAuth) {

            new BwtAlertDialog.Builder(this).setTitle(getString(R.string.stig_dialog_tips)).setMessage("您还没有实名，请去实名。")
                    .setButtons(getResources().getStringArray(R.array.real_name_dialog_button),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (1 == which) {
                                        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(CardRechargeActivity.this);
                                    }
                                    finish();
                                }
                            })
                    .create().show();
            return;
        }
        sendCacheData();
    }

    /**
     * Warns when NFC is missing or switched off, and enables foreground dispatch whenever an
     * adapter exists, even a disabled one. The platform pairs this call in onResume with
     * disableForegroundDispatch in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (m_NFCAdapter == null) {
            showPhoneDialog();
        } else if (!m_NFCAdapter.isEnabled()) {
            showOpenNfcDialog();
        }
        if (m_NFCAdapter != null) {
            m_NFCAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, null);
        }
    }

    /**
     * Foreground dispatch has to be turned off before the activity leaves the foreground; the tip
     * animation stops as well.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (m_NFCAdapter != null)
            m_NFCAdapter.disableForegroundDispatch(this);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Unregistering keeps task results posted after the screen is gone from reaching it.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The title bar's back button goes through the same exit check as the back key.
     */
    @Override
    public void onLeftClick(View view) {
        finishShowDialog();
    }

    @Override
    public void onTitleClick(View view) {
    }

    /**
     * Opens the recharge guide page in X5WebActivity with its own title.
     */
    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, X5WebActivity.class);
        intent.putExtra("STIG_targetURL", HTML_GUIDE_URL);
        intent.putExtra("STIG_screenTitle", "NFC充值指引");
        CardRechargeActivity.this.startActivity(intent);
    }

    /**
     * The back key goes through finishShowDialog, which may warn about an unfinished paid order
     * instead of leaving.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            finishShowDialog();
        }
        return false;

    }

    /**
     * Hands a final outcome to the Handler by filling the single message field with the type and
     * text before sending it.
     */
    private void sendMessage(int hintType, String hintInfo) {
        message.what = hintType;
        message.obj = hintInfo;
        handler.sendMessage(message);
    }

    /**
     * Starts HttpsSendDataTeak with no arguments, cancelling and dropping any earlier instance so
     * only the newest is referenced.
     */
    private void sendCacheData() {

        if (mhttpsSendDataTeak != null) {
            mhttpsSendDataTeak.cancel(false);
            mhttpsSendDataTeak = null;
        }
        mhttpsSendDataTeak = new HttpsSendDataTeak();
        mhttpsSendDataTeak.execute();

    }

    /**
     * Sends the model through RechargeConfirmTeak with the status the caller has just set: 00
     * after a confirmed credit, 01 for an unchanged balance or result 13, 02 for result 8, 03 for
     * result 12 or a missing TAC, 04 for an unexpected balance or result 14.
     */
    private void sendRechargeConfirm() {

        if (mrechargeConfirmTeak != null) {
            mrechargeConfirmTeak.cancel(false);
            mrechargeConfirmTeak = null;
        }
        mrechargeConfirmTeak = new RechargeConfirmTeak();
        mrechargeConfirmTeak.execute(mtopupCardModel);
    }

    /**
     * tips is parsed as HTML so its <br/> and font colour tags render, while hint is shown as
     * plain text.
     */
    private void viewTips(String tips, String hint) {
        atuc_tv_tips.setVisibility(View.VISIBLE);
        atuc_iv_tips.setVisibility(View.VISIBLE);
        atuc_tv_hint_tips.setVisibility(View.VISIBLE);
        atuc_tv_tips.setText(Html.fromHtml(tips));
        atuc_tv_hint_tips.setText(hint);
    }

    /**
     * Foreground dispatch delivers each tap here; the intent is kept for later re-reads and
     * handled at once.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        nfcIntent = intent;
        readCard(nfcIntent);
    }

    /**
     * Entry point for every tap and for re-reads started by result handlers. It returns while an
     * operation runs, closes an open dialog, requires a tag that passes nfcA, then acts on
     * processON: 1 reads, 3 credits (once until isTopUpFirst is reset), 4 re-reads to verify,
     * while 2 and 5 only show a notice because payment is not complete. An exception hides the
     * progress and clears isReadCarding so the next tap can retry.
     */
    private void readCard(Intent intent) {
        try {
            if (isReadCarding) {
                return;
            }
            if (stig_dialog != null) {
                if (stig_dialog.isShowing()) {
                    stig_dialog.cancel();
                }
            }

            String action = intent.getAction();
            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                if (nfcA(tag)) {
                    isoDep = IsoDep.get(tag);
                } else {
                    LogUtils.e("读卡失败，不是CPU卡");
                    showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_card_warning), getString(R.string.stig_dialog_konw));
                    return;
                }

                if (1 == processON) {//读卡第一步
                    isReadCarding = true;
                    ProgressDialog.showProgress(this, "正在读取卡片信息，请勿移动卡片", false);
                    readCard1();
                } else if (3 == processON) {//充值
                    if (isTopUpFirst) {
                        ProgressDialog.showProgress(this, "充值中，请勿移动卡片", false);
                        isReadCarding = true;
                        readCard2();
                    }
                } else if (4 == processON) {//充值后卡片信息核对
                    ProgressDialog.showProgress(this, "正在核对充值信息，请勿移动卡片", false);
                    isReadCarding = true;
                    readCard3();
                } else if (2 == processON) {//初始化成功后，支付前弹窗
                    showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_paymoney), getString(R.string.stig_dialog_konw));
                } else if (5 == processON) {//支付后确认充值前弹窗
                    showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_paymoneying), getString(R.string.stig_dialog_konw));
                }
            } else {
                showDialog(getString(R.string.stig_dialog_tips), "请重新贴卡", getString(R.string.stig_dialog_konw));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialog.dismissProgress();
            isReadCarding = false;
        }
    }

    /**
     * Closes an open connection before connect so the read starts on a fresh one, then runs
     * ReadIsoDepTeak with processON 1; the answer comes to onReadIsoDepRefresh. A null isoDep only
     * clears the busy state.
     */
    private void readCard1() throws IOException {
        if (null != isoDep) {
            if (isoDep.isConnected()) {
                isoDep.close();
            }
            isoDep.connect();
            if (mreadIsoDepTeak != null) {
                mreadIsoDepTeak.cancel(false);
                mreadIsoDepTeak = null;
            }
            mreadIsoDepTeak = new ReadIsoDepTeak(isoDep, processON, mtopupCardModel);
            mreadIsoDepTeak.execute();
        } else {
            ProgressDialog.dismissProgress();
            isReadCarding = false;
            LogUtils.e(TAG, "isoDep-->" + isoDep);
        }
    }

    /**
     * Runs CreditForLoadTeak on the IsoDep with the model, which by now holds the amount and order
     * data; the answer comes to onCreditForLoadRefresh. Without an IsoDep it re-arms isTopUpFirst
     * and asks for another tap.
     */
    private void readCard2() throws IOException {
        if (null != isoDep) {
            if (creditForLoadTeak != null) {
                creditForLoadTeak.cancel(false);
                creditForLoadTeak = null;
            }
            isTopUpFirst = false;
            creditForLoadTeak = new CreditForLoadTeak(isoDep);
            creditForLoadTeak.execute(mtopupCardModel);
        } else {
            isTopUpFirst = true;
            ProgressDialog.dismissProgress();
            isReadCarding = false;
            showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_topup_warning), getString(R.string.stig_dialog_konw));
            viewTips("支付完成，请再次贴卡完成充值！<br/><font color='#E60611'>" +
                    "请重新贴卡！充值过程中，请勿移动卡片。</font>", "请重新贴卡···");
            LogUtils.e(TAG, "isoDep-->" + isoDep);
        }
    }

    /**
     * Re-read with processON 4; onReadIsoDepRefresh then compares the new balance with the one
     * from before the credit.
     */
    private void readCard3() throws IOException {
        if (null != isoDep) {
            if (mreadIsoDepTeak != null) {
                mreadIsoDepTeak.cancel(false);
                mreadIsoDepTeak = null;
            }
            mreadIsoDepTeak = new ReadIsoDepTeak(isoDep, processON, mtopupCardModel);
            mreadIsoDepTeak.execute();
        } else {
            ProgressDialog.dismissProgress();
            isReadCarding = false;
            showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_topup_warning), getString(R.string.stig_dialog_konw));
            LogUtils.e(TAG, "isoDep-->" + isoDep);
        }
    }

    /**
     * A successful refresh needs no action here; only the error event is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefresh(UserInfoRefreshEvent event) {
    }

    /**
     * A failed user refresh is treated as an expired login. Both buttons log out on the server and
     * locally, clear the HTTP token and user id and post LogoutEvent; button 1 also opens the
     * login page, and the screen finishes either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefreshError(UserInfoRefreshErrorEvent event) {

        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this);
        builder.setMessage("登录已失效，请重新登录!");
        builder.setButtons(new CharSequence[]{"放弃", "去登录"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TraceManager.getInstance().onEvent("setting_logout");
                // The server logout runs asynchronously with its response or error only logged, so
                // the local logout below does not wait for it.
                CommonBizApi.doLogout().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseResponse>() {
                            @Override
                            public void accept(BaseResponse baseResponse) throws Exception {
                                Logger.d("Mine", "logout api response");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.e("Mine", throwable);
                            }
                        });
                UserManager.getInstance(CardRechargeActivity.this).logout();
                HttpReqManager.getInstance().setToken("");
                HttpReqManager.getInstance().setUserId("");
                EventBus.getDefault().post(new LogoutEvent());

                if (which == 1) {
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(CardRechargeActivity.this);
                }
                CardRechargeActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * Handles both card reads. In step 1 it builds a fresh model from card and user data and
     * starts TopUpInitializeTeak, leaving progress and the busy flag for
     * onTopUpInitializeWSRefresh to clear; in step 4 it judges the credit from the new balance. A
     * null event or card, a failed read (cardState 1 gets its own message) or an industryCardType
     * other than 1 ends the read with a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadIsoDepRefresh(ReadIsoDepEvent event) {
        if (event == null) {
            ProgressDialog.dismissProgress();
            isReadCarding = false;
            showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_read_warning), getString(R.string.stig_dialog_konw));
            return;
        }
        IDCard iDCard = event.getIdCard();
        if (iDCard != null) {
            if (iDCard.ReadState == false) {
                ProgressDialog.dismissProgress();
                isReadCarding = false;
                if (iDCard.cardState == 1) {
                    showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_clock_card), getString(R.string.stig_dialog_konw));
                } else {
                    showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_card_warning), getString(R.string.stig_dialog_konw));
                }
                return;
            }

            if (iDCard.industryCardType == 1) {
                if (1 == processON) {
                    mtopupCardModel = new TopupCardModel();
                    //下单用参数
                    mtopupCardModel.CardID = cardID;
                    mtopupCardModel.userID = UserManager.getInstance(CardRechargeActivity.this).getUserInfo().getUserId();
                    mtopupCardModel.mobile = UserManager.getInstance(CardRechargeActivity.this).getUserInfo().getMobile();
                    mtopupCardModel.ANDROID_ID = Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
                    mtopupCardModel.BWT_IMEI = Util.getAndroidId(CardRechargeActivity.this);
                    //TAC初始化用参数
                    mtopupCardModel.CID = iDCard.CID;
                    mtopupCardModel.CID_Byte = iDCard.CID_Byte;
                    mtopupCardModel.CNAME = "轨道交通一卡通";
                    mtopupCardModel.BALANCE = iDCard.BALANCE;
                    mtopupCardModel.OVERDRAFT = iDCard.OVERDRAFT;
                    // beforeBALANCE, set next, is the baseline for the ceiling check in
                    // payClickListener and for the step-4 comparison; an empty BALANCE counts as
                    // 0.
                    mtopupCardModel.TransactionStatus = iDCard.TransactionStatus;
                    //充值自己的参数
                    mtopupCardModel.beforeBALANCE = TextUtils.isEmpty(iDCard.BALANCE) ? 0 : Integer.parseInt(iDCard.BALANCE);
                    mtopupCardModel._05_MainType = iDCard._05_MainType;
                    mtopupCardModel._05_cost = iDCard._05_cost;
                    // card_deposit in hundredths: (byte)0x87 and (byte)0x80 take _05_cost, type 0
                    // is a fixed 1200 (12.00 yuan), every other type 0.
                    if (iDCard._05_MainType == (byte) 0x87) {
                        mtopupCardModel._07_schoolName = iDCard._07_schoolName;
                        mtopupCardModel.card_deposit = AByteArray.byteToInt(iDCard._05_cost);
                    } else {
                        mtopupCardModel.card_deposit = iDCard._05_MainType == 0 ? 1200 : (iDCard._05_MainType == (byte) 0x80 ? AByteArray.byteToInt(iDCard._05_cost) :
                                0);
                    }

                    //充值下单用参数
                    mtopupCardModel.CSTART_END_DATE = iDCard.CSTART_END_DATE;
                    mtopupCardModel.CTYPE = iDCard.CTYPE;

                    //初始化接口--------------------------------------------------------------------

                    if (mtopUpInitializeTeak != null) {
                        mtopUpInitializeTeak.cancel(false);
                        mtopUpInitializeTeak = null;
                    }
                    mtopUpInitializeTeak = new TopUpInitializeTeak();
                    mtopUpInitializeTeak.execute(mtopupCardModel);
                } else {
                    ProgressDialog.dismissProgress();
                    isReadCarding = false;
                    if (4 == processON) {
                        // The re-read must be the same card; a different CID shows a mismatch
                        // dialog and leaves processON at 4 so the right card can be tapped.
                        if (mtopupCardModel.CID.equals(iDCard.CID)) {

                            mtopupCardModel.TAC = iDCard.TAC2;
                            // With beforeBALANCE 3000 and money 20: a balance of 3000 means the
                            // credit did not land (01, type 4); 5000 means it landed and counts as
                            // success (00, type 0) only with a usable TAC2, otherwise 03 with type
                            // 2; any other value, such as 4000, is a jump (04, type 2), with a
                            // lock warning when isBlock is 1.
                            int balance = Integer.parseInt(iDCard.BALANCE);

                            if (balance == mtopupCardModel.beforeBALANCE) {
                                LogUtils.e("余额没变，充值失败!");
                                mtopupCardModel.status = "01";
                                sendRechargeConfirm();
                                sendMessage(4, "该订单已挂起，充值结果未确认，请上报异常确认充值结果。");
                            } else if (balance == (mtopupCardModel.money * 100) + mtopupCardModel.beforeBALANCE) {
                                // A TAC2 that is null, empty or whose hex form is "00000000"
                                // counts as not obtained.
                                if (iDCard.TAC2 == null || iDCard.TAC2.length == 0 || "00000000".equals(AByteArray.byteToHexString(iDCard.TAC2))) {
                                    LogUtils.e(TAG, "TAC获取失败");
                                    mtopupCardModel.status = "03";
                                    sendRechargeConfirm();
                                    sendMessage(2, "该订单已挂起，充值结果未确认，请上报异常确认结果。");
                                } else {
                                    // payType 0 lets finishShowDialog leave without a warning.
                                    payType = 0;
                                    mtopupCardModel.afterBALANCE = balance;
                                    mtopupCardModel.status = "00";
                                    sendRechargeConfirm();
                                    sendMessage(0, "充值成功！");
                                }
                            } else {
                                LogUtils.e("余额跳变，充值失败!");
                                mtopupCardModel.status = "04";
                                sendRechargeConfirm();
                                if (mtopupCardModel.isBlock == 1) {
                                    sendMessage(2, "充值可疑,您的卡片已锁,请到客服中心处理!");
                                } else {
                                    sendMessage(2, "充值可疑,请到客服中心处理!");
                                }
                            }

                        } else {
                            showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_card_unlike), getString(R.string.stig_dialog_konw));
                        }
                    }
                }
            } else if (iDCard.industryCardType == 3) {
                // Card type 3 gets its own rejection message; other unknown types get the generic
                // card warning.
                ProgressDialog.dismissProgress();
                isReadCarding = false;
                showDialog(getString(R.string.stig_dialog_tips), "非长春轨道交通一卡通，暂不支持。", getString(R.string.stig_dialog_konw));
            } else {
                ProgressDialog.dismissProgress();
                isReadCarding = false;
                showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_card_warning), getString(R.string.stig_dialog_konw));
            }
        } else {
            ProgressDialog.dismissProgress();
            isReadCarding = false;
            showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_read_warning), getString(R.string.stig_dialog_konw));
        }

    }

    /**
     * Answer to the step-1 initialization; it ends the read's progress and busy state first.
     * isSuccess false is shown as a network error, a null code or "500" as a server error,
     * "A1000010" passes the remark to bindCardShowDialog, and any other non-"00" code shows the
     * remark. Only "00" moves to step 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopUpInitializeWSRefresh(TopUpInitializeEvent event) {
        ProgressDialog.dismissProgress();
        isReadCarding = false;
        if (event == null) {
            LogUtils.e("初始化请求：卡片信息初始失败");
            showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_card_check_warning), getString(R.string.stig_dialog_konw));
            return;
        }
        TopUpInitializeWSResult topUpInitializeWSResult = event.getTopUpInitializeWSResult();
        if (topUpInitializeWSResult.isSuccess()) {
            if (topUpInitializeWSResult.getCode() == null) {
                showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_err_servererr), getString(R.string.stig_dialog_konw));
            } else {
                if (topUpInitializeWSResult.getCode().equals("500")) {
                    showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_err_servererr), getString(R.string.stig_dialog_konw));
                    return;
                }
                if (topUpInitializeWSResult.getCode().equals("A1000010")) {
                    bindCardShowDialog(topUpInitializeWSResult.getRemark());
                    return;
                }

                if (topUpInitializeWSResult.getCode().equals("00")) {
                    // The hex rechargePointCode is stored as the byte TerminalNumber in the model,
                    // and the server's ceiling replaces the default before the amounts are shown.
                    mtopupCardModel.TerminalNumber = AByteArray.hexToByte(topUpInitializeWSResult.getRechargePointCode()).getBytes();
                    balanceTop = topUpInitializeWSResult.getBalanceTop();
                    //进入充值界面
                    LogUtils.e("---------------->" + balanceTop);
                    processON = 2;
                    onReadCardSuccess();
                } else {
                    showDialog(getString(R.string.stig_dialog_tips), topUpInitializeWSResult.getRemark(), getString(R.string.stig_dialog_konw));
                }
            }
        } else {
            showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_err_nonetwork), getString(R.string.stig_dialog_konw));
        }
    }

    /**
     * Answer to PAYOrderTeak. On code "00" the data string is parsed as JSON: for UPPAY, tn and
     * orderno are kept and tn starts the payment, with debug choosing mode "01" and otherwise
     * "00"; for WXPAY, orderno is kept and the returned fields are copied into WxAPIUtil's static
     * fields before pay(). A missing key throws and, like an empty tn, is shown as a server error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPAYOrderWSRefresh(PAYOrderEvent event) {
        ProgressDialog.dismissProgress();
        if (event == null) {
            showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_err_servererr), getString(R.string.stig_dialog_konw));
            return;
        }
        UpPayOrderResult upPayOrderResult = event.getUpPayOrderResult();
        if (upPayOrderResult.isSuccess()) {
            if (upPayOrderResult.getCode() == null) {
                showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_err_servererr), getString(R.string.stig_dialog_konw));
            } else {
                if (upPayOrderResult.getCode().equals("00")) {
                    try {
                        JSONObject js_result = new JSONObject(upPayOrderResult.getData());
                        if ("UPPAY".equals(event.getPayType())) {
                            mtopupCardModel.tn = js_result.getString("tn");
                            mtopupCardModel.orderno = js_result.getString("orderno");
                            if (TextUtils.isEmpty(mtopupCardModel.tn)) {
                                showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_err_servererr), getString(R.string.stig_dialog_konw));
                            } else {
                                if (debug) {
                                    doStartUnionPayPlugin(this, mtopupCardModel.tn, "01");
                                } else {
                                    doStartUnionPayPlugin(this, mtopupCardModel.tn, "00");
                                }
                            }
                        } else if ("WXPAY".equals(event.getPayType())) {
                            mtopupCardModel.orderno = js_result.getString("orderno");
                            WxAPIUtil.WX_PACKAGE = js_result.getString("package");
                            WxAPIUtil.WX_MCH_ID = js_result.getString("partnerId");
                            WxAPIUtil.WX_PREPAY_ID = js_result.getString("prepayId");
                            WxAPIUtil.WX_SIGN = js_result.getString("sign");
                            WxAPIUtil.WX_TIMESTAMP = js_result.getString("timestamp");
                            WxAPIUtil.WX_NONCESTR = js_result.getString("noncestr");
                            new WxAPIUtil(this).pay();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_err_servererr), getString(R.string.stig_dialog_konw));
                    }
                } else {
                    showDialog(getString(R.string.stig_dialog_tips), upPayOrderResult.getRemark(), getString(R.string.stig_dialog_konw));
                }
            }
        } else {
            showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_err_servererr), getString(R.string.stig_dialog_konw));
        }
    }

    /**
     * Arrives after verify's payment query; the result fields are logged and the flow moves to
     * step 3 with payType 1. isReadCarding is cleared before readCard(nfcIntent) so the guard lets
     * this immediate credit attempt with the last tapped card through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPAYOrderQueryWSRefresh(PAYOrderQueryEvent event) {
        LogUtils.e("stig", "接收到订单支付确认返回结果--->" + event.getPayOrderQueryResult());
        LogUtils.e("stig", "接收到订单支付确认返回结果--->code:" + event.getPayOrderQueryResult().getCode());
        LogUtils.e("stig", "接收到订单支付确认返回结果--->ResultCode:" + event.getPayOrderQueryResult().getResultCode());
        LogUtils.e("stig", "接收到订单支付确认返回结果--->data:" + event.getPayOrderQueryResult().getData());
        LogUtils.i("接收到订单支付确认返回结果");
        ProgressDialog.dismissProgress();
        processON = 3;
        payType = 1;
        animationDrawable.start();
        ivPayProgress.setImageResource(R.mipmap.stig_nfc_pay_progress3);
        ivPayProgress.setVisibility(View.VISIBLE);
        second.setVisibility(View.GONE);
        isReadCarding = false;
        viewTips("支付完成，正在充值！<br/><font color='#E60611'>" +
                "充值过程中，请勿移动卡片。</font>", "充值中···");
        readCard(nfcIntent);
    }

    /**
     * Outcome of CreditForLoadTeak. It clears the busy state and re-arms isTopUpFirst, then acts
     * on getResult(). Codes that only call topUpErrorDialog leave processON at 3, so the next tap
     * retries the credit; payType is adjusted so the exit dialog matches: 7 sets 3, 9 sets 1, 15
     * sets 4 unless it is already 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditForLoadRefresh(CreditForLoadEvent event) {
        ProgressDialog.dismissProgress();
        isReadCarding = false;
        isTopUpFirst = true;
        if (event == null) {
            showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_topup_warning), getString(R.string.stig_dialog_konw));
            return;
        }
        CreditForLoadResult creditForLoadResult = event.getCreditForLoadResult();

        switch (creditForLoadResult.getResult()) {
            // Success sets payType 0 so leaving needs no warning, reports status 00 and sends hint
            // type 0 with empty text.
            case 0://充值成功
                payType = 0;
                mtopupCardModel.status = "00";
                sendRechargeConfirm();
                sendMessage(0, "");
                break;
            case 1:
                sendMessage(4, "该订单已挂起，充值结果未确认，请上报异常确认充值结果。");
                break;

            case 2:
                topUpErrorDialog(creditForLoadResult.getMsg());
                break;
            case 7:
                topUpErrorDialog(creditForLoadResult.getMsg());
                payType = 3;
                break;
            case 6:
                topUpErrorDialog(creditForLoadResult.getMsg());
                break;
            // Result 13 reports status 01 and ends with a suspended-order notice.
            case 13:
                mtopupCardModel.status = "01";
                sendRechargeConfirm();
                sendMessage(4, "该订单已挂起，充值结果未确认，请上报异常确认充值结果。");
                break;
            // Result 8 reports 02, moves to step 4 and re-reads at once with the last intent; if
            // that read cannot run, the tip and payType 3 keep the user tapping or warn on exit.
            case 8://充值可疑
                mtopupCardModel.status = "02";
                sendRechargeConfirm();
                processON = 4;
                animationDrawable.start();
                ivPayProgress.setImageResource(R.mipmap.stig_nfc_pay_progress3);
                ivPayProgress.setVisibility(View.VISIBLE);
                second.setVisibility(View.GONE);

                showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_confirm_read_card), getString(R.string.stig_dialog_konw));
                payType = 3;
                viewTips("请将卡片贴在手机背部的NFC感应区 <br/><font color='#E60611'>" +
                        "充值可疑，请重新贴卡！充值过程中，请勿移动卡片！</font>", "请重新贴卡···");
                //显示等待贴卡 按钮及文字修改
                readCard(nfcIntent);
                break;
            // Same as result 8 but reporting 03, for a credit whose outcome the card must confirm.
            case 12://充值结果未确认需要再次贴卡确认
                mtopupCardModel.status = "03";
                sendRechargeConfirm();
                processON = 4;
                animationDrawable.start();
                ivPayProgress.setImageResource(R.mipmap.stig_nfc_pay_progress3);
                ivPayProgress.setVisibility(View.VISIBLE);
                second.setVisibility(View.GONE);
                showDialog(getString(R.string.stig_dialog_tips), getString(R.string.stig_dialog_nfc_confirm_read_card), getString(R.string.stig_dialog_konw));
                payType = 3;
                viewTips("请将卡片贴在手机背部的NFC感应区 <br/><font color='#E60611'>" +
                        "请再次贴卡确认充值结果，充值过程中，请勿移动卡片！</font>", "请重新贴卡···");
                readCard(nfcIntent);
                break;

            // Result 14 reports 04 and ends the session, adding a lock warning when isBlock is 1.
            case 14://充值可疑
                mtopupCardModel.status = "04";
                sendRechargeConfirm();
                if (mtopupCardModel.isBlock == 1) {
                    sendMessage(2, "充值可疑,您的卡片已锁,请到客服中心处理!");
                } else {
                    sendMessage(2, "充值可疑,请到客服中心处理!");
                }
                break;
            // payType 3 (re-tap to confirm) is kept rather than replaced by the timeout state 4.
            case 15://充值失败
                topUpErrorDialog(creditForLoadResult.getMsg());
                if (payType != 3) {
                    payType = 4;
                }
                break;
            case 11:
                topUpErrorDialog(creditForLoadResult.getMsg());
                break;
            case 9:
                topUpErrorDialog(creditForLoadResult.getMsg());
                payType = 1;
                break;
            // Results 10, 50, 5, 4 and any unlisted code share the plain error path.
            case 10:
            case 50:
            case 5:
            case 4:
            default:
                topUpErrorDialog(creditForLoadResult.getMsg());
                break;
        }
    }

    /**
     * A closed order needs no follow-up here; the answer is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosePayOrderRefresh(ClosePayOrderEvent event) {
        LogUtils.i("接收到取消支付订单返回结果");
    }

    /**
     * Acts only when key is WXPAY, and content must be an integer string. 0 starts verify as for a
     * successful plugin payment, -2 closes the order with reason cancel, and any other value
     * closes it with fail; the tip text is logged either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayRefresh(CommBizEvent event) {
        String tip = "";
        if ("WXPAY".equals(event.key)) {
            if (Integer.parseInt(event.content) == 0) {
                verify();
                tip = "支付成功";

            } else {
                if (Integer.parseInt(event.content) == -2) {
                    tip = "用户取消了支付!";
                } else if (Integer.parseInt(event.content) == -1) {
                    tip = "支付失败！";
                } else {
                    tip = "支付失败！";
                }
                payErrorShowDialogAndSendClosePay(tip, Integer.parseInt(event.content) == -2 ? "cancel" : "fail");
            }
            LogUtils.d("微信------->支付结果：" + tip + " " + event.content);
        }
    }

    /**
     * Starts the payment with UPPayAssistEx.startPay using the order's tn and the mode chosen in
     * onPAYOrderWSRefresh.
     */
    @Override
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        LogUtils.e(TAG, "取到TN：" + tn + ",调取银联支付控件:3.5.17");
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }

    /**
     * Reads the payment plugin's answer. resultCode 8801 only resets the hint text, and null data
     * closes the order with an empty reason. A pay_result of success queries the server through
     * verify; fail or cancel shows a notice and closes the order with that same string as reason,
     * and any other value does so with an empty message.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 8801) {
            atuc_tv_hint_tips.setText("请重新贴卡···");
            return;
        }
        if (data == null) {
            closePay("");
            return;
        }
        String msg = "";
        /**
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String payResult = data.getExtras().getString("pay_result");

        LogUtils.e("stig", "银联支付控件返回结果：" + payResult);
        if (payResult.equalsIgnoreCase("success")) {//支付成功，查询确认
            try {
                //查询服务器验证支付结果
                verify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//支付失败或取消，关闭订单
            if (payResult.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (payResult.equalsIgnoreCase("cancel")) {
                msg = "您取消了支付";
            }
            payErrorShowDialogAndSendClosePay(msg, payResult);
        }
    }

    /**
     * Places the order through PAYOrderTeak with type UPPAY; onPAYOrderWSRefresh dismisses the
     * progress shown here.
     */
    private void payOrder() {
        ProgressDialog.showProgress(this, "正在支付中,请稍候...", false);
        if (mpayOrderTeak != null) {
            mpayOrderTeak.cancel(true);
            mpayOrderTeak = null;
        }
        mpayOrderTeak = new PAYOrderTeak("UPPAY");
        mpayOrderTeak.execute(mtopupCardModel);
    }

    /**
     * Closes the current order through ClosePayTeak; cancel carries the reason string (cancel,
     * fail or empty), and the answer is only logged in onClosePayOrderRefresh.
     */
    private void closePay(String cancel) {
        if (mclosePayTeak != null) {
            mclosePayTeak.cancel(true);
            mclosePayTeak = null;
        }
        mclosePayTeak = new ClosePayTeak("UPPAY", cancel);
        mclosePayTeak.execute(mtopupCardModel);
    }

    /**
     * payType 1 makes exit warn that the money is paid but not yet credited; processON 5 marks the
     * query step, and with isReadCarding set readCard ignores taps until onPAYOrderQueryWSRefresh
     * clears it.
     */
    private void verify() {
        payType = 1;
        if (mpayOrderQueryTeak != null) {
            mpayOrderQueryTeak.cancel(true);
            mpayOrderQueryTeak = null;
        }
        processON = 5;
        ProgressDialog.showProgress(this, "支付确认中...", false);
        isReadCarding = true;
        mpayOrderQueryTeak = new PAYOrderQueryTeak("UPPAY");
        mpayOrderQueryTeak.execute(mtopupCardModel);
    }

    /**
     * The close request does not wait for the notice: the order is closed right away, whatever the
     * user then presses.
     */
    public void payErrorShowDialogAndSendClosePay(String msg, String cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CardRechargeActivity.this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

        closePay(cancel);
    }

    //付款之前弹窗
    private void payShowDialog() {
        // Reminds the user to return to the app after paying. Only button 1 continues, saving the
        // don't-show-again choice when ticked so payClickListener skips this dialog later.
        // stig_dialog is assigned before any button can be pressed, so the click reads this
        // dialog's checkbox.
        if (stig_dialog != null) {
            if (stig_dialog.isShowing()) {
                stig_dialog.cancel();
            }
        }
        StigCheckBoxAlertDialog.Builder builder = new StigCheckBoxAlertDialog.Builder(CardRechargeActivity.this);
        builder.setTitle(getString(R.string.stig_dialog_tips));
        builder.setMessage(Html.fromHtml("支付完成后请务必点击 <font color='#E60611'>完成</font> 或 <font color='#E60611'>返回商户</font>  按钮,继续充值。"));
        builder.setCheckBoxConetnt("不再提示");
        builder.setButtons(new String[]{getString(R.string.stig_dialog_cancel), getString(R.string.stig_dialog_continue)}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == which) {
                    if (stig_dialog.isChecked()) {
                        SharePreference.getInstance().setNoNeedNfcCardRechargeDialog(true);
                    }
                    payOrder();
                }
            }
        });
        stig_dialog = builder.create();
        stig_dialog.show();
    }

    //退出确认的弹窗
    public void finishShowDialog() {
        // Exit check driven by payType. 1 (paid, not credited) lets the user continue or leave
        // with a refund notice (hint type 3); 3 (credit uncertain) lets them leave with a
        // suspended-order notice (type 4); 4 (timed out) ends with a refund notice (type 5); 2
        // always ends with type 4. In the two-button dialogs index 0 leaves; any other payType, 0
        // included, finishes directly.
        if (stig_dialog != null) {
            if (stig_dialog.isShowing()) {
                stig_dialog.cancel();
            }
        }
        if (payType == 1) {
            StigCheckBoxAlertDialog.Builder builder = new StigCheckBoxAlertDialog.Builder(CardRechargeActivity.this);
            builder.setTitle(getString(R.string.stig_dialog_tips));
            builder.setMessage(Html.fromHtml("您的充值未完成，是否继续充值？ <br/><font color='#E60611'>" +
                    "注：订单取消后充值将失败，您的充值金额会在一个小时内退回原账户！</font> "));
            builder.setButtons(new String[]{getString(R.string.stig_dialog_cancel_out), getString(R.string.stig_dialog_continue_pay)}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        viewTips("支付完成，请再次贴卡完成充值！<br/><font color='#E60611'>" +
                                "请重新贴卡！充值过程中，请勿移动卡片。</font>", "请重新贴卡···");
                        sendMessage(3, "您的充值金额会在一个小时内退回原账户。");
                    }
                    dialog.dismiss();
                }
            });
            stig_dialog = builder.create();
            stig_dialog.show();
        } else if (payType == 2) {
            StigCheckBoxAlertDialog.Builder builder = new StigCheckBoxAlertDialog.Builder(CardRechargeActivity.this);
            builder.setTitle(getString(R.string.stig_dialog_tips));
            builder.setMessage("您的充值未完成，请耐心等待支付金额退回原账户！");
            builder.setButtons(new String[]{getString(R.string.stig_dialog_out)}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendMessage(4, "该订单已挂起，请耐心等待支付金额退回原账户。");
                    dialog.dismiss();
                }
            });
            stig_dialog = builder.create();
            stig_dialog.show();
        } else if (payType == 3) {
            StigCheckBoxAlertDialog.Builder builder = new StigCheckBoxAlertDialog.Builder(CardRechargeActivity.this);
            builder.setTitle(getString(R.string.stig_dialog_tips));
            builder.setMessage(Html.fromHtml("您的充值异常，请再次贴卡确认充值结果。 <br/><font color='#E60611'>" +
                    "注：离开后请进行异常上报，如确认充值失败将发起退款，请耐心等待支付金额退回原账户！</font> "));
            builder.setButtons(new String[]{getString(R.string.stig_dialog_out), getString(R.string.stig_dialog_continue)}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        sendMessage(4, "该订单已挂起，充值结果未确认，请上报异常确认充值结果。");
                    }
                    dialog.dismiss();
                }
            });
            stig_dialog = builder.create();
            stig_dialog.show();
        } else if (payType == 4) {
            StigCheckBoxAlertDialog.Builder builder = new StigCheckBoxAlertDialog.Builder(CardRechargeActivity.this);
            builder.setTitle(getString(R.string.stig_dialog_tips));
            builder.setMessage(Html.fromHtml("您的充值未完成，订单已超时！ <br/><font color='#E60611'>" +
                    "注：订单已超时，您的充值金额会在一个小时内退回原账户！</font> "));
            builder.setButtons(new String[]{getString(R.string.stig_dialog_konw)}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        sendMessage(5, "您的充值金额会在一个小时内退回原账户。");
                    }
                    dialog.dismiss();
                }
            });
            stig_dialog = builder.create();
            stig_dialog.show();
        } else {
            finish();
        }
    }

    //充值错误信息之后的统一弹窗
    public void topUpErrorDialog(String errinfo) {
        // Shows the error and restores the re-tap prompt without changing processON, so in step 3
        // the next tap retries the credit.
        showDialog(getString(R.string.stig_dialog_tips), errinfo, getString(R.string.stig_dialog_konw));
        viewTips("支付完成，请再次贴卡完成充值！<br/><font color='#E60611'>" +
                "请重新贴卡！充值过程中，请勿移动卡片。</font>", "请重新贴卡···");
    }
}

/*
 * Screen for reporting a recharge problem on a smart card read over NFC. Each resume and each new
 * intent starts a card read, and the base-class callbacks either restore the tap-card hint or fill
 * the card panel, keeping the read card in cardModel and, for non-student cards, its number in
 * realCardNo. The linked recharge record comes either from the orderNo/cardNo launch extras or
 * from the result of SelectRechargeRecordActivity. The submit button sends the report only when a
 * record is linked, its card number equals the read card's number and a description is typed.
 * report() then calls SmartCardWsManager off the main thread, and its success dialog closes the
 * screen.
 */
package com.lansalix.metrolib.smartcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseNfcActivity;
import com.lansalix.metrolib.constant.IIntentConstant;
import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.nfc.model.CardModel;
import com.lansalix.metrolib.nfc.model.IDCard;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.smartcard.model.SmartCardModel;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.utils.OnFastClickListener;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.widget.ScrollListView;

import java.io.UnsupportedEncodingException;

public class ReportSmartCardDetailActivity extends BaseNfcActivity implements OnTitleBarListener {
    private TitleBar titleBar;
    private SmartCardModel model;
    private ScrollListView listView;
    private View secondLayout;
    /**
     * Card from the last successful read; report() sends it with the description and order number.
     */
    private IDCard cardModel;

    private View students_card_msg;
    private TextView students_name_tv;
    private TextView students_card_number_tv;
    private TextView students_card_validity_tv;
    private TextView students_cardBlanceTv;
    private TextView students_depositTv;

    private View card_msg;
    private TextView cardNoTv;
    private TextView cardLockStatus;
    private TextView cardBlanceTv;
    private TextView validityTv;
    private TextView depositTv;

    private TextView moreTv;


    private TextView recharge;//充值异常上报
    private EditText report_edit;
    private String cardNo;//卡号

    /**
     * Fills the card number and the title (the nickname, or 一卡通 when empty, followed by 详情) from
     * the "model" extra. The card check in onReadCardSuccess only applies when model is set.
     */
    private void initData() {
        model = getIntent().getParcelableExtra("model");
        if (model != null) {
            cardNoTv.setText(model.getCardNoToShow());
            String title = (TextUtils.isEmpty(model.getNickName()) ? "一卡通" : model.getNickName()) + "详情";
            titleBar.setTitle(title);
            titleBar.setRightTitle("解绑");
        }
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(this);
    }

    private void initView() {
        titleBar = findViewById(R.id.titlebar);
        listView = findViewById(R.id.listview1);
        //下面是学生卡部分
        students_card_msg = findViewById(R.id.students_card_msg);
        students_name_tv = findViewById(R.id.students_name_tv);
        students_card_number_tv = findViewById(R.id.card_students_number_tv);
        students_card_validity_tv = findViewById(R.id.students_card_validity_tv);
        students_cardBlanceTv = findViewById(R.id.students_card_blance_tv);
        students_depositTv = findViewById(R.id.students_deposit_tv);

        //下面是普通卡的信息
        card_msg = findViewById(R.id.card_msg);
        cardNoTv = findViewById(R.id.card_number_tv);
        cardLockStatus = findViewById(R.id.card_lock_tv);
        cardBlanceTv = findViewById(R.id.card_blance_tv);
        validityTv = findViewById(R.id.validity_tv);
        depositTv = findViewById(R.id.deposit_tv);
        recharge = findViewById(R.id.recharge);
        moreTv = findViewById(R.id.text_more);
        viewMore = findViewById(R.id.view_more);
        // Shows or hides the history list and view_more together, and switches the arrow in the
        // label to match.
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listView.getVisibility() == View.GONE) {
                    moreTv.setText("详情 ▾");
                    listView.setVisibility(View.VISIBLE);
                    viewMore.setVisibility(View.VISIBLE);
                } else {
                    moreTv.setText("详情 ▸");
                    listView.setVisibility(View.GONE);
                    viewMore.setVisibility(View.GONE);
                }
            }
        });
        // Checks are run in order, and the first failing one shows its toast: a linked order, then
        // the record's card number against the number read from the card, then a non-blank
        // description. realCardNo is only set by a non-student card read, so until such a card is
        // read the card-number check fails.
        recharge.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onFastClick(View view) {
                if(TextUtils.isEmpty(orderNo)){
                    ToastUtil.show("请关联充值记录，再提交");
                }else if (!cardNo.equals(realCardNo)){
                    ToastUtil.show("非本卡片的充值记录，请选择本卡片的充值记录再提交");
                }else if(TextUtils.isEmpty(report_edit.getText().toString().trim())){

                    ToastUtil.show("请描述问题，再提交");
                }else{
                    report();

                }
            }
        });
        recordsTv = findViewById(R.id.records);
        recordsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportSmartCardDetailActivity.this, ReportCardRecordActivity.class);
                startActivity(intent);

            }
        });
        secondLayout = findViewById(R.id.second);
        hint_layout = findViewById(R.id.hint_layout);
        image_hint = (ImageView) findViewById(R.id.atuc_iv_tips);
        imageHintDrawable = (AnimationDrawable) image_hint.getDrawable();
        imageHintDrawable.start();
        report_edit = (EditText) findViewById(R.id.report_content);
        payPickTv = findViewById(R.id.date_pay_picker);
        orderNotv = findViewById(R.id.order_no_tv);
        card_Notv = findViewById(R.id.card_no_tv);
        // Passes the read card number so the picker can offer that card's recharge records; the
        // choice comes back through onActivityResult.
        payPickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择充值记录并关联
                Intent intent = new Intent(ReportSmartCardDetailActivity.this, SelectRechargeRecordActivity.class);
                intent.putExtra("cardno", realCardNo);
                startActivityForResult(intent, IIntentConstant.REPORT_SMART_CARD_DETAIL_ACTION);

            }
        });

    }

    /**
     * Shows the loading dialog, then runs the web-service call on an AsyncTask and handles its
     * result on the main thread.
     */
    private void report() {
        showLoadingDialog();
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                // If the user lookup throws, userId stays null and the report is still sent.
                String userId = null;
                try {
                    userId = UserManager.getInstance(ReportSmartCardDetailActivity.this).getUserInfo().getUserId();
                } catch (Exception e) {

                }
                return SmartCardWsManager.getInstance().reportSmartCard(userId, cardModel, report_edit.getText().toString(),orderNo);
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
                dismissDialog();
                // A null result and a false result both show the same retry toast; only true
                // counts as success. The cast expects a Boolean.
                if (object == null) {
                    ToastUtil.show("操作失败，请稍后重试！");
                    return;
                }
                if ((boolean) object) {
                    showDialog("提示", "一卡通异常上报完成！", "确定");

                } else {
                    ToastUtil.show("操作失败，请稍后重试！");
                }
            }
        }.execute();
    }

    BwtAlertDialog dialog;

    /**
     * Takes its arguments in order as title, message and button text. It cancels any dialog
     * already showing so that only one is open, and the button closes the screen.
     */
    private void showDialog(String... texts) {
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this);
        builder.setTitle(texts[0]);
        builder.setMessage(texts[1]);
        builder.setButtons(new String[]{texts[2]}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onTitleClick(View v) {
        // Do nothing
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
        if (model == null) return;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_smartcard_detail_report;
    }

    private View hint_layout;
    private ImageView image_hint;
    private AnimationDrawable imageHintDrawable;
    private View viewMore;
    /**
     * Number read from the physical card, which is compared with the linked record's cardNo before
     * submitting.
     */
    private String realCardNo;
    /**
     * Set from the launch extra or from the picker result; an empty value blocks submission.
     */
    private String orderNo;//订单号
    private View recordsTv;
    private TextView payPickTv;
    private TextView orderNotv;
    private TextView card_Notv;

    /**
     * The views must be bound in initView before the listeners and the hint layout use them.
     * Launch extras with an order number show the linked-record rows at once, just as a picker
     * result does.
     */
    @Override
    public void initActivity(@Nullable Bundle savedInstanceState) {
        initView();
        initListener();
        showHintLayout();
        orderNo=getIntent().getStringExtra("orderNo");
        cardNo=getIntent().getStringExtra("cardNo");
        if(!TextUtils.isEmpty(orderNo)){
            orderNotv.setText(orderNo);
            card_Notv.setText(cardNo);
            findViewById(R.id.bind_order_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bind_line).setVisibility(View.VISIBLE);
            findViewById(R.id.bind_card_layout).setVisibility(View.VISIBLE);
        }


    }

    /**
     * Brings back the tap-card prompt and hides the card details; every failed read path returns
     * here.
     */
    public void showHintLayout() {
        hint_layout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
    }

    private SmartCardTripListAdapter adapter;

    @Override
    public void onSmartCardReading() {
    }


    @Override
    public void onFoundSmartCard() {
        // Keeps the loading dialog up while the card is read; each outcome callback dismisses it.
        showLoadingDialog("读卡中，请保持卡片稳定！");

    }

    @Override
    public void onReadCardSuccess(CardModel mCard) {
        //读卡成功
        IDCard idCard = (IDCard) mCard;
        // A read that gives no IDCard is treated as an unsupported card type.
        if (idCard == null) {
            dismissDialog();
            showComplete();
            showHintLayout();
            ToastUtil.show("您贴的卡片卡种暂不支持，请核对！");
            return;
        }

        //未读成功
        if (!idCard.ReadState) {

            dismissDialog();
            showComplete();
            showHintLayout();
            if (idCard.cardState == 1) {
                ToastUtil.show(getString(R.string.stig_dialog_nfc_clock_card));
            } else {
                ToastUtil.show("您贴的卡片卡种暂不支持，请核对！");
            }
            return;
        }
        //判断卡号是否一致
        if (model != null && (idCard.CID == null || !idCard.CID.equals(model.getCardNo()))) {
            dismissDialog();
            showComplete();
            showHintLayout();
            ToastUtil.show("您贴的卡片卡种暂不支持，请核对！");
            return;
        }

        dismissDialog();
        showComplete();
        hint_layout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.VISIBLE);
        // The trip adapter is created on the first successful read and only given the new history
        // on later reads.
        if (adapter == null) {
            adapter = new SmartCardTripListAdapter(this, idCard.historyList);
            listView.setAdapter(adapter);
        } else {
            adapter.setCardList(idCard.historyList);
        }

        cardModel = idCard;
        // MainType -0x79 selects the student-card panel; every other type uses the ordinary card
        // panel.
        if (cardModel._05_MainType == -0x79) {
            //学生卡
            students_card_number_tv.setText(cardNoToShow(cardModel.CID));
            students_card_msg.setVisibility(View.VISIBLE);
            card_msg.setVisibility(View.GONE);
            String name = "";
            try {
                // The school name bytes are decoded as UTF-8 only when present and non-empty;
                // otherwise the name stays empty.
                name = cardModel._07_schoolName != null && cardModel._07_schoolName.length != 0 ? new String(cardModel._07_schoolName, "utf-8") : name;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            students_name_tv.setText(name);
            students_card_validity_tv.setText(!TextUtils.isEmpty(cardModel.CSTART_END_DATE) ? cardModel.CSTART_END_DATE : "---");
            // The cost byte is read as an integer number of cents, so a value of 1200 becomes 12.0
            // before formatting.
            students_depositTv.setText(getMoneyFormat((float) AByteArray.byteToInt((cardModel._05_cost)) / 100));
            // BALANCE is a string of cents: "1234" parses to 1234 and becomes 12.34 before
            // getMoneyFormat. An empty balance shows 0.00.
            students_cardBlanceTv.setText(!TextUtils.isEmpty(cardModel.BALANCE) ? getMoneyFormat((float) (Integer.parseInt(cardModel.BALANCE)) / 100) : "0.00");
        } else {
            students_card_msg.setVisibility(View.GONE);
            card_msg.setVisibility(View.VISIBLE);
            cardLockStatus.setText("");
            cardNoTv.setText(cardNoToShow(cardModel.CID));
            // Only this branch records realCardNo, which the submit check compares with the linked
            // record's card number.
            realCardNo = cardModel.CID;
            cardBlanceTv.setText(TextUtils.isEmpty(cardModel.BALANCE) ? "0.00" : getMoneyFormat((float) (Integer.parseInt(cardModel.BALANCE)) / 100));
            // Deposit shows a fixed 12.00 for MainType 0x00, the cost byte in cents divided by 100
            // for -0x80, and 0.00 for any other type.
            depositTv.setText(cardModel._05_MainType == 0x00 ? "12.00" : (cardModel._05_MainType == -0x80) ? getMoneyFormat((float) AByteArray.byteToInt((cardModel._05_cost)) / 100) : "0.00");
            validityTv.setText(!TextUtils.isEmpty(cardModel.CSTART_END_DATE) ? cardModel.CSTART_END_DATE : "---");
        }


    }


    @Override
    public void onReadCardFault(String message) {
        //读卡失败，提示读卡失败
        ToastUtil.show(message);
        dismissDialog();
        showComplete();
        showHintLayout();
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * The hint animation is stopped only when the screen is finishing, so it keeps running when
     * the screen is merely in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            if (imageHintDrawable != null) {
                imageHintDrawable.stop();
            }
        }
    }

    /**
     * The login check runs before super.onResume, and the NFC state then decides whether a read of
     * the launch intent starts or a dialog asks for NFC support or for NFC to be switched on.
     */
    @Override
    protected void onResume() {
        checkLoginStatus(true);
        super.onResume();
        switch (checkNfcStatus()) {
            case NFC_STATUS_AVAILABLE:
                read(getIntent(), NFC_READ_TYPE_ALL, NFC_CARD_TYPE_SMARTCARD);

                break;
            case NFC_STATUS_NOT_FOUNT:
                showPhoneDialog();
                break;
            case NFC_STATUS_CLOSED:
                showOpenNfcDialog();
                break;
        }

    }

    /**
     * A card tapped while this screen is open arrives here, and the new intent is read directly.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i("------------------------->onNewIntent");
        read(intent, NFC_READ_TYPE_ALL, NFC_CARD_TYPE_SMARTCARD);
    }

    /**
     * Description: 读卡结果  保持完整的卡号样式 用于展示
     */
    public String cardNoToShow(String cdno) {
        if (TextUtils.isEmpty(cdno))
            return cdno;
        try {
            cdno = cdno.replace(" ", "");
            StringBuilder stringBuilder = new StringBuilder(cdno);
            // Uses the same grouping as the list adapter: 16 characters give spaces at 12, 8 and
            // 4, and 10 characters give spaces at 8 and 4.
            int split = stringBuilder.length() / 4;
            if (stringBuilder.length() % 4 == 0)
                split--;
            while (split > 0) {
                stringBuilder.insert(split * 4, " ");
                split--;
            }
            cdno = stringBuilder.toString();
        } catch (Exception e) {
            return cdno;
        }
        return cdno;
    }
    /**
     * Only the recharge-record picker's request with result code 1001 is handled; it replaces
     * orderNo and cardNo and shows the linked-record rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("RequestCode = " + requestCode + "；ResultCode = " + resultCode);
        if (requestCode == IIntentConstant.REPORT_SMART_CARD_DETAIL_ACTION && resultCode == 1001) {
            String orderNo = data.getStringExtra("orderNo");
            String cardNo = data.getStringExtra("cardNo");
            this.orderNo = orderNo;
            this.cardNo = cardNo;
            orderNotv.setText(orderNo);
            card_Notv.setText(cardNo);
            findViewById(R.id.bind_order_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bind_line).setVisibility(View.VISIBLE);
            findViewById(R.id.bind_card_layout).setVisibility(View.VISIBLE);


        }
    }
}

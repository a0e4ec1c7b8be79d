/*
 * Reads a smart card over NFC through the callbacks of BaseNfcActivity and fills in the card's
 * number, balance, deposit, validity and stored trips. Each resume with NFC available, and each
 * new intent, starts a read with the smart-card settings. onFoundSmartCard opens a loading dialog,
 * and onReadCardSuccess or onReadCardFault closes it. The last good read is kept in card, and the
 * records button needs it before it opens SmartCardDealDetailActivity with that card's number and
 * main type.
 */
package com.lansalix.metrolib.smartcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseNfcActivity;
import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.nfc.model.CardModel;
import com.lansalix.metrolib.nfc.model.IDCard;
import com.lansalix.metrolib.utils.ToastUtil;
import com.lansalix.metrolib.widget.ScrollListView;

/**
 * Reads a one-card held to the phone and shows its number, balance, deposit, validity and the
 * trips stored on it; "交易记录" opens the card's transactions kept by the server.
 */
public class SmartCardDetailActivity extends BaseNfcActivity implements OnTitleBarListener {

    private View hintLayout;
    private View second;
    private TextView cardNoTv;
    private TextView balanceTv;
    private TextView depositTv;
    private TextView validityTv;
    private SmartCardTripListAdapter adapter;
    /**
     * Last card whose ReadState was true; null until then. A later failed read leaves it, and the
     * views showing it, unchanged.
     */
    private IDCard card;

    @Override
    public int getContentViewId() {
        return R.layout.activity_smart_card_detail;
    }

    @Override
    public void initActivity(@Nullable Bundle savedInstanceState) {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        // Optional caller-supplied title; without it the title from the layout stays.
        String title = getIntent().getStringExtra("STIG_screenTitle");
        if (title != null) {
            titleBar.setTitle(title);
        }
        hintLayout = findViewById(R.id.hint_layout);
        second = findViewById(R.id.second);
        cardNoTv = findViewById(R.id.card_number_tv);
        balanceTv = findViewById(R.id.card_blance_tv);
        depositTv = findViewById(R.id.deposit_tv);
        validityTv = findViewById(R.id.validity_tv);
        adapter = new SmartCardTripListAdapter(this);
        ScrollListView listView = findViewById(R.id.listview1);
        listView.setAdapter(adapter);
        findViewById(R.id.records).setOnClickListener(v -> {
            // Before any good read there is nothing to query, so the tap is ignored.
            if (card == null) {
                return;
            }
            Intent intent = new Intent(this, SmartCardDealDetailActivity.class);
            intent.putExtra("no", card.CID);
            intent.putExtra("ctype", card._05_MainType);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A read starts only when NFC is available; a closed adapter prompts the user to open it,
        // and any other status shows the phone dialog.
        switch (checkNfcStatus()) {
            case NFC_STATUS_AVAILABLE:
                read(getIntent(), NFC_READ_TYPE_ALL, NFC_CARD_TYPE_SMARTCARD);
                break;
            case NFC_STATUS_CLOSED:
                showOpenNfcDialog();
                break;
            default:
                showPhoneDialog();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the card carried by the intent just delivered, not by getIntent(), so a card
        // tapped while the screen is in front is picked up.
        read(intent, NFC_READ_TYPE_ALL, NFC_CARD_TYPE_SMARTCARD);
    }

    @Override
    public void onFoundSmartCard() {
        showLoadingDialog("读卡中，请保持卡片稳定！");
    }

    @Override
    public void onSmartCardReading() {
    }

    @Override
    public void onReadCardSuccess(CardModel cardModel) {
        dismissDialog();
        IDCard read = (IDCard) cardModel;
        // A null result or ReadState false keeps the previous screen; cardState 1 gets the
        // string-resource message, any other failure the unsupported-card message.
        if (read == null || !read.ReadState) {
            ToastUtil.show(read != null && read.cardState == 1 ? getString(R.string.stig_dialog_nfc_clock_card) : "您贴的卡片卡种暂不支持，请核对！");
            return;
        }
        card = read;
        hintLayout.setVisibility(View.GONE);
        second.setVisibility(View.VISIBLE);
        cardNoTv.setText(card.CID);
        // BALANCE holds a decimal count of hundredths: "1250" gives 12.5 before getMoneyFormat; an
        // empty value shows 0.00.
        balanceTv.setText(TextUtils.isEmpty(card.BALANCE) ? "0.00" : getMoneyFormat(Integer.parseInt(card.BALANCE) / 100f));
        // Main type 0 shows a fixed 12.00; main type 0x80 or 0x87 shows _05_cost read by byteToInt
        // and divided by 100 (1500 gives 15.00); any other type shows 0.00. The (byte) casts turn
        // 0x80 and 0x87 into their signed byte values -128 and -121.
        depositTv.setText(card._05_MainType == 0 ? "12.00" : (card._05_MainType == (byte) 0x80 || card._05_MainType == (byte) 0x87)
                ? getMoneyFormat(AByteArray.byteToInt(card._05_cost) / 100f) : "0.00");
        validityTv.setText(TextUtils.isEmpty(card.CSTART_END_DATE) ? "---" : card.CSTART_END_DATE);
        adapter.setCardList(card.historyList);
    }

    @Override
    public void onReadCardFault(String errMsg) {
        dismissDialog();
        ToastUtil.show(errMsg);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }
}

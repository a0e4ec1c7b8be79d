package com.lansalix.metrolib.smartcard;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseNfcActivity;
import com.lansalix.metrolib.model.CommonWsResult;
import com.lansalix.metrolib.nfc.model.CardModel;
import com.lansalix.metrolib.nfc.model.IDCard;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.lansalix.metrolib.utils.ToastUtil;
import com.torderix.metro.sharedata.UserManager;

/**
 * Binds a one-card to the user: hold the card to the phone (its number is read) or type the
 * number, then confirm. Started for a result (8802) from the top-up when the card is not bound.
 */
public class AddSmartCardActivity extends BaseNfcActivity implements OnTitleBarListener {

    private EditText cardNoEdit;
    private EditText nickNameEdit;

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_smart_card;
    }

    @Override
    public void initActivity(@Nullable Bundle savedInstanceState) {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);
        cardNoEdit = findViewById(R.id.card_no_edit);
        nickNameEdit = findViewById(R.id.nickname_edit);
        TextView bind = findViewById(R.id.bind);
        bind.setOnClickListener(v -> bind());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkLoginStatus(true) && checkNfcStatus() == NFC_STATUS_AVAILABLE) {
            read(getIntent(), NFC_READ_TYPE_ID, NFC_CARD_TYPE_SMARTCARD);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        read(intent, NFC_READ_TYPE_ID, NFC_CARD_TYPE_SMARTCARD);
    }

    private void bind() {
        final String cardNo = cardNoEdit.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtil.show("请贴卡或输入卡号");
            return;
        }
        final String nickName = nickNameEdit.getText().toString().trim();
        final String userId = UserManager.getInstance(this).getUserInfo().getUserId();
        showLoadingDialog();
        new AsyncTask<Void, Void, CommonWsResult>() {
            @Override
            protected CommonWsResult doInBackground(Void... voids) {
                try {
                    return SmartCardWsManager.getInstance().bindCard(userId, cardNo, nickName);
                } catch (Exception e) {
                    return new CommonWsResult();
                }
            }

            @Override
            protected void onPostExecute(CommonWsResult result) {
                dismissDialog();
                if (result.isSuccess()) {
                    ToastUtil.show("绑定成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(TextUtils.isEmpty(result.getRemark()) ? "绑定失败，请稍后重试" : result.getRemark());
                }
            }
        }.execute();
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
        IDCard card = (IDCard) cardModel;
        if (card == null || !card.ReadState || TextUtils.isEmpty(card.CID)) {
            ToastUtil.show("您贴的卡片卡种暂不支持，请核对！");
            return;
        }
        cardNoEdit.setText(card.CID);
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

package com.torderix.msx.ccb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torderix.metro.cashier.PayConstants;
import com.torderix.metro.sharedata.event.CommBizEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands the result of a WeChat Pay payment to this page of the app's package; it is passed on as the
 * "WXPay" event ("success" or "fail") that the cashier pages wait for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, PayConstants.getWeixinPayAppId());
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new CommBizEvent("WXPay", resp.errCode == BaseResp.ErrCode.ERR_OK ? "success" : "fail"));
        }
        finish();
    }
}

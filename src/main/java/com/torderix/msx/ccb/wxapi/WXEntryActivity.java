/*
 * Receives callbacks from the WeChat open SDK. On creation and on each new intent, it hands the
 * intent to an IWXAPI built with an app id read from metadata, and the IWXAPI calls back onReq or
 * onResp. Each response is logged, and launch-mini-program replies are cast to read their extMsg.
 * Every response is then passed to BwtYiiSdk first and to the Umeng parent class second.
 */
package com.torderix.msx.ccb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torderix.share.ShareModule;
import com.torderix.yisdk.BwtYiiSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调处理
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler{
    String TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            // The app id comes from ShareModule.getMetadata under the key WEIXIN_APP_ID;
            // handleIntent parses the intent and calls back onReq or onResp on this activity.
            api = WXAPIFactory.createWXAPI(this, ShareModule.getMetadata(this, "WEIXIN_APP_ID"));
            api.handleIntent(getIntent(), this);
        }else{
            Log.e(TAG, "getIntent()=null" );
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent; the api used here is the
        // instance created in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    /**
     * Incoming requests are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp, errCode = " + baseResp.errCode);
        Log.d(TAG, "onResp, errStr = " + baseResp.errStr);
        Log.d(TAG, "onResp, openId = " + baseResp.openId);
        Log.d(TAG, "onResp, baseResp.getType() = " + baseResp.getType());
        // 19: 拉起小程序的回调
        if (baseResp.getType() == 19) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            Log.d(TAG, "onResp, baseResp.extMsg = " + launchMiniProgramResp.extMsg);
            String extraData = launchMiniProgramResp.extMsg;
        }
        // BwtYiiSdk sees the response before the parent class handles it in super.onResp.
        BwtYiiSdk.getInstance().onWechatResponse(baseResp);
        super.onResp(baseResp);
    }
}

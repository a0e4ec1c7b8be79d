/*
 * Opens a WeChat mini program page with the merchant code in its path, after checking that the
 * WeChat SDK classes are present and the WeChat app is installed.
 */
package com.torderix.yisdk.jsbridge.api.bj.impl;

import com.torderix.yisdk.config.Settings2;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.api.bj.IBeijingPay;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BeijingWXPay implements IBeijingPay {

    @Override
    public void pay(JsContainer container, JsCallback callback, String mchCode) {
        try {
            // Probing for the class by name lets a build without the SDK report failure instead of
            // crashing at the first SDK call.
            Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
        } catch (ClassNotFoundException e) {
            callback.fail("不支持微信,SDK未集成");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(container.getActivity().getApplicationContext(), Settings2.Values.appPrefix);//填写微信公众号的Appid
        if (!api.isWXAppInstalled()) {
            callback.fail("微信未安装");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "WX_MINI_PROGRAM_ID";
        req.path = "pages/invest_list/invest_list?mch_code=" + mchCode;//微信小程序的路径
        req.miniprogramType = 0;//正式：0，测试：1，体验：2
        api.sendReq(req);
        // Success is reported as soon as the request is sent; the return value of sendReq is not
        // checked.
        callback.success();
    }

}

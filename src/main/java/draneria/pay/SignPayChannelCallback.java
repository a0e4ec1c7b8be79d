/*
 * Handles a successful sign-up response for a payment channel by sending the user into that
 * channel's agreement flow. It first stores the caller's callback on the manager, then branches on
 * channelType: "102" opens the Alipay agreement page URL through a VIEW intent, while "103" parses
 * the WeChat data into a query map and, after checking the appid and the installed WeChat client,
 * launches WeChat's business web view. Failures in the WeChat branch go to the manager singleton's
 * stored callback, and this method never calls success itself.
 */
package draneria.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torderix.draneria.TJMetroSdk;
import com.torderix.draneria.bwtinterface.OnSignPayChannelResultCallBack;
import com.torderix.draneria.entity.BaseResponseEntity;
import com.torderix.draneria.entity.SignPayChannelEntity;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import draneria.api.ResponseConsumer;
import draneria.api.SdkUtils;

public class SignPayChannelCallback extends ResponseConsumer {
    public final QrCodeManager service;
    public final OnSignPayChannelResultCallBack callback;
    public final String channelType;

    public SignPayChannelCallback(QrCodeManager service, OnSignPayChannelResultCallBack callback, String channelType) {
        this.service = service;
        this.callback = callback;
        this.channelType = channelType;
    }

    @Override
    public void handleResult(Object value) {
        BaseResponseEntity<SignPayChannelEntity> response = (BaseResponseEntity<SignPayChannelEntity>) value;
        // Stored before the switch because the WeChat branch reports errors through
        // QrCodeManager.getInstance().signPayCallback rather than through this object's callback
        // field.
        service.signPayCallback = callback;
        // A null channelType throws NullPointerException here; any value other than "102" or "103"
        // does nothing and notifies no one.
        switch (channelType) {
            case "102"://支付宝协议支付
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(response.getResultData().getAliPayData().getAgreementPageUrl()));
                // Starting an activity from a non-Activity context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TJMetroSdk.getInstance().getContext().startActivity(intent);

                break;
            case "103"://微信签约代扣
                String wechatData = response.getResultData().getWechatData();
                // The WeChat data must be a JSON object string; all of its keys become the query
                // info sent to WeChat below, and appid is read from it.
                HashMap<String, String> queryInfo = (HashMap<String, String>) (Map) JSON.parseObject(wechatData, Map.class);
                String appid = queryInfo.get("appid");
                boolean checkPay = true;
                // A missing or empty appid reports 10005 and skips the WeChat client entirely.
                if (TextUtils.isEmpty(appid)) {
                    if (QrCodeManager.getInstance().signPayCallback != null) {
                        QrCodeManager.getInstance().signPayCallback.error("10005", "请求内容错误，请重试");
                    }
                } else {
                    Context context = TJMetroSdk.getInstance().getContext();
                    // The API object is created and registered only once and then kept in
                    // SdkUtils, so a later call with a different appid reuses the first
                    // registration.
                    if (SdkUtils.wxApi==null){
                        SdkUtils.wxApi = WXAPIFactory.createWXAPI(context,appid, false);
                        //将应用的appid注册到微信
                        SdkUtils.wxApi.registerApp(appid);
                    }
                    // When WeChat is not installed, 30002 is reported and checkPay becomes false,
                    // so no request is sent.
                    if (!SdkUtils.wxApi.isWXAppInstalled()) {
                        if (QrCodeManager.getInstance().signPayCallback != null) {
                            QrCodeManager.getInstance().signPayCallback.error("30002", "请先安装微信客户端");
                        }
                        checkPay = false;
                    }else {
                        int wxSdkVersion = SdkUtils.wxApi.getWXAppSupportAPI();

                        // 微信客户端支持的最低 SDK 版本
                        if (wxSdkVersion < 553779201) {
                            // Below that minimum, 30003 is reported and the request is skipped.
                            if (QrCodeManager.getInstance().signPayCallback != null) {
                                QrCodeManager.getInstance().signPayCallback.error("30003", "请先更新微信客户端");
                            }
                            checkPay = false;
                        }
                    }

                    if (checkPay) {
                        // Reached only when both client checks passed; the whole parsed map, not
                        // just appid, becomes queryInfo.
                        WXOpenBusinessWebview.Req webViewReq = new WXOpenBusinessWebview.Req();
                        webViewReq.businessType = 12;
                        webViewReq.queryInfo = queryInfo;
                        SdkUtils.wxApi.sendReq(webViewReq);
                    }
                }
                break;
            default:
                break;
        }

    }
}

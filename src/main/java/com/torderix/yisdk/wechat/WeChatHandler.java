package com.torderix.yisdk.wechat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torderix.sdk.support.SdkLog;

/**
 * What WeChat hands back to the YX SDK (through the app's WXEntryActivity): the answer of a
 * launched mini program and requests from WeChat. The SDK only notes them in its log.
 */
public class WeChatHandler {

    public static void handle(BaseResp resp) {
        SdkLog.logDebug("wechat resp type:" + resp.getType() + " errCode:" + resp.errCode + " errStr:" + resp.errStr);
    }

    public static void handle(BaseReq req) {
        if (req != null) {
            SdkLog.logDebug("wechat req type:" + req.getType());
        }
    }
}

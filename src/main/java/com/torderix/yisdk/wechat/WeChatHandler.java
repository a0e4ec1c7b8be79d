package com.torderix.yisdk.wechat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torderix.sdk.support.SdkLog;
import com.torderix.yisdk.sign.SignListenerHolder;

/**
 * What WeChat hands back to the YX SDK (through the app's WXEntryActivity): the answer of a
 * launched mini program (it ends a pay-channel signing: the waiting city SDK goes on) and
 * requests from WeChat, which the SDK only notes in its log.
 */
public class WeChatHandler {

    public static void handle(BaseResp resp) {
        // resp is dereferenced, so unlike req it must not be null.
        SdkLog.logDebug("wechat resp type:" + resp.getType() + " errCode:" + resp.errCode + " errStr:" + resp.errStr);
        // Every response ends the waiting signing, whatever its type or errCode, failed or
        // cancelled ones included.
        SignListenerHolder.signContinue();
    }

    public static void handle(BaseReq req) {
        // A null request is only skipped.
        if (req != null) {
            SdkLog.logDebug("wechat req type:" + req.getType());
        }
    }
}

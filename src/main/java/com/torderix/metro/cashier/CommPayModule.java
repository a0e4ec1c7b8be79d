/*
 * Module init reads the shared module config and writes the WeChat pay app id and the payment
 * server into PayConstants' static fields. It then registers a scan-code rule whose matches are
 * passed to queryTicketOrder.
 */
package com.torderix.metro.cashier;

import android.content.Context;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.qrcode.BwtScanCodeManager;
import com.torderix.modulemanager.BwtAutoModuleRegister;

import java.util.Map;

public class CommPayModule {
    private Context mContext;

    @InitMethod
    public void init(Context context) {
        this.mContext = context;
        // The same raw map also picks the host below: apiDomainDebug is used only when the "debug"
        // entry is the string "true".
        Map configMap = BwtAutoModuleRegister.getInstance().getConfig();
        // A missing "wxPayAppid" entry passes null and overwrites the placeholder default.
        PayConstants.setWeixinPayAppId((String) configMap.get("wxPayAppid"));
        BwtScanCodeManager.getInstance().init(mContext);
        BwtScanCodeManager.getInstance().addRules("bwtpay", "YGP");
        BwtScanCodeManager.getInstance().registerRuleCallBack(new BwtScanCodeManager.MatchRuleCallback() {
            @Override
            public void onMatchCodeBack(String protocol, String ruleStartStr, String bizId) {
                // Only matches for the "bwtpay"/"YGP" rule added above are acted on; any other
                // match is ignored.
                if ("bwtpay".equals(protocol) && ruleStartStr.equals("YGP")){
                    Logger.w("demomain",protocol + "---" + ruleStartStr + "---" + bizId);
                    queryTicketOrder(bizId);
                }
            }
        });
        // Server is the configured domain plus module path, without scheme and "api_v3/"
        String host = (String) configMap.get("true".equals(configMap.get("debug"))? "apiDomainDebug" : "apiDomain") + (String) configMap.get("apiServerModulePath");
        host = host.replace("https://","").replace("http://","").replace("https://","");
        String server = host.replace("api_v3/", "");
        PayConstants.setServer(server);
    }

    private void queryTicketOrder(String orderId){
    }
}

/*
 * Gson target for a rule-sync reply: the JSON result parses into QrCodeRuleResult with its
 * rule_list, and BaseResponse holds the rest.
 */
package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

public class QrCodeRuleResponse extends BaseResponse {

    @SerializedName("result")
    QrCodeRuleResult qrCodeRuleResult;


    public QrCodeRuleResult getQrCodeRuleResult() {
        return qrCodeRuleResult;
    }

    public void setQrCodeRuleResult(QrCodeRuleResult qrCodeRuleResult) {
        this.qrCodeRuleResult = qrCodeRuleResult;
    }
}

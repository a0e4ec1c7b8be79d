/*
 * Gson model of the sms code response, holding only the sms_flow_no that orderCreateOrPay can send
 * back along with the code.
 */
package com.torderix.metro.cashier.api.entity;

import com.google.gson.annotations.SerializedName;

public class MsgCodeResult {

    @SerializedName("sms_flow_no")
    private String smsFlowNo;

    public String getSmsFlowNo() {
        return smsFlowNo;
    }

    public void setSmsFlowNo(String smsFlowNo) {
        this.smsFlowNo = smsFlowNo;
    }

}

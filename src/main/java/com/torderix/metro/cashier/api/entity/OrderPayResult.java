package com.torderix.metro.cashier.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * app/order/create: the created order's trade number and the pay form the channel's SDK takes (Alipay order string,
 * WeChat pay parameters as JSON, UnionPay page HTML, renbenix order info).
 */
public class OrderPayResult {
    @SerializedName("trade_no")
    private String tradeNo;
    /**
     * One string for every channel. Its form depends on the channel the order was created for.
     */
    @SerializedName("pay_form")
    private String payForm;

    public String getTradeNo() {
        return tradeNo;
    }

    public String getPayForm() {
        return payForm;
    }
}

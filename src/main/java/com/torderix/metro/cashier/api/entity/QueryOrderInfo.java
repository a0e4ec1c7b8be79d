/*
 * Holds one order status answer read through Gson. Only the status has a setter, so a caller can
 * overwrite it locally.
 */
package com.torderix.metro.cashier.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * app/order/status/query: an order's state (101 created, 102 / 1022 paying, 103 paid, 104 / 105 failed or closed)
 * and why it failed.
 */
public class QueryOrderInfo {
    @SerializedName("out_trade_no")
    private String outTradeNo;
    @SerializedName("trade_no")
    private String tradeNo;
    /**
     * Reads 0 when the answer omits it, which is none of the listed states.
     */
    @SerializedName("trade_status")
    private int tradeStatus;
    @SerializedName("fail_reason")
    private String failReason;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getFailReason() {
        return failReason;
    }

    /**
     * Prints the four fields in declaration order for logs, and a null field shows as the text
     * null.
     */
    @Override
    public String toString() {
        return "QueryOrderInfo{" + outTradeNo + ", " + tradeNo + ", " + tradeStatus + ", " + failReason + "}";
    }
}

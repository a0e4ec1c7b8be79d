/*
 * Holds a trade outcome: a success flag plus code, two trade numbers, failure reason and status
 * strings. All fields are private and set only by the constructor, with no accessors here.
 */
package com.torderix.metro.base.webview.common;

public class BizResult {
    private boolean success;
    private String code;
    private String outTradeNo;
    private String tradeNo;
    private String failReason;
    private String tradeStatus;

    public BizResult(boolean success, String code, String outTradeNo, String tradeNo, String failReason, String tradeStatus) {
        this.success = success;
        this.code = code;
        this.outTradeNo = outTradeNo;
        this.tradeNo = tradeNo;
        this.failReason = failReason;
        this.tradeStatus = tradeStatus;
    }
}

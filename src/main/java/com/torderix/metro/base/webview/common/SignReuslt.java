/*
 * Signing outcome with an int success value and a payment channel, set once.
 */
package com.torderix.metro.base.webview.common;

public class SignReuslt {
    private int isSuccess; // 是否成功
    private String payChannel; // 支付渠道
    public SignReuslt(int isSuccess, String payChannel) {
        this.isSuccess = isSuccess;
        this.payChannel = payChannel;
    }
}

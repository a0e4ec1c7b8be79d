/*
 * isExhausted is false for the first |n| calls, then true; e.g. -2 gives false, false, true.
 */
package com.torderix.newsdk.qrcode.business;

/**
 * 重试策略辅助类
 * remainingTries 可以重试次数
 */
public class RetryState {

    public RetryState(int remainingTries) {
        this.remainingTries = Math.abs(remainingTries);
    }

    private int remainingTries;

    public boolean isExhausted() {
        return remainingTries-- <= 0;
    }
}

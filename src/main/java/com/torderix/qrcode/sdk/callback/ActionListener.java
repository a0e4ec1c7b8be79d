package com.torderix.qrcode.sdk.callback;

/**
 * Exactly one of the two methods reports how the action ended.
 */
public interface ActionListener {

    /**
     * 行为成功执行
     */
    void onComplete();

    /**
     * 行为执行失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onFailure(String errorCode, String errorMsg);
}

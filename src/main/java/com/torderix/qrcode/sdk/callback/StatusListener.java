package com.torderix.qrcode.sdk.callback;

/**
 * onStart comes before onResult for the same action.
 */
public interface StatusListener {

    /**
     * 业务动作开始执行
     */
    void onStart();

    /**
     * 业务动作执行结束
     *
     * @param success 结果
     * @param code    结果码
     * @param message 结果描述
     */
    void onResult(boolean success, String code, String message);
}

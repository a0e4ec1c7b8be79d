/*
 * Immutable event reporting a share outcome for the web view identified by currentId, with a
 * success flag and a result message read through getters.
 */
package com.torderix.metro.base.webview.common;

public class ShareCallbackEvent {
    private  boolean success ; // 是否成功
    private String result; // 结果信息
    private long currentId;// webview获取
    public ShareCallbackEvent(boolean success, String result ,long currentId) {
        this.success = success;
        this.result = result;
        this.currentId = currentId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public long getCurrentId() {
        return currentId;
    }
}

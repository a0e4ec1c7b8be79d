/*
 * Plain success-or-failure callback, where failure carries a code and message.
 */
package com.torderix.newsdk.qrcode.bwtinterface;

public interface SessionAuthCallBack {
    void onSuccess();

    void onFail(String code, String message);
}

/*
 * Result callback: onSucess carries no data, while onFail carries a code and message.
 */
package com.torderix.newsdk.qrcode.bwtinterface;

public interface BaseSdkAuthCallBack {
    void onSucess();

    void onFail(String code, String message);
}

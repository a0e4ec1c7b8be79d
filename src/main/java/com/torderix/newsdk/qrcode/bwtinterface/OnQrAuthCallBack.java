/*
 * Success-or-failure callback whose failure carries a needAuth flag along with a code and message.
 */
package com.torderix.newsdk.qrcode.bwtinterface;

public interface OnQrAuthCallBack {
    void onSuccess();

    void onFail(boolean needAuth, String code, String message);
}

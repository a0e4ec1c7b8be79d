/*
 * Success-or-failure callback with a third notification, needAuthCallBack, that takes no
 * arguments.
 */
package com.torderix.newsdk.qrcode.bwtinterface;

public interface OnQrRuleListener {
    void onSuccess();

    void onFail(String code, String message);

    void needAuthCallBack();
}

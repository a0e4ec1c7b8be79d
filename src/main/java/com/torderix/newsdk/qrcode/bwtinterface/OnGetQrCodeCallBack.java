/*
 * Delivers one QrCodeResult on success, or a code and message on failure.
 */
package com.torderix.newsdk.qrcode.bwtinterface;

import com.torderix.draneria.entity.QrCodeResult;

/**
 * 二维码回调.
 */
public interface OnGetQrCodeCallBack {
    void onSuccess(QrCodeResult qr);

    void onFail(String code, String msg);
}

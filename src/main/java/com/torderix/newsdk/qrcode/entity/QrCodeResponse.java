package com.torderix.newsdk.qrcode.entity;

import com.torderix.newsdk.qrcode.business.json.annotation.JsonField;

/**
 * Envelope whose "result" object is parsed into QrCodeResult.
 */
public class QrCodeResponse extends BaseResponse {

    @JsonField("result")
    QrCodeResult qrCodeResult;

    public QrCodeResult getQrCodeResult() {
        return qrCodeResult;
    }

    public void setQrCodeResult(QrCodeResult qrCodeResult) {
        this.qrCodeResult = qrCodeResult;
    }

}

package com.torderix.newsdk.qrcode.entity;

import com.torderix.newsdk.qrcode.business.json.annotation.JsonField;

/**
 * Envelope whose "result" object is parsed into QrCodeAuthResult; that field can be null when the
 * server omits it.
 */
public class QrCodeAuthResponse extends BaseResponse {
    @JsonField("result")
    QrCodeAuthResult qrCodeAuthResult;

    public QrCodeAuthResult getQrCodeAuthResult() {
        return qrCodeAuthResult;
    }

    public void setQrCodeAuthResult(QrCodeAuthResult qrCodeAuthResult) {
        this.qrCodeAuthResult = qrCodeAuthResult;
    }

}

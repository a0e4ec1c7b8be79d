/*
 * Gson target for an auth reply: the JSON result object parses into QrCodeAuthResult, and
 * BaseResponse supplies the remaining reply fields.
 */
package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

public class QrCodeAuthResponse extends BaseResponse {
    @SerializedName("result")
    QrCodeAuthResult qrCodeAuthResult;

    public QrCodeAuthResult getQrCodeAuthResult() {
        return qrCodeAuthResult;
    }

    public void setQrCodeAuthResult(QrCodeAuthResult qrCodeAuthResult) {
        this.qrCodeAuthResult = qrCodeAuthResult;
    }

}

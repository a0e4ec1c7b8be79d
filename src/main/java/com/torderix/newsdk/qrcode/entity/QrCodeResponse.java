/*
 * Gson target for a QR code reply: the JSON result parses into QrCodeResult from another package,
 * and BaseResponse holds the rest.
 */
package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;
import com.torderix.draneria.entity.QrCodeResult;

public class QrCodeResponse extends BaseResponse {

    @SerializedName("result")
    QrCodeResult qrCodeResult;

    public QrCodeResult getQrCodeResult() {
        return qrCodeResult;
    }

    public void setQrCodeResult(QrCodeResult qrCodeResult) {
        this.qrCodeResult = qrCodeResult;
    }

}

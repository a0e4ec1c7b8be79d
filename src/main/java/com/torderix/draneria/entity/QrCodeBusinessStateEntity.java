/*
 * Open state of the QR code business and the time it was opened.
 */
package com.torderix.draneria.entity;

public class QrCodeBusinessStateEntity {
    public int qrCodeOpenState;
    public String qrCodeOpenTime;

    public int getQrCodeOpenState() {
        return qrCodeOpenState;
    }

    public String getQrCodeOpenTime() {
        // Never returns null: a missing time comes back as an empty string.
        return qrCodeOpenTime == null ? "" : qrCodeOpenTime;
    }

    public boolean isQrCodeBusinessOpened(){
        // Only the value 1 counts as opened; 0 or any other number does not.
        return qrCodeOpenState == 1;
    }

    public void setQrCodeOpenState(int qrCodeOpenState) {
        this.qrCodeOpenState = qrCodeOpenState;
    }

    public void setQrCodeOpenTime(String qrCodeOpenTime) {
        this.qrCodeOpenTime = qrCodeOpenTime;
    }
}

// Stand-in for the Qingdao metro ride-code SDK (com.sdjictec.qdmetro): a private SDK no registry serves.
package com.sdjictec.qdmetro.qrcode.listener;

public interface OnShowQrCodeListener {
    void onShowQrCodeError(int errorCode, String errorMsg);

    void onShowQrCodeSuccess(String qrCodeText, int type);
}

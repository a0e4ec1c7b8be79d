// Stand-in for the Shanghai metro ride-code library (com.shmetro.library): a private SDK no registry serves.
package com.shmetro.library.listener;

import java.util.Date;

public interface OnQrCodeListener {
    void showQrCode(String qrCodeStr, byte[] qrCodeBitmap, int qrCodeBitmapInterval);

    void OpenDoorSuccess(String uid, String bluetoothAddr, int transMode, String deviceId, String location,
                         int transType, boolean fromNfc, Date openTime);

    void OnBlueToothQrCodeVisible();

    void OnBlueToothQrCodeInVisible();

    void OnBlueToothQrCodeShowDefault();

    void phoneTimeValidateError();

    void createQrCodeError();
}

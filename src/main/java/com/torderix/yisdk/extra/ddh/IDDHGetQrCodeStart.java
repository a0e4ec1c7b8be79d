/*
 * Contract for a QR code session, begun by start with a DDHQrCodeConfig.
 */
package com.torderix.yisdk.extra.ddh;

public interface IDDHGetQrCodeStart {
    int getCardStatus();

    boolean getQrCodeContinue(UQrCodeRes qrCodeRes);

    void onPause();

    void reset();

    void start(DDHQrCodeConfig ddhQrCodeConfig);
}

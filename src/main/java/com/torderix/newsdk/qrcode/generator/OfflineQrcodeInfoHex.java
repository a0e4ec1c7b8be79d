/*
 * Assembles a hex QR payload with version "81", a byte length, platform data and a four-width
 * epoch time; toHex then appends "15" and the user signature. qrcodeLength must hold
 * calcQrcodeLength's result before buildUserBusiDataForSign runs. toHex reads the stored
 * userBusiDataForSign, so it must follow that call.
 */
package com.torderix.newsdk.qrcode.generator;

import java.util.Date;

import com.torderix.newsdk.qrcode.business.DebugLogger;

class OfflineQrcodeInfoHex extends AbstractCodeBuilder {

    String qrcodeVersion = "81";
    String qrcodeLength;
    String platformData;
    Date qrcodeCreateTime;//二维码生成时间
    String userBusiDataForSign;
    String userSignature;

    @Override
    public String toHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(userBusiDataForSign);
        sb.append("15");
        sb.append(userSignature);

        DebugLogger.log("-->toQrcodeHex:" + sb.toString());
        return sb.toString();
    }

    public String calcQrcodeLength() {
        // Counts hex digits. With 100 digits of platform data the total is 8+100+130 = 238, halved
        // to 119 bytes, and integer division rounds an odd total down.
        int qrCodeLength = 8 + platformData.length() + 130;
        int byteLength = qrCodeLength / 2;
        String hex = toHexPadded(byteLength, 2);
        DebugLogger.log("-->length " + hex);
        return hex;
    }

    public String buildUserBusiDataForSign() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeVersion);
        sb.append(qrcodeLength);
        sb.append(platformData);
        sb.append(toHexPadded(epochSeconds(qrcodeCreateTime), 4));
        userBusiDataForSign = sb.toString();

        DebugLogger.log("-->qrcodeVersion " + qrcodeVersion);
        DebugLogger.log("-->qrcodeLength " + qrcodeLength);
        DebugLogger.log("-->platformData " + platformData);
        DebugLogger.log("-->qrcodeCreateTime " + epochSeconds(qrcodeCreateTime) + " " + toHexPadded(epochSeconds(qrcodeCreateTime), 4));
        DebugLogger.log("-->userBusiDataForSign " + userBusiDataForSign);

        return userBusiDataForSign;
    }

}

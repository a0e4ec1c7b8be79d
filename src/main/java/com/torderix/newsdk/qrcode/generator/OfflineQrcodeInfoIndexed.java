/*
 * Lays out an indexed QR payload: hex certificate, four-digit serial, twelve zero digits of
 * business data and a four-width epoch time. buildUserBusiData returns that prefix for signing.
 * toHex rebuilds the identical prefix from the fields and appends "15" and userSignature, so the
 * fields must stay unchanged between the two calls.
 */
package com.torderix.newsdk.qrcode.generator;

import java.util.Date;
import java.util.Locale;

import com.torderix.newsdk.qrcode.business.DebugLogger;

class OfflineQrcodeInfoIndexed extends AbstractCodeBuilder {

    String certInfo;
    /**
     * The default "0000" applies until formatSerialNumber's result is assigned.
     */
    String serialNumber = "0000";
    String bizData = "000000000000";
    Date qrcodeCreateTime;//二维码生成时间

    String userBusiData;
    String userSignature;

    @Override
    public String toHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(certInfo);
        sb.append(serialNumber);
        sb.append(bizData);
        sb.append(toHexPadded(epochSeconds(qrcodeCreateTime), 4));
        sb.append("15");
        sb.append(userSignature);

        DebugLogger.log("qrcodeCertInfo-->" + certInfo);
        DebugLogger.log("qrcodeIndex-->" + serialNumber);
        DebugLogger.log("qrcodeBizData-->" + bizData);
        DebugLogger.log("qrcodeCreateTime-->" + com.torderix.newsdk.qrcode.business.date.format.Timestamps.format(qrcodeCreateTime));
        DebugLogger.log("userSignature-->15 " + userSignature);

        DebugLogger.log("sb.toString() length-->" + sb.toString().length());
        return sb.toString();
    }

    public String formatSerialNumber(int number) {
        // %04d pads to at least four digits: 7 gives "0007", while 12345 stays "12345".
        String s = String.format(Locale.CHINA, "%04d", number);
        DebugLogger.log("自增序号-->" + s);
        return s;
    }

    public String buildUserBusiData() {
        StringBuffer sb = new StringBuffer();
        sb.append(certInfo);
        sb.append(serialNumber);
        sb.append(bizData);
        sb.append(toHexPadded(epochSeconds(qrcodeCreateTime), 4));
        userBusiData = sb.toString();
        return userBusiData;
    }

}

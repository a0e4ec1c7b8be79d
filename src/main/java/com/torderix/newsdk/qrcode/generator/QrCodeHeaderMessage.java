/*
 * Builds a header-style QR hex string from the version, length, generate type, city code, platform
 * data, user business data and signature. buildUserBusiData must run first so that computeLength
 * can count userBusiData. The caller must store computeLength's result in length before toHex,
 * because neither method assigns it. Any null field is appended as "null".
 */
package com.torderix.newsdk.qrcode.generator;

import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.date.format.Timestamps;

import java.util.Date;

class QrCodeHeaderMessage extends AbstractCodeBuilder {
    String version = "01";
    String generateType = "12";
    String cityCode = "360100";
    String platformData;
    String userBusiData;
    String signature;
    Date createTime;
    String length;
    String userData;
    String prefix;

    @Override
    public String toHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(version);
        sb.append(length);
        sb.append(generateType);
        sb.append(cityCode);
        sb.append(platformData);
        sb.append(userBusiData);
        sb.append(signature);
        DebugLogger.log("qrcodeVersion-->" + version);
        DebugLogger.log("qrcodeLength-->" + length);
        DebugLogger.log("qrcodeCreateTime-->" + Timestamps.format(createTime));
        DebugLogger.log("qrcodeGenerateType-->" + generateType);
        DebugLogger.log("qrcodeCityCode-->" + cityCode);
        DebugLogger.log("platformData-->" + platformData);
        DebugLogger.log("userBusiDataForSign-->" + userBusiData);
        DebugLogger.log("userSignature-->" + signature);
        DebugLogger.log("sb.toString() length-->" + sb.toString().length());
        return sb.toString();
    }

    public String computeLength() {
        // byte count from the generate type up to the end of the 64-byte signature
        int hexLength = generateType.length() + cityCode.length() + platformData.length() + userBusiData.length() + 128;
        // For example, 2 + 6 + 40 platform + 60 business + 128 = 236 hex characters, written as
        // 118 bytes in a field of width 2.
        String lengthHex = AbstractCodeBuilder.toHexPadded(hexLength / 2, 2);
        DebugLogger.log("-->length " + lengthHex);
        return lengthHex;
    }

    public String blankField() {
        // Eighteen hex zeros, that is, nine zero bytes.
        return "00" + "0000000000000000";
    }

    public String buildUserBusiData() {
        StringBuffer sb = new StringBuffer().append(prefix).append(
                AbstractCodeBuilder.toHexPadded(AbstractCodeBuilder.relativeSeconds(createTime), 4));
        // The byte count of userData is half its hex length, so "A1B2C3" writes 3 in a field of
        // width 1.
        sb.append(AbstractCodeBuilder.toHexPadded(userData.length() / 2, 1));
        sb.append(userData);
        // The constant 64 equals the byte size of the 128 signature hex characters that
        // computeLength counts.
        sb.append(AbstractCodeBuilder.toHexPadded(64, 1));
        userBusiData = sb.toString();
        return userBusiData;
    }


}

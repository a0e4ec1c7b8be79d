/*
 * Builds a signed QR hex string from the version, length, platform data, user business data and
 * signature. buildUserBusiData fills userBusiData from prefix and createTime, and qrcodeLength
 * computes a value that the caller must store in length. parseCertInfo takes two 128-character
 * segments from a certificate hex string and joins them with version, length and userBusiData.
 * Both builders must therefore run before parseCertInfo and toHex.
 */
package com.torderix.newsdk.qrcode.generator;

import com.torderix.newsdk.qrcode.business.DebugLogger;

import java.util.Date;

class QrCodeSignedMessage extends AbstractCodeBuilder {
    String length;
    String prefix;
    String platformData;
    String userBusiData;
    String signature;
    Date createTime;
    String version = "4A01";//二维码版本 ,码流版本号

    @Override
    public String toHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(version);
        sb.append(length);
        sb.append(platformData);
        sb.append(userBusiData);
        sb.append(signature);
        DebugLogger.log("qrcodeVersion-->" + version);
        DebugLogger.log("qrcodeLength-->" + length);
        DebugLogger.log("platformData-->" + platformData);
        DebugLogger.log("userBusiDataForSign-->" + userBusiData);
        DebugLogger.log("userSignature-->" + signature);
        return sb.toString();
    }

    public String qrcodeLength() {
        // For example, 40 platform hex characters give 40 + 16 + 4 + 128 = 188, written as 94 in a
        // field of width 2.
        int hexLength = platformData.length() + 16 + 4 + 128;
        int len = hexLength / 2;
        String length = AbstractCodeBuilder.toHexPadded(len, 2);
        DebugLogger.log("-->getQrcodeLength " + length);
        return length;
    }

    public String parseCertInfo(String certInfo) {
        DebugLogger.log("-->certinfo " + certInfo);
        StringBuffer sb = new StringBuffer().append(version).append(length);
        // the hex byte at offset 18 holds the length of a variable field that is skipped
        String lengthHex = certInfo.substring(18, 20);
        int fieldLength = Integer.parseInt(lengthHex, 16);
        // With the length byte "05" the segment starts at 20 + 10 + 16 = 46 and covers characters
        // 46 to 173. Input that is too short or has a non-hex length byte throws.
        sb.append(certInfo.substring(20 + fieldLength * 2 + 16, 20 + fieldLength * 2 + 16 + 128));
        String signedHex = certInfo.substring(certInfo.length() - 128, certInfo.length());
        sb.append(signedHex);
        DebugLogger.log("-->len1 " + lengthHex + " " + fieldLength);
        DebugLogger.log("-->12 " + (certInfo.substring(20 + fieldLength * 2 + 16, 20 + fieldLength * 2 + 16 + 128)));
        DebugLogger.log("-->20 " + signedHex);
        sb.append(userBusiData);
        return sb.toString();
    }

    public String buildUserBusiData() {
        StringBuffer sb = new StringBuffer().append(prefix).append(
                AbstractCodeBuilder.toHexPadded(createTime.getTime() / 1000L, 4));
        sb.append(AbstractCodeBuilder.toHexPadded(0, 1));
        sb.append(AbstractCodeBuilder.toHexPadded(0, 1));
        userBusiData = sb.toString();
        return userBusiData;
    }


}

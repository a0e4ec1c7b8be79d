/*
 * Assembles a 4A01 payload as a hex string of version, length, platform data, user business data
 * and user signature. buildUserBusiData fills userBusiDataForSign, and buildLength sizes the code
 * from platformData. appendCertInfo builds a version-and-length prefixed string from two slices of
 * a certificate hex string plus the business data.
 */
package com.torderix.offlineqrcode;

import java.util.Date;

import com.torderix.sdk.support.SdkLog;

class Qrcode4a01Info extends QrCodePartsBase {

    //用户业务信息
    String qrcodeVersion = "4A01";
    String qrcodeLength;//二维码长度
    String platformData;//平台业务信息
    String platformSerial;//平台流水号
    Date qrcodeCreateTime;//用户二维码生成时间
    String userBusiDataForSign;//用户业务信息数据
    String userSignature;//用户数据签名

    @Override
    public String toQrcodeHex() {
        StringBuffer sb = new StringBuffer()
                .append(qrcodeVersion)//二维码版本
                .append(qrcodeLength)//二维码长度
                .append(platformData)//平台业务信息
                .append(userBusiDataForSign)//用户业务信息数据
                .append(userSignature);
        SdkLog.logDebug("qrcodeVersion-->" + qrcodeVersion);
        SdkLog.logDebug("qrcodeLength-->" + qrcodeLength);
        SdkLog.logDebug("platformData-->" + platformData);
        SdkLog.logDebug("userBusiDataForSign-->" + userBusiDataForSign);
        SdkLog.logDebug("userSignature-->" + userSignature);
        return sb.toString();
    }

    public String buildLength() {
        // Adds a fixed 148 hex characters to platformData and halves the total to bytes, written
        // with width 2. For example, 200 characters give 348, which is 174 bytes.
        int available_data = platformData.length() + 16 + 4 + 128;
        String ret = toPaddedHex(available_data / 2, 2);
        SdkLog.logDebug("-->getQrcodeLength " + ret);
        return ret;
    }

    public String appendCertInfo(String certinfo) {
        SdkLog.logDebug("-->certinfo " + certinfo);
        StringBuffer sb = new StringBuffer()
                .append(qrcodeVersion)//二维码版本
                .append(qrcodeLength);//二维码长度

        // Characters 18 and 19 of certinfo hold a one-byte length L in hex. The first slice skips
        // past it, then 2L characters, then 16 more; for L = 8 it covers characters 52 to 180. A
        // certinfo too short for either 128-character slice throws
        // StringIndexOutOfBoundsException.
        String lengthHex = certinfo.substring(18, 20);
        int fieldLength = Integer.parseInt(lengthHex, 16);
        int sliceStart = 18 + 2 + fieldLength * 2 + 16;
        sb.append(certinfo.substring(sliceStart, sliceStart + 128));

        sb.append(certinfo.substring(certinfo.length() - 128, certinfo.length()));
        SdkLog.logDebug("-->len1 " + lengthHex + " " + fieldLength);
        SdkLog.logDebug("-->12 " + certinfo.substring(sliceStart, sliceStart + 128));
        SdkLog.logDebug("-->20 " + certinfo.substring(certinfo.length() - 128, certinfo.length()));

        // qrcodeLength and userBusiDataForSign must be set beforehand, since StringBuffer appends
        // a null field as the text null.
        sb.append(userBusiDataForSign);

        return sb.toString();
    }

    public String buildUserBusiData() {
        StringBuffer sb = new StringBuffer()
                .append(platformSerial)//平台流水号
                .append(toPaddedHex(qrcodeCreateTime.getTime() / 1000, 4))//二维码生成时间 秒为单位
                .append(toPaddedHex(0, 1))
                .append(toPaddedHex(0, 1));
        userBusiDataForSign = sb.toString();
        return userBusiDataForSign;
    }
}

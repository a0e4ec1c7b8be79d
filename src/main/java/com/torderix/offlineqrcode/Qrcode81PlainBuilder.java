/*
 * Builds a version 81 payload in three steps. buildLength sizes it from platformData.
 * buildBusiData joins the version, length, platform data and a 4-byte creation time into
 * userBusiDataForSign. toQrcodeHex then appends the separator and the signature to that text.
 */
package com.torderix.offlineqrcode;

import java.util.Date;

import com.torderix.sdk.support.SdkLog;

class Qrcode81PlainBuilder extends QrCodePartsBase {

    //用户业务信息
    String qrcodeVersion = "81";
    String qrcodeLength;//二维码长度
    String platformData;//平台业务信息
    Date qrcodeCreateTime;//用户二维码生成时间
    String userBusiDataForSign;//用户业务信息数据
    String userSignature;//用户数据签名

    @Override
    public String toQrcodeHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(userBusiDataForSign);//用户业务信息数据
        // 15作为业务数据和签名间的分隔符
        sb.append("15");
        sb.append(userSignature);

        SdkLog.logDebug("-->toQrcodeHex:" + sb.toString());

        return sb.toString();
    }

    public String buildLength() {
        // Adds 8 and 130 hex characters to platformData and halves the total; 100 characters of
        // platform data give 238, which is 119 bytes.
        int available_data = platformData.length() + 8 + 130;
        String ret = toPaddedHex(available_data / 2, 2);
        SdkLog.logDebug("-->length " + ret);
        return ret;
    }

    public String buildBusiData() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeVersion);//二维码版本
        // qrcodeLength must come from buildLength before this call, or the text null is appended.
        sb.append(qrcodeLength);//二维码长度
        sb.append(platformData);//平台业务信息
        sb.append(toPaddedHex(Long.valueOf(epochSecondsOf(qrcodeCreateTime)), 4));//二维码生成时间

        userBusiDataForSign = sb.toString();
        SdkLog.logDebug("-->qrcodeVersion " + qrcodeVersion);
        SdkLog.logDebug("-->qrcodeLength " + qrcodeLength);
        SdkLog.logDebug("-->platformData " + platformData);
        SdkLog.logDebug("-->qrcodeCreateTime " + toPaddedHex(Long.valueOf(epochSeconds(qrcodeCreateTime)), 4));
        SdkLog.logDebug("-->userBusiDataForSign " + userBusiDataForSign);
        return userBusiDataForSign;
    }
}

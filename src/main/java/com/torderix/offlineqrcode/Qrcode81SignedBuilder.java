/*
 * Same version 81 layout, with buildUserBusiData as the builder. The order is: set platformData,
 * take qrcodeLength from buildLength, then build the signed text, which toQrcodeHex ends with the
 * 15 separator and userSignature.
 */
package com.torderix.offlineqrcode;

import java.util.Date;

import com.torderix.sdk.support.SdkLog;

class Qrcode81SignedBuilder extends QrCodePartsBase {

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
        sb.append(userBusiDataForSign);
        // 15作为业务数据和签名间的分隔符
        sb.append("15");
        sb.append(userSignature);
        SdkLog.logDebug("-->toQrcodeHex:" + sb.toString());

        return sb.toString();
    }

    public String buildLength() {
        // The length is (platformData length + 138) / 2 bytes; for 60 characters of platform data,
        // 198 / 2 = 99.
        String ret = toPaddedHex((platformData.length() + 8 + 130) / 2, 2);
        SdkLog.logDebug("-->length " + ret);
        return ret;
    }

    public String buildUserBusiData() {
        StringBuffer sb = new StringBuffer()
                .append(qrcodeVersion)//二维码版本
                .append(qrcodeLength)//二维码长度
                .append(platformData)//平台业务信息
                .append(toPaddedHex(Long.valueOf(epochSecondsOf(qrcodeCreateTime)), 4));//二维码生成时间
        // This stored text is what gets signed, and toQrcodeHex reuses it unchanged, so a field
        // edited after this call is not reflected in the output.
        userBusiDataForSign = sb.toString();
        SdkLog.logDebug("-->qrcodeVersion " + qrcodeVersion);
        SdkLog.logDebug("-->qrcodeLength " + qrcodeLength);
        SdkLog.logDebug("-->platformData " + platformData);
        SdkLog.logDebug("-->qrcodeCreateTime " + (epochSecondsOf(qrcodeCreateTime)) + " " + toPaddedHex(Long.valueOf(epochSecondsOf(qrcodeCreateTime)), 4));
        SdkLog.logDebug("-->userBusiDataForSign " + userBusiDataForSign);
        return userBusiDataForSign;
    }


}

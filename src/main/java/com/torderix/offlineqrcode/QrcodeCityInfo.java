/*
 * Builds a city-coded version 01 payload. buildCertBlock fills userBusiDataForSign from the
 * serial, time and user ID. buildLength then sizes everything after the length field, and
 * toQrcodeHex joins the version, length, generation type, city code, platform data, business data
 * and signature.
 */
package com.torderix.offlineqrcode;

import java.util.Date;

import com.torderix.sdk.support.SdkLog;
import com.torderix.logging.time.TimeUtils;

class QrcodeCityInfo extends QrCodePartsBase {

    //用户业务信息
    String qrcodeVersion = "01";
    String qrcodeLength;//二维码长度
    String qrcodeGenerateType = "12";
    String qrcodeCityCode = "360100";//市级编码
    String platformData;//平台业务信息
    String platformSerial;//平台流水号
    Date qrcodeCreateTime;//用户二维码生成时间

    String userId;

    String userBusiDataForSign;//用户业务信息数据
    String userSignature;//用户数据签名

    @Override
    public String toQrcodeHex() {
        StringBuffer sb = new StringBuffer()
                .append(qrcodeVersion)//二维码版本
                .append(qrcodeLength)//二维码长度
                .append(qrcodeGenerateType)
                .append(qrcodeCityCode)
                .append(platformData)//平台业务信息
                .append(userBusiDataForSign)//用户业务信息数据
                .append(userSignature);
        SdkLog.logDebug("qrcodeVersion-->" + qrcodeVersion);
        SdkLog.logDebug("qrcodeLength-->" + qrcodeLength);
        SdkLog.logDebug("qrcodeCreateTime-->" + TimeUtils.formatDate(qrcodeCreateTime));
        SdkLog.logDebug("qrcodeGenerateType-->" + qrcodeGenerateType);
        SdkLog.logDebug("qrcodeCityCode-->" + qrcodeCityCode);
        SdkLog.logDebug("platformData-->" + platformData);
        SdkLog.logDebug("userBusiDataForSign-->" + userBusiDataForSign);
        SdkLog.logDebug("userSignature-->" + userSignature);
        SdkLog.logDebug("sb.toString() length-->" + sb.toString().length());
        return sb.toString();
    }

    public String buildLength() {
        // Counts the generation type (2), city code (6), platform data, business data and 128 more
        // hex characters, then halves to bytes; with 100 and 40 characters that is 276 / 2 = 138.
        // userBusiDataForSign must be built first, or this throws NullPointerException.
        int available_data = qrcodeGenerateType.length() + qrcodeCityCode.length() + platformData.length() + userBusiDataForSign.length() + 128;
        String ret = toPaddedHex(available_data / 2, 2);
        SdkLog.logDebug("-->length " + ret);
        return ret;
    }

    public String buildPadding() {
        StringBuffer sb = new StringBuffer();
        // 18 zero hex characters, 9 zero bytes.
        sb.append("00");
        sb.append("0000000000000000");

        return sb.toString();
    }

    public String buildCertBlock() {
        StringBuffer sb = new StringBuffer();
        sb.append(platformSerial)//平台流水号
                .append(toPaddedHex(Long.valueOf(epochSeconds(qrcodeCreateTime)), 4))//二维码生成时间 秒为单位
                .append(toPaddedHex((userId.length() / 2), 1))//用户ID字节长度
                .append(userId)
                .append(toPaddedHex(64, 1));
        userBusiDataForSign = sb.toString();
        return userBusiDataForSign;
    }
}

/*
 * Lays out a version 01 business payload. toQrcodeHex joins the version, platform data, serial
 * number, creation and expiry times, user ID, price limit, user data version, user data and
 * signature. buildSignData builds the text to sign from the same fields, but with only the last
 * 128 characters of platform data.
 */
package com.torderix.offlineqrcode;

import java.util.Date;

import com.torderix.sdk.support.SdkLog;

/**
 * 二维码业务信息
 */
class QrcodeBusinessInfo extends QrCodePartsBase {


    //二维码业务信息
    String qrcodeVersion = "01";
    /**
     * Written with width 2 in both the output and the signed text.
     */
    int priceLimit;
    String userId;
    String userDataVersion = "0001";
    /**
     * 60 zero hex characters, 30 zero bytes, sent as user data unless replaced.
     */
    String userData = "000000000000000000000000000000000000000000000000000000000000";//用户自定义数据
    String platformData;//平台业务信息
    String qrcodeNo;//自编二维码序号
    Date qrcodeCreateTime;
    Date qrcodeOverdueTime;
    String userSignature;
    String signData;

    @Override
    public String toQrcodeHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeVersion)//二维码版本
                .append(platformData)//平台业务信息
                .append(qrcodeNo)
                .append(toPaddedHex(Long.valueOf(epochSeconds(qrcodeCreateTime)), 4))
                .append(toPaddedHex(Long.valueOf(epochSeconds(qrcodeOverdueTime)), 4))
                .append(userId)
                .append(toPaddedHex(priceLimit, 2))

                .append(userDataVersion)
                .append(userData)
                .append(userSignature);
        SdkLog.logDebug("-->qrcodeVersion " + qrcodeVersion);
        SdkLog.logDebug("-->platformData " + platformData);
        SdkLog.logDebug("-->qrcodeNo " + qrcodeNo);
        SdkLog.logDebug("-->qrcodeCreateTime " + toPaddedHex(Long.valueOf(epochSeconds(qrcodeCreateTime)), 4));
        SdkLog.logDebug("-->qrcodeOverDueTime " + toPaddedHex(Long.valueOf(epochSeconds(qrcodeOverdueTime)), 4));
        SdkLog.logDebug("-->userId " + userId);
        SdkLog.logDebug("-->priceLimit " + toPaddedHex(priceLimit, 2));
        SdkLog.logDebug("-->userDataVersion " + userDataVersion);
        SdkLog.logDebug("-->userData " + userData);
        SdkLog.logDebug("-->userSignature " + userSignature);
        SdkLog.logDebug("-->len " + sb.toString().length());
        return sb.toString();
    }

    /**
     * Uses its argument, not the platformData field, so the signature matches the output only when
     * both hold the same value. The argument needs at least 128 characters, or substring throws.
     */
    public String buildSignData(String platformData) {
        StringBuffer sb = new StringBuffer()
                .append(platformData.substring(platformData.length() - 128, platformData.length()))//平台业务信息末尾128位
                .append(qrcodeNo)//自编二维码序号
                .append(toPaddedHex(Long.valueOf(epochSeconds(qrcodeCreateTime)), 4))//二维码生成时间
                .append(toPaddedHex(Long.valueOf(epochSeconds(qrcodeOverdueTime)), 4))//二维码有效截止时间
                .append(userId)//用户ID
                .append(toPaddedHex(priceLimit, 2))
                .append(userDataVersion)
                .append(userData);//用户自定义数据
        signData = sb.toString();

        return signData;
    }


}

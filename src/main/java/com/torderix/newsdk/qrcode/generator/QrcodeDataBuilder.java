/*
 * Assembles a hex payload. buildUserBusiData joins the version, qrcodeLength, platform data and
 * the creation time (eight hex digits of epoch seconds) into the data to sign. toHex then appends
 * the tag "15" and the signature to that data. The fields, qrcodeLength and signature must be set,
 * and buildUserBusiData called, before toHex, because a String field that is still null is
 * appended as "null".
 */
package com.torderix.newsdk.qrcode.generator;

import com.torderix.newsdk.qrcode.business.DebugLogger;

import java.util.Date;

class QrcodeDataBuilder extends AbstractCodeBuilder {

    String qrcodeVersion = "81";
    String qrcodeLength;     // 本次加密后二维码数据长度
    String platformData;     //平台数据
    Date createTime;         //二维码创建时间
    String userBusiDataForSign;  //用户业务二进制
    String signature;         //用户业务数据对用户密文私钥的签名

    public String buildLength() {
        // Counts hex digits and halves them to get bytes. For example, 100 digits of platform data
        // give (100 + 8 + 130) / 2 = 119, written as "0077".
        int length = platformData.length() + 8 + 130;
        length = length / 2;
        String fillQrCodeLength = toHexPadded(length, 2);
        DebugLogger.log("-->length " + fillQrCodeLength);

        return fillQrCodeLength;
    }



    public String buildUserBusiData() {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(this.qrcodeVersion);
        stringBuffer.append(this.qrcodeLength);
        stringBuffer.append(this.platformData);
        String createTime = toHexPadded(epochSeconds(this.createTime), 4);
        stringBuffer.append(createTime);
        userBusiDataForSign = stringBuffer.toString();


        DebugLogger.log("-->qrcodeVersion " + qrcodeVersion);
        DebugLogger.log("-->qrcodeLength " + qrcodeLength);
        DebugLogger.log("-->platformData " + platformData);
        // This relative-seconds value is only logged; the data to sign uses epoch seconds.
        String qrcodeCreateTime = toHexPadded(relativeSeconds(this.createTime), 4);
        DebugLogger.log("-->qrcodeCreateTime " +qrcodeCreateTime);
        DebugLogger.log("-->userBusiDataForSign " + userBusiDataForSign);

        return userBusiDataForSign;
    }


    @Override
    public String toHex() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(userBusiDataForSign);
        stringBuffer.append("15");
        stringBuffer.append(signature);
        DebugLogger.log("-->toQrcodeHex:" + stringBuffer.toString());

        return stringBuffer.toString();
    }


}

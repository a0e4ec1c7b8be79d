/*
 * Lays out a payload whose toQrcodeHex places platform data, user business data and user signature
 * between the 4E4A header, version and generation type, and the 4454 suffix. buildWithUserId
 * encodes the creation time and an ASCII user ID into a length-prefixed block. buildPlatformPart
 * returns the platform and business data alone.
 */
package com.torderix.offlineqrcode;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.sdk.support.SdkLog;

/**
 * 二维码业务信息
 */
class QrcodeNjInfo extends QrCodePartsBase {

    //二维码业务信息
    String qrcodeHeader = "4E4A";//标识
    String qrcodeVersion = "01";
    String qrcodeLength;
    String qrcodeGenerateType = "01";
    String platformData;//平台业务信息
    String userIdHex;
    Date qrcodeCreateTime;
    String userId;
    String userBusiData;
    String platformSignature;
    String userSignature;
    String suffixTag = "4454";

    private String formatTime(Date time) {
        // SimpleDateFormat uses the device's default time zone and yields 12 digits;
        // qrcodeCreateTime must be set before buildWithUserId calls this.
        SimpleDateFormat serialSdf = new SimpleDateFormat("yyMMddHHmmss");
        return serialSdf.format(time);
    }

    @Override
    public String toQrcodeHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeHeader);
        sb.append(qrcodeVersion);//二维码版本
        sb.append(qrcodeGenerateType);//生成方式
        sb.append(platformData);//平台业务信息，长度不定
        sb.append(userBusiData);//用户业务信息，长度不定
        sb.append(userSignature);
        sb.append(suffixTag);
        SdkLog.logDebug("-->toQrcodeHex:" + sb.toString());

        return sb.toString();
    }

    public String buildLength() {
        // Stores half the character length of userId in qrcodeLength, written with width 1.
        qrcodeLength = toPaddedHex(userId.length() / 2, 1);
        return qrcodeLength;
    }

    public String buildWithUserId(String userId) {
        String thetime = formatTime(qrcodeCreateTime);
        String parseAscii = ByteUtils.asciiToHex(userId);
        SdkLog.logDebug("parseAscii-->" + userId + " >> " + parseAscii);
        // The length covers 00, the time, 0000 and the hex user ID, but not the length byte or the
        // trailing 00. If the user ID becomes 8 hex characters, the count is 26 characters, 13
        // bytes.
        int availableLen = 2 + thetime.length() + 4 + parseAscii.length();

        String availableLenStr = toPaddedHex(availableLen / 2, 1);
        SdkLog.logDebug("-->len: " + availableLen + " " + availableLenStr);

        StringBuffer sb = new StringBuffer();
        sb.append(availableLenStr)
                .append("00")
                .append(thetime)
                .append("0000")
                .append(parseAscii)
                .append("00");

        userIdHex = sb.toString();

        return userIdHex;
    }

    public String buildPlatformPart() {
        StringBuffer sb = new StringBuffer();
        sb.append(platformData);//平台业务信息，长度不定
        sb.append(userBusiData);//用户业务信息，长度不定
        return sb.toString();
    }
}

/*
 * Lays out a payload of header 4E4A01, version, certificate index, user business data, signature
 * and suffix 4454. buildWithData makes the length-prefixed data block, and buildLength sizes
 * platformData. buildSignedHeader joins the certificate index and business data into the CRC input
 * that MetroNjQrcodeGenerator uses.
 */
package com.torderix.offlineqrcode;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.torderix.sdk.support.SdkLog;

/**
 * 二维码业务信息
 */
class QrcodeNjNewInfo extends QrCodePartsBase {

    //二维码业务信息
    String qrcodeHeader = "4E4A01";//标识
    String qrcodeVersion = "01";
    String qrcodeLength;
    String platformData;//平台业务信息
    String qrcodeDataBlock;//二维码中可用数据部分
    Date qrcodeCreateTime;
    String userBusiData;
    String platformSignature;
    String userSignature;
    String suffixTag = "4454";
    String certIndex;

    private String formatTime(Date time) {
        SimpleDateFormat serialSdf = new SimpleDateFormat("yyMMddHHmmss");
        return serialSdf.format(time);
    }

    @Override
    public String toQrcodeHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeHeader);
        sb.append(qrcodeVersion);//二维码版本
        sb.append(certIndex);//证书索引
        sb.append(userBusiData);//用户业务信息，长度不定
        sb.append(userSignature);
        sb.append(suffixTag);
        SdkLog.logDebug("-->toQrcodeHex:" + sb.toString());

        return sb.toString();
    }

    public String buildWithData(String dataHex, int bytesLen) {
        String thetime = formatTime(qrcodeCreateTime);

        // bytesLen is taken as given rather than measured from dataHex. With bytesLen 16 the count
        // is 2+12+4+32 = 50 characters, 25 bytes.
        int availableLen = 2 + thetime.length() + 4 + bytesLen * 2;

        String availableLenStr = toPaddedHex(availableLen / 2, 1);
        SdkLog.logDebug("-->len: " + availableLen + " " + availableLenStr);

        StringBuffer sb = new StringBuffer();
        sb.append(availableLenStr)
                .append("00")
                .append(thetime)
                .append("0000")
                .append(dataHex);

        qrcodeDataBlock = sb.toString();

        return qrcodeDataBlock;
    }


    public String buildLength() {
        // One-byte count of platformData, half its hex length, also stored in qrcodeLength.
        qrcodeLength = toPaddedHex(platformData.length() / 2, 1);
        return qrcodeLength;
    }

    public String buildSignedHeader() {
        StringBuffer sb = new StringBuffer();
        sb.append(certIndex);
        sb.append(userBusiData);//用户业务信息，长度不定
        return sb.toString();
    }
}

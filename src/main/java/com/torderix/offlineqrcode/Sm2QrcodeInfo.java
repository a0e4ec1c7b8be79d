/*
 * Holds an SM2 payload. buildBusiData joins the certificate hex, serial, six zero bytes of
 * business data and a 4-byte creation time into the signed text. toQrcodeHex emits that same
 * prefix, followed by the separator 15 and the signature.
 */
package com.torderix.offlineqrcode;

import java.util.Date;
import java.util.Locale;

import com.torderix.sdk.support.SdkLog;
import com.torderix.logging.time.TimeUtils;

class Sm2QrcodeInfo extends QrCodePartsBase {


    String platformCertInfo;//平台有效证书信息
    String qrcodeIndex = "0000";//二维码序号
    /**
     * Twelve zero hex characters, six zero bytes.
     */
    String qrcodeBizData = "000000000000";//二维码业务数据
    Date qrcodeCreateTime;//二维码生成时间
    String userSignature;//用户签名

    //签名原文
    String busiData;


    @Override
    public String toQrcodeHex() {
        StringBuffer sb = new StringBuffer()
                .append(platformCertInfo)//平台有效证书信息
                .append(qrcodeIndex)//二维码序号
                .append(qrcodeBizData)//二维码业务数据
                .append(toPaddedHex(Long.valueOf(epochSecondsOf(qrcodeCreateTime)), 4))//二维码生成时间
                .append("15")
                .append(userSignature);
        SdkLog.logDebug("qrcodeCertInfo-->" + platformCertInfo);
        SdkLog.logDebug("qrcodeIndex-->" + qrcodeIndex);
        SdkLog.logDebug("qrcodeBizData-->" + qrcodeBizData);
        SdkLog.logDebug("qrcodeCreateTime-->" + TimeUtils.formatDate(qrcodeCreateTime));
        SdkLog.logDebug("userSignature-->" + "15" + " " + userSignature);
        SdkLog.logDebug("sb.toString() length-->" + sb.toString().length());
        return sb.toString();
    }

    /**
     * 获取自增序号(二维码序号)
     *
     * @param order 序号
     * @return {@link String}
     */
    public String formatSerial(int order) {
        StringBuilder sb = new StringBuilder();
        // %04d pads with zeros to at least four decimal digits: 7 gives 0007, 12345 stays five
        // digits, and -5 gives -005.
        String temp = String.format(Locale.CHINA, "%04d", order);
        sb.append(temp);
        SdkLog.logDebug("自增序号-->" + sb.toString());
        return sb.toString();
    }

    public String buildBusiData() {
        StringBuffer sb = new StringBuffer()
                .append(platformCertInfo)//平台有效证书信息
                .append(qrcodeIndex)//二维码序号
                .append(qrcodeBizData)//二维码业务数据
                .append(toPaddedHex(Long.valueOf(epochSecondsOf(qrcodeCreateTime)), 4));
        // Kept as the signing input. toQrcodeHex recomputes the same fields, so any edit after
        // signing makes the output differ from it.
        busiData = sb.toString();
        return busiData;
    }
}

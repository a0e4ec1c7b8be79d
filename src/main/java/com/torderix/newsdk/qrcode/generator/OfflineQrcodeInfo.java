/*
 * Holds the fields of a user-signed offline QR code and turns them into hex or Base64.
 * buildUserBusiDataForSign joins the number, relative time, user id and length-prefixed user data
 * into the string to sign. Once the caller stores the signature in userSignature, toHex prepends
 * version, generation type, certificate index and certificate, rebuilds that same string, and
 * appends "15" plus the signature. The fields must not change between signing and toHex, or the
 * payload no longer matches the signature.
 */
package com.torderix.newsdk.qrcode.generator;

import android.util.Base64;

import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.CheckUtils;

import java.util.Date;

class OfflineQrcodeInfo extends AbstractCodeBuilder {

    String qrcodeVersion = "01";
    String qrcodeGenerateType = "12";
    String certIndex;
    String appId;
    String orgId;
    Integer validTime;
    String serviceScope;
    String batchId;
    String platformPublicKeyFormat;
    String platformPublicKey;
    Date platformExpireTime;
    String platformSignature;

    String certInfo;
    String qrcodeNo;
    Date qrcodeCreateTime;//二维码生成时间
    String userId;
    String userData;
    String userSignature;
    String userBusiDataForSign;

    @Override
    public String toString() {
        return "OfflineQrcodeInfo{" +
                "qrcodeVersion='" + qrcodeVersion + '\'' +
                ", qrcdoeGenerateType='" + qrcodeGenerateType + '\'' +
                ", certIndex='" + certIndex + '\'' +
                ", appId='" + appId + '\'' +
                ", orgId='" + orgId + '\'' +
                ", validTime=" + validTime +
                ", serviceScope='" + serviceScope + '\'' +
                ", batchId='" + batchId + '\'' +
                ", platformPublicKeyFormat='" + platformPublicKeyFormat + '\'' +
                ", platformPublicKey='" + platformPublicKey + '\'' +
                ", platformExpireTime=" + platformExpireTime +
                ", platformSignature='" + platformSignature + '\'' +
                ", qrcodeNo='" + qrcodeNo + '\'' +
                ", qrcodeCreateTime=" + qrcodeCreateTime +
                ", userId='" + userId + '\'' +
                ", userData='" + userData + '\'' +
                ", userSignature='" + userSignature + '\'' +
                '}';
    }

    @Override
    public String toHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeVersion);
        sb.append(qrcodeGenerateType);
        // StringBuffer appends the text "null" for a null field, so certIndex and certInfo must be
        // set before this is called.
        sb.append(certIndex);
        sb.append(certInfo);
        // The string is recomputed rather than read from userBusiDataForSign, and it overwrites
        // that field as a side effect.
        sb.append(buildUserBusiDataForSign());
        sb.append("15");
        sb.append(userSignature);
        return sb.toString();
    }

    @Override
    public String toFormattedHex(String qrCodeFormat) {
        String qrcodeHex = toHex();
        // Only the format "03" returns the hex string itself. Every other value Base64-encodes the
        // decoded bytes without line breaks.
        if (CheckUtils.isEqual("03", qrCodeFormat)) {
            return qrcodeHex;
        } else {
            //Base64码
            return Base64.encodeToString(ByteUtils.hexToBytes(qrcodeHex), Base64.NO_WRAP);
        }
    }

    public String buildUserBusiDataForSign() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeNo);
        sb.append(toHexPadded(relativeSeconds(qrcodeCreateTime), 4));//二维码生成时间
        sb.append(userId);//用户ID
        // userData must be hex. Its byte count is written with width 1, so the 48-digit
        // placeholder gives a count of 24.
        sb.append(toHexPadded(ByteUtils.hexToBytes(userData).length, 1));//用户信息自定义数据长度
        sb.append(userData);//用户信息自定义数据
        userBusiDataForSign = sb.toString();
        return userBusiDataForSign;
    }

    /**
     * Gives 2+2+16+16+4+8 = 48 zero hex digits (24 bytes), used when the certificate has no custom
     * data.
     */
    public String buildPlaceholderData() {
        StringBuilder sb = new StringBuilder();
        sb.append("00");
        sb.append("00");
        sb.append("0000000000000000");
        sb.append("0000000000000000");
        sb.append("0000");
        sb.append("00000000");
        return sb.toString();
    }

}

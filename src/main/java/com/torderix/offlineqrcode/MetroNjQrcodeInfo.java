/*
 * Holds the fields of a version 01 payload and lays them out as one hex string. toQrcodeHex joins
 * the version, generation type, cert index, cert serial number, freshly built user business data,
 * the separator 15 and the user signature. encodeHash returns either that hex or its Base64 form.
 * buildUserBusiData also keeps its output in userBusiDataForSign, the text callers sign.
 */
package com.torderix.offlineqrcode;

import android.util.Base64;

import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.sdk.support.ObjectUtils;

import java.util.Date;

class MetroNjQrcodeInfo extends QrCodePartsBase {

    String qrcodeVersion = "01";//二维码版本标识
    String qrcodeGenerateType = "12";//二维码生成方式

    //平台部分
    String certIndex;//密钥索引序号（平台）
    String appId;
    String orgId;
    Integer validTime;
    String serviceScope;
    String batchId;
    String platformPublicKeyFormat;
    String platformPublicKey;
    Date platformExpireTime;
    String platformSignature;

    //用户数据部分
    String certSerialNo;//用户证书编号
    String qrcodeNo;//自编二维码序号
    Date qrcodeCreateTime;//用户二维码生成时间
    String userId;
    String userData;
    String userBusiDataForSign;
    String userSignature;

    @Override
    public String toQrcodeHex() {

        // buildUserBusiData runs again here, so the embedded business data matches the signed text
        // only if qrcodeNo, qrcodeCreateTime, userId and userData are unchanged since signing.
        String qrcodeStr = new StringBuffer()
                .append(qrcodeVersion)
                .append(qrcodeGenerateType)
                .append(certIndex)//密钥索引序号(平台)
                .append(certSerialNo)//用户证书编号
                .append(buildUserBusiData())//用户业务数据
                .append("15")
                .append(userSignature)
                .toString();
        return qrcodeStr;
    }

    @Override
    public String encodeHash(String decodeType) {
        String qrcodeStr = toQrcodeHex();
        // Format 03 returns the plain hex string; any other value converts the hex to bytes and
        // Base64-encodes them without line breaks.
        if (ObjectUtils.isEqual("03", decodeType)) {
            return qrcodeStr;
        }
        byte[] qrcodeHex = ByteUtils.toBytes(qrcodeStr);
        return Base64.encodeToString(qrcodeHex, Base64.NO_WRAP);
    }

    public String buildUserBusiData() {

        // The length byte counts userData in bytes, not hex characters: the 48-character
        // placeholder converts to 24 bytes, so its length field is 24.
        String busiData = new StringBuffer().append(qrcodeNo)//自编二维码序号
                .append(toPaddedHex(Long.valueOf(epochSeconds(qrcodeCreateTime)), 4))//二维码生成时间
                .append(userId)//用户ID
                .append(toPaddedHex(Integer.valueOf(ByteUtils.toBytes(userData).length), 1))
                .append(userData)//自定义数据
                .toString();
        userBusiDataForSign = busiData;
        return userBusiDataForSign;
    }

    public String buildPlaceholder() {
        // Six zero groups totalling 48 hex characters, 24 zero bytes, used when no custom data is
        // configured.
        String userData = new StringBuilder().append("00")
                .append("00")
                .append("0000000000000000")
                .append("0000000000000000")
                .append("0000")
                .append("00000000")
                .toString();
        return userData;
    }

    @Override
    public String toString() {
        return "OfflineQrcodeInfo{" + "qrcodeVersion='" + qrcodeVersion + '\'' + ", qrcdoeGenerateType='" + qrcodeGenerateType + '\'' + ", certIndex='" + certIndex + '\'' + ", appId='" + appId + '\'' + ", orgId='" + orgId + '\'' + ", validTime=" + validTime + ", serviceScope='" + serviceScope + '\'' + ", batchId='" + batchId + '\'' + ", platformPublicKeyFormat='" + platformPublicKeyFormat + '\'' + ", platformPublicKey='" + platformPublicKey + '\'' + ", platformExpireTime=" + platformExpireTime + ", platformSignature='" + platformSignature + '\'' + ", qrcodeNo='" + qrcodeNo + '\'' + ", qrcodeCreateTime=" + qrcodeCreateTime + ", userId='" + userId + '\'' + ", userData='" + userData + '\'' + ", userSignature='" + userSignature + '\'' + '}';
    }
}

/*
 * Builds a payload with QrcodeNjNewInfo. It parses the user secret into UserCredentials and
 * checks, in this order, the start time, the credentials, their user data and the certificate
 * info. It then assembles a data block, a platform part from generateWithRecord, and a CRC16 user
 * signature over the certificate index plus business data. Each failed check records its message
 * through FileLogger2 and returns null; an empty platform part returns null without that log
 * entry.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;

import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.UserCredentials;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.sdk.support.Crc16Util;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.logger.core.FileLogger2;

import java.util.Date;

public class MetroNjQrcodeGenerator extends BaseQrCodeGenerator {

    @Override
    protected String buildQrcodeData(String straeid, String areaid, AuthConfig config) {
        if (ObjectUtils.isEmpty(config)) {
            return null;
        }
        CertAuthChecker authorization = new CertAuthChecker(config);
        String certSerialNo = config.getCertInfo();
        String qrcodeHeader = config.getCriterionVersion();
        String signAlgorithm = config.getSignAlgorithms();
        String userSecret = config.getUserSecret();
        String decodeType = config.getQrcodeFormat();
        Date regentime = authorization.getStartTime();
        String errorMsg = null;
        UserCredentials userSecretObj = JsonUtils.fromJson(userSecret, UserCredentials.class);
        if (ObjectUtils.isEmpty(regentime)) {
            errorMsg = "_date为空";
        } else if (ObjectUtils.isEmpty(userSecretObj)) {
            errorMsg = "userSecretObj为空";
        } else if (TextUtils.isEmpty(userSecretObj.getUserData())) {
            errorMsg = "userSecret.UserData为空";
        } else {
            QrcodeNjNewInfo qrcodeNjNewInfo = new QrcodeNjNewInfo();
            boolean useNewSign = !TextUtils.isEmpty(certSerialNo);
            if (useNewSign) {
                qrcodeNjNewInfo.qrcodeHeader = qrcodeHeader;
                qrcodeNjNewInfo.certIndex = certSerialNo;
                qrcodeNjNewInfo.qrcodeCreateTime = regentime;
                // The data length defaults to 16 bytes and is replaced by getUserData5Length only
                // when that is positive. With 16, the block length counts 2+12+4+32 = 50 hex
                // characters, 25 bytes.
                int len = 16;
                if (userSecretObj.getUserData5Length() > 0) {
                    len = userSecretObj.getUserData5Length();
                }
                qrcodeNjNewInfo.platformData = generateWithRecord(signAlgorithm, userSecret, qrcodeNjNewInfo.buildWithData(userSecretObj.getUserData(), len), null);
                // buildLength reads platformData, so platformData must be assigned first. The
                // business data is the data block, then the one-byte length of platformData, then
                // platformData itself.
                qrcodeNjNewInfo.userBusiData = qrcodeNjNewInfo.qrcodeDataBlock + qrcodeNjNewInfo.buildLength() + qrcodeNjNewInfo.platformData;
                qrcodeNjNewInfo.platformSignature = qrcodeNjNewInfo.buildSignedHeader();
                // The CRC covers platformSignature, which buildSignedHeader makes from certIndex
                // and userBusiData, so both must already be set; padLeft is applied with width 4.
                qrcodeNjNewInfo.userSignature = padLeft(Crc16Util.crc16(ByteUtils.toBytes(qrcodeNjNewInfo.platformSignature)), 4);

                SdkLog.logDebug("-->CRC data：" + qrcodeNjNewInfo.platformSignature);
                SdkLog.logDebug("-->CRC：" + qrcodeNjNewInfo.userSignature);
                if (TextUtils.isEmpty(qrcodeNjNewInfo.platformData)) {
                    return null;
                }
                return qrcodeNjNewInfo.encodeHash(decodeType);
            } else {
                errorMsg = "certInfo为空";
            }
        }

        FileLogger2.warningWithDetails("w", "OfflineQrcodeInfoMetroNJNew", "createQrData", errorMsg);
        return null;

    }
}

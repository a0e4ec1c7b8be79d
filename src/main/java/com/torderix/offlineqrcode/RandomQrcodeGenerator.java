/*
 * Builds a signed version 01 payload from MetroNjQrcodeInfo. The certificate number and info
 * become the index and serial, and a generated serial number of length 16 and the start time are
 * added. straeid becomes the user ID, and the custom data or a zero placeholder becomes the user
 * data. The business data is signed with the SM2 user ID from the credentials, and the result is
 * encoded in the configured format.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;

import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.UserCredentials;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.util.Date;

public class RandomQrcodeGenerator extends BaseQrCodeGenerator {

    @Override
    protected String buildQrcodeData(String straeid, String areaid, AuthConfig config) {
        if (ObjectUtils.isEmpty(config)) {
            return null;
        }
        CertAuthChecker authorization = new CertAuthChecker(config);
        String certNo = config.getCertNo();
        String certInfo = config.getCertInfo();
        String userData = config.getCustomData();
        String signAlgorithm = config.getSignAlgorithms();
        String userSecret = config.getUserSecret();
        String userTaskId = config.getServiceScope();
        String decodeType = config.getQrcodeFormat();
        Date regentime = authorization.getStartTime();
        String date = SdkUtils.formatDate(regentime, "yyyyMMddHHmmss");
        // Without a start time no payload is built.
        if (ObjectUtils.isEmpty(regentime)) {
            return null;
        }
        MetroNjQrcodeInfo qrCode = new MetroNjQrcodeInfo();
        qrCode.certIndex = certNo;
        qrCode.certSerialNo = certInfo;
        qrCode.qrcodeNo = generateQrcodeNo(16);
        qrCode.qrcodeCreateTime = regentime;
        qrCode.userId = straeid;
        qrCode.userData = TextUtils.isEmpty(userData) ? qrCode.buildPlaceholder() : userData;
        // buildUserBusiData also sets userBusiDataForSign. encodeHash later rebuilds the same text
        // from these fields, which stay unchanged, so the signature and the embedded data agree.
        qrCode.userSignature = generateWithRecord(signAlgorithm, userSecret,
                qrCode.buildUserBusiData(), RandomQrcodeGenerator::extractUserData);
        // An empty or null signature yields null.
        if (TextUtils.isEmpty(qrCode.userSignature)) {
            return null;
        }
        return qrCode.encodeHash(decodeType);
    }

    private static String extractUserData(UserCredentials userCredentials) {
        return userCredentials.getSm2UserId();
    }
}

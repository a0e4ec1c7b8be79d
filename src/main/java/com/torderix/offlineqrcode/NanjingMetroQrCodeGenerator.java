/*
 * Builds the payload for NANJING_METRO version 01 certificates with a QrcodeNjInfo. The caller's
 * userId goes into the data that is signed with keys from the user secret and with the SM2 user id
 * from the voucher rule. The signature is stored in the wrapper's userId field and combined with
 * userIdHex and the length into userBusiData. A CRC16 over the platform part then fills
 * userSignature, and an empty signature returns null.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;

import com.torderix.qrcode.callback.Functions;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.UserCredentials;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.sdk.support.Crc16Util;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.logger.core.FileLogger2;

import java.util.Date;

public class NanjingMetroQrCodeGenerator extends BaseQrCodeGenerator {
    @Override
    protected String buildQrcodeData(String userId, String userEmail, AuthConfig certInfo) {
        if (ObjectUtils.isNull(certInfo)) {
            return null;
        }
        CertAuthChecker checker = new CertAuthChecker(certInfo);
        certInfo.getCertNo();
        String platformCertInfo = certInfo.getCertInfo();
        String criterionType = certInfo.getSignAlgorithms();
        String userData = certInfo.getUserSecret();
        certInfo.getServiceScope();
        String qrcodeFormat = certInfo.getQrcodeFormat();
        Date now = new Date(checker.getCorrectedTime());
        SdkUtils.formatDate(now, "");
        if (ObjectUtils.isNull(now)) {
            return null;
        }
        ObjectUtils.isNotEmpty(certInfo.getCityId());

        QrcodeNjInfo wrapper = new QrcodeNjInfo();
        if (TextUtils.isEmpty(platformCertInfo)) {
            FileLogger2.warningWithDetails("", "QrCodeGenerator", "generateOfflineQrCodeNJMetro", "certInfo为空");
            return null;
        }
        wrapper.platformData = platformCertInfo;
        wrapper.qrcodeCreateTime = now;
        // The first argument generate received is used here as the user id inside the signed data.
        String userPayload = wrapper.buildWithUserId(userId);
        // Uses the SM2 user id from the parsed credentials as the signer identity.
        Functions.Function2<UserCredentials, String> entitySelector = entity -> {
            return entity.getSm2UserId();
        };
        String userDigest = generateWithRecord(criterionType, userData, userPayload, entitySelector);
        wrapper.userId = userDigest;

        // Joins userIdHex, the length and the signature in that order; buildLength runs after
        // userId already holds the signature.
        wrapper.userBusiData = wrapper.userIdHex + wrapper.buildLength() + wrapper.userId;

        // The CRC runs over the bytes of the hex platform part, not its text, and padLeft widens
        // it to four characters. A value already four or more characters long stays as it is.
        wrapper.platformSignature = wrapper.buildPlatformPart();
        byte[] temp = ByteUtils.hexToBytes(wrapper.platformSignature);
        String ccc = Crc16Util.crc16(temp);
        wrapper.userSignature = padLeft(ccc, 4);

        SdkLog.logDebug("" + wrapper.platformSignature);
        SdkLog.logDebug("" + wrapper.userSignature);
        // The signature is checked only after the CRC steps, so an empty signature still runs them
        // before null is returned.
        if (TextUtils.isEmpty(wrapper.userId)) {
            return null;
        } else {
            return wrapper.encodeHash(qrcodeFormat);
        }
    }
}

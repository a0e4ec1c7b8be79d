/*
 * Builds the payload for XIAMEN_BUS and TIANFUTONG version 01 certificates with an Sm2QrcodeInfo.
 * It stores the platform certificate in hex, sets the corrected creation time and a serial taken
 * from a per-user generation count, then builds the business data. That data is signed with keys
 * from the user secret and with the SM2 user id. An empty signature returns null; otherwise the
 * wrapper is encoded in the requested format.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;
import android.util.Base64;

import com.torderix.qrcode.callback.Functions;
import com.torderix.sdk.error.DataHelper2;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.UserCredentials;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.util.Date;

public class XiamenQrCodeGenerator extends BaseQrCodeGenerator {
    @Override
    protected String buildQrcodeData(String userId, String userEmail, AuthConfig certInfo) {
        if (ObjectUtils.isNull(certInfo)) {
            return null;
        }
        CertAuthChecker checker = new CertAuthChecker(certInfo);
        certInfo.getCertNo();
        certInfo.getCriterionVersion();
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
        Sm2QrcodeInfo wrapper = new Sm2QrcodeInfo();
        // The certificate goes through CryptoUtils.decode with Base64.NO_WRAP and is stored as
        // hex, while the other generators keep the string as received.
        wrapper.platformCertInfo = ByteUtils.bytesToHex(CryptoUtils.decode(platformCertInfo, Base64.NO_WRAP));
        wrapper.qrcodeCreateTime = now;
        // The serial comes from DataHelper2.getQrGenCount for this user id and email pair,
        // formatted by formatSerial.
        wrapper.qrcodeIndex = wrapper.formatSerial(DataHelper2.getQrGenCount(userId, userEmail));
        // The business data is also the payload that gets signed.
        String qrcodeData = wrapper.buildBusiData();
        String userPayload = qrcodeData;
        // Uses the SM2 user id of the parsed voucher rule as the signer identity.
        Functions.Function2<UserCredentials, String> entitySelector = entity -> {
            return entity.getSm2UserId();
        };
        String userDigest = generateWithRecord(criterionType, userData, userPayload, entitySelector);
        wrapper.userSignature = userDigest;
        if (TextUtils.isEmpty(wrapper.userSignature)) {
            return null;
        }
        return wrapper.encodeHash(qrcodeFormat);
    }
}

/*
 * Builds the payload with a Qrcode81SignedBuilder. It sets the version, platform certificate and
 * corrected time, then stores the length before building the user business data. That data is
 * signed with keys from the user secret and with the SM2 user id from the voucher rule. An empty
 * signature returns null; otherwise the wrapper is encoded in the requested format.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;

import com.torderix.qrcode.callback.Functions;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.UserCredentials;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.util.Date;

public class SimpleQrCodeGenerator extends BaseQrCodeGenerator {

    @Override
    protected String buildQrcodeData(String userId, String userEmail, AuthConfig certInfo) {
        if (ObjectUtils.isNull(certInfo)) {
            return null;
        }
        CertAuthChecker checker = new CertAuthChecker(certInfo);
        certInfo.getCertNo();
        String qrcodeVersion = certInfo.getCriterionVersion();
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
        Qrcode81SignedBuilder wrapper = new Qrcode81SignedBuilder();
        wrapper.qrcodeVersion = qrcodeVersion;
        wrapper.platformData = platformCertInfo;
        wrapper.qrcodeCreateTime = now;
        // The length is stored first, so buildUserBusiData runs with qrcodeLength already set.
        String qrcodeData = wrapper.buildLength();
        wrapper.qrcodeLength = qrcodeData;
        String userPayload = wrapper.buildUserBusiData();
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

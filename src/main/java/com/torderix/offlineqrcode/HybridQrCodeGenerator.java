/*
 * Builds the signed payload for UNIONPAY version 03 certificates with a QrcodeCityInfo. It sets
 * the platform certificate, a city code, a serial, the corrected creation time, padding and
 * length. It then signs the certificate block with keys from the user secret and encodes the
 * wrapper in the requested format, returning null when the signature is empty.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;

import com.torderix.a.a.response.AuthConfig;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.util.Date;

public class HybridQrCodeGenerator extends BaseQrCodeGenerator {
    @Override
    protected String buildQrcodeData(String userId, String userEmail, AuthConfig certInfo) {
        if (ObjectUtils.isNull(certInfo)) {
            return null;
        } else {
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
            } else {
                QrcodeCityInfo wrapper = new QrcodeCityInfo();
                // An empty city id falls back to "0000", and "00" is appended, so "3501" becomes
                // "350100".
                String cityId = certInfo.getCityId();
                if (!ObjectUtils.isNotEmpty(cityId)) {
                    cityId = "0000";
                }
                wrapper.platformData = platformCertInfo;
                wrapper.qrcodeCityCode = cityId + "00";
                // Size 16 is neither 8 nor 32, so the serial is the time string plus six random
                // digits.
                wrapper.platformSerial = generateQrcodeNo(16);
                wrapper.qrcodeCreateTime = now;
                wrapper.userId = wrapper.buildPadding();
                // The signed payload is captured before qrcodeLength is assigned on the next line.
                String userPayload = wrapper.buildCertBlock();
                wrapper.qrcodeLength = wrapper.buildLength();
                // No identity selector is passed, so the signer receives an empty identity.
                String userDigest = generateWithRecord(criterionType, userData, userPayload, null);
                wrapper.userSignature = userDigest;
                return TextUtils.isEmpty(wrapper.userSignature) ? null : wrapper.encodeHash(qrcodeFormat);
            }
        }
    }
}

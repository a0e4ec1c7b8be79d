/*
 * Builds the signed payload for FZ_DIGI_OFFICE version 01 certificates. It fills a
 * QrcodeBusinessInfo with the criterion version, platform certificate, a size-32 serial, the
 * corrected creation time and expiry, and the encoded business user id when one exists. It then
 * signs the output of buildSignData through generateWithRecord and encodes the wrapper in the
 * requested format. A missing version or certificate, an incomplete voucher rule, or an empty
 * signature each returns null.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;
import android.util.Base64;

import com.torderix.a.a.response.AuthConfig;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.auth.check.VoucherRuleHelper;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.logger.core.FileLogger2;

import java.util.Date;

public class FzOfflineQrCodeGenerator extends BaseQrCodeGenerator {
    /**
     * Creation and expiry both come from the CertAuthChecker built on certInfo, so they share one
     * corrected clock.
     */
    @Override
    protected String buildQrcodeData(String userId, String userEmail, AuthConfig certInfo) {
        if (ObjectUtils.isNull(certInfo)) {
            return null;
        }
        CertAuthChecker checker = new CertAuthChecker(certInfo);
        certInfo.getCertNo();
        String platformCertInfo = certInfo.getCertInfo();
        certInfo.getRuleType();
        String criterionType = certInfo.getSignAlgorithms();
        String userData = certInfo.getUserSecret();
        String serviceType = certInfo.getServiceScope();
        String qrcodeFormat = certInfo.getQrcodeFormat();
        String qrcodeVersion = certInfo.getCriterionVersion();
        certInfo.getExpiresIn();
        int priceLimit = certInfo.getPaymentLimit();
        Date now = new Date(checker.getCorrectedTime());
        SdkUtils.formatDate(now, "");
        if (ObjectUtils.isNull(now)) {
            return null;
        }
        QrcodeBusinessInfo wrapper = new QrcodeBusinessInfo();
        // Both missing fields are logged through FileLogger2 before returning null, which records
        // why no QR code was made.
        if (TextUtils.isEmpty(qrcodeVersion)) {
            FileLogger2.warningWithDetails("", "QrCodeGenerator", "generateOfflineQrCodeFZ", "criterionVersion为空");
            return null;
        }
        wrapper.qrcodeVersion = qrcodeVersion;
        if (TextUtils.isEmpty(platformCertInfo)) {
            FileLogger2.warningWithDetails("", "QrCodeGenerator", "generateOfflineQrCodeFZ", "certInfo为空");
            return null;
        }
        // Only service scope "0100" sets user data version "0002"; other scopes keep the wrapper's
        // default.
        if (ObjectUtils.isEqual("0100", serviceType)) {
            wrapper.userDataVersion = "0002";
        }
        wrapper.platformData = platformCertInfo;
        // Size 32 takes the branch that appends 18 random digits to the time string.
        wrapper.qrcodeNo = generateQrcodeNo(32);
        wrapper.priceLimit = priceLimit;
        wrapper.qrcodeCreateTime = now;
        wrapper.qrcodeOverdueTime = checker.addValidityTo(now);
        // The user secret is parsed here and again inside generateWithRecord; an incomplete rule
        // stops before any signing.
        VoucherRuleHelper helper = VoucherRuleHelper.parseFrom(userData);
        if (!helper.isRuleComplete()) {
            return null;
        }
        // When a business user id is present, it goes through CryptoUtils.encode with
        // Base64.NO_WRAP and is stored hex-encoded; otherwise userId keeps its default.
        if (ObjectUtils.isNotEmpty(helper.getRuleInfo().getBizUserId())) {
            String userid = helper.getRuleInfo().getBizUserId();
            String dddd = ByteUtils.bytesToHex(CryptoUtils.encode(userid, Base64.NO_WRAP));
            wrapper.userId = dddd;
        }
        String userPayload = wrapper.buildSignData(platformCertInfo);
        // No identity selector is passed, so the signer receives an empty identity.
        String userDigest = generateWithRecord(criterionType, userData, userPayload, null);
        wrapper.userSignature = userDigest;
        if (TextUtils.isEmpty(wrapper.userSignature)) {
            return null;
        }
        return wrapper.encodeHash(qrcodeFormat);
    }
}

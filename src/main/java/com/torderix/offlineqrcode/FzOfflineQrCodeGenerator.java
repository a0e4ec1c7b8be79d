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
    @Override
    protected String buildQrcodeData(String userId, String userEmail, AuthConfig certInfo) {
        if (ObjectUtils.isNull(certInfo)) {
            return null;
        }
        CertAuthChecker checker = new CertAuthChecker(certInfo);
        certInfo.getUserName();
        String platformCertInfo = certInfo.getPlatformCertInfo();
        certInfo.getBusinessType();
        String criterionType = certInfo.getAlgorithm();
        String userData = certInfo.getUserData();
        String serviceType = certInfo.getServiceType();
        String qrcodeFormat = certInfo.getQrcodeFormat();
        String qrcodeVersion = certInfo.getCriterionVersion();
        certInfo.getExpiresIn();
        int priceLimit = certInfo.getPriceLimit();
        Date now = checker.getCurrentTime();
        SdkUtils.formatDate(now, "");
        if (ObjectUtils.isNull(now)) {
            return null;
        }
        QrcodeBusinessInfo wrapper = new QrcodeBusinessInfo();
        if (TextUtils.isEmpty(qrcodeVersion)) {
            FileLogger2.write("", "QrCodeGenerator", "generateOfflineQrCodeFZ", "criterionVersion为空");
            return null;
        }
        wrapper.qrcodeVersion = qrcodeVersion;
        if (TextUtils.isEmpty(platformCertInfo)) {
            FileLogger2.write("", "QrCodeGenerator", "generateOfflineQrCodeFZ", "certInfo为空");
            return null;
        }
        if (ObjectUtils.isEqual("0100", serviceType)) {
            wrapper.userDataVersion = "0002";
        }
        wrapper.platformData = platformCertInfo;
        wrapper.qrcodeNo = generateQrcodeNo(32);
        wrapper.priceLimit = priceLimit;
        wrapper.qrcodeCreateTime = now;
        wrapper.qrcodeOverdueTime = checker.getExpireTime(now);
        VoucherRuleHelper helper = VoucherRuleHelper.parse(userData);
        if (!helper.isSuccess()) {
            return null;
        }
        if (ObjectUtils.isNotEmpty(helper.getCredentials().getUserId())) {
            String userid = helper.getCredentials().getUserId();
            String dddd = ByteUtils.bytesToHex(CryptoUtils.encode(userid, Base64.NO_WRAP));
            wrapper.userId = dddd;
        }
        String userPayload = wrapper.getSignContent(platformCertInfo);
        String userDigest = generateWithRecord(criterionType, userData, userPayload, null);
        wrapper.userSignature = userDigest;
        if (TextUtils.isEmpty(wrapper.userSignature)) {
            return null;
        }
        String qrcodePartsBase = wrapper.encodeHash(qrcodeFormat);
        return qrcodePartsBase;
    }
}

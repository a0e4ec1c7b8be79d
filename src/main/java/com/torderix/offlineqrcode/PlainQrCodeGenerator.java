package com.torderix.offlineqrcode;

import android.text.TextUtils;

import com.torderix.qrcode.callback.Functions;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.UserCredentials;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.util.Date;

public class PlainQrCodeGenerator extends BaseQrCodeGenerator {
    @Override
    protected String buildQrcodeData(String userId, String userEmail, AuthConfig certInfo) {
        if (ObjectUtils.isNull(certInfo)) {
            return null;
        }
        CertAuthChecker checker = new CertAuthChecker(certInfo);
        certInfo.getUserName();
        String qrcodeVersion = certInfo.getCriterionVersion();
        String platformCertInfo = certInfo.getPlatformCertInfo();
        String criterionType = certInfo.getAlgorithm();
        String userData = certInfo.getUserData();
        certInfo.getServiceType();
        String qrcodeFormat = certInfo.getQrcodeFormat();
        Date now = checker.getCurrentTime();
        SdkUtils.formatDate(now, "");
        if (ObjectUtils.isNull(now)) {
            return null;
        }
        Qrcode81PlainBuilder wrapper = new Qrcode81PlainBuilder();
        wrapper.qrcodeVersion = qrcodeVersion;
        wrapper.platformData = platformCertInfo;
        wrapper.qrcodeCreateTime = now;
        String qrcodeData = wrapper.getDataLength();
        wrapper.qrcodeLength = qrcodeData;
        String userPayload = wrapper.getSignContent();
        Functions.Function2<UserCredentials, String> entitySelector = entity -> {
            String notify = entity.getSignId();
            return notify;
        };
        String userDigest = generateWithRecord(criterionType, userData, userPayload, entitySelector);
        wrapper.userSignature = userDigest;
        if (TextUtils.isEmpty(wrapper.userSignature)) {
            return null;
        }
        String qrcodePartsBase = wrapper.encodeHash(qrcodeFormat);
        return qrcodePartsBase;
    }
}

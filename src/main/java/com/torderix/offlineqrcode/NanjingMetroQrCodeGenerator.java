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
        certInfo.getUserName();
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
        ObjectUtils.isNotEmpty(certInfo.getCityCode());

        QrcodeNjInfo wrapper = new QrcodeNjInfo();
        if (TextUtils.isEmpty(platformCertInfo)) {
            FileLogger2.write("", "QrCodeGenerator", "generateOfflineQrCodeNJMetro", "certInfo为空");
            return null;
        }
        wrapper.platformData = platformCertInfo;
        wrapper.qrcodeCreateTime = now;
        String userPayload = wrapper.getSignContent(userId);
        Functions.Function2<UserCredentials, String> entitySelector = entity -> {
            String notify = entity.getSignId();
            return notify;
        };
        String userDigest = generateWithRecord(criterionType, userData, userPayload, entitySelector);
        wrapper.userId = userDigest;

        wrapper.userBusiData = wrapper.userIdHex + wrapper.getBodyHex() + wrapper.userId;

        wrapper.platformSignature = wrapper.buildSignedData();
        byte[] temp = ByteUtils.hexToBytes(wrapper.platformSignature);
        String ccc = Crc16Util.crc16(temp);
        wrapper.userSignature = padLeft(ccc, 4);

        SdkLog.logDebug("" + wrapper.platformSignature);
        SdkLog.logDebug("" + wrapper.userSignature);
        if (TextUtils.isEmpty(wrapper.userId)) {
            return null;
        } else {
            String qrcodePartsBase = wrapper.encodeHash(qrcodeFormat);
            return qrcodePartsBase;
        }
    }
}

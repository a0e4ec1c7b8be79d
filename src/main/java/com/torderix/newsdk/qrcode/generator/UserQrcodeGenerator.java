/*
 * Generates a user-signed QR code through OfflineQrcodeInfo. The certificate number becomes the
 * certificate index, and a random 16-length number, the creation time and the request's user id
 * are added. Custom data from the certificate, or a zero placeholder when it is empty, becomes the
 * user data. The string from buildUserBusiDataForSign is signed, and toFormattedHex outputs hex
 * for format "03" and Base64 otherwise.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.ValueMapper;

import java.util.Date;

public class UserQrcodeGenerator extends AbstractQrcodeGenerator {
    @Override
    protected String generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        if (CheckUtils.isNull(certInfo)) {
            return null;
        }

        CertInfoHelpr certInfoHelpr = new CertInfoHelpr(certInfo);
        String _qrcodeVersion = certInfo.getCertNo();
        String _certInfo = certInfo.getCertInfo();
        String _customData = certInfo.getCustomData();

        String _signAlgorithms = certInfo.getSignAlgorithms();
        String _userSecret = certInfo.getUserSecret();
        String _serviceScope = certInfo.getServiceScope();
        String _qrcodeFormat = certInfo.getQrcodeFormat();

        Date _date = certInfoHelpr.getQrCodeCreateTime();
        QrCodeUtils.formatDate(_date, "yyyyMMddHHmmss");
        if (CheckUtils.isNull(_date)) {
            return null;
        }

        OfflineQrcodeInfo qrcodeInfo = new OfflineQrcodeInfo();

        qrcodeInfo.certIndex = _qrcodeVersion;
        // The certificate text goes into the hex payload as received, with no decoding.
        qrcodeInfo.certInfo = _certInfo;
        qrcodeInfo.qrcodeNo = generateQrcodeNo(16);
        qrcodeInfo.qrcodeCreateTime = _date;
        qrcodeInfo.userId = requestInfoWrapper.userId;

        // Custom data must be hex, because its byte length is derived with hexToBytes when the
        // signed string is built.
        if (TextUtils.isEmpty(_customData)) {
            qrcodeInfo.userData = qrcodeInfo.buildPlaceholderData();
        } else {
            qrcodeInfo.userData = _customData;
        }
        String _userBusiDataForSign = qrcodeInfo.buildUserBusiDataForSign();
        qrcodeInfo.userSignature = signWithUserSecret(_signAlgorithms, _userSecret, _userBusiDataForSign, (ValueMapper) null);
        if (TextUtils.isEmpty(qrcodeInfo.userSignature)) {
            return null;
        }
        return qrcodeInfo.toFormattedHex(_qrcodeFormat);
    }
}

/*
 * Generates a signed QR code from a QrcodeDataBuilder. The criterion version, certificate text and
 * creation time are set first, then the length is derived. The string from buildUserBusiData is
 * signed with the user secret, and the signature is rendered with toFormattedHex. A missing
 * certificate, time or signature yields null.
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

public class StandardQrcodeGenerator extends AbstractQrcodeGenerator {

    @Override
    protected String generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        if (CheckUtils.isNull(certInfo)) {
            return null;
        }
        CertInfoHelpr certInfoHelpr = new CertInfoHelpr(certInfo);
        String _qrcodeVersion = certInfo.getCertNo();
        // The criterion version replaces the certificate number read just above and becomes
        // qrcodeVersion.
        _qrcodeVersion = certInfo.getCriterionVersion();
        String _certInfo = certInfo.getCertInfo();
        String _signAlgorithms = certInfo.getSignAlgorithms();
        String _userSecret = certInfo.getUserSecret();
        String _serviceScope = certInfo.getServiceScope();
        String _qrcodeFormat = certInfo.getQrcodeFormat();

        Date _date = certInfoHelpr.getQrCodeCreateTime();
        QrCodeUtils.formatDate(_date, "yyyyMMddHHmmss");
        if (CheckUtils.isNull(_date)) {
            return null;
        }
        QrcodeDataBuilder qrcodeInfo = new QrcodeDataBuilder();
        qrcodeInfo.qrcodeVersion = _qrcodeVersion;
        qrcodeInfo.platformData = _certInfo;
        qrcodeInfo.createTime = _date;
        // buildLength runs only once version, platform data and time are assigned.
        qrcodeInfo.qrcodeLength = qrcodeInfo.buildLength();

        String _userBusiDataForSign = qrcodeInfo.buildUserBusiData();
        qrcodeInfo.signature = signWithUserSecret(_signAlgorithms, _userSecret, _userBusiDataForSign, (ValueMapper) null);
        if (TextUtils.isEmpty(qrcodeInfo.signature)) {
            return null;
        }

        return qrcodeInfo.toFormattedHex(_qrcodeFormat);
    }
}

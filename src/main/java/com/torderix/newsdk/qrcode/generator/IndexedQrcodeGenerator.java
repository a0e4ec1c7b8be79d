/*
 * Generates a signed QR code carrying a per-key sequence number. The Base64 certificate is decoded
 * and re-encoded as hex, and the count DataHelper2 returns for the request's auth key is formatted
 * as a four-digit serial. OfflineQrcodeInfoIndexed joins certificate, serial, business data and
 * time into the string that is signed. The signature is then stored on the same object and
 * rendered with toFormattedHex.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;
import android.util.Base64;

import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.cache.DataHelper2;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.ValueMapper;

import java.util.Date;

public class IndexedQrcodeGenerator extends AbstractQrcodeGenerator {
    @Override
    protected String generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        if (CheckUtils.isNull(certInfo)) {
            return null;
        }

        CertInfoHelpr certInfoHelpr = new CertInfoHelpr(certInfo);
        String _qrcodeVersion = certInfo.getCertNo();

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
        OfflineQrcodeInfoIndexed qrcodeInfo = new OfflineQrcodeInfoIndexed();
        // The certificate is decoded with Base64.NO_WRAP and then hex-encoded, so a Base64
        // certificate ends up in the payload as hex text.
        qrcodeInfo.certInfo = ByteUtils.bytesToHex(CryptoUtils.decode(_certInfo, Base64.NO_WRAP));
        qrcodeInfo.qrcodeCreateTime = _date;

        int idx = DataHelper2.getGenCount(requestInfoWrapper.getKeyQrCodeAuth());
        // For example, a count of 7 becomes "0007", while counts of 10000 or more keep all their
        // digits.
        qrcodeInfo.serialNumber = qrcodeInfo.formatSerialNumber(idx);

        String _userBusiDataForSign = qrcodeInfo.buildUserBusiData();

        qrcodeInfo.userSignature = signWithUserSecret(_signAlgorithms, _userSecret, _userBusiDataForSign, (ValueMapper) null);
        if (TextUtils.isEmpty(qrcodeInfo.userSignature)) {
            return null;
        }

        return qrcodeInfo.toFormattedHex(_qrcodeFormat);

    }
}

/*
 * Builds a signed QR payload from a CertInfo using a QrCodeHeaderMessage. Header fields come from
 * the certificate, a random 16-length number and the creation time. The string from
 * buildUserBusiData is signed with the user secret, and toFormattedHex renders the result. A
 * missing certificate, time or signature ends in null rather than an exception.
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

public class CityQrcodeGenerator extends AbstractQrcodeGenerator {

    @Override
    protected String generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        if (CheckUtils.isNull(certInfo)) {
            return null;
        }

        CertInfoHelpr certInfoHelpr = new CertInfoHelpr(certInfo);
        String _qrcodeVersion = certInfo.getCertNo();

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
        QrCodeHeaderMessage qrcodeInfo = new QrCodeHeaderMessage();

        String cityId = certInfo.getCityId();

        // An empty or absent city id falls back to "0000", and the code then appends "00". So
        // "3201" becomes "320100", and the fallback becomes "000000".
        if (!CheckUtils.isNotEmpty(cityId)) {
            cityId = "0000";
        }

        qrcodeInfo.platformData = _certInfo;
        qrcodeInfo.cityCode = cityId + "00";
        qrcodeInfo.prefix = generateQrcodeNo(16);
        qrcodeInfo.createTime = _date;
        qrcodeInfo.userData = qrcodeInfo.blankField();

        String _userBusiDataForSign = qrcodeInfo.buildUserBusiData();
        // computeLength runs after the data to sign is built and before the signature is stored.
        qrcodeInfo.length = qrcodeInfo.computeLength();
        qrcodeInfo.signature = signWithUserSecret(_signAlgorithms, _userSecret, _userBusiDataForSign, (ValueMapper) null);
        // An empty or null signature stops generation with null.
        if (TextUtils.isEmpty(qrcodeInfo.signature)) {
            return null;
        }

        return qrcodeInfo.toFormattedHex(_qrcodeFormat);
    }
}

/*
 * Generates a signed, CRC-checked QR code from a QrCodeRequestMessage. Certificate text, creation
 * time and the request wrapper are stored on the message. The ASCII message built from the user id
 * is signed into userData, and message, computed length and userData are joined into signature. A
 * CRC over the bytes of prefix() is kept in userDataLen before toFormattedHex renders the code.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.CrcUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.ValueMapper;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.logging.LogManager;

import java.util.Date;

public class MetroQrcodeGenerator extends AbstractQrcodeGenerator {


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

        String _cityId = certInfo.getCityId();
        boolean isCityIDValid = CheckUtils.isNotEmpty(_cityId);

        QrCodeRequestMessage qrcodeInfo = new QrCodeRequestMessage();


        if (TextUtils.isEmpty(_certInfo)) {
            LogManager.logWarning("w", "QrCodeGenerator",
                    "generateOfflineQrCodeNJMetro", "certInfo为空");
            return null;
        }

        qrcodeInfo.cardId = _certInfo;
        qrcodeInfo.createTime = _date;
        // The wrapper is kept on the message and its userId is read right after, so
        // requestInfoWrapper must be non-null.
        qrcodeInfo.requestInfo = requestInfoWrapper;


        String userData = qrcodeInfo.buildAsciiMessage(requestInfoWrapper.userId);

        String sign = signWithUserSecret(_signAlgorithms, _userSecret, userData, (ValueMapper) null);
        qrcodeInfo.userData = sign;

        // Built by string concatenation after userData is set, so the signature text is part of
        // this field.
        qrcodeInfo.signature = qrcodeInfo.message + qrcodeInfo.computeLength() + qrcodeInfo.userData;

        qrcodeInfo.extra = qrcodeInfo.prefix();

        qrcodeInfo.userDataLen = toHexPadded(CrcUtils.calculate(ByteUtils.hexToBytes(qrcodeInfo.extra)), 4);

        DebugLogger.log("-->CRC data：" + qrcodeInfo.extra);
        DebugLogger.log("-->CRC：" + qrcodeInfo.userDataLen);

        // An empty signature is detected only here, after the CRC has been computed and logged,
        // and generation then ends with null.
        if (TextUtils.isEmpty(qrcodeInfo.userData)) {
            return null;
        }

        return qrcodeInfo.toFormattedHex(_qrcodeFormat);
    }
}

/*
 * Produces a QR code whose body is signed with the user secret and then checked with a CRC. The
 * certificate text and creation time go into a QrCodeMacMessage, and the ASCII message built from
 * the request's user id is signed into data. Header, computed length and data are joined into
 * signature. A CRC over the bytes of prefix() is stored as unusedB before toFormattedHex renders
 * the message.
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
import com.torderix.newsdk.qrcode.logging.LogManager;

import java.util.Date;

public class CrcSignedQrcodeGenerator extends AbstractQrcodeGenerator {
    @Override
    protected String generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        if (CheckUtils.isNull(certInfo)) {
            return null;
        }
        CertInfoHelpr certInfoHelpr = new CertInfoHelpr(certInfo);
        String _certInfo = certInfo.getCertInfo();
        String _signAlgorithms = certInfo.getSignAlgorithms();
        String _userSecret = certInfo.getUserSecret();
        String _qrcodeFormat = certInfo.getQrcodeFormat();
        Date _date = certInfoHelpr.getQrCodeCreateTime();
        if (CheckUtils.isNull(_date)) {
            return null;
        }
        if (TextUtils.isEmpty(_certInfo)) {
            LogManager.logWarning("w", "QrCodeGenerator",
                    "OfflineQrcodeInfoMetroWUXI", "certInfo为空");
            return null;
        }

        QrCodeMacMessage crcQrcodeInfo = new QrCodeMacMessage();

        crcQrcodeInfo.cardId = _certInfo;
        crcQrcodeInfo.createTime = _date;

        // requestInfoWrapper must be non-null here, since its userId field is read directly.
        String userData = crcQrcodeInfo.buildAsciiMessage(requestInfoWrapper.userId);

        crcQrcodeInfo.data = signWithUserSecret(_signAlgorithms, _userSecret, userData, (ValueMapper) null);
        if (TextUtils.isEmpty(crcQrcodeInfo.data)) {
            return null;
        }

        // This is plain string concatenation, so data must already hold the signature, and the
        // empty check above ensures it is non-empty.
        crcQrcodeInfo.signature = crcQrcodeInfo.header + crcQrcodeInfo.computeLength() + crcQrcodeInfo.data;

        crcQrcodeInfo.unusedA = crcQrcodeInfo.prefix();

        // prefix() is taken only after signature is assembled. Its hex is turned into bytes, and
        // the CRC of those bytes is padded to width 4 by toHexPadded.
        crcQrcodeInfo.unusedB = toHexPadded(CrcUtils.calculate(ByteUtils.hexToBytes(crcQrcodeInfo.unusedA)), 4);

        DebugLogger.log("-->CRC data：" + crcQrcodeInfo.unusedA);
        DebugLogger.log("-->CRC：" + crcQrcodeInfo.unusedB);

        return crcQrcodeInfo.toFormattedHex(_qrcodeFormat);
    }
}

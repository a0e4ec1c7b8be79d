/*
 * Builds the UNIONPAY version 02 payload as a QrCodeSignedMessage. It sets the version, the
 * platform data, a type-8 time serial as prefix and the creation time, builds the business data,
 * then stores the length the message reports. What gets signed is the value parseCertInfo extracts
 * from the platform data, not the business data. A null certificate, a missing creation time or an
 * empty signature returns null; otherwise the message is returned in the certificate's qrcode
 * format.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;

import java.util.Date;

public class StandardGenerator extends AbstractQrcodeGenerator {


    @Override
    protected String generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        if (CheckUtils.isNull(certInfo)) {
            return null;
        }
        CertInfoHelpr certInfoHelpr = new CertInfoHelpr(certInfo);



        String certNo = certInfo.getCertNo();

        String qrcodeVersion = certInfo.getCriterionVersion();

        String platformData = certInfo.getCertInfo();

        String encryptType = certInfo.getSignAlgorithms();

        String userSecret = certInfo.getUserSecret();

        String serviceScope = certInfo.getServiceScope();

        String qrcodeFormat = certInfo.getQrcodeFormat();

        Date createTime = certInfoHelpr.getQrCodeCreateTime();
        String timeStr = QrCodeUtils.formatDate(createTime, "");
        if (CheckUtils.isNull(createTime)) {
            return null;
        }

        QrCodeSignedMessage builder = new QrCodeSignedMessage();

        builder.version = qrcodeVersion;
        builder.platformData = platformData;
        // A type-8 serial is the formatted time alone, with no random digits added.
        builder.prefix = generateQrcodeNo(8);
        builder.createTime = createTime;

        builder.buildUserBusiData();
        String qrCodeLength = builder.qrcodeLength();
        builder.length = qrCodeLength;

        String userId = builder.parseCertInfo(platformData);

        // The sign algorithm is passed as the version argument, and the null mapper makes the SM2
        // user id the signer id.
        String signature = this.signWithUserSecret(encryptType, userSecret, userId, null);
        builder.signature = signature;
        if (TextUtils.isEmpty(signature)) {
            return null;
        }

        return builder.toFormattedHex(qrcodeFormat);
    }

}

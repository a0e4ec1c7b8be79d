/*
 * Builds the payload for the versions registered to this generator, using an OfflineQrcodeInfoHex.
 * After checking the certificate and its QR creation time, it sets the criterion version, platform
 * data and creation time on the builder and computes the length. It then signs the builder's
 * business data with the user secret and returns the builder's hex in the certificate's qrcode
 * format. A null certificate, a missing creation time or an empty signature returns null.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;

import java.util.Date;

public class BasicGenerator extends AbstractQrcodeGenerator {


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


        OfflineQrcodeInfoHex builder = new OfflineQrcodeInfoHex();
        builder.qrcodeVersion = qrcodeVersion;
        builder.platformData = platformData;
        builder.qrcodeCreateTime = createTime;
        builder.qrcodeLength = builder.calcQrcodeLength();


        String busiDataForSign = builder.buildUserBusiDataForSign();


        // The sign algorithm goes in as the version argument, which picks the RSA or QrSigner
        // path. The null mapper makes the SM2 user id the signer id.
        String signature = this.signWithUserSecret(encryptType, userSecret, busiDataForSign,null);

        builder.userSignature = signature;
        if (TextUtils.isEmpty(signature)) {
            return null;
        }


        return builder.toFormattedHex(qrcodeFormat);
    }
}

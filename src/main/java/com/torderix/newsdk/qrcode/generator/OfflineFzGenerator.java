/*
 * Builds the FZ_DIGI_OFFICE version 01 payload as a QrCodeDataMessage. It first checks the
 * certificate, its creation time, the criterion version and the platform data. It then fills the
 * version, platform data, a type-32 serial, payment limit, and the creation and expiry times. It
 * also adds the business user id when the user secret has one. Finally it signs the message's
 * signed data with that business id as signer id, stores the signature and returns the message in
 * the certificate's qrcode format. Any missing input, invalid secret or empty signature returns
 * null.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;
import android.util.Base64;

import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.entity.helper.UserSecretHelper;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.logging.LogManager;

import java.util.Date;

public class OfflineFzGenerator extends AbstractQrcodeGenerator {

    @Override
    protected String generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {
        if (CheckUtils.isNull(certInfo)) {
            return null;
        }
        CertInfoHelpr certInfoHelpr = new CertInfoHelpr(certInfo);

        String certNo = certInfo.getCertNo();
        String platformData = certInfo.getCertInfo();
        String customData = certInfo.getCustomData();
        String encryptType = certInfo.getSignAlgorithms();
        String userSecret = certInfo.getUserSecret();
        String serviceScope = certInfo.getServiceScope();
        String qrcodeFormat = certInfo.getQrcodeFormat();
        String criterionVersion = certInfo.getCriterionVersion();
        int expiresIn = certInfo.getExpiresIn();
        int paymentLimit = certInfo.getPaymentLimit();

        Date createTime = certInfoHelpr.getQrCodeCreateTime();
        String timeStr = QrCodeUtils.formatDate(createTime, "");
        if (CheckUtils.isNull(createTime)) {
            return null;
        }

        String qrcode;


        QrCodeDataMessage qrCodeDataMessage = new QrCodeDataMessage();

        // An empty criterion version or empty platform data is logged through LogManager and ends
        // generation with null.
        if (TextUtils.isEmpty(criterionVersion)) {
            LogManager.logWarning("","QrCodeGenerator","generateOfflineQrCodeFZ","criterionVersion为空");
            return null;
        }
        qrCodeDataMessage.qrcodeVersion = criterionVersion;


        if (TextUtils.isEmpty(platformData)) {
            LogManager.logWarning("","QrCodeGenerator","generateOfflineQrCodeFZ","certInfo为空");
            return null;
        }


        // Only service scope "0100" sets userDataVersion to "0002"; for any other scope the field
        // keeps whatever the message set.
        if (CheckUtils.isEqual("0100", serviceScope)) {
            qrCodeDataMessage.userDataVersion = "0002";
        }


        qrCodeDataMessage.platformData = platformData;
        // Type 32 adds 18 random digits to the time-based serial.
        qrCodeDataMessage.qrcodeNo = generateQrcodeNo(32);
        qrCodeDataMessage.priceLimit = paymentLimit;
        qrCodeDataMessage.createTime = createTime;
        Date overDate = certInfoHelpr.getQrCodeInValidTime(createTime);
        qrCodeDataMessage.overdueTime = overDate;


        // The secret is parsed here to get the business id, and parsed again inside
        // signWithUserSecret.
        UserSecretHelper userSecretHelper = UserSecretHelper.generateUserSecretHelper(userSecret);
        if (!userSecretHelper.isUserSecretValid()) {
            return null;
        }

        // The business id is passed through CryptoUtils.encode with NO_WRAP and stored as hex.
        // Without a business id, userId stays as it was.
        if (CheckUtils.isNotEmpty(userSecretHelper.getUserSecret().getBizUserId())) {
            byte[] encode = CryptoUtils.encode(userSecretHelper.getUserSecret().getBizUserId(), Base64.NO_WRAP);
            qrCodeDataMessage.userId = ByteUtils.toHexString(encode);
        }
        String signedData = qrCodeDataMessage.buildSignedData(platformData);
        // The mapper makes the business user id, not the SM2 user id, the signer id handed to the
        // signing code.
        String signature = signWithUserSecret(encryptType, userSecret, signedData, secret -> secret.getBizUserId());

        qrCodeDataMessage.userSignature = signature;
        if (TextUtils.isEmpty(qrCodeDataMessage.userSignature)) {
            return null;
        }

        qrcode = qrCodeDataMessage.toFormattedHex(qrcodeFormat);
        return qrcode;
    }
}

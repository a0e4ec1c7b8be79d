/*
 * Generates a signed, CRC-checked QR code whose user data comes from the user secret. The secret
 * JSON is parsed into a UserSecret, which must hold non-empty user data. The criterion version
 * becomes the header of a QrCodeStatusMessage, alongside the certificate text, creation time and
 * request wrapper. That user data is built into a length-bounded message and signed. Message,
 * computed length and signature are then joined, and a CRC over prefix() is stored before
 * toFormattedHex renders the code.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.CrcUtils;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.UserSecret;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.function.ValueMapper;
import com.torderix.newsdk.qrcode.logging.LogManager;
import com.torderix.newsdk.qrcode.business.DebugLogger;

import java.util.Date;

public class UserSecretQrcodeGenerator extends AbstractQrcodeGenerator {
    @Override
    protected String generateQrCode(RequestInfoWrapper requestInfoWrapper, CertInfo certInfo) {

        if (CheckUtils.isNull(certInfo)) {
            return null;
        }

        CertInfoHelpr certInfoHelpr = new CertInfoHelpr(certInfo);
        String _certInfo = certInfo.getCertInfo();
        String _qrcodeVersion = certInfo.getCriterionVersion();
        String _signAlgorithms = certInfo.getSignAlgorithms();

        String _userSecret = certInfo.getUserSecret();
        String _qrcodeFormat = certInfo.getQrcodeFormat();


        Date _date = certInfoHelpr.getQrCodeCreateTime();

        // The whole secret string is parsed here, and the same unparsed string is still what
        // signWithUserSecret receives as its secret below.
        UserSecret userSecretObj = JsonUtils.fromJson(_userSecret, UserSecret.class);
        // Each check that follows logs a warning under createQrData and returns null, in this
        // order: date, parsed secret, its user data, then certificate text.
        if (CheckUtils.isNull(_date)) {
            LogManager.logWarning("w", "OfflineQrcodeInfoMetroNJNew",
                    "createQrData",
                    "_date为空");
            return null;
        }
        if (CheckUtils.isNull(userSecretObj)) {
            LogManager.logWarning("w", "OfflineQrcodeInfoMetroNJNew",
                    "createQrData",
                    "userSecretObj为空");
            return null;
        }
        if (TextUtils.isEmpty(userSecretObj.getUserData())) {
            LogManager.logWarning("w", "OfflineQrcodeInfoMetroNJNew",
                    "createQrData",
                    "userSecret.UserData为空");
            return null;
        }

        QrCodeStatusMessage qrcodeInfoMetro = new QrCodeStatusMessage();

        if (TextUtils.isEmpty(_certInfo)) {
            LogManager.logWarning("w", "OfflineQrcodeInfoMetroNJNew",
                    "createQrData", "certInfo为空");
            return null;
        }
        qrcodeInfoMetro.header = _qrcodeVersion;
        qrcodeInfoMetro.cardId = _certInfo;
        qrcodeInfoMetro.createTime = _date;
        qrcodeInfoMetro.requestInfo = requestInfoWrapper;

        QrCodeUtils.logDebug("jsmith mRequestInfoWrapper >>>>>qrCodeStatus = " + requestInfoWrapper.qrCodeStatus);

        // Defaults to 16. A length of 0 or below keeps 16, while a value such as 8 in the secret
        // replaces it with 8.
        int _userDataLength = 16;
        if (userSecretObj.getUserDataLen() > 0) {
            _userDataLength = userSecretObj.getUserDataLen();
        }

        //_data是User Data
        String _data = userSecretObj.getUserData();

        String _userBusiDataForSign = qrcodeInfoMetro.buildMessageWithLength(_data, _userDataLength);
        String sign = signWithUserSecret(_signAlgorithms, _userSecret, _userBusiDataForSign, (ValueMapper) null);
        qrcodeInfoMetro.data = sign;

        // data already holds the signature here, and the concatenation puts message, the computed
        // length and that signature into the signature field.
        qrcodeInfoMetro.signature = qrcodeInfoMetro.message + qrcodeInfoMetro.computeLength() + qrcodeInfoMetro.data;

        qrcodeInfoMetro.userData = qrcodeInfoMetro.prefix();

        qrcodeInfoMetro.userSignature = toHexPadded(CrcUtils.calculate(ByteUtils.hexToBytes(qrcodeInfoMetro.userData)), 4);

        DebugLogger.log("-->CRC data：" + qrcodeInfoMetro.userData);
        DebugLogger.log("-->CRC：" + qrcodeInfoMetro.userSignature);

        // An empty signature is caught only now, after the CRC has been computed and logged, and
        // it still ends in null.
        if (TextUtils.isEmpty(qrcodeInfoMetro.data)) {
            return null;
        }

        return qrcodeInfoMetro.toFormattedHex(_qrcodeFormat);
    }
}

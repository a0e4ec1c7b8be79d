/*
 * Builds an SM2-signed payload. The Base64 certificate info is decoded to hex, and the generation
 * count for straeid and areaid becomes a four-digit serial. The business data is then signed with
 * the SM2 user ID before encoding. Only the SM2 algorithm is accepted; any other returns null.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;
import android.util.Base64;

import com.torderix.sdk.error.DataHelper2;
import com.torderix.a.a.response.AuthConfig;
import com.torderix.a.a.response.UserCredentials;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.sdk.support.ObjectUtils;

import java.util.Date;

public class Sm2QrcodeGenerator extends BaseQrCodeGenerator {

    @Override
    protected String buildQrcodeData(String straeid, String areaid, AuthConfig config) {
        if (ObjectUtils.isEmpty(config)) {
            return null;
        }
        CertAuthChecker authorization = new CertAuthChecker(config);
        String certSerialNo = config.getCertInfo();
        String signAlgorithm = config.getSignAlgorithms();
        String decodeType = config.getQrcodeFormat();
        Date regentime = authorization.getStartTime();
        if (ObjectUtils.isEmpty(regentime)) {
            return null;
        }
        Sm2QrcodeInfo qrCode = new Sm2QrcodeInfo();
        // CryptoUtils.decode with the Base64.NO_WRAP flag turns the certificate info into bytes,
        // which bytesToHex renders as hex for the layout.
        qrCode.platformCertInfo = ByteUtils.bytesToHex(CryptoUtils.decode(certSerialNo, Base64.NO_WRAP));
        qrCode.qrcodeCreateTime = regentime;
        qrCode.qrcodeIndex = qrCode.formatSerial(DataHelper2.getQrGenCount(straeid, areaid));
        String busiData = qrCode.buildBusiData();
        // "SM2".equals is false for null, so a missing algorithm also returns null.
        if ("SM2".equals(signAlgorithm)) {
            qrCode.userSignature = generateWithRecord(signAlgorithm, config.getUserSecret(), busiData,
                    Sm2QrcodeGenerator::extractUserData);
        } else {
            return null;
        }
        if (TextUtils.isEmpty(qrCode.userSignature)) {
            return null;
        }
        return qrCode.encodeHash(decodeType);
    }

    private static String extractUserData(UserCredentials userCredentials) {
        return userCredentials.getSm2UserId();
    }
}

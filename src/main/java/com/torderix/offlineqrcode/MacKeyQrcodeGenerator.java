/*
 * Builds MAC-keyed payload data from an AuthConfig. It reads the certificate info and start time,
 * fills a MacKeyQrcodeInfo, and parses two MAC keys out of the JSON user secret. It then computes
 * an account MAC and a terminal MAC that chains the first, and encodes the result in the
 * configured format. A missing config, start time or key ends the build with null.
 */
package com.torderix.offlineqrcode;

import android.text.TextUtils;

import com.torderix.a.a.response.AuthConfig;
import com.torderix.auth.check.CertAuthChecker;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.torderix.newsdk.qrcode.business.mac.MacUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MacKeyQrcodeGenerator extends BaseQrCodeGenerator {

    @Override
    protected String buildQrcodeData(String strId, String cardCd, AuthConfig config) {
        // A null or empty config yields no payload.
        if (ObjectUtils.isEmpty(config)) {
            return null;
        }
        CertAuthChecker certAuthChecker = new CertAuthChecker(config);
        String certNo = config.getCertNo();
        String certInfo = config.getCertInfo();
        String signAlgorithm = config.getSignAlgorithms();
        String userSecret = config.getUserSecret();
        String tastId = config.getServiceScope();
        String decodeType = config.getQrcodeFormat();
        Date regenTime = certAuthChecker.getStartTime();

        String date = SdkUtils.formatDate(regenTime, "yyyyMMddHHmmss");
        // Without a start time there is no creation time to encode, so the build stops here.
        if (ObjectUtils.isEmpty(regenTime)) {
            return null;
        }
        MacKeyQrcodeInfo qrCode;
        qrCode = new MacKeyQrcodeInfo();
        qrCode.certInfo = certInfo;
        qrCode.createTime = toHexTimestamp(regenTime);

        qrCode.checkValue = checkPair("", "");
        String accountMacKey;
        String terminalMacKey;
        try {
            // The user secret must be a JSON object holding both account_mac_key and
            // terminal_mac_key; org.json's getString throws JSONException when either is absent,
            // and the catch below turns that into null.
            JSONObject userSecretJSON = new JSONObject(userSecret);
            accountMacKey = userSecretJSON.getString("account_mac_key");
            terminalMacKey = userSecretJSON.getString("terminal_mac_key");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        if (TextUtils.isEmpty(accountMacKey) || TextUtils.isEmpty(terminalMacKey)) {
            return null;
        }
        // 密钥不写入日志
        SdkLog.logDebug("-->accountMacKey: ***");
        SdkLog.logDebug("-->terminalMacKey:***");
        String accountMac = MacUtils.calculateMac(accountMacKey, extractDigest(certInfo),
                qrCode.createTime, qrCode.qrcodeNo);
        // The terminal MAC input includes accountMac and checkValue, so the account MAC must be
        // computed first.
        String terminalMac = MacUtils.calculateMac(terminalMacKey, extractDigest(certInfo),
                qrCode.createTime, qrCode.qrcodeNo, accountMac, qrCode.checkValue);
        SdkLog.logDebug("-->accountMac: " + accountMac);
        SdkLog.logDebug("-->terminalMac:" + terminalMac);
        qrCode.accountMac = accountMac;
        qrCode.terminalMac = terminalMac;
        // qrcodeFormat from the config chooses the output encoding.
        return qrCode.encodeHash(decodeType);
    }
}

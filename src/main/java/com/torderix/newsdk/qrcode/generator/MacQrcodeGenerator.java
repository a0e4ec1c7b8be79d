/*
 * Builds a QR code authenticated by two chained MACs instead of a signature. The user secret is
 * read as JSON holding an account and a terminal MAC key. The account MAC covers the decoded
 * certificate, timestamp and nonce. The terminal MAC covers the same fields plus the account MAC
 * and the extra data. Both MACs are stored on a QrcodeInfoMac, which toFormattedHex renders.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;
import android.util.Base64;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.CryptoUtils;
import com.torderix.newsdk.qrcode.business.mac.MacUtils;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mac码生成器
 */

public class MacQrcodeGenerator extends AbstractQrcodeGenerator {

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
        QrcodeInfoMac qrcodeInfo = new QrcodeInfoMac();

        qrcodeInfo.certInfo = _certInfo;
        // The value toHexSeconds returns for the creation date is stored once and feeds both MAC
        // calculations below.
        qrcodeInfo.timestamp = toHexSeconds(_date);
        qrcodeInfo.extra = CheckUtils.concat("", "");

        String terminalMacKey = null;
        String accountMacKey = null;
        try {
            // getString throws JSONException when a key is missing, and the exception is only
            // printed. Whichever key is left null then makes the check below return null.
            JSONObject jsonObject = new JSONObject(_userSecret);
            accountMacKey = jsonObject.getString("account_mac_key");
            terminalMacKey = jsonObject.getString("terminal_mac_key");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(accountMacKey) || TextUtils.isEmpty(terminalMacKey)) {
            return null;
        }

        // The certificate is Base64-decoded (NO_WRAP) and hex-encoded before being MACed.
        String accountMac = MacUtils.calculateMac(accountMacKey, ByteUtils.bytesToHex(CryptoUtils.decode(_certInfo, Base64.NO_WRAP)), qrcodeInfo.timestamp, qrcodeInfo.nonce);

        // This must run after the account MAC, which is one of its inputs, so any change to the
        // account MAC changes the terminal MAC too.
        String terminalMac = MacUtils.calculateMac(terminalMacKey, ByteUtils.bytesToHex(CryptoUtils.decode(_certInfo, Base64.NO_WRAP)), qrcodeInfo.timestamp, qrcodeInfo.nonce, accountMac, qrcodeInfo.extra);

        DebugLogger.log("-->accountMac: " + accountMac);
        DebugLogger.log("-->terminalMac:" + terminalMac);
        qrcodeInfo.accountMac = accountMac;
        qrcodeInfo.terminalMac = terminalMac;

        return qrcodeInfo.toFormattedHex(_qrcodeFormat);
    }
}

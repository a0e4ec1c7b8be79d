/*
 * Builds a status-type QR hex string from the header, version, cardId, signature, userSignature
 * and tail. buildMessageWithLength forms a length-prefixed message from a status code, the
 * 12-digit createTime stamp and the caller's data, and stores it in message. computeLength
 * measures data into lengthHex, and prefix joins cardId and signature.
 */
package com.torderix.newsdk.qrcode.generator;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

class QrCodeStatusMessage extends AbstractCodeBuilder {
    String header = "4E4A01";
    String version = "01";
    String tail = "4454";
    String cardId;
    String userSignature;
    String message;
    RequestInfoWrapper requestInfo;
    Date createTime;
    String signature;
    String data;
    String userData;
    String lengthHex;

    @Override
    public String toHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(header);
        sb.append(version);
        sb.append(cardId);
        sb.append(signature);
        sb.append(userSignature);
        sb.append(tail);
        DebugLogger.log("-->toQrcodeHex:" + sb.toString());
        return sb.toString();
    }

    public String buildMessageWithLength(String data, int length) {
        String qrCodeStatus = "00";
        // The status comes from requestInfo when its qrCodeStatus is non-empty; otherwise it is
        // "00".
        if (requestInfo != null && !TextUtils.isEmpty(requestInfo.qrCodeStatus)) {
            qrCodeStatus = requestInfo.qrCodeStatus;
        }
        QrCodeUtils.logDebug("jdoe mRequestInfoWrapper >>>>>qrCodeStatus = " + qrCodeStatus);
        String timestamp = formatCreateTime(createTime);
        // The data part is counted from the length argument in bytes, not from data itself. For
        // example, status "00" with length 10 gives 2 + 12 + 4 + 20 = 38 hex characters, written
        // as 19.
        int hexLength = qrCodeStatus.length() + timestamp.length() + 4 + length * 2;
        String lenHex = AbstractCodeBuilder.toHexPadded(hexLength / 2, 1);
        DebugLogger.log("-->len: " + hexLength + " " + lenHex);
        message = lenHex + qrCodeStatus + timestamp + "0000" + data;
        return message;
    }

    private String formatCreateTime(Date date) {
        String pattern = "yyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public String computeLength() {
        // Half the data hex length, so data must be set first.
        lengthHex = AbstractCodeBuilder.toHexPadded(data.length() / 2, 1);
        return lengthHex;
    }

    public String prefix() {
        return cardId + signature;
    }


}

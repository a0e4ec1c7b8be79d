/*
 * Holds the fields of a QR data record and writes them out as one hex string in a fixed order. The
 * two dates become relative seconds in fields of width 4, and the price limit takes a field of
 * width 2. buildSignedData builds the part that is signed: the last 128 hex characters of its
 * input, followed by the record fields from qrcodeNo through userData. All string fields must be
 * set before either call, because StringBuffer appends a null String as "null".
 */
package com.torderix.newsdk.qrcode.generator;

import com.torderix.newsdk.qrcode.business.DebugLogger;

import java.util.Date;

class QrCodeDataMessage extends AbstractCodeBuilder {
    String qrcodeVersion = "01";
    String platformData;
    String qrcodeNo;
    Date createTime;
    Date overdueTime;
    String userId;
    int priceLimit;
    String userDataVersion = "0001";
    /**
     * The default user data is 60 hex zeros, the 30 bytes noted in toHex.
     */
    String userData = "000000000000000000000000000000000000000000000000000000000000";
    String userSignature;

    String signedData;
    @Override
    public String toHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(qrcodeVersion);
        sb.append(platformData);
        sb.append(qrcodeNo);
        sb.append(AbstractCodeBuilder.toHexPadded(AbstractCodeBuilder.relativeSeconds(createTime), 4));//createTime:
        sb.append(AbstractCodeBuilder.toHexPadded(AbstractCodeBuilder.relativeSeconds(overdueTime), 4));//overDueTime:
        sb.append(userId);
        sb.append(AbstractCodeBuilder.toHexPadded(priceLimit, 2));//priceLim
        sb.append(userDataVersion);
        sb.append(userData);//30
        sb.append(userSignature);
        DebugLogger.log("-->qrcodeVersion " + qrcodeVersion);
        DebugLogger.log("-->platformData " + platformData);
        DebugLogger.log("-->qrcodeNo " + qrcodeNo);
        DebugLogger.log("-->qrcodeCreateTime " + toHexPadded(relativeSeconds(createTime), 4));
        DebugLogger.log("-->qrcodeOverDueTime " + toHexPadded(relativeSeconds(overdueTime), 4));
        DebugLogger.log("-->userId " + userId);
        DebugLogger.log("-->priceLimit " + toHexPadded(priceLimit, 2));
        DebugLogger.log("-->userDataVersion " + userDataVersion);
        DebugLogger.log("-->userData " + userData);
        DebugLogger.log("-->userSignature " + userSignature);
        DebugLogger.log("-->len " + sb.toString().length());
        return sb.toString();
    }

    public String buildSignedData(String dataToSign) {
        // Keeps only the last 128 hex characters of dataToSign, so a 200-character input
        // contributes characters 72 to 199. Shorter input throws StringIndexOutOfBoundsException.
        StringBuffer sb = new StringBuffer().append(dataToSign.substring(dataToSign.length() - 128, dataToSign.length()));
        sb.append(qrcodeNo);
        sb.append(AbstractCodeBuilder.toHexPadded(AbstractCodeBuilder.relativeSeconds(createTime), 4));//createTime:
        sb.append(AbstractCodeBuilder.toHexPadded(AbstractCodeBuilder.relativeSeconds(overdueTime), 4));//overDueTime:
        sb.append(userId);
        sb.append(AbstractCodeBuilder.toHexPadded(priceLimit, 2));//priceLim
        sb.append(userDataVersion);
        sb.append(userData);//30
        // The result is also kept in signedData, not only returned.
        signedData = sb.toString();
        return signedData;
    }

}

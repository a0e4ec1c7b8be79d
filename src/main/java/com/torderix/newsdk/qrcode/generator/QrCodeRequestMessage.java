/*
 * Builds a request-type QR hex string from the header, version, type, cardId, signature,
 * userDataLen and tail. buildAsciiMessage produces the same length-prefixed timestamp-and-text
 * layout as QrCodeMacMessage and stores it in message. computeLength measures userData but stores
 * the result in lengthHex, not userDataLen, so userDataLen must be assigned separately before
 * toHex.
 */
package com.torderix.newsdk.qrcode.generator;

import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.DebugLogger;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

class QrCodeRequestMessage extends AbstractCodeBuilder {
    String header = "4E4A";
    String version = "01";
    String type = "01";
    String tail = "4454";
    String extra;
    String cardId;
    String userDataLen;
    String userData;
    String signature;
    String lengthHex;
    String message;
    Date createTime;
    RequestInfoWrapper requestInfo;

    @Override
    public String toHex() {
        StringBuffer sb = new StringBuffer();
        sb.append(header);
        sb.append(version);
        sb.append(type);
        sb.append(cardId);
        sb.append(signature);
        sb.append(userDataLen);//本字段为16进制,表示后面 userData 的长度
        sb.append(tail);
        DebugLogger.log("-->toQrcodeHex:" + sb.toString());
        return sb.toString();
    }

    public String buildAsciiMessage(String ascii) {
        String timestamp = formatCreateTime(createTime);

        String strHex = ByteUtils.asciiToHex(ascii);

        DebugLogger.log("parseAscii-->" + ascii + " >> " + strHex);
        // For example, 6 text hex characters give 2 + 12 + 4 + 6 = 24 hex characters, or 12 bytes;
        // the count leaves out the length byte and the trailing 0400000000.
        int hexLength = 2 + timestamp.length() + 4 + strHex.length();
        String lenHex = AbstractCodeBuilder.toHexPadded(hexLength / 2, 1);
        DebugLogger.log("-->len: " + hexLength + " " + lenHex);
        message = lenHex + "00" + timestamp + "00" + "00" + strHex + "0400000000";
        return message;
    }

    private String formatCreateTime(Date date) {
        String pattern = "yyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // yyMMddHHmmss always gives 12 digits in the default time zone, and createTime must be set
        // before formatting.
        return sdf.format(date);
    }

    public String computeLength() {
        // Half the userData hex length, so 40 characters give 20 in a field of width 1.
        lengthHex = AbstractCodeBuilder.toHexPadded(userData.length() / 2, 1);
        return lengthHex;
    }

    public String prefix() {
        return cardId + signature;
    }


}

package com.torderix.newsdk.qrcode.generator;

import java.security.SecureRandom;

/**
 * The MAC code's fields (MacQrcodeGenerator): cert info, time, nonce, extra data and the account
 * and terminal MACs, in that order as hex.
 */
class QrcodeInfoMac extends AbstractCodeBuilder {
    String certInfo;
    String timestamp;
    /**
     * The mask clears the sign bit so the random value is never negative. Each instance draws its
     * own nonce.
     */
    String nonce = toHexPadded(new SecureRandom().nextInt() & 0x7FFFFFFF, 4);
    String extra;
    String accountMac;
    String terminalMac;

    @Override
    public String toHex() {
        StringBuilder sb = new StringBuilder();
        // Null parts are left out, so the hex gets shorter rather than holding "null".
        for (String part : new String[]{certInfo, timestamp, nonce, extra, accountMac, terminalMac}) {
            if (part != null) sb.append(part);
        }
        return sb.toString();
    }
}

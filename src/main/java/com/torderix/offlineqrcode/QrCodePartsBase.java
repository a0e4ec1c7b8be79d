/*
 * Shared base for payload wrappers: static hex and time helpers, plus encodeHash, which turns the
 * hex from toQrcodeHex into the final QR string. Generators fill a subclass's fields, sign the
 * payload, then call encodeHash with the certificate's QR format.
 */
package com.torderix.offlineqrcode;

import android.util.Base64;

import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkUtils;

import java.util.Date;

public abstract class QrCodePartsBase implements QrcodeHexSource {

    /**
     * Delegates to SdkUtils.toRelativeSeconds, unlike epochSecondsOf, which counts plain seconds
     * since 1970.
     */
    static long epochSeconds(Date time) {
        return SdkUtils.toRelativeSeconds(time);
    }

    /**
     * Pads the same way as the Long overload, so 10 with 2 gives "000A". A negative int gives 8
     * two's-complement digits, and a null argument throws on unboxing.
     */
    public static String toPaddedHex(Integer number, int intLength) {
        String src = Integer.toHexString(number);
        src = src.toUpperCase();
        int padCount = intLength * 2 - src.length();
        if (padCount > 0) {
            final StringBuffer builder = new StringBuffer();
            while (padCount > 0) {
                builder.append("0");
                padCount--;
            }
            builder.append(src);
            src = builder.toString();
        }
        return src;
    }

    public static String toPaddedHex(Long number, int intLength) {
        String src = Long.toHexString(number);
        src = src.toUpperCase();
        int padCount = intLength * 2 - src.length();
        if (padCount > 0) {
            final StringBuffer builder = new StringBuffer();
            while (padCount > 0) {
                builder.append("0");
                padCount--;
            }
            builder.append(src);
            src = builder.toString();
        }
        return src;
    }

    /**
     * Integer division drops the milliseconds, leaving whole seconds.
     */
    static long epochSecondsOf(Date time) {
        return time.getTime() / 1000;
    }

    /**
     * Format "03" returns the hex as it is. Any other format hex-decodes it and Base64-encodes the
     * bytes without line breaks, so "4A01" becomes "SgE=".
     */
    public String encodeHash(final String encodeType) {
        String val = toQrcodeHex();
        if (ObjectUtils.isEqual("03", encodeType)) {
            return val;
        } else {
            byte[] array = ByteUtils.hexToBytes(val);
            return Base64.encodeToString(array, Base64.NO_WRAP);
        }
    }
}

/*
 * Base class for payload builders that serialize themselves to a hex string. Subclasses implement
 * toHex, and toFormattedHex returns that hex unchanged for format "03". For any other format it
 * converts the hex to bytes and Base64-encodes them without line breaks. Static helpers zero-pad
 * numbers to a fixed byte width in uppercase hex. Other helpers turn a Date into epoch seconds, or
 * into the relative seconds that QrCodeUtils computes, for subclasses to place in their fields.
 */
package com.torderix.newsdk.qrcode.generator;

import android.util.Base64;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.business.ByteUtils;
import com.torderix.newsdk.qrcode.business.QrCodeUtils;

import java.util.Date;

/**
 * 构造二维码中的Hex数据，按一定规则拼成二维码
 */
public abstract class AbstractCodeBuilder implements HexSerializable {

    /**
     * 整数转16进制,高位补0
     */
    public static String toHexPadded(Integer value, int bytes) {
        String hex = Integer.toHexString(value).toUpperCase();
        // Each byte takes two hex digits. For example, value 255 with bytes 2 gives "FF" and
        // fillZero 2, so the result is "00FF". A hex string already longer than bytes*2 is
        // returned whole, not truncated.
        int fillZero = bytes * 2 - hex.length();
        if (fillZero > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            while (fillZero > 0) {
                stringBuffer.append("0");
                fillZero--;
            }
            stringBuffer.append(hex);
            return stringBuffer.toString();
        } else {
            return hex;
        }
    }

    /**
     * 长整数转16进制,高位补0
     */
    public static String toHexPadded(Long value, int bytes) {
        String hex = Long.toHexString(value).toUpperCase();
        int fillZero = bytes * 2 - hex.length();
        if (fillZero > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            while (fillZero > 0) {
                stringBuffer.append("0");
                fillZero--;
            }
            stringBuffer.append(hex);
            return stringBuffer.toString();
        } else {
            return hex;
        }
    }

    /**
     * @return 由 QrCodeUtils 换算的相对秒数
     */
    static long relativeSeconds(Date date) {

            return QrCodeUtils.toRelativeSeconds(date);

    }

    /**
     * @return 日期自1970.1.1以来的秒数
     */
    static long epochSeconds(Date date) {

        // Integer division drops the milliseconds, so 1999 ms gives 1 second.
        return date.getTime() / 1000;

    }


    public String toFormattedHex(String qrcodeFormat) {
        String hex = this.toHex();
        // 格式为"03"时直接返回Hex，否则转为Base64
        if (CheckUtils.isEqual("03", qrcodeFormat)) {
            return hex;
        }

        byte[] bytes = ByteUtils.toBytes(hex);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

/*
 * Produces a 24-character nonce: the current local time as yyyyMMddHHmmss (14 digits), followed by
 * 10 random digits from randomDigits.
 */
package com.torderix.newsdk.qrcode.request.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NonceGenerator {
    public static String formatTimestamp() {
        // A new formatter is made on each call, because SimpleDateFormat instances must not be
        // shared between threads.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return sf.format(calendar.getTime());
    }

    public static String generateNonce() {
        String timestamp = formatTimestamp();
        String random = randomDigits(10);
        return timestamp + random;
    }

    private static String randomDigits(int length) {
        StringBuilder builder = new StringBuilder();
        for(int j = 0;j < length;j++){
            // Math.random() lies in [0, 1), so the product truncates to a digit from 0 to 9.
            int tmp = (int)(Math.random() * 10);
            builder.append(tmp);
        }
        return builder.toString();
    }
}

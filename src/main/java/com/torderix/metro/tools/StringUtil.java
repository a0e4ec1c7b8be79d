package com.torderix.metro.tools;

import java.math.BigDecimal;

/**
 * String helpers shared by every module.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String getUnNullString(String str) {
        return str == null ? "" : str;
    }

    /**
     * 138****5678: keeps the first three and last four digits of a mobile number.
     */
    public static String hideMobileWithStar(String mobile) {
        // Numbers shorter than 7 characters are returned unmasked, and null comes back as "".
        if (isEmpty(mobile) || mobile.length() < 7) {
            return getUnNullString(mobile);
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * Amount in fen (分) to yuan with two decimals; the input is returned unchanged when it is not a number.
     */
    public static String transformAmount(String amount) {
        if (isEmpty(amount)) {
            return "0.00";
        }
        try {
            // "12345" gives 123.45 and "5" gives 0.05. Dividing by 100 is always exact, and a
            // fraction of a fen rounds half up: "1.5" gives 0.02.
            return new BigDecimal(amount.trim()).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}

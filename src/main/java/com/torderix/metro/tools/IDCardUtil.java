/*
 * Validates a resident ID number string through a shared instance; verify checks the shape, then
 * the embedded birth date, then the weighted checksum, and returns false at the first failure.
 */
package com.torderix.metro.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland resident ID number (GB 11643): 18 characters, a real birth date, and the
 * ISO 7064 MOD 11-2 check character at the end.
 */
public class IDCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static IDCardUtil mInstance;

    public static synchronized IDCardUtil getmInstance() {
        if (mInstance == null) {
            mInstance = new IDCardUtil();
        }
        return mInstance;
    }

    public boolean verify(String idNo) {
        // Exactly 17 digits followed by a digit, X or x; null or anything else fails before
        // parsing.
        if (idNo == null || !idNo.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as month 13 instead of rolling them over.
        format.setLenient(false);
        try {
            Date birth = format.parse(idNo.substring(6, 14));
            if (birth.after(new Date()) || birth.before(format.parse("19000101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X, with
        // x upper-cased first.
        return Character.toUpperCase(idNo.charAt(17)) == CHECK_CODES[sum % 11];
    }
}

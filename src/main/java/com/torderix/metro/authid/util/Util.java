package com.torderix.metro.authid.util;

import android.text.TextUtils;

import com.torderix.metro.tools.StringUtil;

public class Util {

    /**
     *
     * @param name username
     * @return Regular rule: true normal and compliant; false does not comply with
     */
    public static boolean verifyName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // After the removals below, only CJK unified ideographs, ASCII letters and, because it
        // sits inside the class, the "|" character count as valid, so digits fail.
        String regex = "(^([\\u4e00-\\u9fa5|a-zA-Z])+$)";
        // Removes the middle dot, full stop, bullet, hyphen and space that may appear in names; a
        // name made only of these is left empty and fails the match.
        String replacePoint = name.replace("·", "").replace(".","")
                .replace("•", "").replace("-", "").replace(" ","");
        return replacePoint.matches(regex);
    }

    /** Identification number desensitization
     * @param cardType Certificate type
     * @param idCardNum Cardholder certificate number
     * @return string Desensitized the certificate number
     */
    public static String maskIdCardNo(int cardType, String idCardNum) {

        // Fixed 18-character mask when there is no number.
        if (StringUtil.isEmpty(idCardNum)) {
            return "******************";
        }

        // Characters kept at the start and end depend on the type: 0 keeps 1 and 0, 1 keeps 4 and
        // 4, 4 keeps 3 and 2, and any other type keeps 2 and 2.
        if (cardType == 0) {
            return maskMiddle(idCardNum, 1, 0);
        } else if (1 == cardType) {
            return maskMiddle(idCardNum, 4, 4);
        } else if (4 == cardType) {
            return maskMiddle(idCardNum, 3, 2);
        } else {
            return maskMiddle(idCardNum, 2, 2);
        }
    }


    private static String maskMiddle(String text, int start, int end) {
        // Throws if the string is shorter than start plus end, for example a 5-character number
        // with type 1.
        String middle = text.substring(start, text.length() - end);
        String stars = "";
        for (int k = 0; k < middle.length(); k++) {
            // For an 18-character number with type 1, this gives 10 stars between the first 4 and
            // the last 4 characters.
            stars += "*";
        }
        // mask by position so a repeated prefix cannot shift the masked range
        return text.substring(0, start) + stars + text.substring(text.length() - end);
    }


}

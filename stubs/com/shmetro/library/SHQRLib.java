// Stand-in for the Shanghai metro ride-code library (com.shmetro.library): a private SDK no registry serves.
// Library settings: the city and user it was set up for, the pay type, logging.
package com.shmetro.library;

import android.app.Activity;

public final class SHQRLib {

    static String sCityCode;
    static String sMobile;
    static int sPayType;
    static boolean sPrintLog;

    private SHQRLib() {
    }

    public static void init(Activity activity, String cityCode, String mobile) {
        sCityCode = cityCode;
        sMobile = mobile;
    }

    public static void setIsPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static void setPayType(int payType) {
        sPayType = payType;
    }
}

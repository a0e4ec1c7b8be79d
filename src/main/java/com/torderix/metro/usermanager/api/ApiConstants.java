package com.torderix.metro.usermanager.api;

/**
 * The H5 pages of the sign-in screens (agreement, privacy policy, "no code received" help), in the
 * pattern of authid's ApiConstants.
 */
public class ApiConstants {

    private static final String H5_BASE = "https://api.transit.example/api_h5/";

    /**
     * All three pages share one help-center template and differ only in typeCode. cityId is
     * inserted as given, without URL encoding.
     */
    private static String helpCenter(String cityId, String typeCode) {
        return H5_BASE + String.format("helpCenter/hextechController2X.html?cityId=%s&typeCode=%s", cityId, typeCode);
    }

    public static String getNoCode(String cityId) {
        return helpCenter(cityId, "sbdyzm");
    }

    public static String getYongHuXieYi(String cityId) {
        return helpCenter(cityId, "yhxy");
    }

    public static String getPrivacyAgreement(String cityId) {
        return helpCenter(cityId, "yszc");
    }
}

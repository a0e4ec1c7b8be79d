/*
 * Builds the two hot-update endpoint URLs once, at class initialization, by appending paths to a
 * slash-terminated base.
 */
package com.torderix.sdk.hotupdate.net;

import com.torderix.sdk.support.SdkUtils;

public class HotUpdateUrls {

    public static String updateUrl = getBaseUrl() + "v1/hot/update";
    public static String monitorUrl = getBaseUrl() + "v1/hot/monitor";



    private static String getBaseUrl() {
        return SdkUtils.ensureTrailingSlash("http://203.0.113.10:30100");
    }
}

/*
 * Builds the update and monitor endpoint URLs once, at class load, by appending relative paths to
 * a base URL that is made to end in a slash.
 */
package com.torderix.newsdk.qrcode.hotupdate.request;

import com.torderix.newsdk.qrcode.business.QrCodeUtils;

/**
 * @description：动态更新相关interface的url
 */
public class HotUpdateUrls {
    public static String updateUrl = baseUrl() + "v1/hot/update";
    public static String monitorUrl = baseUrl() + "v1/hot/monitor";

    private static String baseUrl() {
        String baseUrl = "http://203.0.113.10:30100";
        return QrCodeUtils.ensureTrailingSlash(baseUrl);
    }
}

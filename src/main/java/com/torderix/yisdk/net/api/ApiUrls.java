/*
 * Builds the fixed endpoint URLs for the QR-code requests by joining the configured domain, with a
 * trailing slash ensured, to each relative path.
 */
package com.torderix.yisdk.net.api;

import com.torderix.sdk.support.SdkUtils;
import com.torderix.yisdk.H5UrlConfig;

/**
 * URLs
 */
public class ApiUrls {

    /**
     * Each URL is computed once, when this class is first loaded, so the domain in H5UrlConfig
     * must be set before first use; later domain changes are not picked up.
     */
    public static String preValidateUrl = buildBaseUrl() + "api_v3/sdkv2/front/qrcode/preValidate";
    public static String tripValidateUrl = buildBaseUrl() + "api_v3/sdkv2/front/qrcode/tripValidate";
    public static String cityListUrl = buildBaseUrl() + "api_v3/sdkv2/member/city/list";
    public static String shmQrCodeUrl = buildBaseUrl() + "api_v3/sdkv2/front/shm/qrcode/get";
    public static String memberStatusUrl = buildBaseUrl() + "api_v3/sdkv2/member/status";
    public static String unilateralChangeUrl = buildBaseUrl() + "api_v3/sdkv2/front/trip/unilateral/change";

    private static String buildBaseUrl() {
        String domain = H5UrlConfig.getInstance().getDomain();
        domain = SdkUtils.ensureTrailingSlash(domain);
        return domain;
    }
}

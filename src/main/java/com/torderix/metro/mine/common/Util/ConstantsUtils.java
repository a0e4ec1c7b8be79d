/*
 * Holds server addresses and URLs configured at startup, with a debug flag choosing between debug
 * and release values. Only the flag lives on the instance; every address is a static field, so
 * values set through any instance are seen by all callers. getInstance lazily creates one shared
 * object, setters must run before getters, and the invite getters fill the current city id into
 * format patterns.
 */
package com.torderix.metro.mine.common.Util;

import com.torderix.metro.sharedata.CityManager;

public class ConstantsUtils {
    private boolean mDebug = false;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ConstantsUtils mInstance;

    /**
     * Every address starts as an empty string, so getters return "" until the matching setter has
     * run.
     */
    private static String API_DOMAIN = "";
    private static String API_DOMAIN_DEBUG = "";
    /**
     * 业务服务器路径
     */
    private static String API_SERVER_PATH = "";

    private static String API_H5_SERVER_PATH = "";
    private static String BUSINESS_DEBUG_URL = "";
    private static String BUSINESS_RELEASE_URL = "";
    private static String INVITE_URL = "";
    private static String INVITE_URL_LINK = "";

    /**
     * Lazy creation here has no locking.
     */
    public static ConstantsUtils getInstance() {
        if (mInstance == null)
            mInstance = new ConstantsUtils();
        return mInstance;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * 设置应用服务器的域名
     *
     * @param apiDomain 域名，类似于http://www.baidu.com(google等)
     */
    public void setApiDomain(String apiDomain) {
        API_DOMAIN = apiDomain;
    }

    /**
     * 设置Debug模式 服务器的域名
     *
     * @param apiDomain 域名，类似于http://www.baidu.com(google等)
     */
    public void setApiDomainDebug(String apiDomain) {
        API_DOMAIN_DEBUG = apiDomain;
    }

    public String getApiDomain() {
        // With the flag true the debug domain is returned, otherwise the release one; both must be
        // set for either mode to work.
        return isDebug() ? API_DOMAIN_DEBUG : API_DOMAIN;
    }

    /**
     * 设置业务服务器路径
     *
     * @param path 类似于: /api/public/v1/index.php
     */
    public void setApiServerPath(String path) {
        API_SERVER_PATH = path;
    }

    public String getApiServerPath() {
        return API_SERVER_PATH;
    }

    /**
     * 设置H5业务服务器路径
     *
     * @param h5Path 类似于: /api/public/v1/index.php
     */
    public void setApiH5ServerPath(String h5Path) {
        API_H5_SERVER_PATH = h5Path;
    }

    public String getApiH5ServerPath() {
        return API_H5_SERVER_PATH;
    }

    public void setInviteUrl(String url) {
        INVITE_URL = url;
    }

    public static String getInviteUrl() {
        // INVITE_URL is used as a format pattern with the city id as its only argument, e.g.
        // "…?city=%d" with 3601 gives "…?city=3601"; a pattern without a specifier returns
        // unchanged.
        return String.format(INVITE_URL, CityManager.getCurrCityId());
    }

    /**
     * Static, unlike setInviteUrl, so it can be called without getInstance.
     */
    public static void setInviteUrlLink(String link) {
        INVITE_URL_LINK = link;
    }

    public static String getInviteUrlLink() {
        // Same formatting rule as getInviteUrl, applied to the link pattern.
        return String.format(INVITE_URL_LINK, CityManager.getCurrCityId());
    }

    public String getMineCouponUrl() {
        // Chooses between the business debug and release URLs by the same flag as getApiDomain.
        return isDebug() ? BUSINESS_DEBUG_URL : BUSINESS_RELEASE_URL;

    }

    public void setMineBusinessReleaseUrl(String releaseUrl) {
        BUSINESS_RELEASE_URL = releaseUrl;
    }

    public void setMineBusinessDebugUrl(String debugUrl) {
        BUSINESS_DEBUG_URL = debugUrl;
    }
}

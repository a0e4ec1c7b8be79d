/*
 * Shared constants: a numeric id, an app-store download prefix that needs a package name appended,
 * and the two result codes BaseApiErrorConsumer treats specially.
 */
package com.torderix.metro.base.constants;

/**
 * 常量信息
 */
public class BwtConstants {

    public static final int CITY_WX = 3202;
    /**
     * 腾讯应用宝地址，如需跳转应用宝详情，需拼接包名，使用示例：
     * String newUrl = DOWNLOAD_URL_YINGYONGBAO_NO_PKGNAME + pkgName;
     */
    public static final String DOWNLOAD_URL_YINGYONGBAO_NO_PKGNAME = "http://a.app.qq.com/o/simple.jsp?pkgname=";
    public static final String TOKEN_OVERDUE = "0005";

    public static final String VERSION_UPDATE = "0088";
}

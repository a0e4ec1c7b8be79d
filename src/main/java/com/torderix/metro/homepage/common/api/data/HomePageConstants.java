/*
 * Holds string constants for the home page: module codes that are compared with codes sent by the
 * server, page addresses, and server error codes.
 */
package com.torderix.metro.homepage.common.api.data;

/**
 * 首页常量类，包括模块code和错误码及其他
 */
public class HomePageConstants {

    public static final String FZ_PACKAGE_NAME = "com.torderix.msx.fzb"; // 应用包名

    /**
     * 模块code 从服务端来
     */
    public static final class ModuleCode {
        public static final String WIFI_CODE = "00000000002"; // wifi功能

        public static final String METRO_RIDE_CODE = "10000000000"; // 乘车码

        public static final String METRO_RIDE_OFFLINE_CODE = "10000000002"; // 乘车离线码code

        public static final String MODULE_STATION_INFO_CODE = "20000000011"; // 站点信息

        public static final String MODULE_OPEN_TIME_CODE = "20000000021"; // 运营时间

        public static final String OIFI_HISTORY_CODE = "10000000002";

        public static final String OIFI_CODE = "10000000010";
    }

    /**
     * URL
     */
    public static final class PageUrl {
        public static final String WIFI_H5_URL = "file:///android_asset/wifiGuide/index.html"; // wifi h5的地址

        public static final String HOME_PAGE = "BWTHomePage"; // 首页pageCode

        public static final String URL_WEBVIEW = "msx://m.transit.example/webview";
    }

    /**
     * 服务端错误码
     */
    public static final class ServerErrorCode {
        /**
         * Error codes are kept as strings, so a code with a leading zero such as "0779" is
         * compared exactly, which an int would not allow.
         */
        public static final String HAVE_UNPAY_ORDER = "1103"; // 存在未支付行程单

        public static final String HAVE_ERROR_RIDE = "1104"; // 存在乘车异常

        public static final String NEED_RESET_PAY_PASSWORD = "0779"; // 需要重置密码
    }
}

/*
 * Holds the strings the ride-code feature shares: page URLs and routes, module codes, business
 * error codes, and the codes returned when the ride SDK is launched. Every member is a constant
 * except the trip URL, which setMyTripUrl can replace. The launch codes in RIDE_SDK_ERR_CODE are
 * compared as strings, for example against the result of loadQRCodePage.
 */
package com.torderix.metro.ridecodebysdk;

import android.text.TextUtils;

public class RideCodeConstants {
    /**
     * Not final, so readers always get the latest value accepted by setMyTripUrl.
     */
    public static String URL_MY_TRIP = "https://api.metro.example/api_h5/msx-v2/msxH5Base/#/AppTravelRecordNew";

    /**
     * 修改我的行程地址
     * @param URL_MY_TRIP
     */
    public static void setMyTripUrl(String URL_MY_TRIP) {
        // A null or empty argument is ignored, and the current URL is kept.
        if (!TextUtils.isEmpty(URL_MY_TRIP)) {
            RideCodeConstants.URL_MY_TRIP = URL_MY_TRIP;
        }
    }

    public static final String URL_REAL_NAME = "msx://m.metro.example/authid/4e";// 实名认证
    public static final String URL_WEBVIEW = "msx://m.metro.example/webview/ui";

    public static final String URL_CHARGE_METER = "msx://m.metro.example/wallet/cardmeal";//公交计次套餐
    public static final String URL_CHARGE_MONEY = "msx://m.metro.example/wallet/moneymeal";//预存
    public static final String URL_ADD_BANK_CARD = "msx://m.metro.example/authid/addcard";// 添加银行卡

    public static final String URL_PAY_ORDER = "msx://m.metro.example/wallet/payorder";// 待支付订单
    public static final String URL_SET_PAY_WAY = "BWTPaymentManagement";// 设置支付方式


    public static final String MODULE_CODE_MONEY = "30000000203";//预存金额模块code
    public static final String MODULE_CODE_METER = "30000000403";//公交套餐模块code
    public static final String MODULE_CODE_PAY_ORDER = "10000010603";//待支付订单code

    public static final String ERR_CODE_NEED_RECHARGE = "1111";
    public static final String ERR_CODE_BIZ_SYSTEM_ERR = "0010";
    /**
     * QrCodeUtil's registration methods report any failure that is not an ApiException under this
     * code.
     */
    public static final String ERR_CODE_SYSTEM_ERR = "9999";
    public static final String ERR_CODE_SERVER_ERR = "1101";
    public static final String ERR_CODE_NO_BALANCE = "1102";
    public static final String ERR_CODE_NO_PAY_WAY = "1188";
    public static final String ERR_CODE_NOT_PAY = "1103";
    public static final String ERR_CODE_BIZ_NOT_FOUND = "0006";
    public static final String ERR_CODE_NEED_ADD_BANKCARD = "1110";
    public static final String ERR_CODE_TRIP_NOT_CLOSE = "1104";
    public static final String ERR_CODE_NEED_RECHARGE_CARD = "1112";
    /**
     * This has the same value as ERR_CODE_NOT_PAY, so a comparison against either constant matches
     * the same server code.
     */
    public static final String ERR_CODE_UNPAY_LIMIT = "1103";
    public static final String ERR_CODE_TRIP_LIMIT = "1113";

    /**
     * These codes are strings, so callers compare them with equals; EasyRunActivity checks a
     * launch result against SUCCESS this way.
     */
    public static class RIDE_SDK_ERR_CODE {
        /**
         * 调用SDK启动的返回的code
         */
        /** 参数错误 */
        public static final String PARAMETER_ERROR = "10004";
        /** 非法的请求 */
        public static final String ILLEGAL_REQUEST = "10003";
        /** 成功 */
        public static final String SUCCESS = "10000";
        public static final String SDKAUTH_FAIL = "10006";
        public static final String INIT_FAIL = "10005";
        /** 用户不存在 */
        public static final String USER_NOT_FOUND = "10007";

        /**
         * 离线码创建失败
         */
        public static final String CREATE_OFFLINECODE_FAIL = "20001";

        /**
         * 城市获取失败
         */
        public static final String GET_CITYS_FAIL = "30001";
        /**
         * 版本规则校验失败
         */
        public static final String RULE_FAIL = "40001";
        /**
         * 闹钟运行失败
         */
        public static final String CLOCK_FAIL = "50001";
        /**
         * 网络异常
         */
        public static final String NET_ERROR = "10001";
        /**
         * 服务器异常，请稍候重试
         */
        public static final String SERVER_ERROR = "10002";


    }
}

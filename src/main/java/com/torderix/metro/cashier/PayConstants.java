/*
 * Holds the cashier's shared constants: a request code, business types, intent extra keys, route
 * URIs and server error codes. It also holds three mutable static strings with accessors: the
 * WeChat app id, the server, and the H5 trade detail path. CommPayModule.init overwrites the app
 * id and the server at startup. getXbTradeDetailUrl joins the current server and path on each
 * call, so it reflects whatever values are set at that moment.
 */
package com.torderix.metro.cashier;

public class PayConstants {
    public final static int REQ_CAODE_CASHIER_PAY = 1099;

    public final static class BusinessType {
        /**
         * 包月
         */
        public static final int FREQUENCY = 1;
        /**
         * 钱包
         */
        public static final int MONEY = 2;
    }

    public static class CashierParams {
        /**
         * 产品ID
         */
        public static final String EXTRA_KEY_MEAL_ID = "meal_id";
        /**
         * 支付日期类型
         */
        public static final String EXTRA_KEY_PAY_FREQUENCY = "frequency";
        /**
         * 费用使用
         */
        public static final String EXTRA_KEY_PAY_AMOUNT = "amount";
        /**
         * 服务名称
         */
        public static final String EXTRA_KEY_SERVICE_ID = "service_id";
        /**
         * 支付类型
         */
        public static final String EXTRA_KEY_BUSINESS_TYPE = "business_type";

        /**
         * 停车支付信息
         */
        public static final String EXTRA_KEY_PARK_ORDER = "park_order";
    }

    public static class PAGE_NAME {
        /**
         * 订单确认页
         */
        public static final String PAY_CONFIRM = "msx://m.torderix.com/cashier/index";
        public static final String PAY_PARKING = "msx://m.torderix.com/cashier/pay";
        /**
         * 结果页
         */
        public static final String CASHIER_PAY_RESULT = "msx://m.torderix.com/cashier/resultv2";
        /**
         * 银联网页
         */
        public static final String PAY_UNION_WEB = "msx://m.torderix.com/cashier/unionpay";
    }

    /**
     * Codes are strings with leading zeros, so compare them with equals; parsing "0147" as an int
     * would give 147.
     */
    public static final class ServerErrorCode {
        /**
         * 开通钱包
         */
        public static final String USER_ACCOUNT_NOT_OPEN = "0147";
        /**
         * 开通钱包错误，发短信失败
         */
        public static final String USER_ACCOUNT_OPEN_FAIL = "0146";
        /**
         * 用户已开通钱包
         */
        public static final String USER_ACCOUNT_HAS_OPEN = "0412";
        /**
         * 实名认证
         */
        public static final String USER_UN_SETREALNAME = "0144";
        public static final String USER_REALNAME_ERROR = "0145";
        /**
         * 使用他人身份证
         */
        public static final String USER_OTHER_PERSION_CARD = "0143";
        /**
         * 银行卡不支持
         */
        public static final String BANK_CARD_NO_SUPPORT = "2008";
        /**
         * 银行卡手机号不匹配
         */
        public static final String BANK_PHONE_NOT_MATCH = "2011";
        /**
         * 储蓄卡不支持
         */
        public static final String BANK_CARD_IS_CREDIT = "2015";
    }

    /**
     * This field is public and non-final, like SERVER and XB_TRADE_DETAIL_URL, so code can assign
     * it directly without the setter. CommPayModule.init replaces this placeholder at startup.
     */
    public static String WEIXIN_PAY_APP_ID = "YOUR_WEIXIN_PAY_APP_ID";
    public static String getWeixinPayAppId() {
        return WEIXIN_PAY_APP_ID;
    }
    public static void setWeixinPayAppId(String weixinPayAppId) {
        WEIXIN_PAY_APP_ID = weixinPayAppId;
    }


    /**
     * This default has a scheme and a trailing slash, while the value CommPayModule.init stores
     * has the scheme removed.
     */
    public static String SERVER = "https://api.cashier.example/";
    public static String getServer() {
        return SERVER;
    }
    public static void setServer(String pay_server) {
        SERVER = pay_server;
    }


    /**
     * H5交易详情页
     */
    public static String XB_TRADE_DETAIL_URL = "api_h5/msx-v2/dlmetro/#/TicketDetail?orderId=";
    /**
     * The URL is built from the current server and path, e.g. server "h/" gives
     * "h/api_h5/msx-v2/dlmetro/#/TicketDetail?orderId=", and an order id goes after the final "=".
     * The path has no leading slash, so the server must end with "/".
     */
    public static String getXbTradeDetailUrl() {
        return getServer() + XB_TRADE_DETAIL_URL;
    }
    public static void setXbTradeDetailUrl(String xb_trade_detail_url) {
        XB_TRADE_DETAIL_URL = xb_trade_detail_url;
    }

}

/*
 * Holds the payment module's shared settings and codes. The WeChat app id and the API host are
 * mutable values that startup code overwrites. Alongside them sit fixed intent extra keys, router
 * page URLs, and codes for business types, pay channels, server errors and pay status. The trade
 * detail URL is built from the current host at call time, so it reflects whatever setServer last
 * stored.
 */
package torderix.com.bwtonpay;

public class PayConstants {
    /** 微信支付appid */
    public static String WEIXIN_PAY_APP_ID = "YOUR_WEIXIN_PAY_APP_ID";
    /**
     * 地铁详情请求host
     */
    public static String SERVER = "https://api.pay.example/";
    public static final String EXTRA_KEY_BUSINESS_TYPE = "business_type";
    public static final String EXTRA_KEY_PAY_FREQUENCY = "frequency";
    public static final String EXTRA_KEY_MEAL_ID = "meal_id";
    public static final String EXTRA_KEY_PAY_AMOUNT = "amount";
    public static final String EXTRA_KEY_PARK_ORDER = "park_order";
    public static final String EXTRA_KEY_SERVICE_ID = "service_id";

    /**
     * Relative path; the caller appends the order id after "orderId=".
     */
    public static String XB_TRADE_DETAIL_URL = "api_h5/msx-v2/dlmetro/#/TicketDetail?orderId=";



    /**
     * Router URLs; PAY_PARKING is the page opened after a parking code scan.
     */
    public static class PAGE_NAME {
        public static final String PAY_CONFIRM = "msx://m.torderix.com/cashier/index";
        public static final String PAY_PARKING = "msx://m.torderix.com/cashier/pay";
        public static final String PAY_PARKING_RESULT = "msx://m.torderix.com/cashier/result";
        public static final String PAY_UNION_WEB = "msx://m.torderix.com/cashier/unionpay";
    }

    public static String getWeixinPayAppId() {
        return WEIXIN_PAY_APP_ID;
    }

    public static void setWeixinPayAppId(String weixinPayAppId) {
        WEIXIN_PAY_APP_ID = weixinPayAppId;
    }

    public static String getServer() {
        return SERVER;
    }

    public static void setServer(String server) {
        SERVER = server;
    }

    /**
     * Concatenates at call time, so a server of "h.example/" gives
     * "h.example/api_h5/msx-v2/dlmetro/#/TicketDetail?orderId=".
     */
    public static String getXbTradeDetailUrl() {
        return getServer()+XB_TRADE_DETAIL_URL;
    }

    public static void setXbTradeDetailUrl(String xbTradeDetailUrl) {
        XB_TRADE_DETAIL_URL = xbTradeDetailUrl;
    }

    public static final class BusinessType {
        /** 按次计费 */
        public static final int FREQUENCY = 1;
        /** 按金额 */
        public static final int MONEY = 2;
    }

    /**
     * PayManager.doPayOrder dispatches on these ids; ids above WEIXIN that have no branch of their
     * own, such as EXTERNAL, are reported as paid.
     */
    public static final class PayChannel {
        public static final int ALIPAY = 101;
        public static final int UNION = 102;
        public static final int BALANCE = 103;
        public static final int WEIXIN = 104;
        public static final int SUNING = 111;
        public static final int EXTERNAL = 107;
    }

    /**
     * Compared as strings, so leading zeros matter: "0144" is not equal to "144".
     */
    public static final class ServerErrorCode {
        public static final String USER_UN_SETREALNAME = "0144";
        public static final String USER_ACCOUNT_NOT_OPEN = "0147";
        public static final String USER_OTHER_PERSION_CARD = "0143";
        public static final String USER_REALNAME_ERROR = "0145";
        public static final String USER_ACCOUNT_OPEN_FAIL = "0146";
        public static final String USER_ACCOUNT_HAS_OPEN = "0412";

    }

    /**
     * Kept as strings like the server codes; they are separate from PayManager's int result
     * states.
     */
    public static final class PayStatusCode {
        public static final String PAY_WAITING = "101";
        public static final String PAY_TRADING = "102";
        public static final String PAY_SUCCESS = "103";
        public static final String PAY_FAILED = "104";
        public static final String PAY_CLOSED = "105";
        public static final String PAY_CANCEL = "106";
    }
}

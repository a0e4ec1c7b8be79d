/*
 * Groups fixed codes used across the wallet module: account freeze status codes, pay-style values,
 * module codes, two help-page URL builders and a page name. Every member is static, so callers
 * read values directly without creating an instance.
 */
package com.torderix.metro.wallet.constants;

public class WalletConstants {
    //"返回用户冻结账户
    public static final String UN_BIND_WAITING_PAY = "0231";
    //骑行中被冻结
    public static final String UN_BIND_DURING_TRIP = "0230";

    /**
     * Pay styles are plain ints rather than an enum, so they can be stored as an int preference
     * through WalletSpUtil.savePayStyle and compared directly when read back.
     */
    public static final class PayStyle{
        public static final int PAY_STYLE_SMATR = 0; //智能
        public static final int PAY_STYLE_TIMES = 1; //按次
        public static final int PAY_STYLE_BALANCE = 2; //余额
    }


    /**
     * Module codes are strings, not numbers, so leading zeros such as those in CONSUME_QRCODE
     * survive and OIFI_CODE can be longer than the rest. Compare them with equals, not
     * numerically.
     */
    public static final class ModuleCode{
        public static final String MESSAGE_CENTER_CODE = "30000000002";

        /**
         * 帮助中心
         */
        public static final String HELP_CENTER_INDEX_CODE = "30000000004";

        public static final String HELP_CENTER_FAULT_CODE = "30000000204"; //故障定位
        public static final String HELP_CENTER_USE_CODE = "30000000304"; //使用流程

        //优惠推广
        public static final String INDEX_CODE = "20000000002";
        //钱包模块
        public static final String WALLET_CODE = "20000000003";
        //充值
        public static final String BALANCE_RECHARGE = "20000000303";
        //ofo小黄车
        public static final String WX_BICYCLE = "10000000001";
        //ofo定位位置
        public static final String OIFI_CODE = "100000000010";
        //计费规则
        public static final String METER = "20000000403";
        //扫码消费
        public static final String CONSUME_QRCODE = "00000000001";
        //行程票
        public static final String TICKT = "20000000503";
        //退款
        public static final String REFUND = "20000000703";
        // 钱包账户明细
        public static final String TRADE_LIST = "20000000803";
        //账户概况
        public static final String PAY_COUNT = "20000000203";
        //智能聚合支付
        public static final String INTELLIGENT_PAY = "20001010603";
        //我的银行卡
        public static final String MY_BANK_CARD = "20000020603";
        //支付设置
        public static final String PAY_MANAGER = "20000000603";
        //免密支付
        public static final String AVOID_CLOSE_PAY = "20000030603";
        //忘记支付密码
        public static final String FORGET_PAY_PW = "20000040603";
        //校验支付密码
        public static final String VERIFY_PAY_PW = "20000050603";
        //支付订单
        public static final String PAY_ORDER = "20000010603";
        //企建行二维码
        public static final String CBC_CODE = "20000000007";
        //WiFi
        public static final String WIFI_CODE = "00000000002";
        //OIFI历史行程
        public static final String OIFI_HISTORY_CODE = "10000000002";
        //我的
        public static final String MY_TRIP = "30000000001";
        //父级
        public static final String PARENT_CODE = "0";
        //格力出行
        public static final String GREE_TRAVEL = "30000000005";
        //借伞
        public static final String BORROW_UMBRELLA = "20000000602";
        //邀请好友
        public static final String INVITE_FRIEND = "30000000003";
        //常见问题
        public static final String COMMON_QUESTION = "30000000102";

    }


    //充值协议
    public static String getChongZhiXieYi(String cityId) {
        // The prefix is stored already percent-encoded, while cityId is appended as it is. cityId
        // is therefore not encoded and must hold only URL-safe characters, and a null cityId is
        // concatenated as the text null.
        return "https%3A%2F%2Fapi.wallet-service.example%2Fapi_h5%2FhelpCenter%2FhextechController.html%3FtypeCode%3Dczxy%26cityId%3D" + cityId;
    }

    //扣款顺序
    public static String getKouKuanShunXu(String cityId) {
        // Built the same way as the recharge URL with a different type code, so the same rules for
        // cityId apply.
        return "https%3A%2F%2Fapi.wallet-service.example%2Fapi_h5%2FhelpCenter%2FhextechController.html%3FtypeCode%3Dkksm%26cityId%3D" + cityId;
    }

    public static final String MONEY_BALANCE_PAGE = "BWTMoneyMainPage";
}

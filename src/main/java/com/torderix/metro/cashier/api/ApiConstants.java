/*
 * Numeric codes for payment channels, trade statuses and trade types, plus two-character service
 * ids, each group in its own nested class. Groups reuse values: 101 is ALI_PAY, ORDER_CREATE and
 * WALLET_BALANCE_RECHARGE at once, so a code has meaning only together with its group. PayApi's
 * methods take trade_type, service_id and pay_channel as strings rather than ints.
 */
package com.torderix.metro.cashier.api;

public class ApiConstants {

    /**
     * Channel codes are not contiguous: 106 to 108 and 110 are absent, and TICKET_DATE_PAY uses
     * the four-digit 1051.
     */
    public static class PAY_CHANNEL {
        public static final int ALI_PAY = 101;
        public static final int UNION_PAY = 102;
        public static final int BALANCE_PAY = 103;
        public static final int WX_PAY = 104;
        public static final int TICKET_PAY = 105;
        public static final int UNION_QUICK_PAY = 109;
        public static final int SUNING_PAY = 111;
        public static final int UNION_TRIP_PAY = 112;
        public static final int ALI_PAY_SIGN = 113;
        public static final int WX_PAY_SIGN = 114;
        public static final int SUNING_PAY_SIGN = 115;
        public static final int CITY_CARD_PAY = 116;
        public static final int TICKET_DATE_PAY = 1051;
    }

    /**
     * A switch over status must cover the four-digit 1021 and 1022 as well as 101 to 105.
     */
    public static class TRADE_STATUS {
        public static final int ORDER_CREATE = 101;
        public static final int ORDER_PAY_DEALING = 102;
        public static final int ORDER_SUCCESS = 103;
        public static final int ORDER_FAIL = 104;
        public static final int ORDER_CLOSED = 105;
        public static final int ORDER_FORM_CREATE = 1021;
        public static final int ORDER_RECHARGE_DEALING = 1022;

    }
    /**
     * Per the comments, 1xx codes are recharges and purchases, 2xx are consumptions, 303 to 310
     * are refunds plus the 305 withdrawal, and 501 is goods purchase. Declaration order is not
     * numeric, with 307 last.
     */
    public static class TRADE_TYPE {
        /**
         * 钱包余额充值
         */
        public static final int WALLET_BALANCE_RECHARGE = 101;
        /**
         * 地铁卡充值
         */
        public static final int STORED_CARD_RECHARGE = 103;
        /**
         * 数字票购买
         */
        public static final int DIGITAL_TICKET = 102;
        /**
         * 乘车码乘车消费
         */
        public static final int CONSUMPTION_QRCODE= 204;

        /**
         * 停车缴费消费
         */
        public static final int PARKING_CONSUMPTION= 205;

        /**
         * 乘车码全部乘车消费
         */
        public static final int RIDE_CONSUMPTION= 203;

        /**
         * 邮轮缴费消费
         */
        public static final int CRUISE_SHIP_CONSUMPTION= 206;

        /**
         * 云闪付软云闪票购买
         */
        public static final int CLOUD_TICKET= 207;

        /**
         * 钱包余额充值退款
         */
        public static final int WALLET_BALANCE_RECHARGE_REFOUND = 303;

        /**
         * 数字票退款
         */
        public static final int DIGITAL_TICKET_REFOUND = 304;

        /**
         * 钱包余额提现
         */
        public static final int WALLET_BALANCE_WITHDRAW = 305;

        /**
         * 乘车消费退款
         */
        public static final int RIDE_CONSUMPTION_REFOUND = 306;

        /**
         * 停车消费退款
         */
        public static final int PARKING_CONSUMPTION_REFOUND = 308;

        /**
         * 邮轮消费退款
         */
        public static final int CRUISE_SHIP_CONSUMPTION_REFOUND = 309;

        /**
         * 商品购买退款
         */
        public static final int GOODS_BUY_REFOUND = 310;

        /**
         * 商品购买
         */
        public static final int GOODS_BUY = 501;

        /**
         * 软云闪票退款
         */
        public static final int CLOUD_TICKET_REFOUND= 307;


    }

    /**
     * Ids are zero-padded two-character strings, with "00" meaning all services, so compare with
     * equals rather than parsing, which would turn "01" into 1.
     */
    public static class SERVICE_ID {
        public static final String ALL = "00";
        public static final String METRO = "01";
        public static final String BUS = "02";
        public static final String BICYCLE = "03";
        public static final String PARKING = "04";
        public static final String TAXT = "05";
        public static final String TRAIN = "06";
        public static final String AIRCRAFT = "07";
        public static final String CRUISESHIP = "08";
    }
}

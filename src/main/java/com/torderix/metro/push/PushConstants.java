/*
 * Holds the integer codes compared against the push payload's type field, the router URLs used as
 * notification targets, and a mutable application type string appended to station-ad URLs. The
 * application type starts as "1" and is replaced by PushModule.initGT from the module config.
 */
package com.torderix.metro.push;

/**
 * @Description: 推送相关常量
 */

public class PushConstants {

    /**
     * 代表乘车消息
     **/
    public final static int RIDE = 1;
    /**
     * 代表公告
     **/
    public final static int ANNOUNCEMENT = 2;
    /**
     * 代表广告
     **/
    public final static int AD = 3;
    /**
     * 代表服务
     **/
    public final static int SERVICE = 4;
    /**
     * 代表系统消息
     **/
    public final static int SYSTEM = 5;
    /**
     * 代表归还单车
     **/
    public final static int RETURN_BIKE = 6;
    public final static int PARKING = 8;
    /**
     * PAY is 0, the same value msgType keeps when a payload has no type, so an untyped push is
     * handled as this type.
     */
    public final static int PAY = 0;

    /**
     * 行程消息
     */
    public final static int STIG_MSG_TRIP = 101;
    /**
     * 可疑卡NFC消息
     */
    public static final int STIG_MSG_NFC_SUSPICIOUS = 102;

    /**
     * Compared against the outer push type; its content carries an inner JSON type, and an inner
     * type of 10, the same value as CONSUME_QRCODE_PASSIVE_ADDITION, shows no notification.
     */
    public static final int CONSUME_QRCODE_QRCONSUME = 7;

    /**
     * 被动二维码 之 补充
     */
    public static final int CONSUME_QRCODE_PASSIVE_ADDITION = 10;
    /**
     * 被动二维码 之 结果
     */
    public static final int CONSUME_QRCODE_PASSIVE_RESULT = 11;

    /**
     * 主动二维码 之 结果
     */
    public static final int CONSUME_QRCODE_INITINAL_RESULT = 12;

    /**
     * 二维码 取消订单 消息
     */
    public static final int CONSUME_QRCODE_CANCEL = 13;

    /**
     * 二维码 退款 消息
     */
    public static final int CONSUME_QRCODE_REFUND = 14;
    /**
     * 消息列表
     */
    public static final String URL_MESSAGE_LIST = "msx://m.torderix.com/message/list";

    /**
     * webview
     */
    public static final String URL_WEBVIEW = "msx://m.torderix.com/webview/ui";


    /**
     * Public and mutable. Setting it to null makes station-ad URLs contain the text null, because
     * string concatenation renders null that way.
     */
    public static String mApplicationType = "1";


    public static String getApplicationType() {
        return mApplicationType;
    }

    public static void setApplicationType(String applicationType) {
        mApplicationType = applicationType;
    }

}

package com.torderix.newsdk.qrcode.entity;

/**
 * Request parameters held in plain public fields with no validation; any field left unset stays
 * null.
 */
public class RequestInfo {

    public String cardId;
    /**
     * 二维码查询状态
     */
    public String qrCodeStatus;

    /**
     * 用户 id
     */
    public String userId;

    /**
     * 适用范围
     */
    public String serviceScope;

    //票证类型
    public String ticketType;
    //票证编号
    public String voucherNo;
    //票证种类
    public String voucherType;

    /**
     * Kept separate from userId.
     */
    public String subUserId;

    /**
     * 蓝牙设备 ID
     */
    public String bluetoothId;

    /**
     * 蓝牙 mac 地址
     */
    public String bluetoothMac;

    /**
     * 所在纬度
     */
    public String lat;
    /**
     * 所在经度
     */
    public String lng;

}

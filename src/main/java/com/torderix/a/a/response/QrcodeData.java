/*
 * Holds the QR code payload returned under a response's result key: the code content and format,
 * error correction level, generation mode, expiry and direction, plus creation time, trip number
 * and voucher number. Every field is a string except expiresIn. Each field has a getter and a
 * setter with no checks, so an instance can be filled by Gson from the snake_case keys or by hand.
 */
package com.torderix.a.a.response;

import com.google.gson.annotations.SerializedName;

public class QrcodeData {
    /**
     * 码类型
     */
    @SerializedName("qrcode_format")
    private String qrcodeFormat;

    /**
     * 码数据
     */
    @SerializedName("qrcode_data")
    private String qrcodeData;

    /**
     * 纠错级别
     */
    @SerializedName("error_correction_level")
    private String errorLevel;

    /**
     * 码生成模式
     */
    @SerializedName("qrcode_mode")
    private String qrcodeMode;

    /**
     * 码过期时间
     */
    @SerializedName("expires_in")
    private int expiresIn;

    /**
     * 码改变方向
     */
    @SerializedName("direction")
    private String direction;

    /**
     * 创建时间
     */
    @SerializedName("create_time")
    private String createTime;

    /**
     * 行程编号
     */
    @SerializedName("trip_no")
    private String tripNo;

    /**
     * 代金券券号
     */
    @SerializedName("voucher_no")
    private String voucherNo;


    public String getCreateTime() {
        return createTime;
    }

    public String getDirection() {
        return direction;
    }

    /**
     * Returns the value stored under the JSON key error_correction_level. The Java name differs
     * from that key, so the annotation, not the field name, controls parsing.
     */
    public String getErrorLevel() {
        return errorLevel;
    }

    /**
     * This is a primitive int, so it reads zero when expires_in is missing.
     */
    public int getExpiresIn() {
        return expiresIn;
    }

    public String getQrcodeData() {
        return qrcodeData;
    }

    public String getQrcodeFormat() {
        return qrcodeFormat;
    }

    public String getQrcodeMode() {
        return qrcodeMode;
    }

    public String getTripNo() {
        return tripNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setQrcodeData(String qrcodeData) {
        this.qrcodeData = qrcodeData;
    }

    public void setQrcodeFormat(String qrcodeFormat) {
        this.qrcodeFormat = qrcodeFormat;
    }

    public void setQrcodeMode(String qrcodeMode) {
        this.qrcodeMode = qrcodeMode;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }
}
